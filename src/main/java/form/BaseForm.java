/*
 * Holds what each form shares: the table, entity list, entity class, entity manager and binding
 * group a subclass hands in. It wires the buttons given to the setters to the overridable perform
 * methods, and it switches components on and off by FormState. Every registration reapplies the
 * current state, so components stay in step whatever order a subclass registers them in.
 */
package form;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

/**
 * Base of every form: the table, list, entity class and entity manager a form works on, its
 * buttons wired to the perform methods, and which components each FormState enables.
 */
public class BaseForm extends JInternalFrame {

    /**
     * NORMAL is browsing, and EDIT and ADD are the two ways of changing a record.
     */
    public enum FormState {
        NORMAL, EDIT, ADD
    }

    protected String dateFormat = "MM/dd/yyyy";
    /**
     * A new SimpleDateFormat is built for each cell, so a change to dateFormat applies at the next
     * repaint.
     */
    protected DefaultTableCellRenderer dateRenderer = new DefaultTableCellRenderer() {
        @Override
        protected void setValue(Object value) {
            setText(value == null ? "" : new SimpleDateFormat(dateFormat).format(value));
        }
    };
    /**
     * Right-aligns the value and shows two decimals with thousands separators, so 1234.5 is shown
     * as 1,234.50 and null is shown as blank.
     */
    protected DefaultTableCellRenderer amountRenderer = new DefaultTableCellRenderer() {
        @Override
        protected void setValue(Object value) {
            setHorizontalAlignment(SwingConstants.RIGHT);
            setText(value == null ? "" : new DecimalFormat("#,##0.00").format(value));
        }
    };

    /**
     * A form starts in NORMAL until a perform method changes it.
     */
    protected FormState formState = FormState.NORMAL;
    protected JTable baseTable;
    protected List baseList;
    protected Class baseClass;
    protected EntityManager baseEntityManager;
    /**
     * enableColumn searches this group's bindings for the table's binding.
     */
    protected BindingGroup baseBindingGroup;
    /**
     * normalButtons are enabled only in NORMAL, and editButtons only outside it.
     */
    private final List<JButton> normalButtons = new ArrayList<>();
    private final List<JButton> editButtons = new ArrayList<>();
    /**
     * baseEditableOnAdd holds components that are enabled only in ADD, and baseEditableAlways
     * holds those enabled in both EDIT and ADD.
     */
    private final List<Component> baseEditableOnAdd = new ArrayList<>();
    private final List<Component> baseEditableAlways = new ArrayList<>();

    /**
     * The actions of the buttons given to the setters below; a form overrides those it has.
     */
    protected void performAdd(ActionEvent evt) {
    }

    protected void performEdit(ActionEvent evt) {
    }

    protected void performDelete(ActionEvent evt) {
    }

    protected void performSave(ActionEvent evt) {
    }

    protected void performCancel(ActionEvent evt) {
    }

    protected void performFilter(ActionEvent evt) {
    }

    /**
     * NORMAL enables the table and the add, edit, delete and filter buttons; EDIT and ADD enable
     * save, cancel and the editable components, the add-only ones only in ADD.
     */
    public void setFormState(FormState formState) {
        this.formState = formState;
        // In ADD, normal is false, so save, cancel and both editable lists are enabled. In EDIT,
        // the add-only list stays disabled.
        boolean normal = formState == FormState.NORMAL;
        for (JButton button : normalButtons) {
            button.setEnabled(normal);
        }
        for (JButton button : editButtons) {
            button.setEnabled(!normal);
        }
        for (Component component : baseEditableAlways) {
            component.setEnabled(!normal);
        }
        for (Component component : baseEditableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        // The table is disabled while editing, so its selection cannot move to another record
        // midway. It is null until setBaseTable is called.
        if (baseTable != null) {
            baseTable.setEnabled(normal);
        }
    }

    /**
     * Makes the named column of the table's JTableBinding, found in the form's binding group,
     * editable or read-only.
     */
    protected void enableColumn(JTable table, String columnName, boolean enabled) {
        for (Binding binding : baseBindingGroup.getBindings()) {
            // Only a JTableBinding whose target is this exact table instance is matched.
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (JTableBinding.ColumnBinding column : ((JTableBinding<?, ?, ?>) binding).getColumnBindings()) {
                    // Every column with that name is changed. A name that matches no column
                    // changes nothing.
                    if (column.getColumnName().equals(columnName)) {
                        column.setEditable(enabled);
                    }
                }
            }
        }
    }

    /**
     * Each call adds one more listener, so a button registered twice runs its action twice.
     */
    private void addButton(List<JButton> buttons, JButton button, ActionListener listener) {
        button.addActionListener(listener);
        buttons.add(button);
        // Reapplies the current state so that the new button starts enabled or disabled to match
        // it.
        setFormState(formState);
    }

    public void setBaseAddButton(JButton button) {
        addButton(normalButtons, button, this::performAdd);
    }

    public void setBaseEditButton(JButton button) {
        addButton(normalButtons, button, this::performEdit);
    }

    public void setBaseDeleteButton(JButton button) {
        addButton(normalButtons, button, this::performDelete);
    }

    public void setBaseFilterButton(JButton button) {
        addButton(normalButtons, button, this::performFilter);
    }

    public void setBaseSaveButton(JButton button) {
        addButton(editButtons, button, this::performSave);
    }

    public void setBaseCancelButton(JButton button) {
        addButton(editButtons, button, this::performCancel);
    }

    /**
     * These plain setters do not reapply the state. A table set here takes its enabled state at
     * the next setFormState, which the next button or component registration triggers.
     */
    public void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
    }

    public void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    public void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    /**
     * Registering a component reapplies the state, so a component added in NORMAL starts disabled.
     */
    public void addBaseEditableAlways(Component component) {
        baseEditableAlways.add(component);
        setFormState(formState);
    }

    public void addBaseEditableAlways(List<Component> components) {
        baseEditableAlways.addAll(components);
        setFormState(formState);
    }

    public void addBaseEditableOnAdd(List<Component> components) {
        baseEditableOnAdd.addAll(components);
        setFormState(formState);
    }
}
