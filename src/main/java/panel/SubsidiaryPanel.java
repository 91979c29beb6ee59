/*
 * Builds a panel of nine labelled fields, each bound read-write to one property of the subsidiary
 * held in entityContainer. Swapping the subsidiary through setEntity therefore refreshes every
 * field, and edits flow straight back into that object. The constructor registers the code field
 * as editable only on add and the other eight as always editable. Every field starts disabled, so
 * nothing can be typed until a master form opens those lists. The type combo lists the
 * Subsidiarytype rows ordered by ID, and the status combo maps the status char through
 * statusConverter.
 */
package panel;

import common.Variables;

import entity.Subsidiary;

import java.beans.Beans;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit form for one Subsidiary. Every widget is bound to a property under "subsidiary" in
 * entityContainer, as AccountPanel binds its account. The reference code is set only while
 * adding.
 */
public class SubsidiaryPanel extends BasePanel {

    public SubsidiaryPanel() {
        initComponents();
        // The code stays out of the always-editable list, so an existing subsidiary's code cannot
        // be changed from this panel.
        addBaseEditableOnAdd(codeField);
        addBaseEditableAlways(typeField);
        addBaseEditableAlways(nameField);
        addBaseEditableAlways(addressField);
        addBaseEditableAlways(contactNoField);
        addBaseEditableAlways(payeeField);
        addBaseEditableAlways(termsField);
        addBaseEditableAlways(currencyField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getSubsidiary();
    }

    @Override
    public void setEntity(Object entity) {
        // A null clears every field, because the text bindings fall back to "" and the combos get
        // null; any object other than a Subsidiary fails the cast.
        entityContainer.setSubsidiary((Subsidiary) entity);
    }

    private void initComponents() {
        // Both the group and the container must exist before the bind calls below, since bind
        // reads both fields.
        bindingGroup = new BindingGroup();
        entityContainer = new EntityContainer();
        codeField = new JTextField();
        nameField = new JTextField();
        typeField = new JComboBox<>();
        addressField = new JTextField();
        contactNoField = new JTextField();
        payeeField = new JTextField();
        termsField = new JTextField();
        currencyField = new JTextField();
        statusField = new JComboBox<>();

        // Outside design time the query needs a live entity manager, so inside a GUI builder the
        // type combo simply stays empty.
        if (!Beans.isDesignTime()) {
            // The items are the Subsidiarytype entities themselves, so the selectedItem binding
            // writes an entity, not a text, into subsidiaryTypeID.
            typeField.setModel(new DefaultComboBoxModel<>(Variables.getEntityManager().createQuery("SELECT t FROM Subsidiarytype t ORDER BY t.subsidiarytypeID").getResultList().toArray()));
        }
        // The items match what convertForward returns, so the bound value always finds its item in
        // the list.
        statusField.setModel(statusConverter.getModel());

        bind(codeField, "text", "subsidiaryCode");
        bind(nameField, "text", "subsidiaryName");
        bind(typeField, "selectedItem", "subsidiaryTypeID");
        bind(addressField, "text", "subsidiaryAddress");
        bind(contactNoField, "text", "subsidiaryContactNo");
        bind(payeeField, "text", "subsidiaryPayee");
        bind(termsField, "text", "subsidiaryTerms");
        bind(currencyField, "text", "currency");
        // A status of 'A' shows as "Active" and any other char as "Inactive"; choosing "Inactive"
        // writes 'I' back.
        bind(statusField, "selectedItem", "status").setConverter(statusConverter);

        String[] labels = {"Code :", "Name :", "Type :", "Address :", "Contact No :", "Payee :", "Terms :", "Currency :", "Status :"};
        JComponent[] fields = {codeField, nameField, typeField, addressField, contactNoField, payeeField, termsField, currencyField, statusField};
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        // Label i belongs to field i, so both arrays must keep the same order and length.
        for (int i = 0; i < fields.length; i++) {
            JLabel label = new JLabel(labels[i]);
            fields[i].setEnabled(false);
            labelColumn.addComponent(label);
            // Fields stretch to the panel's width, but the vertical group below keeps each row at
            // its preferred height.
            fieldColumn.addComponent(fields[i], GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE);
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label)
                .addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labelColumn).addGroup(fieldColumn));
        layout.setVerticalGroup(rows);

        // Runs only after every binding has been added; binding the group copies the container's
        // current subsidiary into the fields.
        bindingGroup.bind();
    }

    /**
     * Binds the widget's property to the subsidiary's; an empty or missing value shows as empty.
     */
    private Binding bind(JComponent field, String fieldProperty, String subsidiaryProperty) {
        // The path reads through "subsidiary", so while it is null the value is unreadable rather
        // than null, which is why both fallbacks are set below.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${subsidiary." + subsidiaryProperty + "}"), field, BeanProperty.create(fieldProperty));
        if (field instanceof JTextField) {
            // Combos get no fallback, so a missing value leaves them with a null selection instead
            // of a text.
            binding.setSourceNullValue("");
            binding.setSourceUnreadableValue("");
        }
        bindingGroup.addBinding(binding);
        return binding;
    }

    private EntityContainer entityContainer;
    private JTextField codeField;
    private JTextField nameField;
    private JComboBox typeField;
    private JTextField addressField;
    private JTextField contactNoField;
    private JTextField payeeField;
    private JTextField termsField;
    private JTextField currencyField;
    private JComboBox statusField;
    private BindingGroup bindingGroup;
}
