/*
 * Lists the chosen subsidiary's receivable transactions that still carry a positive balance,
 * totals those balances and prints them as a statement. The Load button builds one SQL query from
 * the chosen subsidiary and the search text, fills resultTable through getResultSet, and then
 * refreshTotal sums the Balance column into amountField. Remove Rows drops selected rows from the
 * table model and recomputes the total, so later printing sees only the rows left. The Print
 * button passes the remaining model, the transaction number of the last row and the entity manager
 * to the report loader.
 */
package form.report;

import entity.Subsidiary;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

public class StatementOfAccount extends BaseReport {

    
    /**
     * Set from common.Variables in initComponents, then handed to the base class and to the report
     * loader when printing.
     */
    private javax.persistence.EntityManager entityManager;

    private javax.swing.JFormattedTextField amountField;
    private JLabel jLabel11;
    private JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton loadButton;
    private javax.swing.JButton printButton;
    private javax.swing.JButton removeRowsButton;
    /**
     * Holds the loaded rows in the query's select order, so column 6 is
     * vouchersummary.TransactionNo and column 13 is Balance; refreshTotal and the print handler
     * read those positions.
     */
    private control.ResultSetTable resultTable;
    private JTextField searchField;
    /**
     * Load does nothing until an entity has been picked here.
     */
    private BaseLookup subsidiaryField;
    
    public StatementOfAccount() {
        initComponents();

        // Must follow initComponents, because resultTable and entityManager are still null before
        // it runs.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
    }
    
    /**
     * Recomputes the total from scratch each time, so it stays correct after a reload or after
     * rows are removed.
     */
    private void refreshTotal() {
        double amount = 0;
        if(resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // Column 13 holds Balance, and each cell must unbox as a Double. For example,
                // balances of 1234.5 and 100 sum to 1334.5.
                amount += (double) resultTable.getValueAt(i, 13);
            }
        } 
        // An empty table leaves the amount at 0. The "#,##0.00" formatter shows the 1334.5 example
        // as 1,334.50.
        amountField.setValue(amount);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Fetched before the components are built, so the constructor can pass it on once
        // initComponents returns.
        entityManager = common.Variables.getEntityManager();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        printButton = new javax.swing.JButton();
        loadButton = new javax.swing.JButton();
        amountField = new javax.swing.JFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        subsidiaryField = new lookup.BaseLookup();
        jLabel11 = new JLabel();
        searchField = new JTextField();
        jLabel4 = new JLabel();
        removeRowsButton = new JButton();

        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Row sorting lets the view order differ from the model order, which is why removal
        // converts indexes and printing reads the last visible row.
        resultTable.setAutoCreateRowSorter(true);
        // Starts with no rows or columns; loadResultSet fills both on the first Load.
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                
            },
            new String [] {
                
            }
        ));
        resultTable.setName("resultTable"); // NOI18N 
        jScrollPane1.setViewportView(resultTable);

        printButton.setMnemonic('C');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        amountField.setName("amountField"); // NOI18N

        jLabel7.setText("Amount:");
        jLabel7.setName("jLabel7"); // NOI18N

        subsidiaryField.setLookupType(lookup.BaseLookup.LookupType.Subsidiary);
        subsidiaryField.setName("subsidiaryField"); // NOI18N

        jLabel11.setText("Subsidiary:");
        jLabel11.setName("jLabel11"); // NOI18N

        searchField.setName("searchField"); // NOI18N

        jLabel4.setText("Search:");
        jLabel4.setName("jLabel4"); // NOI18N

        removeRowsButton.setText("Remove Rows");
        removeRowsButton.setName("removeRowsButton"); // NOI18N
        removeRowsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeRowsButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(removeRowsButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel7)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jScrollPane1)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(42, 42, 42)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel11)
                                    .addComponent(jLabel4))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(searchField)
                                    .addComponent(subsidiaryField, GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE))
                                .addGap(355, 355, 355)))
                        .addContainerGap())))
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(subsidiaryField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(printButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(removeRowsButton))
                .addContainerGap())
        );

        // Gives the subsidiary label and the lookup field the same height, so the label lines up
        // with the 30-pixel lookup.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel11, subsidiaryField});

        pack();
    }

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // With no rows there is no last row to read a transaction number from, so printing is
        // skipped.
        if (resultTable.getRowCount() == 0) {
            return;
        }
        // The transaction number comes from column 6 of the last row in view order. The whole
        // model, including any rows removed or left in, is passed as the statement body.
        common.ReportLoader.showVadeInvoice(
                resultTable.getValueAt(
                    (resultTable.getRowCount() - 1), 
                    6).toString(),
                    resultTable.getModel(),
                    entityManager);
    }

    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Without a subsidiary there is no ID to put in the WHERE clause, so nothing is loaded.
        if (subsidiaryField.getEntity() == null) {
            return;
        }
        // escape quotes and backslashes so the search text stays inside the SQL literal
        String search = searchField.getText().replace("\\", "\\\\").replace("'", "''");
        // For example, a search for O'Brien becomes O''Brien, and a single backslash becomes two,
        // before the text is placed inside the three LIKE patterns.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT CompanyName ");
        sb.append("      ,setting.Address ");
        sb.append("      ,setting.TelephoneNo ");
        sb.append("      ,TransactionDate ");
        sb.append("      ,subsidiary.Terms ");
        sb.append("      ,Particulars ");
        sb.append("      ,vouchersummary.TransactionNo ");
        sb.append("      ,subsidiary.Payee ");
        sb.append("      ,subsidiary.Address AS 'CustomerAddress' ");
        sb.append("      ,subsidiary.SubsidiaryCode ");
        sb.append("      ,subsidiary.SubsidiaryName ");
        // Signs each line by its nature: a DR of 500 stays 500, and a CR of 500 becomes -500.
        sb.append("      ,Amount * CASE WHEN voucher.Nature = 'DR' THEN 1 ELSE -1 END AS 'Amount' ");
        // Sums the vouchers whose ReferenceID points at this line's TransactionID. With no such
        // vouchers this gives NULL rather than 0.
        sb.append("      ,(SELECT SUM(Amount) FROM voucher as temp WHERE temp.ReferenceID = voucher.TransactionID) AS 'Paid' ");
        // IFNULL turns "no payments" into 0. A DR of 1000 with payments of 400 gives a balance of
        // 600, and with no payments it gives 1000.
        sb.append("      ,Amount * CASE WHEN voucher.Nature = 'DR' THEN 1 ELSE -1 END - IFNULL((SELECT SUM(Amount) FROM voucher as temp WHERE temp.ReferenceID = voucher.TransactionID), 0) 'Balance' ");
        // Sums every DR amount this subsidiary has posted to the accounts receivable sub-account,
        // so the same figure repeats on each row.
        sb.append("      ,(SELECT SUM(Amount) ");
        sb.append("          FROM voucher ");
        sb.append("          JOIN vouchersummary ");
        sb.append("            ON vouchersummary.TransactionNo = voucher.TransactionNo ");
        sb.append("          JOIN account ");
        sb.append("            ON account.AccountID = voucher.AccountID ");
        sb.append("         WHERE vouchersummary.SubsidiaryID = subsidiary.SubsidiaryID ");
        sb.append("           AND SubAccountID = AccountsReceivableID ");
        sb.append("           AND voucher.Nature = 'DR')  AS 'Total' ");
        sb.append("      ,Explanation ");
        sb.append("      ,vouchersummary.TransactionNo AS 'Order' ");
        sb.append("      ,subsidiary.Currency ");
        sb.append("      ,BankAccount ");
        sb.append("     FROM vouchersummary ");
        sb.append("     JOIN voucher ");
        sb.append("       ON voucher.TransactionNo = vouchersummary.TransactionNo ");
        sb.append("     JOIN account ");
        sb.append("       ON account.AccountID = voucher.AccountID ");
        sb.append("     JOIN subaccount ");
        sb.append("       ON subaccount.SubAccountID = account.SubAccountID ");
        sb.append("     JOIN headaccount ");
        sb.append("       ON headaccount.HeadAccountID = account.HeadAccountID ");
        sb.append("     JOIN setting ");
        // The always-true condition joins the settings row onto every result row, so each row
        // carries the company name, address and telephone number.
        sb.append("       ON 1 = 1 ");
        sb.append("LEFT JOIN subsidiary ");
        sb.append("       ON subsidiary.SubsidiaryID = voucher.SubsidiaryID ");
        sb.append("LEFT JOIN subsidiary as subject ");
        sb.append("       ON subject.SubsidiaryID = vouchersummary.SubsidiaryID ");
        // Keeps only transactions whose number starts with "AR".
        sb.append("    WHERE LEFT(vouchersummary.TransactionNo, 2) = 'AR' ");
        sb.append("      AND subsidiary.SubsidiaryID = ").append(((Subsidiary)subsidiaryField.getEntity()).getSubsidiaryID()).append(" ");
        // An empty search gives '%%', which matches any non-null value, so a blank field does not
        // narrow the rows.
        sb.append("      AND (DocumentNo LIKE '%").append(search).append("%' OR vouchersummary.TransactionNo LIKE '%").append(search).append("%' OR Explanation LIKE '%").append(search).append("%') ");
        // Repeats the Balance expression because the WHERE clause cannot use the select alias;
        // both copies must change together. Fully paid lines (balance 0) and credit lines such as
        // -500 are left out.
        sb.append("      AND Amount * CASE WHEN voucher.Nature = 'DR' THEN 1 ELSE -1 END - IFNULL((SELECT SUM(Amount) FROM voucher as temp WHERE temp.ReferenceID = voucher.TransactionID), 0) > 0 ");
        // Sorting by AccountName keeps rows of the same transaction in a stable order, and this
        // order is the one the table first shows.
        sb.append(" ORDER BY TransactionDate, vouchersummary.TransactionNo, AccountName ");
        
        // The table is replaced before the total is recomputed, so amountField always reflects the
        // rows just loaded.
        resultTable.loadResultSet(getResultSet(sb.toString()));
        refreshTotal();
    }

    private void removeRowsButtonActionPerformed(ActionEvent evt) {
        // remove from the bottom up so earlier removals don't shift the remaining indexes
        int[] rows = resultTable.getSelectedRows();
        // Selected indexes are in view order and are mapped to model indexes, because sorting may
        // have reordered the rows. The cast assumes the model loaded into the table is a
        // DefaultTableModel.
        for (int i = rows.length - 1; i >= 0; i--) {
            ((DefaultTableModel)resultTable.getModel()).removeRow(resultTable.convertRowIndexToModel(rows[i]));
        }
        // Recomputing after removal keeps the shown amount equal to the sum of the rows that
        // printing will receive.
        refreshTotal();
    }

}
