/*
 * Fills compiled Jasper reports read from the classpath under report/ and then shows them in a
 * viewer, opens them as a PDF, or prints them as text. Each show method puts its report's
 * parameters into a HashMap and passes it to a loadReport overload or to loadReportAsPDF. Most
 * show methods catch failures and show the message in a dialog. A report fills either from a Swing
 * TableModel or from the JDBC connection unwrapped from an EntityManager. The EntityManager paths
 * open a transaction only when none is active, and roll back only that one. When a page limit
 * above zero is given and the fill exceeds it, the report is filled again from its "Full" variant.
 */
package common;

import control.JasperViewPanel;

import converter.NumberToWordsConverter;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

public class ReportLoader {

    /**
     * Fills the voucher report keyed by payment id and amount rather than by TransactionNo. Unlike
     * most show methods, it lets a fill failure propagate to the caller instead of showing a
     * dialog.
     */
    public static void showReceipt(String paymentID, EntityManager em, Object amount) throws JRException {
        HashMap m = new HashMap();
        m.put("paymentID", paymentID);
        m.put("amount", amount);

        loadReport("CheckVoucher", m, em);
    }

    /**
     * Only JRException is caught here, and its message is shown in a dialog with a null parent.
     * Other runtime failures still propagate.
     */
    public static void showSubsidiary(String subsidiarytypeDesc, EntityManager em) {
        try {
            HashMap m = new HashMap();
            m.put("SubsidiaryTypeDesc", subsidiarytypeDesc);
            loadReport("Subsidiary", m, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showAccount(String headAccountDesc, EntityManager em) {
        try {
            HashMap m = new HashMap();
            m.put("HeadAccountDesc", headAccountDesc);
            loadReport("ChartAccounts", m, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * A limit of 0 means no fallback check is made, since the Full layout is tried only for a
     * positive limit.
     */
    public static void loadReport(String reportName, HashMap m, TableModel model) throws JRException {
        loadReport(reportName, m, model, 0);
    }

    public static void loadReport(String reportName, HashMap m, TableModel model, int pages) throws JRException {
        // The entry is written into the caller's map, so the map still holds SUBREPORT_DIR after
        // the call. The report uses this key to locate its subreports.
        m.put("SUBREPORT_DIR", "report/");
        // The compiled file is read through the system class loader, so it must be on the
        // classpath under report/. If it is missing, the lookup yields a null stream.
        JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));

        // A fresh JRTableModelDataSource is built for each fill, because a data source is read
        // forward once by the fill that consumes it.
        JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, m, new JRTableModelDataSource(model));

        // fall back to the "Full" layout when the report has more pages than allowed
        if (pages > 0) {
            // With pages set to 1, a two-page result triggers the refill. The Full result is then
            // shown whatever its own page count.
            if (jasperPrint.getPages().size() > pages) {
                jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full" + ".jasper"));
                jasperPrint = JasperFillManager.fillReport(jasperReport, m, new JRTableModelDataSource(model));
            }
        }

        jasperPrint.setName(reportName);
        // The false argument keeps the application running when the viewer window is closed.
        JasperViewer.viewReport(jasperPrint, false);
    }

    /**
     * Delegates with a page limit of 0, so the Full layout is never tried.
     */
    public static void loadReport(String reportName, HashMap m, EntityManager em) throws JRException {
        loadReport(reportName, m, em, 0);
    }

    public static void loadReport(String reportName, HashMap m, EntityManager em, int pages) throws JRException {
        JasperPrint jasperPrint;
        JasperReport jasperReport;
        boolean transactionStarted = false;

        // A transaction is started only when none is active, and the flag records that. Only a
        // transaction opened here is rolled back, also when the report fails, and a caller's open
        // transaction is left as it was.
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            transactionStarted = true;
        }

        try {
            jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            // The report runs its own SQL over the JDBC connection behind the EntityManager. The
            // map supplies that report's parameters.
            jasperPrint = JasperFillManager.fillReport(jasperReport, m, em.unwrap(Connection.class));

            // fall back to the "Full" layout when the report has more pages than allowed
            if (pages > 0) {
                if (jasperPrint.getPages().size() > pages) {
                    jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full" + ".jasper"));
                    jasperPrint = JasperFillManager.fillReport(jasperReport, m, em.unwrap(Connection.class));
                }
            }
            jasperPrint.setName(reportName);
            // Unlike the TableModel overload, the result goes to JasperViewPanel rather than to a
            // separate JasperViewer window.
            JasperViewPanel.viewReport(jasperPrint);
        } finally {
            if (transactionStarted) {
                em.getTransaction().rollback();
            }
        }
    }

    /**
     * Fills like loadReport but has no page fallback. It exports the result to a temporary PDF and
     * opens that file with the desktop's default handler.
     */
    private static void loadReportAsPDF(String reportName, HashMap m, EntityManager em) throws JRException, IOException {
        JasperPrint jasperPrint;
        JasperReport jasperReport;
        boolean transactionStarted = false;

        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            transactionStarted = true;
        }

        File tempFile;
        try {
            jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            jasperPrint = JasperFillManager.fillReport(jasperReport, m, em.unwrap(Connection.class));

            //create temp file PDF view
            tempFile = File.createTempFile(reportName, ".pdf");
            JasperExportManager.exportReportToPdfFile(jasperPrint, tempFile.getPath());
        } finally {
            if (transactionStarted) {
                em.getTransaction().rollback();
            }
        }
        // Runs only after the finally block has rolled back any transaction opened here. A fill or
        // export failure throws before this line, so nothing is opened in that case.
        Desktop.getDesktop().open(tempFile);
    }

    /**
     * Fills the report, exports it as plain text to a temp file, and prints that file. The
     * character width and height set the size of each text cell that the exporter maps the page
     * layout onto.
     */
    private static void printReportLX300(String reportName, HashMap m, EntityManager em, float characterWidth, float characterHeight) throws JRException, IOException, PrintException {
        JasperPrint jasperPrint;
        JasperReport jasperReport;
        boolean transactionStarted = false;

        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            transactionStarted = true;
        }

        try {
            jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
            jasperPrint = JasperFillManager.fillReport(jasperReport, m, em.unwrap(Connection.class));

            //export to a temp text file for the printer
            File tempFile = File.createTempFile("temp", ".txt");
            JRTextExporter exporter = new JRTextExporter();

            exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE, tempFile);
            exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, characterWidth);
            exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, characterHeight);

            exporter.exportReport();

            // Printing happens inside the try, so a transaction opened here stays open until the
            // print job has been submitted.
            printFile(tempFile);
        } finally {
            if (transactionStarted) {
                em.getTransaction().rollback();
            }
        }
    }

    private static void printFile(File tmp) throws PrintException, IOException {
        // sends the file to the default print service, then deletes it
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();

        PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
        // Without a default print service the method fails here, before any job is created.
        if (printService == null) {
            throw new PrintException("No default printer is configured.");
        }

        DocPrintJob job = printService.createPrintJob();
        // Try-with-resources closes the stream before the delete below. If print throws, the
        // exception leaves the method before the delete runs.
        try (FileInputStream fis = new FileInputStream(tmp)) {
            Doc doc = new SimpleDoc(fis, flavor, null);
            job.print(doc, pras);
        }
        tmp.delete();
    }

    /**
     * Like the show methods that follow, it catches any Exception, not only JRException, and shows
     * its message in a dialog.
     */
    public static void showTrialBalance(Date transDate, EntityManager em) {
        String reportName = "TrialBalance";
        try {
            HashMap m = new HashMap();

            m.put("transDate", transDate);

            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showBalanceSheet(Date date, boolean detail, EntityManager em) {
        String reportName = "BalanceSheet";

        try {
            HashMap m = new HashMap();

            // The keys must match parameter names declared in the compiled report, because
            // JasperReports looks parameters up by name.
            m.put("Date", date);
            m.put("Detail", detail);

            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showIncomeStatement(Date fromDate, Date toDate, boolean detail, EntityManager em) {
        String reportName = "IncomeStatement";

        try {
            HashMap m = new HashMap();

            m.put("fromDate", fromDate);
            m.put("toDate", toDate);
            m.put("Detail", detail);


            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showGeneralLedger(Integer accountID, Date fromDate, Date toDate, EntityManager em) {
        String reportName = "GeneralLedger";

        try {
            HashMap m = new HashMap();

            // Key spelling and case differ between reports, for example accountID here and
            // TransactionNo below, because each key must match its own report's parameter.
            m.put("accountID", accountID);
            m.put("fromDate", fromDate);
            m.put("toDate", toDate);

            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showSubsidiaryLedger(Integer accountID, Date fromDate, Date toDate, Integer subsidiaryID, EntityManager em) {
        String reportName = "SubsidiaryLedger";

        try {
            HashMap m = new HashMap();

            m.put("accountID", accountID);
            m.put("fromDate", fromDate);
            m.put("toDate", toDate);
            m.put("subsidiaryID", subsidiaryID);

            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * The six methods from here through showPettyCashVoucher differ only in report name. Each
     * passes the transaction number as TransactionNo to the in-app viewer.
     */
    public static void showAccountsPayable(String transactionNo, EntityManager em) {
        String reportName = "AccountsPayable";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showJournalVoucher(String transactionNo, EntityManager em) {
        String reportName = "JournalVoucher";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showCheckVoucher(String transactionNo, EntityManager em) {
        // This is the same report that showReceipt fills, which passes paymentID and amount
        // instead of TransactionNo.
        String reportName = "CheckVoucher";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showCashVoucher(String transactionNo, EntityManager em) {
        String reportName = "CashVoucher";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showLiquidationVoucher(String transactionNo, EntityManager em) {
        String reportName = "LiquidationVoucher";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showPettyCashVoucher(String transactionNo, EntityManager em) {
        String reportName = "PettyCashVoucher";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Builds a check as a PDF, passing the amount both as a number and as words from
     * NumberToWordsConverter. Exceptions reach the caller. LoginInfo's company must be set before
     * the call, since its text is searched.
     */
    public static void showCheck(String supplierName, Date date, Double amount, EntityManager em) throws IOException, JRException {
        String reportName = "PBCOM";

        HashMap m = new HashMap();

        m.put("supplierName", supplierName);
        m.put("date", date);
        m.put("amount", amount);
        m.put("amountInWords", NumberToWordsConverter.convert(amount));

        // When the company name contains the tested text, the alternative check layout is filled
        // instead. Both branches then export to PDF the same way.
        if (LoginInfo.getCompany().contains("godigital")) {
            reportName = "BDO";
            loadReportAsPDF(reportName, m, em);
        } else {
            loadReportAsPDF(reportName, m, em);
        }
    }

    /**
     * This method and showBankTransmittal send their report to an externally opened PDF instead of
     * the in-app viewer.
     */
    public static void showDepositSlip(String transactionNo, EntityManager em) {
        String reportName = "DepositSlip";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReportAsPDF(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showBankTransmittal(String transactionNo, EntityManager em) {
        String reportName = "BankTransmittal";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            
            loadReportAsPDF(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showPettyCashReport(Date fromDate, Date toDate, EntityManager em) {
        String reportName = "PettyCashReport";
        
        try {
            HashMap m = new HashMap();

            m.put("toDate", toDate);
            m.put("fromDate", fromDate);

            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Fills the invoice from the given table model rather than from a database query, with a
     * one-page limit. A longer result is refilled from the VadeInvoiceFull layout.
     */
    public static void showVadeInvoice(String transactionNo, TableModel model, EntityManager em) {
        String reportName = "VadeInvoice";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            // The logo bytes from the stored settings are decoded by ImageIO. ImageIO.read returns
            // null when no reader recognizes the bytes, and the report then receives a null Logo.
            m.put("Logo", ImageIO.read(new ByteArrayInputStream(Variables.getSetting().getLogo())));

            loadReport(reportName, m, model, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Fills the same invoice from the database instead, also passing ShowBalances, with the same
     * one-page limit and Full fallback as the table-model version.
     */
    public static void showVadeInvoice(String transactionNo, boolean showBalances, EntityManager em) {
        String reportName = "VadeInvoice";
        
        try {
            HashMap m = new HashMap();
            
            m.put("TransactionNo", transactionNo);
            m.put("Logo", ImageIO.read(new ByteArrayInputStream(Variables.getSetting().getLogo())));
            m.put("ShowBalances", showBalances);

            loadReport(reportName, m, em, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showJournalSummary(Date fromDate, boolean onlyPosted, Date toDate, String type, String sorting, EntityManager em) {
        String reportName = "JournalSummary";

        // The map is built before the try block, but only the calls inside the try have their
        // failures turned into a dialog.
        HashMap m = new HashMap();

        try {
            // Date keys here are StartDate and EndDate, not the fromDate and toDate used by other
            // reports.
            m.put("StartDate", fromDate);
            m.put("EndDate", toDate);
            m.put("Type", type);
            m.put("Sorting", sorting);
            m.put("onlyPosted", onlyPosted);

            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Passes an empty parameter map, so every parameter the report declares falls back to its own
     * default.
     */
    public static void showAging(EntityManager em) {
        String reportName = "AgingWithDetails";

        HashMap m = new HashMap();

        try {
            loadReport(reportName, m, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }
}
