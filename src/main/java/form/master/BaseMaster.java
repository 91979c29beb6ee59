package form.master;

import common.LoginInfo;

import entity.BaseEntity;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

/**
 * Base of the master forms: add, edit, save, cancel and delete of the entities in the base list,
 * and a filter on one column of the base table.
 */
public abstract class BaseMaster extends BaseForm {

    /**
     * Shows a status char as the word the panels' status combo shows.
     */
    protected DefaultTableCellRenderer statusRenderer = new DefaultTableCellRenderer() {
        @Override
        protected void setValue(Object value) {
            setText(value == null ? "" : value.equals('A') ? "Active" : "Inactive");
        }
    };

    private JComboBox filterCombo;
    private JTextField filterField;

    protected abstract boolean canSave();

    protected abstract boolean canDelete();

    /**
     * The entity of the selected row.
     */
    protected Object fetchEntityFromList() {
        return baseList.get(baseTable.convertRowIndexToModel(baseTable.getSelectedRow()));
    }

    /**
     * Adds a new entity to the list and selects it, so the panel shows it.
     */
    @Override
    protected void performAdd(ActionEvent evt) {
        // A filter would hide the new, still empty row, so it is cleared first.
        filterField.setText("");
        performFilter(evt);
        try {
            baseList.add(baseClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
        int row = baseTable.convertRowIndexToView(baseList.size() - 1);
        baseTable.setRowSelectionInterval(row, row);
        baseTable.scrollRectToVisible(baseTable.getCellRect(row, 0, true));
        setFormState(FormState.ADD);
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        if (baseTable.getSelectedRow() >= 0) {
            setFormState(FormState.EDIT);
        }
    }

    @Override
    protected void performSave(ActionEvent evt) {
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        String error = entity.getSaveError();
        if (error != null) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        if (!canSave()) {
            return;
        }
        baseEntityManager.getTransaction().begin();
        if (formState == FormState.ADD) {
            baseEntityManager.persist(entity);
        } else {
            entity.setUpdatedID(LoginInfo.getUser().getUserCode());
            entity.setUpdatedDate(new Date());
            baseEntityManager.merge(entity);
        }
        baseEntityManager.getTransaction().commit();
        setFormState(FormState.NORMAL);
    }

    /**
     * Drops an added entity, or reads an edited one back from the database.
     */
    @Override
    protected void performCancel(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        if (formState == FormState.ADD) {
            baseList.remove(entity);
        } else {
            baseEntityManager.refresh(entity);
            // refresh sets the fields without events, so the table and panel are told to read
            // them again.
            ((BaseEntity) entity).firePropertyChange(null, null, null);
        }
        setFormState(FormState.NORMAL);
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        if (baseTable.getSelectedRow() < 0
                || JOptionPane.showConfirmDialog(this, "Delete the selected record?", "Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION
                || !canDelete()) {
            return;
        }
        Object entity = fetchEntityFromList();
        baseEntityManager.getTransaction().begin();
        baseEntityManager.remove(entity);
        baseEntityManager.getTransaction().commit();
        baseList.remove(entity);
    }

    /**
     * Shows only the rows whose chosen column contains the filter text, ignoring case. A cell is
     * matched by the text it shows, e.g. "Active" for status 'A'.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        if (baseTable.getRowSorter() == null) {
            TableRowSorter<TableModel> sorter = new TableRowSorter<>(baseTable.getModel());
            sorter.setStringConverter(new TableStringConverter() {
                @Override
                public String toString(TableModel model, int row, int column) {
                    int viewColumn = baseTable.convertColumnIndexToView(column);
                    return ((JLabel) baseTable.getCellRenderer(0, viewColumn).getTableCellRendererComponent(baseTable, model.getValueAt(row, column), false, false, 0, viewColumn)).getText();
                }
            });
            baseTable.setRowSorter(sorter);
        }
        String text = filterField.getText();
        ((TableRowSorter) baseTable.getRowSorter()).setRowFilter(text.isEmpty() ? null
                : RowFilter.regexFilter("(?i)" + Pattern.quote(text), filterCombo.getSelectedIndex()));
    }

    public void setBaseFilterCombo(JComboBox filterCombo) {
        this.filterCombo = filterCombo;
    }

    /**
     * Also offers the table's columns in the filter combo.
     */
    @Override
    public void setBaseTable(JTable baseTable) {
        super.setBaseTable(baseTable);
        for (int i = 0; i < baseTable.getColumnCount(); i++) {
            filterCombo.addItem(baseTable.getColumnName(i));
        }
    }

    public void setBaseFilterField(JTextField filterField) {
        this.filterField = filterField;
    }
}
