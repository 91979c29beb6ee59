/*
 * Drives the MultipleEntry form through its private fields to check three things: loading filters
 * voucher summaries, loading rereads data changed by direct SQL, and edited or copied transaction
 * dates are saved or rolled back. Each test instance tags every transaction number and text it
 * creates with a unique suffix, persists its own summaries through the shared entity manager, sets
 * filters and clicks buttons by reflection, then compares only the rows carrying that suffix, with
 * the suffix removed. The constructor starts the program first, so the entity manager and form
 * exist before any test runs.
 */
package form.transaction;

import static org.junit.jupiter.api.Assertions.*;

import com.toedter.calendar.JDateChooser;

import common.Variables;

import entity.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.persistence.EntityManager;
import javax.swing.*;
import javax.swing.table.TableModel;

import lookup.BaseLookup;

import org.junit.jupiter.api.Test;

import support.TestSupport;

class MultipleEntryTest {

    /**
     * Base-36 nano time embedded in every name, number and text this instance creates, so load and
     * stored can tell its rows from rows left in the database by other runs.
     */
    private final String u = Long.toString(System.nanoTime(), 36);
    private final EntityManager em;
    private final MultipleEntry form;

    MultipleEntryTest() throws Exception {
        // start runs MainForm.main only while no user is logged in, so later instances reuse the
        // already running program.
        TestSupport.start();
        em = Variables.getEntityManager();
        form = new MultipleEntry();
    }

    /**
     * Reads a private field of the form by name; the cast is unchecked, so a wrong target type
     * fails only where the result is used.
     */
    private <T> T get(String name) throws Exception {
        Field field = MultipleEntry.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(form);
    }

    /**
     * Strings longer than ten characters carry a time: "2031-01-20 18:30" parses with minutes,
     * while "2031-01-20" parses as midnight.
     */
    private static Date day(String date) throws Exception {
        return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(date);
    }

    /**
     * Commits each entity at once, so it is in the database before the form's next load reads it.
     */
    private <T extends BaseEntity> T persist(T entity) {
        em.getTransaction().begin();
        em.persist(entity);
        em.getTransaction().commit();
        return entity;
    }

    /**
     * Every account made here gets the same name "A"+u; filters tell accounts apart by entity, not
     * by name.
     */
    private Account account() {
        Account a = new Account();
        a.setAccountName("A" + u);
        a.setNature("DR");
        return persist(a);
    }

    /** Summary "JV<u>a" for key "JVa", a line per (account, subsidiary). */
    private void summary(String key, String date, Subsidiary subject, Object... lines) throws Exception {
        Vouchersummary vs = new Vouchersummary();
        // Puts u after the two-letter type: with u "k2x7", key "JVa" gives "JVk2x7a", which load
        // turns back into "JVa".
        vs.setTransactionNo(key.substring(0, 2) + u + key.substring(2));
        vs.setTransactionDate(day(date));
        vs.setSubsidiaryID(subject);
        // Document number, particulars and reference each embed the key and u, so a search case
        // can hit exactly one summary through just one of them.
        vs.setDocumentNo("D" + key + u);
        vs.setParticulars("P" + key + u);
        vs.getFileID().setUpdatedID("admin");
        vs.getFileID().setUpdatedDate(new Date());
        // lines holds (Account, Subsidiary) pairs; no pairs leaves a summary without lines, and
        // every line is a 10.0 debit.
        for (int i = 0; i < lines.length; i += 2) {
            Voucher v = new Voucher();
            v.setAmount(10.0);
            v.setNature("DR");
            v.setAccountID((Account) lines[i]);
            v.setSubsidiaryID((Subsidiary) lines[i + 1]);
            v.setReference("R" + key + u);
            v.setTransactionNo(vs);
        }
        // Only the summary is persisted here; each line is tied to it by setTransactionNo.
        persist(vs);
    }

    /** Sets the named filters (null clears, type to JV), Loads; our keys. */
    private String load(Object... filters) throws Exception {
        // filters holds (field name, value) pairs; the field's component type decides how the
        // value is applied, and any other field is cast to JTextField.
        for (int i = 0; i < filters.length; i += 2) {
            Object field = get((String) filters[i]), value = filters[i + 1];
            if (field instanceof BaseLookup) {
                ((BaseLookup) field).setEntity(value);
            } else if (field instanceof JDateChooser) {
                ((JDateChooser) field).setDate(value == null ? null : day((String) value));
            } else if (field instanceof JComboBox) {
                ((JComboBox) field).setSelectedItem(value == null ? "JV" : value);
            } else {
                ((JTextField) field).setText(Objects.toString(value, ""));
            }
        }
        ((AbstractButton) get("loadButton")).doClick();
        // Reads the model, not the view, so a sort on the table does not change which rows are
        // found; sorting the keys makes the result independent of row order, e.g. "[JVa, JVb]".
        JTable table = get("vouchersummaryTable");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            String no = (String) table.getModel().getValueAt(i, 0);
            if (no.contains(u)) {
                keys.add(no.replace(u, ""));
            }
        }
        Collections.sort(keys);
        return keys.toString();
    }

    /**
     * Comma-joined dates of this instance's JV summaries in transaction-number order, read by
     * native query so the database rather than the form is checked; x, y, z might give
     * "2032-06-01,2032-05-03,2032-05-03".
     */
    private String stored() {
        return Variables.getEntityManager().createNativeQuery("SELECT GROUP_CONCAT(DATE(TransactionDate) ORDER BY TransactionNo) FROM vouchersummary WHERE TransactionNo LIKE ?")
            .setParameter(1, "JV" + u + "%").getSingleResult().toString();
    }

    @Test
    void loadNarrowsByTypeDatesSubjectAccountLineSubsidiaryAndSearch() throws Exception {
        Subsidiary s1 = new Subsidiary(), s2 = new Subsidiary();
        s1.setSubsidiaryName("S" + u);
        s2.setSubsidiaryName("S" + u);
        persist(s1);
        persist(s2);
        Account a1 = account(), a2 = account();
        // JVa has two lines on a1/s2 under subject s1, JVb one line a2/s1 under s2, APc one a1/s2
        // line under s1 but of type AP, and JVd one line a1/s1 in February.
        summary("JVa", "2031-01-10", s1, a1, s2, a1, s2);
        summary("JVb", "2031-01-20 18:30", s2, a2, s1);
        summary("APc", "2031-01-10", s1, a1, s2);
        summary("JVd", "2031-02-15", s1, a1, s1);
        String from = "transactionFromDateFilter", to = "transactionToDateFilter", search = "transactionFilter";
        // Each case is the expected keys followed by filter pairs. JVb at 18:30 is expected to
        // stay in with a from of 20:00 that day, so the from filter should compare by day. The
        // subsidiary filter matches lines, giving JVb and JVd for s1, while the subject filter
        // gives JVa and JVd.
        Object[][] cases = {{"[JVa, JVb, JVd]", "typeField", null}, {"[APc]", "typeField", "AP"},
            {"[JVb, JVd]", from, "2031-01-20 20:00"}, {"[JVa, JVb]", to, "2031-01-20"}, {"[JVb]", from, "2031-01-20", to, "2031-01-20"},
            {"[JVa, JVd]", "subjectFilter", s1}, {"[JVa, JVd]", "accountFilter", a1}, {"[JVb, JVd]", "subsidiaryFilter", s1},
            {"[JVa]", search, "DJVa" + u}, {"[JVb]", search, "PJVb" + u}, {"[JVd]", search, "RJVd" + u}, {"[JVd]", search, u + "d"},
            {"[JVa]", from, "2031-01-01", to, "2031-01-31", "subjectFilter", s1, "accountFilter", a1, "subsidiaryFilter", s2, search, u}};
        for (Object[] c : cases) {
            // Drops the expected value; the filter list doubles as the assertion message.
            Object[] filters = Arrays.copyOfRange(c, 1, c.length);
            assertEquals(c[0], load(filters), Arrays.toString(filters));
            // Nulls every value and loads again, which clears dates, lookups and search and sets
            // the type back to JV, so the next case starts from defaults.
            for (int i = 1; i < filters.length; i += 2) {
                filters[i] = null;
            }
            load(filters);
        }
    }

    @Test
    void loadReadsWhatChangedOutsideTheForm() throws Exception {
        summary("JVr", "2032-07-01", null, null, null);
        assertEquals("[JVr]", load("typeField", "JV", "transactionFilter", u));
        // Changes the rows with native SQL behind the entity manager, so the next load passes only
        // if the form rereads the database.
        em.getTransaction().begin();
        em.createNativeQuery("UPDATE vouchersummary SET Particulars = 'changed' WHERE TransactionNo = ?").setParameter(1, "JV" + u + "r").executeUpdate();
        em.createNativeQuery("INSERT INTO voucher (ReferenceID, Amount, Nature, Status, CreatedDate) SELECT TransactionID, 40, 'CR', 'A', NOW() FROM voucher WHERE TransactionNo = ?")
            .setParameter(1, "JV" + u + "r").executeUpdate();
        em.getTransaction().commit();
        load();
        TableModel model = ((JTable) get("vouchersummaryTable")).getModel();
        // The filters set by the first load still apply, so row 0 is this summary; columns 3 and 5
        // must show the new particulars and 40.0.
        assertEquals(List.of("changed", 40.0), List.of(model.getValueAt(0, 3), model.getValueAt(0, 5)));
    }

    @Test
    void editedAndCopiedDatesAreSavedAndCancelRollsBack() throws Exception {
        summary("JVx", "2032-05-01", null);
        summary("JVy", "2032-05-02", null);
        summary("JVz", "2032-05-03", null);
        assertEquals("[JVx, JVy, JVz]", load("typeField", "JV", "transactionFilter", u));
        JTable table = get("vouchersummaryTable");
        // The descending sort puts JVz in view row 0, JVy in row 1 and JVx in row 2; the later
        // view indexes rely on this order.
        table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
        AbstractButton edit = get("editButton"), copy = get("copyDatesButton"), save = get("saveButton");

        edit.doClick();
        assertTrue(table.isCellEditable(0, 1) && !table.isCellEditable(0, 0));
        assertFalse(((AbstractButton) get("loadButton")).isEnabled());
        // Copying with z and y selected gives y z's date 2032-05-03, and picking a date in x's
        // cell sets x to 2032-06-01, as the stored check after save confirms.
        table.setRowSelectionInterval(0, 1);
        copy.doClick();
        table.editCellAt(2, 1);
        ((JDateChooser) table.getEditorComponent()).setDate(day("2032-06-01"));
        assertFalse(table.isEditing(), "a picked date ends the edit");
        save.doClick();
        assertFalse(table.isCellEditable(0, 1));
        assertTrue(edit.isEnabled() && !save.isEnabled());
        assertEquals("2032-06-01,2032-05-03,2032-05-03", stored());

        edit.doClick();
        // Copying over all three rows puts 2032-05-03 into x in the table only; cancel must leave
        // the database unchanged and reload x's saved 2032-06-01.
        table.setRowSelectionInterval(0, 2);
        copy.doClick();
        assertEquals(day("2032-05-03"), table.getValueAt(2, 1));
        ((AbstractButton) get("cancelButton")).doClick();
        assertEquals("2032-06-01,2032-05-03,2032-05-03", stored());
        assertEquals(day("2032-06-01"), table.getValueAt(2, 1), "reloaded");
        assertFalse(table.isCellEditable(0, 1));
    }
}
