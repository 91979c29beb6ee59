package editor;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Date cell with a date chooser.
 */
public class DateEditor extends AbstractCellEditor implements TableCellEditor {

    private final JDateChooser dateChooser = new JDateChooser();
    private boolean starting;

    /**
     * A date picked or entered ends the edit, so the cell takes it even when the next click is
     * on a button rather than on the table.
     */
    public DateEditor() {
        dateChooser.setDateFormatString("MM/dd/yyyy");
        dateChooser.addPropertyChangeListener("date", evt -> {
            if (!starting) {
                fireEditingStopped();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        starting = true;
        dateChooser.setDate((Date) value);
        starting = false;
        return dateChooser;
    }

    @Override
    public Object getCellEditorValue() {
        return dateChooser.getDate();
    }
}
