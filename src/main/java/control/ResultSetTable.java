package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table that shows the rows of a query, one column per column label.
 */
public class ResultSetTable extends JTable {

    /**
     * Replaces the model with the result's rows; the values keep their JDBC types, and each column
     * has the class that the result reports for it, so a sorter orders amounts by value.
     */
    public void loadResultSet(ResultSet resultSet) {
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            Class<?>[] classes = new Class<?>[metaData.getColumnCount()];
            DefaultTableModel model = new DefaultTableModel(0, 0) {
                @Override
                public Class<?> getColumnClass(int column) {
                    return classes[column];
                }
            };
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                classes[i - 1] = Class.forName(metaData.getColumnClassName(i));
                model.addColumn(metaData.getColumnLabel(i));
            }
            while (resultSet.next()) {
                Object[] row = new Object[metaData.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = resultSet.getObject(i + 1);
                }
                model.addRow(row);
            }
            setModel(model);
        } catch (SQLException | ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }
}
