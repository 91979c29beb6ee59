/*
 * Drives the statement of account form through its private fields, read by reflection. Load fills
 * the result table with a subsidiary's open debit lines, each at its unpaid balance, and puts
 * their total in the amount field. Rows can be removed before Print, and the shown JasperReports
 * invoice is read back page by page from its viewer. Each test instance tags its names and numbers
 * with its own suffix, which load strips from the shown references.
 */
package form.report;

import static org.junit.jupiter.api.Assertions.*;

import common.ReportLoader;
import common.Variables;

import entity.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.*;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.swing.*;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.*;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.jupiter.api.Test;

import support.TestSupport;

class StatementOfAccountTest {

    /**
     * Base-36 form of nanoTime, appended to names and transaction numbers so rows from other runs
     * do not appear.
     */
    private final String u = Long.toString(System.nanoTime(), 36);
    private EntityManager em;
    private StatementOfAccount form;
    private Account ar = new Account();

    /**
     * Reads a private field declared by the given class, even when the owner is a subclass; the
     * cast to T is unchecked.
     */
    private static <T> T get(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private <T> T field(String name) throws Exception {
        return get(form, StatementOfAccount.class, name);
    }

    /**
     * Commits all entities in one transaction and returns the first, so a persisted lookup can be
     * passed straight to a setter.
     */
    private <T> T persist(T... entities) {
        em.getTransaction().begin();
        for (T entity : entities) {
            em.persist(entity);
        }
        em.getTransaction().commit();
        return entities[0];
    }

    private Vouchersummary summary(String no) {
        Vouchersummary vs = new Vouchersummary();
        vs.setTransactionNo(no + u);
        vs.setTransactionDate(new Date(1900000000000L));
        vs.getFileID().setUpdatedID("admin");
        vs.getFileID().setUpdatedDate(new Date());
        return vs;
    }

    /** A debit on AR, or the credit paying "paid". */
    private Voucher line(Vouchersummary vs, Subsidiary s, double amount, Voucher paid) {
        Voucher v = new Voucher();
        v.setAmount(amount);
        v.setNature("DR");
        v.setAccountID(ar);
        v.setSubsidiaryID(s);
        v.setExplanation("E" + vs.getTransactionNo());
        // The OR lines carry no subsidiary of their own; they still lower the balances below
        // because they reference the AR lines.
        v.setReferenceID(paid);
        v.setTransactionNo(vs);
        return v;
    }

    /** Loads (unless s is null); rows as "no balance", then the Amount. */
    private String load(Subsidiary s, String search) throws Exception {
        JTable table = field("resultTable");
        if (s != null) {
            ((BaseLookup) field("subsidiaryField")).setEntity(s);
            ((JTextField) field("searchField")).setText(search);
            ((AbstractButton) field("loadButton")).doClick();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            // Column 6 holds the reference, shown without the suffix, and column 13 the balance.
            rows.add(table.getValueAt(i, 6).toString().replace(u, "") + " " + table.getValueAt(i, 13));
        }
        return rows + " " + ((JFormattedTextField) field("amountField")).getValue();
    }

    /** Closes the shown report; its pages' texts. */
    private static List<String> shown() throws Exception {
        for (Window window : Window.getWindows()) {
            // The first showing window that contains a viewer is taken, and it is disposed before
            // its pages are read.
            JRViewer viewer = window.isShowing() ? TestSupport.find(window, JRViewer.class) : null;
            if (viewer != null) {
                window.dispose();
                List<String> pages = new ArrayList<>();
                for (JRPrintPage page : ((JRViewerController) get(viewer, JRViewer.class, "viewerContext")).getJasperPrint().getPages()) {
                    String text = "";
                    for (JRPrintElement e : page.getElements()) {
                        // Text elements are joined with a bar and images appear as Logo, so the
                        // page patterns below can match.
                        text += e instanceof JRPrintText ? ((JRPrintText) e).getFullText() + "|" : e instanceof JRPrintImage ? "Logo|" : "";
                    }
                    pages.add(text);
                }
                return pages;
            }
        }
        throw new AssertionError("no report shown");
    }

    @Test
    void loadListsOpenArItemsRemovesRowsAndPrintsTheInvoice() throws Exception {
        TestSupport.start();
        em = Variables.getEntityManager();
        form = new StatementOfAccount();
        ar.setAccountName("AR" + u);
        ar.setNature("DR");
        ar.setHeadAccountID(persist(new Headaccount()));
        ar.setSubaccountID(em.find(Subaccount.class, 1));
        Subsidiary c = new Subsidiary(), many = new Subsidiary();
        c.setSubsidiaryName("C" + u);
        many.setSubsidiaryName("M" + u);
        persist(ar, c, many);
        Vouchersummary ar1 = summary("AR1"), ar2 = summary("AR2"), ar3 = summary("AR3"), jv = summary("JV1"), or = summary("OR1");
        Voucher partly = line(ar1, c, 100, null), fully = line(ar3, c, 30, null);
        line(ar2, c, 50, null);
        line(jv, c, 70, null);
        persist(ar1, ar2, ar3, jv);
        line(or, null, 40, partly);
        line(or, null, 30, fully);
        persist(or);

        load(c, "");
        // AR1's 100 less its 40 payment leaves 60, AR2 is unpaid at 50, AR3's 30 is fully paid and
        // dropped, and the JV1 debit is not listed; 60 + 50 = 110.
        assertEquals("[AR1 60.0, AR2 50.0] 110.0", load(c, ""));
        // The search text matches the explanation, which line sets to E plus the transaction
        // number.
        assertEquals("[AR2 50.0] 50.0", load(c, "EAR2" + u));
        load(c, "");
        ((JTable) field("resultTable")).setRowSelectionInterval(0, 0);
        ((AbstractButton) field("removeRowsButton")).doClick();
        // Removing AR1's row also takes its 60 off the amount, leaving 50; load with a null
        // subsidiary only reads the table.
        assertEquals("[AR2 50.0] 50.0", load(null, null));

        AbstractButton print = field("printButton");
        // Print raises no dialog and shows a one-page invoice for AR2 with the seeded company, the
        // customer, the amounts and the bank.
        assertEquals(List.of(), TestSupport.answering(0, print::doClick));
        List<String> pages = shown();
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).matches("Logo\\|Sample Trading\\|.*\\|No\\. AR2" + u + "\\|.*\\|C" + u + "\\|.*\\|50\\.00\\|\\|50\\.00\\|.*Sample Bank.*"), pages.get(0));

        Vouchersummary big = summary("AR9");
        for (int i = 0; i < 40; i++) {
            line(big, many, 1, null);
        }
        persist(big);
        load(many, "");
        assertEquals(List.of(), TestSupport.answering(0, print::doClick));
        pages = shown();
        // Forty lines for one subsidiary spill onto a second page, which carries the page count
        // and the 40.00 total.
        assertEquals(2, pages.size());
        assertTrue(pages.get(1).contains("|Page 2| of 2|") && pages.get(1).contains("|40.00|"), pages.get(1));

        Field logo = Setting.class.getDeclaredField("logo");
        logo.setAccessible(true);
        // The setting's logo is swapped for a 9 by 9 16-bit gray PNG and put back before any
        // assertion runs.
        Object seeded = logo.get(Variables.getSetting());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(9, 9, BufferedImage.TYPE_USHORT_GRAY), "png", png);
        logo.set(Variables.getSetting(), png.toByteArray());
        List<String> messages = TestSupport.answering(0, () -> ReportLoader.showVadeInvoice("AR1" + u, false, em));
        logo.set(Variables.getSetting(), seeded);
        assertEquals(List.of(), messages, "a 16-bit PNG logo");
        pages = shown();
        assertTrue(pages.get(0).startsWith("Logo|") && pages.get(0).contains("|AR1" + u + "|") && pages.get(0).contains("|100.00|"), pages.get(0));
        // With balances off the invoice shows AR1's full 100.00 and neither its balance nor 60.00.
        assertFalse(pages.get(0).contains("Balance") || pages.get(0).contains("60.00"), "ShowBalances false");

        Subsidiary sorted = new Subsidiary();
        Vouchersummary ar5 = summary("AR5");
        for (double amount : new double[] {150.5, 400, 120.25, 75}) {
            line(ar5, sorted, amount, null);
        }
        persist(sorted, ar5);
        load(sorted, "");
        ((JTable) field("resultTable")).getRowSorter().toggleSortOrder(13);
        // Sorting the balance column orders by number; sorted as text, 120.25 would come first and
        // 75.0 last.
        assertEquals("[AR5 75.0, AR5 120.25, AR5 150.5, AR5 400.0] 745.75", load(null, null), "the Balance header sorts by amount");
    }
}
