package panel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import org.jdesktop.beansbinding.Converter;

/**
 * Base of the panels that edit one entity. A master form binds its selected row to "entity" and
 * opens the components the panel lists as editable.
 */
public abstract class BasePanel extends JPanel {

    /**
     * Converts a status char to the status combo's item and back.
     */
    public static class StatusConverter extends Converter<Character, Object> {

        public ComboBoxModel getModel() {
            return new DefaultComboBoxModel<>(new String[]{"Active", "Inactive"});
        }

        @Override
        public Object convertForward(Character value) {
            return value == 'A' ? "Active" : "Inactive";
        }

        @Override
        public Character convertReverse(Object value) {
            return "Active".equals(value) ? 'A' : 'I';
        }
    }

    protected StatusConverter statusConverter = new StatusConverter();
    private final List<Component> baseEditableOnAdd = new ArrayList<>();
    private final List<Component> baseEditableAlways = new ArrayList<>();

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    /**
     * A component opened only while a new entity is added.
     */
    protected void addBaseEditableOnAdd(Component component) {
        baseEditableOnAdd.add(component);
    }

    /**
     * A component opened whenever the entity is added or edited.
     */
    protected void addBaseEditableAlways(Component component) {
        baseEditableAlways.add(component);
    }

    public List<Component> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }

    public List<Component> getBaseEditableAlways() {
        return baseEditableAlways;
    }
}
