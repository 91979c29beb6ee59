/*
 * Drives the subsidiary and account master forms through their own Swing components: buttons are
 * found by name or text and clicked with every dialog answered Yes, and the dialog messages come
 * back for checking. Rows are created once through the shared entity manager with names that carry
 * a per-run tag, and the tests select them in the tables by those names. Printed reports are read
 * back from the open JasperReports viewer. The Sync test edits the gasul supplier and customer
 * tables and restores them afterwards.
 */
package form.master;

import static org.junit.jupiter.api.Assertions.*;

import common.Variables;

import entity.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.*;
import net.sf.jasperreports.swing.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import panel.SubsidiaryPanel;

import support.TestSupport;

class MastersTest {

    /**
     * Prefixes every created name so rows from other runs never match a select or a filter.
     */
    static final String TAG = "T" + System.nanoTime();
    static EntityManager em;
    static Subsidiary a, b, c;

    @BeforeAll
    static void data() throws Exception {
        TestSupport.start();
        em = Variables.getEntityManager();
        // b and c share type 1 and a has type 2, which the order, print and filter checks depend
        // on; the voucher row ties c to a transaction so its delete is refused.
        a = subsidiary(2, "A");
        b = subsidiary(1, "B");
        c = subsidiary(1, "C");
        sql("INSERT INTO voucher (SubsidiaryID, Nature, Status, CreatedDate) VALUES (?, 'DR', 'A', NOW())", c.getSubsidiaryID());
    }

    static Subsidiary subsidiary(int type, String name) {
        Subsidiary s = new Subsidiary();
        s.setSubsidiaryName(TAG + name);
        s.setSubsidiaryTypeID(em.find(Subsidiarytype.class, type));
        s.setSubsidiaryCode(name);
        s.setSubsidiaryAddress("addr");
        s.setSubsidiaryContactNo("555");
        s.setSubsidiaryPayee("payee");
        s.setSubsidiaryTerms("30 days");
        s.setCurrency("PHP");
        // Every subsidiary is inactive, so the status column renders Inactive and the status
        // filter finds them.
        s.setStatus('I');
        persist(s);
        return s;
    }

    /**
     * Commits all the given entities together in one transaction.
     */
    static void persist(Object... entities) {
        em.getTransaction().begin();
        for (Object e : entities) {
            em.persist(e);
        }
        em.getTransaction().commit();
    }

    static <T> T fresh(Class<T> type, Object id) {
        return Variables.getEntityManager().find(type, id);
    }

    static Query query(String sql, Object... values) {
        Query query = em.createNativeQuery(sql);
        for (int i = 0; i < values.length; i++) {
            // Native query parameters count from 1, so values[0] binds to the first ?.
            query.setParameter(i + 1, values[i]);
        }
        return query;
    }

    static void sql(String sql, Object... values) {
        em.getTransaction().begin();
        query(sql, values).executeUpdate();
        em.getTransaction().commit();
    }

    /**
     * Walks the component tree depth first, listing a match before the matches inside it.
     */
    static List<Component> all(Container container, Predicate<Component> test) {
        List<Component> found = new ArrayList<>();
        for (Component k : container.getComponents()) {
            if (test.test(k)) {
                found.add(k);
            }
            if (k instanceof Container) {
                found.addAll(all((Container) k, test));
            }
        }
        return found;
    }

    static Component named(Container form, String name) {
        // Matches either a component name or a button's text; if nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        return all(form, k -> name.equals(k.getName()) || k instanceof JButton && name.equals(((JButton) k).getText())).get(0);
    }

    static List<String> click(Container form, String text) throws Exception {
        // Each dialog is answered Yes, and the returned list holds the dialog messages in the
        // order shown.
        return TestSupport.answering(JOptionPane.YES_OPTION, ((JButton) named(form, text))::doClick);
    }

    /**
     * Selects the first row whose column 1 holds the name and returns its index, or -1; later
     * lines rely on the selection this leaves behind.
     */
    static int select(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getValueAt(r, 1))) {
                table.setRowSelectionInterval(r, r);
                return r;
            }
        }
        return -1;
    }

    static void pick(Container form, String combo, String text) {
        JComboBox<?> box = (JComboBox<?>) named(form, combo);
        // Compares each item's string form; with several matches the last is selected, and with
        // none the selection is unchanged.
        for (int i = 0; i < box.getItemCount(); i++) {
            if (text.equals(String.valueOf(box.getItemAt(i)))) {
                box.setSelectedIndex(i);
            }
        }
    }

    /** The texts of the open report viewer of that name, which is then closed. */
    static String report(String name) throws Exception {
        // The viewer keeps its print in the private viewerContext field, so it is read by
        // reflection.
        Field context = JRViewer.class.getDeclaredField("viewerContext");
        context.setAccessible(true);
        for (Frame frame : Frame.getFrames()) {
            // A disposed viewer of the same title is skipped, since each report is disposed here
            // once read.
            if (name.equals(frame.getTitle()) && frame.isDisplayable()) {
                String text = "";
                for (JRPrintPage page : ((JRViewerController) context.get(TestSupport.find(frame, JRViewer.class))).getJasperPrint().getPages()) {
                    for (JRPrintElement element : page.getElements()) {
                        text += element instanceof JRPrintText ? ((JRPrintText) element).getFullText() + "\n" : "";
                    }
                }
                frame.dispose();
                return text;
            }
        }
        throw new AssertionError("no viewer " + name);
    }

    @Test
    void subsidiaryMasterListsFiltersAddsEditsSavesCancelsAndDeletes() throws Exception {
        SubsidiaryMaster m = new SubsidiaryMaster();
        JTable table = TestSupport.find(m, JTable.class);
        // b and c share a type and sort by name, and c comes before a because type 1 sorts before
        // type 2; the last select leaves a's row selected for the renderer check.
        assertTrue(select(table, b.getSubsidiaryName()) < select(table, c.getSubsidiaryName()));
        assertTrue(select(table, c.getSubsidiaryName()) < select(table, a.getSubsidiaryName()), "type before name");
        int row = table.getSelectedRow();
        assertEquals("Inactive", ((JLabel) table.prepareRenderer(table.getCellRenderer(row, 3), row, 3)).getText());

        JComboBox<?> combo = (JComboBox<?>) named(m, "filterComboBox");
        JTextField filter = (JTextField) named(m, "filterField");
        assertEquals(table.getColumnCount(), combo.getItemCount());
        // Index 1 filters on the name column; the lowercase text still finds a, so the filter
        // ignores case, and the tag makes a the only row.
        combo.setSelectedIndex(1);
        filter.setText(a.getSubsidiaryName().toLowerCase());
        click(m, "Filter");
        assertEquals(1, table.getRowCount());
        // Index 3 is the status column, where rows render as Inactive but hold 'I'.
        combo.setSelectedIndex(3);
        filter.setText("Inactive");
        click(m, "Filter");
        assertTrue(select(table, c.getSubsidiaryName()) >= 0);
        for (int r = 0; r < table.getRowCount(); r++) {
            assertEquals('I', table.getValueAt(r, 3));
        }

        // Add clears the filter; an empty name is refused and nothing is stored.
        click(m, "Add");
        assertEquals("", filter.getText());
        SubsidiaryPanel panel = TestSupport.find(m, SubsidiaryPanel.class);
        // Add puts a new entity in the form's list and shows that same object in the panel; its id
        // stays null until a save succeeds.
        Subsidiary added = (Subsidiary) m.fetchEntityFromList();
        assertTrue(added == panel.getEntity() && added.getSubsidiaryID() == null);
        JComboBox<?> type = TestSupport.find(panel, JComboBox.class);
        // In component order the first text field is the code field and the second the name field.
        JTextField code = (JTextField) all(panel, k -> k instanceof JTextField).get(0);
        assertTrue(code.isEnabled() && type.isEnabled() && !named(m, "Add").isEnabled() && !table.isEnabled());
        // Save with name and type still empty returns one message and leaves the id null.
        assertEquals(List.of("Subsidiary Type Description Required is required."), click(m, "Save"));
        assertNull(added.getSubsidiaryID());
        JTextField name = (JTextField) all(panel, k -> k instanceof JTextField).get(1);
        name.setText(TAG + "D");
        // Index 1 of the type box is the type whose id is 2, as the stored check shows.
        type.setSelectedIndex(1);
        assertEquals(List.of(), click(m, "Save"));
        Subsidiary stored = fresh(Subsidiary.class, added.getSubsidiaryID());
        assertEquals(List.of(TAG + "D", 2), List.of(stored.getSubsidiaryName(), stored.getSubsidiaryTypeID().getSubsidiarytypeID()));

        // Edit opens only the always-editable fields; Cancel reads the record back.
        click(m, "Edit");
        assertTrue(type.isEnabled() && !code.isEnabled());
        name.setText("changed");
        click(m, "Cancel");
        assertEquals(TAG + "D", table.getValueAt(table.getSelectedRow(), 1));
        assertEquals(TAG + "D", name.getText());

        select(table, c.getSubsidiaryName());
        // c is used by the voucher from data(), so after the confirmation the delete is refused;
        // the next select moves the selection to D, which the second Delete removes.
        assertEquals(List.of("Delete the selected record?", "Subsidiary is being used in transactions."), click(m, "Delete"));
        assertTrue(select(table, TAG + "D") >= 0);
        click(m, "Delete");
        assertEquals(-1, select(table, TAG + "D"));
        assertNull(fresh(Subsidiary.class, added.getSubsidiaryID()));
    }

    @Test
    void copyMakesANewRecordOfTheSelectedOnesFields() throws Exception {
        SubsidiaryMaster m = new SubsidiaryMaster();
        select(TestSupport.find(m, JTable.class), b.getSubsidiaryName());
        click(m, "Copy");
        assertEquals(List.of(), click(m, "Save"));
        // The copy is a separate record, read back by the id the form's current entity received on
        // Save.
        Subsidiary s = fresh(Subsidiary.class, ((Subsidiary) m.fetchEntityFromList()).getSubsidiaryID());
        assertEquals(List.of(b.getSubsidiaryName(), 1, "B", "addr", "555", "payee", "PHP", "30 days"), List.of(s.getSubsidiaryName(),
            s.getSubsidiaryTypeID().getSubsidiarytypeID(), s.getSubsidiaryCode(), s.getSubsidiaryAddress(), s.getSubsidiaryContactNo(),
            s.getSubsidiaryPayee(), s.getCurrency(), s.getSubsidiaryTerms()));
    }

    @Test
    void printShowsTheSubsidiariesOfTheSelectedType() throws Exception {
        SubsidiaryMaster m = new SubsidiaryMaster();
        select(TestSupport.find(m, JTable.class), b.getSubsidiaryName());
        // Printing from b's row lists every type 1 subsidiary under Suppliers, so c appears and a,
        // of type 2, does not.
        click(m, "Print");
        String text = report("Subsidiary");
        assertTrue(text.contains("Suppliers") && text.contains(b.getSubsidiaryName()) && text.contains(c.getSubsidiaryName()), text);
        assertFalse(text.contains(a.getSubsidiaryName()));
        click(m, "Edit");
        click(m, "Cancel"); // the form's records are still managed
    }

    @Test
    void syncImportsUnsentActiveSuppliersAndCustomers() throws Exception {
        List<String> tables = List.of("gasul.supplier", "gasul.customer");
        for (String table : tables) {
            // Copies each gasul table with its rows so the finally block can put them back.
            sql("CREATE OR REPLACE TABLE " + table + "_kept AS SELECT * FROM " + table);
        }
        try {
            sql("INSERT INTO gasul.supplier VALUES (?, 'sup', NULL, 'road', NULL, 'A', NULL), (?, 'old', NULL, NULL, NULL, 'I', NULL)", TAG + "S", TAG + "I");
            sql("INSERT INTO gasul.customer VALUES (?, 'cus', '777', NULL, NULL, 'A', 0), (?, 'refused', NULL, NULL, NULL, 'A', NULL), (?, 'late', NULL, NULL, NULL, 'A', NULL)",
                TAG + "K", TAG + "L", TAG + "M");
            // an insert that fails leaves that customer, and those after it, unsent for the next Sync
            sql("CREATE TRIGGER refuse BEFORE INSERT ON subsidiary FOR EACH ROW IF NEW.SubsidiaryName = 'refused' THEN SIGNAL SQLSTATE '45000'; END IF");
            SubsidiaryMaster m = new SubsidiaryMaster();
            try {
                // The first Sync stops at L with the exception from the click, after S and K have
                // been marked sent.
                assertThrows(InvocationTargetException.class, () -> click(m, "Sync"));
            } finally {
                sql("DROP TRIGGER refuse");
            }
            String sent = "SELECT supplierCode FROM gasul.supplier WHERE Sent = 1 AND supplierCode LIKE ? UNION ALL SELECT customerCode FROM gasul.customer WHERE Sent = 1 AND customerCode LIKE ? ORDER BY 1";
            assertEquals(List.of(TAG + "K", TAG + "S"), query(sent, TAG + "%", TAG + "%").getResultList());
            // With the trigger gone, a second Sync sends L and M and reports Syncing Done!.
            assertEquals(List.of("Syncing Done!"), click(m, "Sync"));
            assertEquals(List.of(TAG + "K", TAG + "L", TAG + "M", TAG + "S"), query(sent, TAG + "%", TAG + "%").getResultList());
            String type = "SELECT SubsidiaryTypeID FROM subsidiary WHERE SubsidiaryCode = ?";
            // Suppliers become type 1, customers type 2, and the inactive supplier is never
            // imported.
            assertEquals(List.of(1), query(type, TAG + "S").getResultList());
            assertEquals(List.of(2), query(type, TAG + "K").getResultList());
            assertEquals(List.of(), query(type, TAG + "I").getResultList());
        } finally {
            // the program's own Sync still finds gasul as it was
            for (String table : tables) {
                sql("DELETE FROM " + table);
                sql("INSERT INTO " + table + " SELECT * FROM " + table + "_kept");
                sql("DROP TABLE " + table + "_kept");
            }
        }
    }

    @Test
    void copyActionPutsTheWholeTableOnTheClipboard() throws Exception {
        JTable table = TestSupport.find(new SubsidiaryMaster(), JTable.class);
        int row = select(table, b.getSubsidiaryName());
        // Runs the table's copy action directly with one row selected; the clipboard gets one line
        // per table row, and the selection is left unchanged.
        table.getActionMap().get("copy").actionPerformed(new ActionEvent(table, 0, "copy"));
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertEquals(table.getRowCount(), text.split("\n").length);
        assertTrue(text.contains(a.getSubsidiaryName()) && text.contains(c.getSubsidiaryName()));
        assertTrue(table.getSelectedRow() == row && table.getSelectedRowCount() == 1);
    }

    @Test
    void accountMasterSavesOnlyCompleteAccountsWithTheirLookups() throws Exception {
        // head2 is a second head account, used later to check that an edited lookup is saved.
        Headaccount head = new Headaccount(), head2 = new Headaccount();
        head.setHeadaccountDesc(TAG + "H");
        head2.setHeadaccountDesc(TAG + "H2");
        Midaccount mid = new Midaccount();
        mid.setMidaccountDesc(TAG + "M");
        mid.setMidaccountNo("1");
        Subaccount sub = new Subaccount();
        sub.setSubaccountDesc(TAG + "S");
        persist(head, head2, mid, sub);

        AccountMaster m = new AccountMaster();
        click(m, "Add");
        // Each Save reports only the first missing field, in this order, and that field is then
        // filled so the next Save reports the following one.
        String[] missing = {"Account Name", "Account Type", "SubAccount ID", "HeadAccount ID", "Nature"};
        Runnable[] fills = {() -> ((JTextField) named(m, "accountNameField")).setText(TAG + "N"), () -> pick(m, "accountTypeField", "IS"),
            () -> pick(m, "subaccountLookUp", TAG + "S"), () -> pick(m, "headaccountLookUp", TAG + "H"), () -> pick(m, "natureField", "CR")};
        for (int i = 0; i < missing.length; i++) {
            assertEquals(List.of(missing[i] + " is required."), click(m, "Save"));
            fills[i].run();
        }
        // The mid account is not in the required list; it is picked only before the final Save.
        pick(m, "midaccountLookUp", TAG + "M");
        assertEquals(List.of(), click(m, "Save"));
        Integer id = ((Account) m.fetchEntityFromList()).getAccountID();
        Account stored = fresh(Account.class, id);
        assertEquals(List.of(TAG + "N", "IS", "CR", TAG + "H", TAG + "M", TAG + "S"), List.of(stored.getAccountName(), stored.getAccountType(), stored.getNature(),
            stored.getHeadAccountID().getHeadaccountDesc(), stored.getMidaccountID().getMidaccountDesc(), stored.getSubaccountID().getSubaccountDesc()));

        // A new form shows the stored lookups, and merges an edited one.
        AccountMaster m2 = new AccountMaster();
        select(TestSupport.find(m2, JTable.class), TAG + "N");
        for (String lookup : new String[]{"headaccountLookUp", "midaccountLookUp", "subaccountLookUp"}) {
            assertTrue(String.valueOf(((JComboBox<?>) named(m2, lookup)).getSelectedItem()).startsWith(TAG));
            // In view mode the lookups show the stored tag-prefixed entries and are disabled.
            assertFalse(named(m2, lookup).isEnabled());
        }
        click(m2, "Edit");
        pick(m2, "headaccountLookUp", TAG + "H2");
        // Changing only the head lookup in edit mode and saving stores head2 on the account.
        click(m2, "Save");
        assertEquals(TAG + "H2", fresh(Account.class, id).getHeadAccountID().getHeadaccountDesc());

        click(m2, "Print");
        // The chart of accounts report names the new head, mid and sub accounts and the account
        // itself.
        String text = report("ChartAccounts");
        assertTrue(text.contains(TAG + "H2") && text.contains(TAG + "N") && text.contains(TAG + "M") && text.contains(TAG + "S"), text);
        // Delete answered Yes removes the account row.
        click(m2, "Delete");
        assertNull(fresh(Account.class, id));
    }
}
