/*
 * Builds unsaved accounts, customer subsidiaries, voucher summaries and their lines for tests, and
 * persists them through save. The builders only fill fields, except account and customer, which
 * also look up a fixed subaccount or subsidiary type through the entity manager. Callers pass the
 * built entities to save, which persists them in argument order and commits them in one
 * transaction.
 */
package support;

import entity.Account;
import entity.Headaccount;
import entity.Subaccount;
import entity.Subsidiary;
import entity.Subsidiarytype;
import entity.Voucher;
import entity.Vouchersummary;

import java.util.Date;

import javax.persistence.EntityManager;

/**
 * Makes accounts, subsidiaries and vouchers through the entities.
 */
public final class Vouchers {

    /**
     * Persists the entities in one transaction; a summary brings its lines and file.
     */
    public static void save(EntityManager em, Object... entities) {
        em.getTransaction().begin();
        for (Object entity : entities) {
            em.persist(entity);
        }
        em.getTransaction().commit();
    }

    public static Account account(EntityManager em, String no, String name, String type, Headaccount head) {
        Account account = new Account();
        account.setAccountNo(no);
        account.setAccountName(name);
        account.setAccountType(type);
        account.setNature("DR");
        // find returns null when no subaccount with id 1 exists, which leaves this field null.
        account.setSubaccountID(em.find(Subaccount.class, 1));
        account.setHeadAccountID(head);
        return account;
    }

    public static Subsidiary customer(EntityManager em, String name) {
        Subsidiary subsidiary = new Subsidiary();
        subsidiary.setSubsidiaryName(name);
        // As in account, a missing subsidiary type with id 2 leaves the type null.
        subsidiary.setSubsidiaryTypeID(em.find(Subsidiarytype.class, 2));
        return subsidiary;
    }

    public static Vouchersummary summary(String no, Date date, Subsidiary subject, String particulars) {
        Vouchersummary summary = new Vouchersummary();
        summary.setTransactionNo(no);
        summary.setTransactionDate(date);
        summary.setSubsidiaryID(subject);
        summary.setParticulars(particulars);
        summary.getFileID().setUpdatedID("admin");
        summary.getFileID().setUpdatedDate(new Date());
        return summary;
    }

    /**
     * Attaches a line to the summary: a positive amount debits the account, a negative one credits it.
     */
    public static Voucher line(Vouchersummary summary, Account account, double amount, Subsidiary subsidiary) {
        Voucher line = new Voucher();
        // Only one side is set per line: 25 sets a debit of 25, -25 sets a credit of 25, and zero
        // takes the credit branch.
        if (amount > 0) {
            line.setDebitAmount(amount);
        } else {
            line.setCreditAmount(-amount);
        }
        line.setAccountID(account);
        line.setSubsidiaryID(subsidiary);
        line.setTransactionNo(summary);
        return line;
    }
}
