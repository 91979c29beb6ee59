/*
 * Builds a Swing form for one Account and links each input two-way to the account held by an
 * EntityContainer. The constructor runs initComponents, which creates the container, the widgets,
 * the Beans Binding AutoBindings and a GroupLayout. It then registers every bound input with the
 * inherited addBaseEditableAlways. setEntity swaps the container's account, and the resulting
 * property change makes the bound inputs re-read their values. getEntity hands back whatever
 * account the container holds, including values the bindings have written back.
 */
package panel;

import entity.Account;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.BindingGroup;

public class AccountPanel extends BasePanel {

    /**
     * Creates new form AccountPanel
     */
    public AccountPanel() {
        // Must run first, because every field used below is null until initComponents creates it,
        // so the registrations would otherwise pass null.
        initComponents();
        // Registers all eight bound inputs with the inherited addBaseEditableAlways: two text
        // fields, three combo boxes and three lookups; the labels are left out.
        addBaseEditableAlways(accountNoField);
        addBaseEditableAlways(accountNameField);
        addBaseEditableAlways(accountTypeField);
        addBaseEditableAlways(subaccountLookUp);
        addBaseEditableAlways(headaccountLookUp);
        addBaseEditableAlways(midaccountLookUp);
        addBaseEditableAlways(natureField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns the container's account object itself, so it already carries any values the
        // READ_WRITE bindings have written back from the inputs.
        return entityContainer.getAccount();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for any non-Account argument, while null passes it
        // and empties the form's source. setAccount fires an "account" change, and because every
        // binding's EL path starts at account, all of them re-read. Example: with account A shown,
        // setEntity(B) fires A to B and every input shows B. Calling setEntity(B) again fires
        // nothing, because PropertyChangeSupport skips events whose old and new values are equal
        // and non-null, so the inputs do not refresh.
        entityContainer.setAccount((Account) entity);
    }



    /**
     * Creates widgets and the container before any binding refers to them, and calls bind() last
     * so that every binding added to the group is activated together.
     */
    private  void initComponents() {

        bindingGroup = new BindingGroup();

        // A fresh container per panel, and the single object all bindings read from and write to;
        // its account stays null until setEntity is called.
        entityContainer = new panel.EntityContainer();
        jLabel4 = new JLabel();
        accountNoField = new JTextField();
        jLabel6 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        accountNameField = new JTextField();
        jLabel3 = new JLabel();
        jLabel8 = new JLabel();
        accountTypeField = new JComboBox<>();
        statusField = new JComboBox<>();
        natureField = new JComboBox<>();
        subaccountLookUp = new BaseLookup();
        headaccountLookUp = new BaseLookup();
        midaccountLookUp = new BaseLookup();
        jLabel9 = new JLabel();

        jLabel4.setText("Sub Account ID :");
        jLabel4.setName("jLabel4");

        accountNoField.setEnabled(false);
        accountNoField.setName("accountNoField");

        // Two-way link from entityContainer's account.accountNo to the field's text, re-evaluated
        // whenever the container fires an "account" change; it is the only binding given a name,
        // accountNoFieldText.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.accountNo}"), accountNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "accountNoFieldText");
        // Shows an empty string when the account exists but its accountNo is null; the next
        // setting does the same when account itself is null, as it is at startup.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status :");
        jLabel6.setName("jLabel6");

        jLabel1.setText("Account No :");
        jLabel1.setName("jLabel1");

        jLabel2.setText("Account Name :");
        jLabel2.setName("jLabel2");

        jLabel5.setText("Head Account:");
        jLabel5.setName("jLabel5");

        jLabel7.setText("Nature :");
        jLabel7.setName("jLabel7");

        accountNameField.setEnabled(false);
        accountNameField.setName("accountNameField");

        // Bound like the account number, but with no empty-string substitute set for a null value
        // or an unreadable path.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.accountName}"), accountNameField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLabel3.setText("Account Type :");
        jLabel3.setName("jLabel3");

        jLabel8.setText("Mid Account:");
        jLabel8.setName("jLabel8");

        // Fixed choice list from which the binding selects account.accountType. Because this combo
        // is not editable, JComboBox keeps its current selection when asked to select a value that
        // is not in the list.
        accountTypeField.setModel(new DefaultComboBoxModel<>(new String[]{"BS", "IS"}));
        accountTypeField.setEnabled(false);
        accountTypeField.setName("accountTypeField");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.accountType}"), accountTypeField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // The inherited statusConverter serves twice: its model supplies the combo's items, and
        // the same converter is set on the binding below to map between those items and
        // account.status.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.status}"), statusField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        natureField.setModel(new DefaultComboBoxModel<>(new String[]{"DR", "CR"}));
        natureField.setEnabled(false);
        natureField.setName("natureField");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.nature}"), natureField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // Each lookup receives its lookup type before binding and is bound on its entity property.
        // Here that property is matched to account.subaccountID, and the head and mid lookups
        // below follow the same pattern with their own type and account property.
        subaccountLookUp.setLookupType(BaseLookup.LookupType.Subaccount);
        subaccountLookUp.setName("subaccountLookUp");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.subaccountID}"), subaccountLookUp, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        headaccountLookUp.setLookupType(BaseLookup.LookupType.Headaccount);
        headaccountLookUp.setName("headaccountLookUp");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.headAccountID}"), headaccountLookUp, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        midaccountLookUp.setLookupType(BaseLookup.LookupType.Midaccount);
        midaccountLookUp.setName("midaccountLookUp");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.midaccountID}"), midaccountLookUp, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        jLabel9.setText("Sub Account:");
        jLabel9.setName("jLabel9");

        // Two columns follow an 8-pixel left gap: labels aligned on their trailing edge and inputs
        // on their leading edge. Inputs have a maximum of Short.MAX_VALUE, so widening the panel
        // stretches them. Text fields and combos prefer 439 pixels, while lookups use their own
        // preferred width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel7)
                    .addComponent(jLabel6)
                    .addComponent(jLabel8)
                    .addComponent(jLabel5)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(midaccountLookUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(accountNameField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                    .addComponent(accountNoField, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                    .addComponent(accountTypeField, 0, 439, Short.MAX_VALUE)
                    .addComponent(statusField, 0, 439, Short.MAX_VALUE)
                    .addComponent(natureField, GroupLayout.Alignment.TRAILING, 0, 439, Short.MAX_VALUE)
                    .addComponent(subaccountLookUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(headaccountLookUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows run from top to bottom as head, mid and sub account lookups, then number, name,
        // type, nature and status. The lookup, type and nature rows pin preferred heights between
        // 26 and 29 pixels. The closing gap can grow to Short.MAX_VALUE, so extra height collects
        // below the last row instead of pushing the rows apart.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(headaccountLookUp, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(midaccountLookUp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(subaccountLookUp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(accountNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(accountNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(accountTypeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(natureField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Linked components are forced to one vertical size, the largest preferred height among
        // them, so the number and name fields match the mid label and sub lookup.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {accountNameField, accountNoField, jLabel8, subaccountLookUp});

        // Gives the head account label the same height as its lookup, so the first row's label and
        // input line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {headaccountLookUp, jLabel5});

        // Bindings in the group do nothing until bind(). Calling it here activates all of them and
        // pulls current values at once; because the container's account is still null, the account
        // number field starts blank.
        bindingGroup.bind();
    }

    /**
     * Assigned once in initComponents, and used by getEntity and setEntity, so the bindings and
     * callers always share one container.
     */
    private panel.EntityContainer entityContainer;
    private JTextField accountNameField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private BaseLookup subaccountLookUp;
    private BaseLookup headaccountLookUp;
    private JTextField accountNoField;
    private JComboBox accountTypeField;
    private JComboBox statusField;
    private JComboBox natureField;
    private BaseLookup midaccountLookUp;
    /**
     * Collects every AutoBinding created in initComponents so that a single bind() call activates
     * them all.
     */
    private BindingGroup bindingGroup;


}
