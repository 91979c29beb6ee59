/*
 * Checks that starting the program logs in the settings' admin user, that rights come only from
 * access rows with status A, and that each main menu item is enabled by its right and opens one
 * internal frame. The second test adds a clerk group through native SQL, logs that user in and
 * builds a new MainForm to read its items.
 */
package form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.LoginInfo;
import common.Variables;

import entity.User;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import support.TestSupport;

class MainFormTest {

    /**
     * Maps every item of every top-level menu by its text; items sharing a text keep the last one.
     */
    private static Map<String, JMenuItem> items(MainForm mainForm) {
        Map<String, JMenuItem> items = new HashMap<>();
        for (int i = 0; i < mainForm.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = mainForm.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                items.put(menu.getItem(j).getText(), menu.getItem(j));
            }
        }
        return items;
    }

    @Test
    void startLogsInTheSettingsUserAndItsMenusOpenForms() throws Exception {
        MainForm mainForm = TestSupport.start();
        assertEquals("admin", LoginInfo.getUser().getUserCode());
        assertTrue(LoginInfo.hasRights("SubsidiaryMaster"));
        assertFalse(LoginInfo.hasRights("SettingMaster"), "an access row with status 'I' grants nothing");

        Map<String, JMenuItem> items = items(mainForm);
        assertEquals(4, items.size());
        for (JMenuItem item : items.values()) {
            assertTrue(item.isEnabled(), item.getText());
            // Option 0 answers any dialog the form opens while the click runs.
            TestSupport.answering(0, item::doClick);
        }
        // Four clicks leave four frames in the content pane; they are disposed so they do not stay
        // open for later tests.
        assertEquals(4, mainForm.getContentPane().getComponentCount());
        for (java.awt.Component frame : mainForm.getContentPane().getComponents()) {
            ((JInternalFrame) frame).dispose();
        }
    }

    @Test
    void aMenuItemIsDisabledWithoutItsRight() throws Exception {
        TestSupport.start();
        User admin = LoginInfo.getUser();
        EntityManager em = Variables.getEntityManager();
        em.getTransaction().begin();
        // INSERT IGNORE lets reruns keep the existing group and user, and the DELETE drops earlier
        // access rows so only the two inserted below remain.
        em.createNativeQuery("INSERT IGNORE INTO usergroup VALUES (?)").setParameter(1, "CLERK").executeUpdate();
        em.createNativeQuery("INSERT IGNORE INTO user VALUES (?, ?)").setParameter(1, "clerk").setParameter(2, "CLERK").executeUpdate();
        em.createNativeQuery("DELETE FROM usergroupaccess WHERE GroupCode = ?").setParameter(1, "CLERK").executeUpdate();
        em.createNativeQuery("INSERT INTO usergroupaccess (GroupCode, AccessCode, Status) VALUES (?, ?, 'A'), (?, ?, 'I')")
            .setParameter(1, "CLERK").setParameter(2, "SubsidiaryMaster").setParameter(3, "CLERK").setParameter(4, "MultipleEntry").executeUpdate();
        em.getTransaction().commit();
        try {
            LoginInfo.setUser(em.find(User.class, "clerk"));
            Map<String, JMenuItem> items = items(new MainForm());
            assertTrue(items.get("Subsidiary Master").isEnabled());
            assertFalse(items.get("Multiple Entry").isEnabled());
            // Account Master has no access row at all and is disabled like the inactive one.
            assertFalse(items.get("Account Master").isEnabled());
        } finally {
            // Restores admin so tests run afterwards keep its rights.
            LoginInfo.setUser(admin);
        }
    }
}
