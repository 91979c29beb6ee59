/*
 * Seeds a head account, a balance-sheet cash account, an income-statement sales account, a
 * customer and two March 2001 journal vouchers, then drives ReportLoader's show methods against
 * them. Each test reads back what was rendered: either the Jasper print from the viewer window
 * titled with the layout, turned into text rows, or the text of the PDF written to the temporary
 * directory. All codes, names and voucher numbers carry the RUN suffix, so only rows seeded by
 * this run match the expected strings. The tests share the seeded data, and the last one adds more
 * vouchers of its own.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Vouchers.account;
import static support.Vouchers.customer;
import static support.Vouchers.line;
import static support.Vouchers.save;
import static support.Vouchers.summary;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import control.JasperViewPanel;

import entity.Account;
import entity.Headaccount;
import entity.Subsidiary;
import entity.Voucher;
import entity.Vouchersummary;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.TestSupport;

class ReportLoaderTest {

    /**
     * Base 36 keeps the per-run suffix short while still changing with every millisecond.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static final String JV = "JV" + RUN;
    private static final String CUSTOMER = "Customer " + RUN + " Incorporated";
    private static final String CASH = "Cash in Bank - Savings Account";
    private static final String SALE = "Sale of spare parts on account";
    private static EntityManager em;
    private static Account cash;
    private static Account sales;
    private static Subsidiary customer;

    @BeforeAll
    static void vouchers() throws Exception {
        TestSupport.start();
        em = Variables.getEntityManager();
        Headaccount assets = new Headaccount();
        assets.setHeadaccountDesc("Assets " + RUN);
        // Cash is typed "BS" and sales "IS"; the tests below show that this type decides whether
        // an account lands on the balance sheet or on the income statement.
        cash = account(em, "C" + RUN, CASH, "BS", assets);
        sales = account(em, "S" + RUN, "Sales", "IS", null);
        customer = customer(em, CUSTOMER);
        // A positive amount is a debit and a negative one a credit: the first voucher debits cash
        // 1000 for the customer and credits sales 1000, and the second does the same for 250 on
        // 03-15.
        Vouchersummary first = summary(JV + "-1", day("2001-03-01"), null, "Opening");
        line(first, cash, 1000, customer);
        line(first, sales, -1000, null);
        Vouchersummary second = summary(JV + "-2", day("2001-03-15"), customer, SALE);
        line(second, cash, 250, customer).setExplanation("Invoice 101 spare parts delivered");
        line(second, sales, -250, null);
        save(em, assets, cash, sales, customer, first, second);
    }

    private static Date day(String date) {
        // Parses yyyy-mm-dd into a midnight date, which is also a java.util.Date.
        return java.sql.Date.valueOf(date);
    }

    /**
     * Runs the show call, asserts it showed no message and returns the rows of the report window
     * titled with the layout: each row's texts from left to right.
     */
    private static List<String> rows(String layout, Runnable show) throws Exception {
        assertEquals(List.of(), TestSupport.answering(JOptionPane.OK_OPTION, show), layout);
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JFrame && layout.equals(((JFrame) window).getTitle())) {
                // JRViewer keeps its print in the private field viewerContext, so the field is
                // read by reflection.
                Field context = JRViewer.class.getDeclaredField("viewerContext");
                context.setAccessible(true);
                JasperPrint print = ((JRViewerController) context.get(TestSupport.find(window, JasperViewPanel.class))).getJasperPrint();
                // Disposed before parsing, so a later call for the same layout cannot find this
                // window again by its title.
                window.dispose();
                Map<Integer, Map<Integer, String>> rows = new TreeMap<>();
                for (int page = 0; page < print.getPages().size(); page++) {
                    for (JRPrintElement element : print.getPages().get(page).getElements()) {
                        String text = element instanceof JRPrintText ? ((JRPrintText) element).getFullText() : null;
                        if (text != null && !text.isEmpty()) {
                            // Texts that share a page and a y form one row, ordered left to right
                            // by the inner x map. The key orders rows by page, then y: page 1 at y
                            // 52 gives 10052, after every row of page 0 while y stays below 10000.
                            // Two texts at the same x and y keep only the later one.
                            rows.computeIfAbsent(page * 10000 + element.getY(), y -> new TreeMap<>()).put(element.getX(), text);
                        }
                    }
                }
                // Cells are joined with single spaces, which is the shape of every expected row
                // string in the tests.
                return rows.values().stream().map(row -> String.join(" ", row.values())).collect(Collectors.toList());
            }
        }
        throw new AssertionError("no window " + layout);
    }

    /**
     * The text of the newest temporary PDF of the layout, which is then deleted.
     */
    private static String pdf(String layout, long since) throws IOException {
        File newest = null;
        for (File file : new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith(layout) && name.endsWith(".pdf"))) {
            // Files older than since are skipped, so PDFs with the same prefix from earlier runs
            // are ignored. Among the rest the latest modification time wins, and on a tie the
            // first one found is kept.
            if (file.lastModified() >= since && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        assertNotNull(newest, layout);
        PdfReader reader = new PdfReader(newest.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        // Deleted after reading, so a later call with the same layout and since cannot pick this
        // file again.
        newest.delete();
        return text;
    }

    @Test
    void financialStatementsTotalTheLinesUpToOrWithinTheDates() throws Exception {
        // As of 03-01 only the first voucher counts. The last column is debit minus credit: cash
        // 1000 - 0 = 1,000.00 and sales 0 - 1000 = -1,000.00.
        List<String> trial = rows("TrialBalance", () -> ReportLoader.showTrialBalance(day("2001-03-01"), em));
        assertTrue(trial.containsAll(List.of("C" + RUN + " " + CASH + " 1,000.00 0.00 1,000.00", "S" + RUN + " Sales 0.00 1,000.00 -1,000.00")), trial.toString());

        // With true, each account gets its own row, so cash shows 1000 + 250. With false, the rows
        // are summed under the head account instead. The total row must show equal debit and
        // credit with a 0.00 difference, which the backreference \1 checks.
        List<String> balance = rows("BalanceSheet", () -> ReportLoader.showBalanceSheet(day("2001-03-15"), true, em));
        assertTrue(balance.contains("C" + RUN + " " + CASH + " 1,250.00 0.00 1,250.00"), balance.toString());
        assertFalse(balance.toString().contains("S" + RUN), "income statement accounts stay off the balance sheet");
        assertTrue(balance.get(balance.size() - 2).startsWith("Net income ") && balance.get(balance.size() - 1).matches("Total ([\\d,.]+) \\1 0\\.00"),
            "the income statement accounts' result balances it: " + balance);
        balance = rows("BalanceSheet", () -> ReportLoader.showBalanceSheet(day("2001-03-15"), false, em));
        assertTrue(balance.contains("Assets " + RUN + " 1,250.00 0.00 1,250.00"), balance.toString());

        // The range starts on 03-02, so the 03-01 voucher is left out and sales shows only the 250
        // credit.
        List<String> income = rows("IncomeStatement", () -> ReportLoader.showIncomeStatement(day("2001-03-02"), day("2001-03-15"), true, em));
        assertTrue(income.contains("S" + RUN + " Sales 0.00 250.00 -250.00"), income.toString());
        assertFalse(income.toString().contains("C" + RUN), "balance sheet accounts stay off the income statement");
    }

    @Test
    void ledgersRunABalanceOverTheAccountsLines() throws Exception {
        // The balance forward, dated at the start, carries cash's 1000 from before 03-02. JV-2
        // then adds 250 for a running balance of 1,250.00.
        List<String> general = rows("GeneralLedger", () -> ReportLoader.showGeneralLedger(cash.getAccountID(), day("2001-03-02"), day("2001-03-15"), em));
        assertEquals(List.of("General Ledger: " + CASH, "From 03/02/2001 to 03/15/2001", "Date No. Subsidiary Particulars Debit Credit Balance",
            "03/02/2001 Balance forward 1,000.00 0.00 1,000.00", "03/15/2001 " + JV + "-2 " + CUSTOMER + " " + SALE + " 250.00 0.00 1,250.00",
            "Total 1,250.00 0.00 1,250.00"), general);
        // Even with no line in the range, the ledger still shows the forward balance and a total
        // equal to it; subList(3, 5) skips the title, range and header rows.
        general = rows("GeneralLedger", () -> ReportLoader.showGeneralLedger(cash.getAccountID(), day("2001-03-16"), day("2001-03-31"), em));
        assertEquals(List.of("03/16/2001 Balance forward 1,250.00 0.00 1,250.00", "Total 1,250.00 0.00 1,250.00"), general.subList(3, 5), "no line in the range");

        // This is the same ledger narrowed to the customer, so the title and the balance-forward
        // row also carry the subsidiary's name.
        List<String> subsidiary = rows("SubsidiaryLedger", () -> ReportLoader.showSubsidiaryLedger(cash.getAccountID(), day("2001-03-02"), day("2001-03-15"), customer.getSubsidiaryID(), em));
        assertEquals(List.of("Subsidiary Ledger: " + CASH + " / " + CUSTOMER, "From 03/02/2001 to 03/15/2001", "Date No. Subsidiary Particulars Debit Credit Balance",
            "03/02/2001 " + CUSTOMER + " Balance forward 1,000.00 0.00 1,000.00", "03/15/2001 " + JV + "-2 " + CUSTOMER + " " + SALE + " 250.00 0.00 1,250.00",
            "Total 1,250.00 0.00 1,250.00"), subsidiary);
    }

    @Test
    void voucherPrintoutsShowTheSummaryAndItsLines() throws Exception {
        String no = JV + "-2";
        // Each entry is the layout, i.e. the window title, the expected heading and the call. The
        // receipt reuses the CheckVoucher layout, and its heading gains the amount.
        Object[][] calls = {
            {"AccountsPayable", "Accounts Payable Voucher", (Runnable) () -> ReportLoader.showAccountsPayable(no, em)},
            {"JournalVoucher", "Journal Voucher", (Runnable) () -> ReportLoader.showJournalVoucher(no, em)},
            {"CheckVoucher", "Check Voucher", (Runnable) () -> ReportLoader.showCheckVoucher(no, em)},
            {"CashVoucher", "Cash Voucher", (Runnable) () -> ReportLoader.showCashVoucher(no, em)},
            {"LiquidationVoucher", "Liquidation Voucher", (Runnable) () -> ReportLoader.showLiquidationVoucher(no, em)},
            {"PettyCashVoucher", "Petty Cash Voucher", (Runnable) () -> ReportLoader.showPettyCashVoucher(no, em)},
            {"CheckVoucher", "Check Voucher Amount 123.45", (Runnable) () -> {
                // The Runnable cannot throw the checked JRException, so it is wrapped.
                try {
                    ReportLoader.showReceipt(no, em, 123.45);
                } catch (JRException ex) {
                    throw new IllegalStateException(ex);
                }
            }}};
        for (Object[] call : calls) {
            // Every printout must show the same body for JV-2: number and date, subsidiary,
            // particulars, column header, the cash line with its explanation, the sales line and
            // equal totals of 250.
            assertEquals(List.of(call[1], "No. " + no + " Date 03/15/2001", "Subsidiary " + CUSTOMER, "Particulars " + SALE,
                "Account No Account Subsidiary Explanation Debit Credit", "C" + RUN + " " + CASH + " " + CUSTOMER + " Invoice 101 spare parts delivered 250.00 0.00",
                "S" + RUN + " Sales 0.00 250.00", "Total 250.00 250.00"), rows((String) call[0], (Runnable) call[2]));
        }
    }

    @Test
    void checksAndBankFormsAreWrittenToPdfAndLeaveNoTransactionOpen() throws Exception {
        // pdf skips files modified before since, so PDFs left by earlier runs are not read.
        long since = System.currentTimeMillis() - 1000;
        String company = LoginInfo.getCompany();
        for (String layout : List.of("PBCOM", "BDO")) {
            // The company name selects the check layout: with the added prefix the check is
            // written as BDO, without it as PBCOM.
            LoginInfo.setCompany(layout.equals("BDO") ? "godigital " + company : company);
            try {
                // Even when this call throws, the PDF must already exist, since the assertions
                // below read it.
                ReportLoader.showCheck("Supplier " + RUN, day("2001-03-15"), 1234.56, em);
            } catch (IOException | UnsupportedOperationException ex) {
                // no desktop application opens the PDF here
            } finally {
                // Restored in finally, so a failing call cannot leave the changed company for
                // later tests.
                LoginInfo.setCompany(company);
            }
            assertFalse(em.getTransaction().isActive(), layout);
            String text = pdf(layout, since);
            // The amount must also appear in words: 1234.56 reads "One Thousand Two Hundred
            // Thirty-Four and 56/100".
            assertTrue(text.contains("Supplier " + RUN) && text.contains("1,234.56") && text.contains("03/15/2001")
                && text.contains("One Thousand Two Hundred Thirty-Four and 56/100"), text);
        }
        TestSupport.answering(JOptionPane.OK_OPTION, () -> ReportLoader.showDepositSlip(JV + "-2", em));
        assertFalse(em.getTransaction().isActive());
        String text = pdf("DepositSlip", since);
        assertTrue(text.contains("Deposit Slip") && text.contains(JV + "-2") && text.contains("Customer " + RUN) && text.contains("250.00"), text);
        TestSupport.answering(JOptionPane.OK_OPTION, () -> ReportLoader.showBankTransmittal(JV + "-1", em));
        assertFalse(em.getTransaction().isActive());
        text = pdf("BankTransmittal", since);
        assertTrue(text.contains("Bank Transmittal") && text.contains(JV + "-1") && text.contains("1,000.00"), text);
        // An unknown layout must fail, and even then no transaction may stay open.
        assertThrows(Exception.class, () -> ReportLoader.loadReport("Missing", new HashMap(), em));
        assertFalse(em.getTransaction().isActive(), "a failed report leaves no transaction open");
    }

    @Test
    void pettyCashJournalSummaryAndAging() throws Exception {
        Vouchersummary petty = summary("PV" + RUN, day("2001-04-02"), customer, "Snacks for the monthly staff meeting");
        line(petty, sales, 75.5, null);
        line(petty, cash, -75.5, null);
        // JV-0 has no lines. Its number sorts before -1 and -2 but its date after them, so the two
        // sortings below give different orders while the totals stay the same.
        Vouchersummary late = summary(JV + "-0", day("2001-03-20"), null, "Late");
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        // 86400000 ms is one day, so these dates fall 45 and 100 days before now and land in
        // different aging columns.
        Date days45 = new Date(System.currentTimeMillis() - 45 * 86400000L);
        Date days100 = new Date(System.currentTimeMillis() - 100 * 86400000L);
        Vouchersummary invoice = summary("AR" + RUN + "-1", days45, customer, "Invoice");
        Voucher receivable = line(invoice, cash, 500, customer);
        Vouchersummary older = summary("AR" + RUN + "-2", days100, customer, "Invoice");
        line(older, cash, 400, customer);
        Vouchersummary paidUp = summary("AR" + RUN + "-3", days45, customer, "Invoice for spare parts and labor");
        Voucher paidLine = line(paidUp, cash, 300.30, customer);
        paidLine.setExplanation("Invoice 101 spare parts");
        save(em, petty, late, invoice, older, paidUp);
        // The receipt pays 200 of the 500 invoice and 100.10 + 200.20 = 300.30 of paidUp, which
        // settles paidUp in full.
        Vouchersummary receipt = summary("OR" + RUN, new Date(), customer, "Payment");
        line(receipt, cash, 200, null).setReferenceID(receivable);
        line(receipt, cash, 100.10, null).setReferenceID(paidLine);
        line(receipt, cash, 200.20, null).setReferenceID(paidLine);
        save(em, receipt);

        List<String> pettyCash = rows("PettyCashReport", () -> ReportLoader.showPettyCashReport(day("2001-04-01"), day("2001-04-30"), em));
        assertTrue(pettyCash.contains("04/02/2001 PV" + RUN + " " + CUSTOMER + " Snacks for the monthly staff meeting Sales 75.50"), pettyCash.toString());

        for (String sorting : List.of("Date", "Number")) {
            // The summary is filtered by the JV prefix, and the check keeps only words starting
            // with JV + "-", so only the voucher order is compared.
            List<String> journal = rows("JournalSummary", () -> ReportLoader.showJournalSummary(day("2001-03-01"), true, day("2001-03-31"), JV, sorting, em));
            assertEquals(sorting.equals("Date") ? List.of(JV + "-1", JV + "-2", JV + "-0") : List.of(JV + "-0", JV + "-1", JV + "-2"),
                journal.stream().flatMap(row -> Arrays.stream(row.split(" "))).filter(word -> word.startsWith(JV + "-")).collect(Collectors.toList()));
            // The debits are 1000 + 250 and the credits match; JV-0 adds nothing.
            assertTrue(journal.contains("Total 1,250.00 1,250.00"), journal.toString());
        }

        // AR-3 shows its amount of 300.30, the 300.30 paid against it and a balance of 0.00.
        List<String> invoiceRows = rows("VadeInvoice", () -> ReportLoader.showVadeInvoice("AR" + RUN + "-3", true, em));
        assertTrue(invoiceRows.contains(format.format(days45) + " AR" + RUN + "-3 Invoice for spare parts and labor Invoice 101 spare parts 300.30 300.30 0.00"), invoiceRows.toString());
        List<String> subsidiaries = rows("Subsidiary", () -> ReportLoader.showSubsidiary("Customers", em));
        assertTrue(subsidiaries.containsAll(List.of("Code Name Address Contact No Status", CUSTOMER + " Active")), subsidiaries.toString());

        List<String> aging = rows("AgingWithDetails", () -> ReportLoader.showAging(em));
        // Below the customer's header row, AR-2's 400 sits in the 100-day column and AR-1's 500 -
        // 200 = 300 in the 45-day column. AR-3 is fully paid and absent, so the total is 700.
        int header = aging.indexOf(CUSTOMER);
        assertEquals(List.of("AR" + RUN + "-2 " + format.format(days100) + " 0.00 0.00 0.00 400.00 400.00",
            "AR" + RUN + "-1 " + format.format(days45) + " 0.00 300.00 0.00 0.00 300.00", "Total 0.00 300.00 0.00 400.00 700.00"),
            aging.subList(header + 1, header + 4));
    }
}
