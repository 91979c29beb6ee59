/*
 * Tests the voucher line and summary rules, first on objects alone and then with a database. A
 * line joins a summary through setTransactionNo and leaves it when that is set to null. The
 * summary's totals, their change events, the paid amount and the save error all follow the joined
 * lines. The last test calls TestSupport.start first, as the save check compares the date with the
 * settings' end date and the summary is then stored.
 */
package entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import common.Variables;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

import support.TestSupport;

class VoucherRulesTest {

    private static Voucher line(Vouchersummary summary, Account account, String nature, Double amount) {
        Voucher line = new Voucher();
        line.setTransactionNo(summary);
        line.setAccountID(account);
        line.setNature(nature);
        line.setAmount(amount);
        return line;
    }

    @Test
    void debitCreditSettersTotalsAndTheirEvents() {
        Vouchersummary summary = new Vouchersummary();
        List<PropertyChangeEvent> events = new ArrayList<>();
        summary.addPropertyChangeListener(events::add);
        Voucher a = line(summary, null, null, null);
        a.setCreditAmount(4);
        assertEquals("CR 4.0 0.0 4.0", a.getNature() + " " + a.getAmount() + " " + a.getDebitAmount() + " " + a.getCreditAmount());
        a.setDebitAmount(10.1);
        // A zero debit leaves the line as it was: it stays DR at 10.1, and the credit reads 0
        // while the nature is DR.
        a.setDebitAmount(0);
        assertEquals("DR 10.1 10.1 0.0", a.getNature() + " " + a.getAmount() + " " + a.getDebitAmount() + " " + a.getCreditAmount());
        // Lowercase dr still counts as a debit, a line without nature counts on neither side, and
        // a line without amount adds nothing, so DR is 10.1 + 20.2 and CR is 30.3.
        Voucher b = line(summary, null, "dr", 20.2);
        line(summary, null, "CR", 30.3);
        line(summary, null, null, 99.0);
        Voucher noAmount = line(summary, null, "DR", null);
        assertEquals(30.3, summary.getTotalDRAmount());
        assertEquals(30.3, summary.getTotalCRAmount());
        noAmount.setTransactionNo(null);
        // 10.1 + 20.2 is 30.299999999999997 as a double; getDebit is compared with that raw sum,
        // while the totals above are compared with 30.3 at two decimals.
        assertEquals(10.1 + 20.2, summary.getDebit());
        assertEquals(30.3, summary.getCredit());
        b.setAmount(25.004);
        PropertyChangeEvent last = events.get(events.size() - 1);
        // Setting b to 25.004 makes the debit 10.1 + 25.004 = 35.104, reported as 35.1, and the
        // listener sees it change from 30.3.
        assertEquals("totalDRAmount 30.3 35.1", last.getPropertyName() + " " + last.getOldValue() + " " + last.getNewValue());
        a.setCreditAmount(1);
        last = events.get(events.size() - 1);
        // The old value 40.4 is 30.3 plus a's 10.1, so a counts as a credit at its previous amount
        // before its amount drops to 1, giving 30.3 + 1 = 31.3.
        assertEquals("totalCRAmount 40.4 31.3", last.getPropertyName() + " " + last.getOldValue() + " " + last.getNewValue());
    }

    @Test
    void referenceCopiesTheLineMovesBalancesAndCountsAsPaid() {
        Vouchersummary invoice = new Vouchersummary();
        invoice.setTransactionNo("SI-7");
        invoice.setDocumentNo("INV-9");
        Account receivable = new Account();
        receivable.setAccountName("Receivable");
        Subsidiary customer = new Subsidiary();
        customer.setSubsidiaryName("Customer");
        customer.setBalance(500.0);
        Voucher sale = line(invoice, receivable, "DR", 100.0);
        sale.setSubsidiaryID(customer);
        Voucher refundable = line(invoice, null, "CR", 100.0);
        Vouchersummary receipt = new Vouchersummary();
        Voucher payment = line(receipt, null, null, 60.0);
        // Referencing the sale fills the payment's account and subsidiary, takes the invoice's
        // transaction and document numbers, and gives the payment the opposite nature.
        payment.setReferenceID(sale);
        assertEquals("Receivable SI-7 INV-9 Customer CR", payment.getAccount() + " " + payment.getReference() + " "
                + payment.getExplanation() + " " + payment.getSubsidiary() + " " + payment.getNature());
        assertEquals(receivable, payment.getAccountID());
        // Two accounts without ids compare unequal, so the check above is not passed merely
        // because both ids are null.
        assertNotEquals(new Account(), receivable, "two unsaved accounts");
        // Customer's 500 less the sale's 100 and the payment's 60 gives 340; moving the payment to
        // other returns 60, giving 400, and takes it from other's 300, giving 240.
        assertEquals(340.0, customer.getBalance());
        Subsidiary other = new Subsidiary();
        other.setBalance(300.0);
        payment.setSubsidiaryID(other);
        assertEquals("400.0 240.0", customer.getBalance() + " " + other.getBalance());
        Voucher refund = line(receipt, null, null, 15.0);
        refund.setReferenceID(refundable);
        assertEquals("DR", refund.getNature());
        // The paid amount counts the lines in the invoice lines' voucher lists, filled here by
        // hand: the CR 60 plus the DR 15 gives 75.
        sale.getVoucherList().add(payment);
        refundable.getVoucherList().add(refund);
        assertEquals(75.0, invoice.getPaidAmount());
    }

    @Test
    void saveRefusesEachFaultThenStoresTheBalancedSummary() throws Exception {
        TestSupport.start();
        Vouchersummary summary = new Vouchersummary();
        Account cash = new Account();
        cash.setAccountName("Rules Cash");
        cash.setNature("DR");
        line(summary, cash, "DR", 1.0);
        Voucher credit = line(summary, cash, "CR", 2.0);
        // The missing date is reported before the unequal totals.
        assertEquals("Date is required.", summary.getSaveError());
        summary.setTransactionDate(new Date());
        assertEquals("Debit: 1.00 is not equal to Credit: 2.00", summary.getSaveError());
        credit.setCreditAmount(1);
        summary.setTransactionDate(new GregorianCalendar(2100, 0, 1).getTime());
        assertEquals("Date cannot be later than end date in setting master.", summary.getSaveError());
        summary.setTransactionDate(new Date());
        // Line errors come after the summary is balanced and dated, and within a line account,
        // nature and amount are reported in that order.
        Voucher bad = line(summary, null, null, null);
        assertEquals("Account is required.", summary.getSaveError());
        bad.setAccountID(cash);
        assertEquals("Nature is required.", summary.getSaveError());
        bad.setNature("CR");
        assertEquals("Amount is required.", summary.getSaveError());
        bad.setTransactionNo(null);
        assertNull(summary.getSaveError());

        String no = "RULES-" + System.currentTimeMillis();
        summary.setTransactionNo(no);
        summary.getFileID().setUpdatedID("admin");
        summary.getFileID().setUpdatedDate(new Date());
        EntityManager em = Variables.getEntityManager();
        em.getTransaction().begin();
        em.persist(cash);
        em.persist(summary);
        em.getTransaction().commit();
        em = Variables.getEntityManager();
        Vouchersummary read = em.find(Vouchersummary.class, no);
        // refresh reloads the summary and its lines from the database, so the count and totals
        // come from the stored rows.
        em.refresh(read);
        assertEquals(2, read.getVoucherList().size());
        assertEquals("1.0 1.0 Rules Cash", read.getTotalDRAmount() + " " + read.getTotalCRAmount() + " "
                + read.getVoucherList().get(0).getAccountID());
        assertNull(read.getSaveError());
    }
}
