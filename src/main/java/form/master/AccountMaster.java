/*
 * Shows every account in a read-only table, ordered by number and then name. The selected row is
 * bound both ways to an AccountPanel. The constructor builds the components and then hands the
 * filter controls, table, list, class, entity manager, buttons and the panel's editable components
 * to the base classes, which manage the states. Print sits outside those state lists. Deletion is
 * refused for an account that vouchers use.
 */
package form.master;

import common.ReportLoader;
import common.Variables;

import entity.Account;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.AccountPanel;

/**
 * Master form for the chart of accounts, in the pattern of SubsidiaryMaster: the table, filter
 * row, AccountPanel and buttons are handed to BaseMaster, and Print shows the chart of the
 * selected account's head account.
 */
public class AccountMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * This entity manager is the form's own, because Variables creates a new one on each call. The
     * list and the base class both work through it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton printButton;
    private JButton saveButton;
    /**
     * The table displays this observable list, so additions and removals through it show in the
     * table.
     */
    private List<Account> accountList;
    private AccountPanel accountPanel;
    private JTable accountTable;
    private BindingGroup bindingGroup;

    public AccountMaster() {
        // Runs first, so that every field handed to the base class below is already built and
        // bound.
        initComponents();

        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);

        setBaseTable(accountTable);
        setBaseList(accountList);
        setBaseClass(Account.class);
        setBaseEntityManager(entityManager);

        // Each registration reapplies the form state, so the table set above also takes its
        // enabled state here.
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // Fields that the panel allows only for a new record are enabled only in ADD.
        addBaseEditableOnAdd(accountPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(accountPanel.getBaseEditableAlways());
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Variables.getEntityManager();
        // At design time the list is an empty list and no query runs. At run time the query result
        // is wrapped so that the binding can observe changes to the list.
        accountList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(entityManager.createQuery("SELECT a FROM Account a ORDER BY a.accountNo, a.accountName").getResultList());
        jScrollPane1 = new JScrollPane();
        accountTable = new JTable();
        filterComboBox = new JComboBox<>();
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        cancelButton = new JButton("Cancel");
        saveButton = new JButton("Save");
        addButton = new JButton("Add");
        printButton = new JButton("Print");
        accountPanel = new AccountPanel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        // READ makes the table only display the list, and edits go through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, accountList, accountTable);
        // Each pair is a property name and its header. Status is index 4, the column given the
        // renderer below, so reordering these columns means changing that index too.
        String[][] columns = {{"accountNo", "Account No"}, {"accountName", "Account Name"}, {"accountType", "Type"}, {"nature", "Nature"}, {"status", "Status"}};
        for (String[] column : columns) {
            // Every column is read-only, and BaseForm.enableColumn can turn one back on by its
            // header.
            jTableBinding.addColumnBinding(ELProperty.create("${" + column[0] + "}")).setColumnName(column[1]).setEditable(false);
        }
        bindingGroup.addBinding(jTableBinding);
        // Binding now builds the table's columns, which must exist before column 4 is taken below.
        jTableBinding.bind();
        jScrollPane1.setViewportView(accountTable);
        accountTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);

        // Selecting a row puts that account into the panel, and the panel's changes are written
        // back to the selected element. With no row selected, the element is null.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement}"), accountPanel, BeanProperty.create("entity")));

        filterButton.setMnemonic('F');
        editButton.setMnemonic('E');
        deleteButton.setMnemonic('D');
        cancelButton.setMnemonic('C');
        saveButton.setMnemonic('S');
        addButton.setMnemonic('A');
        printButton.setMnemonic('P');
        // Print gets its own listener and is not registered with the base class, so no form state
        // disables it.
        printButton.addActionListener(this::printButtonActionPerformed);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Print sits at the left, and a stretchable gap pushes the other buttons to the right
        // edge.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(accountPanel, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(printButton)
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
                .addContainerGap()
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(accountPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap()
        );

        // Binds the remaining bindings in the group, including the link from the selection to the
        // panel.
        bindingGroup.bind();

        // Sizes the frame to the preferred sizes of its layout.
        pack();
    }

    /**
     * Prints the chart of accounts under the selected account's head account, with an entity
     * manager of its own, as the report's rollback detaches that entity manager's records.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        Account account = (Account) fetchEntityFromList();
        // The report is named by the description of the selected account's head account.
        ReportLoader.showAccount(account.getHeadAccountID().getHeadaccountDesc(), Variables.getEntityManager());
    }

    /**
     * As in SubsidiaryMaster, an account that vouchers use is not deleted.
     */
    @Override
    protected boolean canDelete() {
        Account account = (Account) fetchEntityFromList();
        // Any voucher at all blocks the delete. The list is read through the account taken from
        // the form's list.
        if (account.getVoucherList().size() > 0) {
            JOptionPane.showMessageDialog(this, "Account is being used in transactions.");
            return false;
        }
        return true;
    }

    /**
     * Adds no check of its own, so every save is allowed here.
     */
    @Override
    protected boolean canSave() {
        return true;
    }
}
