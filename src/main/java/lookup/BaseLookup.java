package lookup;

import common.Variables;

import java.beans.Beans;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Picks one row of the entity named by its LookupType from the database. The choice is the bound
 * property "entity"; the empty first item is null.
 */
public class BaseLookup extends JComboBox<Object> {

    public enum LookupType {
        Subsidiary, Account, Subaccount, Headaccount, Midaccount
    }

    private Object entity;

    public BaseLookup() {
        addActionListener(evt -> setEntity(getSelectedItem()));
    }

    /**
     * Loads the rows of the entity of that name, sorted by what they show (a row that shows null
     * sorts as "null").
     */
    public void setLookupType(LookupType lookupType) {
        if (Beans.isDesignTime()) {
            return;
        }
        List<Object> rows = Variables.getEntityManager().createQuery("SELECT e FROM " + lookupType + " e").getResultList();
        rows.sort(Comparator.comparing(row -> "" + row));
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        model.addElement(null);
        for (Object row : rows) {
            model.addElement(row);
        }
        setModel(model);
    }

    public Object getEntity() {
        return entity;
    }

    /**
     * Shows the entity even when it is another instance than the listed row.
     */
    public void setEntity(Object entity) {
        Object old = this.entity;
        this.entity = entity;
        getModel().setSelectedItem(entity);
        firePropertyChange("entity", old, entity);
    }
}
