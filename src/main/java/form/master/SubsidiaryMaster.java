/*
 * A master-data screen for Subsidiary records. A JPA query loads every subsidiary, sorted by type
 * and then name, into an observable list that a Beans Binding table displays, and the selected row
 * is bound to a SubsidiaryPanel for editing. The constructor hands the table, list, entity
 * manager, filter controls and edit buttons to the BaseMaster setters, so initComponents must run
 * first. Print, copy and sync are handled here: sync imports active, unsent suppliers and
 * customers from native tables as new subsidiaries and marks each one sent. canDelete refuses any
 * record that has vouchers.
 */
package form.master;

import common.ReportLoader;
import common.Variables;

import entity.Subsidiary;
import entity.Subsidiarytype;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.TransferHandler;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.SubsidiaryPanel;

public class SubsidiaryMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton copyButton;
    private JButton syncButton;
    private JButton deleteButton;
    private JButton editButton;
    private EntityManager entityManager;
    /**
     * Used only by the sync action, for the native supplier and customer queries and their Sent
     * updates; it comes from the same Variables.getEntityManager() call as entityManager.
     */
    private EntityManager entityManagerERP;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton printButton;
    private JButton saveButton;
    /**
     * The same list instance backs the table binding and the base class, so an add to it, as sync
     * does, shows up as a new table row.
     */
    private List<Subsidiary> subsidiaryList;
    private SubsidiaryPanel subsidiaryPanel;
    private Query subsidiaryQuery;
    private JTable subsidiaryTable;
    private BindingGroup bindingGroup;

    public SubsidiaryMaster() {
        // Must come first, because every setter below receives a field that initComponents
        // creates; calling them earlier would pass nulls.
        initComponents();

        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);

        setBaseTable(subsidiaryTable);
        setBaseList(subsidiaryList);
        setBaseClass(Subsidiary.class);
        setBaseEntityManager(entityManager);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // Passes the panel's two component lists to the base class, one registered for add mode
        // and one for every edit.
        addBaseEditableOnAdd(subsidiaryPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(subsidiaryPanel.getBaseEditableAlways());
        
        
        // The table's copy (Ctrl+C) copies the whole table.
        subsidiaryTable.getActionMap().put("copy", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyToClipboard();
            }
        });
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();
        entityManager = Variables.getEntityManager();
        // In a GUI builder at design time no query is made and the list is empty, so the form can
        // be drawn without a database.
        subsidiaryQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM Subsidiary s ORDER BY s.subsidiaryTypeID, s.subsidiaryName");
        subsidiaryList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(subsidiaryQuery.getResultList());
        entityManagerERP = Variables.getEntityManager();
        jScrollPane1 = new JScrollPane();
        subsidiaryTable = new JTable();
        filterComboBox = new JComboBox<>();
        filterField = new JTextField();
        copyButton = new JButton();
        filterButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        addButton = new JButton();
        subsidiaryPanel = new SubsidiaryPanel();
        printButton = new JButton();
        syncButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        subsidiaryTable.setName("subsidiaryTable"); // NOI18N

        // The READ strategy means the table only reflects the list and never writes back to it;
        // every column is also set non-editable, so edits go through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, subsidiaryList, subsidiaryTable, "userTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${subsidiaryTypeID}"));
        columnBinding.setColumnName("Subsidiary Type");
        columnBinding.setColumnClass(Subsidiarytype.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${subsidiaryName}"));
        columnBinding.setColumnName("Subsidiary Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${subsidiaryCode}"));
        columnBinding.setColumnName("Reference Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(subsidiaryTable);
        // Index 3 is the fourth binding, Status, which gets a narrow width and the base class's
        // status renderer; the guard skips this when no columns exist.
        if (subsidiaryTable.getColumnModel().getColumnCount() > 0) {
            subsidiaryTable.getColumnModel().getColumn(3).setPreferredWidth(20);
            subsidiaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        filterComboBox.setName("filterComboBox"); // NOI18N

        filterField.setName("filterField"); // NOI18N

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        // Mnemonics give Alt-key shortcuts to the base-class buttons and to Print; Copy and Sync
        // have none.
        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        // READ_WRITE ties the table's selected element to the panel's entity, so choosing a row
        // loads that subsidiary into the panel.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, subsidiaryTable, ELProperty.create("${selectedElement}"), subsidiaryPanel, BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        syncButton.setText("Sync");
        syncButton.setName("syncButton"); // NOI18N
        syncButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                syncButtonActionPerformed(evt);
            }
        });

        // Stacks the filter row, the table, the panel and the button row; the table absorbs extra
        // height (148 by default), and the stretchable gap after Sync pushes Add through Cancel to
        // the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(subsidiaryPanel, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(printButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(syncButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(subsidiaryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(editButton)
                    .addComponent(addButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton)
                    .addComponent(printButton)
                    .addComponent(copyButton)
                    .addComponent(syncButton))
                .addContainerGap())
        );

        // Binds the group's bindings, including the selection-to-panel binding, only after all
        // components exist.
        bindingGroup.bind();

        pack();
    }

    /**
     * Prints the subsidiary report, passing the description of the selected record's type.
     * The report rolls back its entity manager's transaction, which detaches every record of
     * that entity manager, so it gets its own.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        Subsidiary subsidiary = (Subsidiary) fetchEntityFromList();
        // Assumes a selected row whose type is set, since it reads the type's description through
        // getSubsidiaryTypeID().
        ReportLoader.showSubsidiary(subsidiary.getSubsidiaryTypeID().getSubsidiarytypeDesc(), Variables.getEntityManager());
    }
    private void copyButtonActionPerformed(ActionEvent evt) {
        // The source must be read before performAdd, because the next fetch expects the newly
        // added record to be the selected one.
        Subsidiary subsidiary = (Subsidiary) fetchEntityFromList();
        performAdd(evt);
        // Eight fields are copied from the source: name, type, code, address, contact number,
        // payee, currency and terms. Any other field keeps whatever performAdd gave the new
        // record, and this method does not commit the copy.
        Subsidiary newSubsidiary = (Subsidiary) fetchEntityFromList();
        newSubsidiary.setSubsidiaryName(subsidiary.getSubsidiaryName());
        newSubsidiary.setSubsidiaryTypeID(subsidiary.getSubsidiaryTypeID());
        newSubsidiary.setSubsidiaryCode(subsidiary.getSubsidiaryCode());
        newSubsidiary.setSubsidiaryAddress(subsidiary.getSubsidiaryAddress());
        newSubsidiary.setSubsidiaryContactNo(subsidiary.getSubsidiaryContactNo());
        newSubsidiary.setSubsidiaryPayee(subsidiary.getSubsidiaryPayee());
        newSubsidiary.setCurrency(subsidiary.getCurrency());
        newSubsidiary.setSubsidiaryTerms(subsidiary.getSubsidiaryTerms());
    }
    
    private void syncButtonActionPerformed(ActionEvent evt) {
        // Each active supplier with Sent null or 0 comes back as one tab-joined string: a null
        // phone becomes '0', and a null address or tin becomes ''.
        Query supplierQuery = entityManagerERP.createNativeQuery("SELECT CONCAT(supplierCode,'\t',supplierName,'\t',IFNULL(phoneNo,'0'),'\t',IFNULL(address,''),'\t',IFNULL(tin,'')) FROM gasul.supplier where IFNULL(Sent,0) = 0 AND status = 'A' ");
        List<String> supplier = supplierQuery.getResultList();
        for (int i = 0; i < supplier.size(); i++) {
            // The regex replaces each run of five spaces with three, scanning left to right; eight
            // spaces become three plus the remaining three, six in all.
            String text = supplier.get(i).replaceAll("     ", "   ");
            // split drops trailing empty strings, so the length checks matter. For example,
            // "S1\tAcme\t0\t\t" gives ["S1","Acme","0"], length 3, and the address is left unset.
            String[] val = text.split("\t");
            Subsidiary newSubsidiary = new Subsidiary();
            newSubsidiary.setSubsidiaryCode(val[0]);
            newSubsidiary.setSubsidiaryName(val[1]);
            if (val.length > 2) {
                newSubsidiary.setSubsidiaryContactNo(val[2]);
            }
            if (val.length > 3) {
                newSubsidiary.setSubsidiaryAddress(val[3]);
            }
            // Every imported supplier gets the Subsidiarytype with id 1, looked up again for each
            // row.
            newSubsidiary.setSubsidiaryTypeID(entityManager.find(Subsidiarytype.class, 1));
            // Each subsidiary is committed in its own transaction. Rows committed before a failure
            // stay saved, and the table shows them.
            entityManager.getTransaction().begin();
            entityManager.persist(newSubsidiary);
            entityManager.getTransaction().commit();
            // Adding to the observable list makes the committed row appear in the table through
            // the binding.
            subsidiaryList.add(newSubsidiary);
            // Sets Sent on this supplier alone, so one that fails or is not active is still unsent
            // for a later sync.
            Query sentUpdate = entityManagerERP.createNativeQuery("UPDATE gasul.supplier SET Sent = 1 WHERE supplierCode = ? ");
            sentUpdate.setParameter(1, val[0]);
            entityManagerERP.getTransaction().begin();
            sentUpdate.executeUpdate();
            entityManagerERP.getTransaction().commit();
        }
        
        Query customerQuery = entityManagerERP.createNativeQuery("SELECT CONCAT(customerCode,'\t',customerName,'\t',IFNULL(phoneNo,'0'),'\t',IFNULL(address,''),'\t',IFNULL(tin,'')) FROM gasul.customer where IFNULL(Sent,0) = 0 AND status = 'A' ");
        List<String> customer = customerQuery.getResultList();
        for (int i = 0; i < customer.size(); i++) {
            String text = customer.get(i).replaceAll("     ", "   ");
            String[] val = text.split("\t");
            Subsidiary newSubsidiary = new Subsidiary();
            newSubsidiary.setSubsidiaryCode(val[0]);
            newSubsidiary.setSubsidiaryName(val[1]);
            if (val.length > 2) {
                newSubsidiary.setSubsidiaryContactNo(val[2]);
            }
            if (val.length > 3) {
                newSubsidiary.setSubsidiaryAddress(val[3]);
            }
            // Imported customers get the Subsidiarytype with id 2 instead; otherwise the parsing
            // and saving match the supplier loop.
            newSubsidiary.setSubsidiaryTypeID(entityManager.find(Subsidiarytype.class, 2));
            entityManager.getTransaction().begin();
            entityManager.persist(newSubsidiary);
            entityManager.getTransaction().commit();
            subsidiaryList.add(newSubsidiary);
            // Same rule as for suppliers: this update marks this customer alone, and it runs only
            // after the subsidiary is committed.
            Query sentUpdate = entityManagerERP.createNativeQuery("UPDATE gasul.customer SET Sent = 1 WHERE customerCode = ? ");
            sentUpdate.setParameter(1, val[0]);
            entityManagerERP.getTransaction().begin();
            sentUpdate.executeUpdate();
            entityManagerERP.getTransaction().commit();
        }
        
        // Shown only when both loops finish; an exception from a query or commit leaves the
        // handler before this dialog.
        JOptionPane.showMessageDialog(this, "Syncing Done!");
    }
    
      /**
       * Selects every row so the transfer handler exports the whole table to the system clipboard.
       * Afterwards the row selected before the call, if any, is selected again.
       */
      protected void copyToClipboard() {

        // getSelectedRow gives the first selected row, or -1 when none is selected. If rows 2 to 4
        // were selected, only row 2 is selected again at the end.
        int row = baseTable.getSelectedRow();
        baseTable.selectAll();
        TransferHandler th = baseTable.getTransferHandler();
        
        // With no transfer handler nothing is copied, but the selection is still restored below.
        if (th != null) {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            th.exportToClipboard(baseTable, cb, TransferHandler.COPY);
        }

        if (row < 0) {
            baseTable.clearSelection();
        } else {
            baseTable.setRowSelectionInterval(row, row);
        }
    }

    @Override
    protected boolean canDelete() {
        // A subsidiary with zero vouchers may be deleted. Any voucher blocks it with a message,
        // and returning false keeps the record.
        Subsidiary s = (Subsidiary) fetchEntityFromList();
        if (s.getVoucherList().size() > 0) {
            JOptionPane.showMessageDialog(this, "Subsidiary is being used in transactions.");
            return false;
        }
        return true;
    }

    @Override
    protected boolean canSave() {
        // No checks beyond those the base class makes; every save is allowed here.
        return true;
    }

}
