package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

/**
 * Base of every entity: bound-property support for Beans Binding, the created/updated stamps and
 * the save-error messages. It is not mapped, so none of its state is persisted.
 */
public abstract class BaseEntity {

    protected final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Stamps a new instance with the current date and, when someone is logged in, the user's code.
     */
    protected void create() {
        setCreatedDate(new Date());
        if (LoginInfo.getUser() != null) {
            setCreatedID(LoginInfo.getUser().getUserCode());
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected static Double round2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    protected String msgValueRequired(String name) {
        return name + " is required.";
    }

    protected String msgValueCannotBeLater(String name, String limit) {
        return name + " cannot be later than " + limit;
    }

    /**
     * What getSaveError returns when the entity may be saved.
     */
    protected String msgNoError() {
        return null;
    }

    /**
     * The first error among the given entities, or no error.
     */
    protected String getSaveError(List<? extends BaseEntity> entities) {
        for (BaseEntity entity : entities) {
            String error = entity.getSaveError();
            if (error != null) {
                return error;
            }
        }
        return msgNoError();
    }

    public abstract Object getPrimarykey();

    public abstract String getSaveError();

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);
}
