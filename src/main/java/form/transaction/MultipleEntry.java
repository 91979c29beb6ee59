/*
 * Lists voucher summaries of one type, filtered by dates, subject, account, line subsidiary and
 * search text, and lets the user change their transaction dates inside a database transaction. The
 * constructor builds the widgets and registers the table, its bound list, the entity manager and
 * the buttons with BaseTransaction, whose performFilter, performEdit, performSave and
 * performCancel this class overrides. performFilter builds a JPQL query and refills the one
 * observable list the table is bound to, so the table shows the new rows. performEdit begins an
 * entity manager transaction that performSave commits or performCancel rolls back. Between those
 * calls, dates are changed through the Date column or the Copy Dates button.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.Variables;

import editor.DateEditor;

import entity.Subsidiary;
import entity.Vouchersummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

public class MultipleEntry extends BaseTransaction {

    /** Creates new form MultipleEntry */
    public MultipleEntry() {
        // initComponents must run first, because every field handed to the base class below is
        // still null until it creates them.
        initComponents();
        // The table, its bound list, the entity class, the entity manager and the binding group
        // are registered with BaseTransaction, and the Load button is registered as its filter
        // button.
        setBaseTable(vouchersummaryTable);
        setBaseList(vouchersummaryList);
        setBaseClass(Vouchersummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseFilterButton(loadButton);
        
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        addBaseEditableAlways(copyDatesButton);
    }

    private BaseLookup accountFilter;
    private JButton cancelButton;
    private JButton copyDatesButton;
    private JButton editButton;
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JPanel leftPanel;
    private JButton loadButton;
    private JButton saveButton;
    private BaseLookup subjectFilter;
    private BaseLookup subsidiaryFilter;
    private JTextField transactionFilter;
    private JDateChooser transactionFromDateFilter;
    private JDateChooser transactionToDateFilter;
    /**
     * Each item is a two-character transaction number prefix that performFilter matches, so
     * choosing CV keeps only rows whose transactionNo starts with CV.
     */
    private JComboBox typeField;
    /**
     * This is the one list the table is bound to; performFilter clears and refills this same
     * instance, because the binding follows this object and would not see a newly assigned list.
     */
    private List<Vouchersummary> vouchersummaryList;
    private Query vouchersummaryQuery;
    private JTable vouchersummaryTable;
    private BindingGroup bindingGroup;

    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityManager = Variables.getEntityManager();
        // The condition 0 = 1 never holds, so the query returns no rows and the form opens with an
        // empty table until performFilter runs; at design time no query is made at all.
        vouchersummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT e from Vouchersummary e WHERE 0 = 1");
        // Wrapping the result in an observable list lets the table binding see the later clear and
        // addAll in performFilter.
        vouchersummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(vouchersummaryQuery.getResultList());
        leftPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        vouchersummaryTable = new JTable();
        transactionFromDateFilter = new JDateChooser();
        jLabel8 = new JLabel();
        transactionFilter = new JTextField();
        jLabel9 = new JLabel();
        loadButton = new JButton();
        accountFilter = new BaseLookup();
        jLabel11 = new JLabel();
        transactionToDateFilter = new JDateChooser();
        subjectFilter = new BaseLookup();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        subsidiaryFilter = new BaseLookup();
        jLabel14 = new JLabel();
        editButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        typeField = new JComboBox<>();
        jLabel1 = new JLabel();
        copyDatesButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setMaximumSize(new Dimension(1300, 600));
        setPreferredSize(new Dimension(1300, 600));

        // With a row sorter on, view row indexes differ from list indexes once the user sorts,
        // which is why copyDatesButtonActionPerformed converts them with convertRowIndexToModel.
        vouchersummaryTable.setAutoCreateRowSorter(true);
        vouchersummaryTable.setMaximumSize(new Dimension(600, 600));
        vouchersummaryTable.setRowHeight(24);

        // Every column below is set not editable here; the Date column is switched on and off
        // later through enableColumn, which is called with the same Date name that is set below,
        // so renaming one means renaming the other.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, vouchersummaryList, vouchersummaryTable);
        // Columns in order are 0 System #, 1 Date, 2 Subject, 3 Remarks, 4 Amount (bound to
        // credit), 5 Paid and 6 Posted; the index-based settings in the column model block below
        // depend on this order.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transactionNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transactionDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${subsidiaryID}"));
        columnBinding.setColumnName("Subject");
        columnBinding.setColumnClass(Subsidiary.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${particulars}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${credit}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paidAmount}"));
        columnBinding.setColumnName("Paid");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${posted}"));
        columnBinding.setColumnName("Posted");
        columnBinding.setColumnClass(Boolean.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(vouchersummaryTable);
        // Column 1 gets the DateEditor and the shared dateRenderer, columns 4 and 5 get
        // amountRenderer, and column 6 keeps the default Boolean rendering.
        if (vouchersummaryTable.getColumnModel().getColumnCount() > 0) {
            vouchersummaryTable.getColumnModel().getColumn(0).setPreferredWidth(15);
            vouchersummaryTable.getColumnModel().getColumn(1).setPreferredWidth(20);
            vouchersummaryTable.getColumnModel().getColumn(1).setCellEditor(new DateEditor());
            vouchersummaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            vouchersummaryTable.getColumnModel().getColumn(2).setPreferredWidth(50);
            vouchersummaryTable.getColumnModel().getColumn(3).setPreferredWidth(120);
            vouchersummaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            vouchersummaryTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        // Both date choosers use the same dateFormat string as the form's date rendering, so the
        // dates typed as filters look like the dates in the table.
        transactionFromDateFilter.setDateFormatString(dateFormat);

        jLabel8.setText("From Date");

        jLabel9.setText("Search");

        loadButton.setMnemonic('L');
        loadButton.setText("Load");

        accountFilter.setLookupType(BaseLookup.LookupType.Account);

        jLabel11.setText("Account");

        transactionToDateFilter.setDateFormatString(dateFormat);

        subjectFilter.setLookupType(BaseLookup.LookupType.Subsidiary);

        jLabel12.setText("Subject");

        jLabel13.setText("To Date");

        subsidiaryFilter.setLookupType(BaseLookup.LookupType.Subsidiary);

        jLabel14.setText("Subsidiary");

        editButton.setMnemonic('e');
        editButton.setText("Edit");

        saveButton.setMnemonic('s');
        saveButton.setText("Save");

        cancelButton.setText("Cancel");

        typeField.setModel(new DefaultComboBoxModel<>(new String[] { "AP", "CV", "AR", "OR", "JV", "PV" }));

        jLabel1.setText("Type");

        copyDatesButton.setText("Copy Dates");
        copyDatesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyDatesButtonActionPerformed(evt);
            }
        });

        // The left panel stacks, top to bottom, Type, From Date, To Date, Subject, Account,
        // Subsidiary, the search field with Load, the table, then Edit, Copy Dates, Save and
        // Cancel; labels sit in one column and their fields in a second column that stretches with
        // the panel.
        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 709, Short.MAX_VALUE)
                    .add(leftPanelLayout.createSequentialGroup()
                        .add(editButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(copyDatesButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(saveButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cancelButton)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(leftPanelLayout.createSequentialGroup()
                        .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel8)
                            .add(jLabel9)
                            .add(jLabel11)
                            .add(jLabel12)
                            .add(jLabel13)
                            .add(jLabel14)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, subsidiaryFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(transactionToDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, subjectFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, accountFilter, GroupLayout.DEFAULT_SIZE, 655, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, leftPanelLayout.createSequentialGroup()
                                .add(transactionFilter)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(loadButton, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                                .add(1, 1, 1))
                            .add(transactionFromDateFilter, GroupLayout.DEFAULT_SIZE, 655, Short.MAX_VALUE)
                            .add(typeField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );

        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(leftPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(transactionFromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(transactionToDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel12)
                    .add(subjectFilter, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel11, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(accountFilter, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(subsidiaryFilter, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, leftPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(transactionFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel9, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, loadButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(leftPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(leftPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(saveButton)
                        .add(cancelButton))
                    .add(GroupLayout.TRAILING, leftPanelLayout.createSequentialGroup()
                        .add(leftPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(editButton)
                            .add(copyDatesButton))
                        .addContainerGap()))
            )
        );

        // linkSize gives each label and its field the same height, so they stay aligned row by
        // row.
        leftPanelLayout.linkSize(new Component[] {jLabel8, transactionFromDateFilter}, GroupLayout.VERTICAL);

        leftPanelLayout.linkSize(new Component[] {accountFilter, jLabel11}, GroupLayout.VERTICAL);

        leftPanelLayout.linkSize(new Component[] {jLabel12, subjectFilter}, GroupLayout.VERTICAL);

        leftPanelLayout.linkSize(new Component[] {jLabel13, transactionToDateFilter}, GroupLayout.VERTICAL);

        // The content pane holds only the left panel, with zero gaps on every side, so the panel
        // fills the whole frame.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(leftPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(leftPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(0, 0, 0))
        );
        bindingGroup.bind();

        // pack sizes the frame to the 1300 by 600 preferred size set above.
        pack();
    }

    private void copyDatesButtonActionPerformed(ActionEvent evt) {
        // nothing to copy from when no row is selected
        if (vouchersummaryTable.getSelectedRow() < 0) {
            return;
        }
        // getSelectedRow gives the first selected view row, and its date is the source. For
        // example, with view rows 2, 3 and 5 selected, the date of row 2 is written to rows 2, 3
        // and 5. Each view index is converted to a model index before reading vouchersummaryList,
        // because a sorted view orders rows differently from the list.
        Vouchersummary vs = vouchersummaryList.get(vouchersummaryTable.convertRowIndexToModel(vouchersummaryTable.getSelectedRow()));
        for (int i = 0; i < vouchersummaryTable.getSelectedRowCount(); i++) {
            // The setter changes the entity object in memory; the change is written to the
            // database when the transaction begun in performEdit is committed by performSave.
            vouchersummaryList.get(vouchersummaryTable.convertRowIndexToModel(vouchersummaryTable.getSelectedRows()[i])).setTransactionDate(vs.getTransactionDate());
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // The JPQL text is built in sb while each named parameter and its value go into map; each
        // clause and its value are added in the same if block, so the two stay in step.
        StringBuilder sb = new StringBuilder();
        // DISTINCT is needed once the left join is added, since the join yields one row per
        // voucher line; a summary with three matching lines would otherwise appear three times.
        sb.append("SELECT DISTINCT vs ");
        sb.append("FROM Vouchersummary vs ");
        // The join to the voucher lines, alias v, is added only when a filter below refers to v:
        // account, line subsidiary, or the search text, which also tests v.reference. With none of
        // these set, the query reads voucher summaries alone.
        if ((accountFilter.getEntity() != null) 
                || (subsidiaryFilter.getEntity() != null)
                || (!transactionFilter.getText().isEmpty())) {
            sb.append("LEFT JOIN vs.voucherList v ");
        }
        // The selected type is inserted into the text literally and compared with the first two
        // characters of transactionNo, since JPQL SUBSTRING counts from 1.
        sb.append("WHERE SUBSTRING(vs.transactionNo, 1, 2) = '").append(typeField.getSelectedItem().toString()).append("' ");
        HashMap map = new HashMap<>();
        // Subject filters on the summary's own subsidiaryID, whereas the Subsidiary lookup below
        // filters on the voucher lines' subsidiaryID.
        if (subjectFilter.getEntity() != null) {
            sb.append("AND vs.subsidiaryID = :subsidiary ");
            map.put("subsidiary", subjectFilter.getEntity());
        }
        if (accountFilter.getEntity() != null) {
            sb.append("AND v.accountID = :account ");
            map.put("account", accountFilter.getEntity());
        }
        if (subsidiaryFilter.getEntity() != null) {
            sb.append("AND v.subsidiaryID = :voucherSubsidiary ");
            map.put("voucherSubsidiary", subsidiaryFilter.getEntity());
        }
        if (!transactionFilter.getText().isEmpty()) {
            sb.append("AND (vs.transactionNo LIKE :search ");
            sb.append(" OR vs.documentNo LIKE :search ");
            sb.append(" OR vs.particulars LIKE :search ");
            sb.append(" OR v.reference LIKE :search) ");
            // The text is wrapped in % on both sides so it matches anywhere in each field; typing
            // 12 gives %12%. One search parameter serves all four LIKE tests, so the map needs
            // only one entry.
            map.put("search", "%" + transactionFilter.getText() + "%");
        }
        // Each date bound is applied only when it is set, so with no dates chosen every date is
        // included. Both bounds are inclusive: from the start of the From Date's day to the end of
        // the To Date's day, whatever time of day the chooser hands over.
        if (transactionFromDateFilter.getDate() != null) {
            sb.append("AND vs.transactionDate >= :fromDate ");
            map.put("fromDate", startOfDay(transactionFromDateFilter.getDate(), 0));
        }
        if (transactionToDateFilter.getDate() != null) {
            sb.append("AND vs.transactionDate <= :toDate ");
            // Worked example: a To Date on the 5th, at any time of day, becomes the start of the
            // 6th minus one millisecond, which is 23:59:59.999 on the 5th, so every time on the
            // 5th passes the <= test.
            map.put("toDate", new Date(startOfDay(transactionToDateFilter.getDate(), 1).getTime() - 1));
        }
        // The entity manager forgets the rows it holds, so the query reads them and their lines
        // as the database holds them now.
        entityManager.clear();
        Query query = entityManager.createQuery(sb.toString());
        // Every name placed in map is bound here; the iteration order does not matter because the
        // parameters are named.
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            query.setParameter(key, map.get(key));
        }
        // Clearing and refilling the same observable list, rather than assigning a new one, is
        // what makes the bound table redraw with the new rows.
        vouchersummaryList.clear();
        vouchersummaryList.addAll(query.getResultList());
    }

    /**
     * The start of the date's day, moved by the number of days.
     */
    private static Date startOfDay(Date date, int days) {
        // The system default time zone decides where a day begins. Going through LocalDate drops
        // the time part before the days are added. For example, 15:30 on the 5th gives midnight of
        // the 6th with days 1, and midnight of the 5th with days 0.
        ZoneId zone = ZoneId.systemDefault();
        return Date.from(date.toInstant().atZone(zone).toLocalDate().plusDays(days).atStartOfDay(zone).toInstant());
    }

    @Override
    protected void performCancel(ActionEvent evt) {
        // Rollback needs the transaction begun in performEdit to be active. It does not restore
        // changed fields on the entity objects still held in the list, so performFilter runs at
        // the end: it clears the entity manager and re-reads the rows, replacing them.
        // performFilter ignores its event argument, so null is passed.
        entityManager.getTransaction().rollback();
        setFormState(BaseForm.FormState.NORMAL);
        enableColumn(vouchersummaryTable, "Date", false);
        performFilter(null);
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // This opens the transaction that performSave commits or performCancel rolls back; by JPA
        // rules, calling begin while a transaction is already active throws IllegalStateException.
        entityManager.getTransaction().begin();
        setFormState(BaseForm.FormState.EDIT);
        // The table is enabled and the Date column made editable, so dates can be changed in place
        // through the DateEditor set on that column.
        vouchersummaryTable.setEnabled(true);
        enableColumn(vouchersummaryTable, "Date", true);
    }

    @Override
    protected void performSave(ActionEvent evt) {
        // The commit writes the changes made to the managed voucher summaries since performEdit,
        // including dates edited in the table or copied with Copy Dates. Afterwards the list is
        // not reloaded, and the Date column is locked again as in performCancel.
        entityManager.getTransaction().commit();
        setFormState(BaseForm.FormState.NORMAL);
        enableColumn(vouchersummaryTable, "Date", false);
    }
}
