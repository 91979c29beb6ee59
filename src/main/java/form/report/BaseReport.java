package form.report;

import form.BaseForm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base of the report forms, which run their own SQL on the form's entity manager.
 */
public class BaseReport extends BaseForm {

    /**
     * Runs the query on the entity manager's JDBC connection. The transaction that lends the
     * connection is rolled back once the rows are read into memory, so the next load starts clean.
     */
    protected ResultSet getResultSet(String sql) {
        baseEntityManager.getTransaction().begin();
        try {
            return baseEntityManager.unwrap(Connection.class).createStatement().executeQuery(sql);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            baseEntityManager.getTransaction().rollback();
        }
    }
}
