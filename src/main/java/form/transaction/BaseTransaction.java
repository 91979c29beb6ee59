package form.transaction;

import form.BaseForm;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Base of the transaction forms. BaseForm wires their Load, Edit, Save and Cancel buttons to
 * performFilter, performEdit, performSave and performCancel, which each form implements.
 */
public class BaseTransaction extends BaseForm {

    /**
     * The form's bindings, where enableColumn finds the table's column bindings.
     */
    public void setBaseBindingGroup(BindingGroup bindingGroup) {
        this.baseBindingGroup = bindingGroup;
    }
}
