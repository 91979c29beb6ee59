/*
 * Maps a row of the midaccount table to a JPA entity that groups accounts, which point back to it
 * through their midaccountID field. Setters for its ID, description, number, status and user IDs
 * pass old and new values to the inherited changeSupport. The date and account-list setters only
 * assign. getSaveError requires a non-empty description before a save.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "midaccount")
public class Midaccount extends BaseEntity implements Serializable {
    /**
     * The database fills this key on insert, so it is null for a mid account that has not been
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "MidaccountID")
       private Integer midaccountID;
    /**
     * Mapped with a limit of 100 characters.
     */
    @Basic(optional = false)
    @Column(name = "MidaccountDesc", length = 100)
    private String midaccountDesc;
    @Basic(optional = false)
    @Column(name = "MidaccountNo")
    private String midaccountNo;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Marked as required here, unlike updatedID.
     */
    @Basic(optional = false)
    @Column(name = "CreatedID")
    private String createdID;
    @Column(name = "UpdatedID")
    private String updatedID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * This is the inverse side of Account.midaccountID. Only REFRESH cascades, so saving or
     * deleting a mid account leaves its accounts untouched.
     */
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "midaccountID")
    private List<Account> accountList;

    /**
     * Calls the inherited create() and starts status at 'A'; the number and description stay null
     * until they are set.
     */
    public Midaccount() {
        create();
        this.status = 'A';
    }

    public Integer getMidaccountID() {
        return midaccountID;
    }

    public void setMidaccountID(Integer midaccountID) {
        Integer oldMidaccountID = this.midaccountID;
        this.midaccountID = midaccountID;
        this.changeSupport.firePropertyChange("midaccountID", oldMidaccountID, midaccountID);
    }

    public String getMidaccountDesc() {
        return midaccountDesc;
    }

    public void setMidaccountDesc(String midaccountDesc) {
        String oldMidaccountDesc = this.midaccountDesc;
        this.midaccountDesc = midaccountDesc;
        this.changeSupport.firePropertyChange("midaccountDesc", oldMidaccountDesc, midaccountDesc);
    }

    public String getMidaccountNo() {
        return midaccountNo;
    }

    public void setMidaccountNo(String midaccountNo) {
        String oldMidaccountNo = this.midaccountNo;
        this.midaccountNo = midaccountNo;
        this.changeSupport.firePropertyChange("midaccountNo", oldMidaccountNo, midaccountNo);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        // Reads the old value before assigning so that the event carries both the old and the new
        // value.
        char old = this.status;
        this.status = status;
        this.changeSupport.firePropertyChange("status", old, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String old = this.createdID;
        this.createdID = createdID;
        this.changeSupport.firePropertyChange("createdID", old, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String old = this.updatedID;
        this.updatedID = updatedID;
        this.changeSupport.firePropertyChange("updatedID", old, updatedID);
    }

    /**
     * Returns the same value for every instance, so hashed collections cannot tell two mid
     * accounts apart by their hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns null until a description is set.
        return midaccountDesc;
    }

    @Override
    public Object getPrimarykey() {
        return midaccountID;
    }

    @Override
    public String getSaveError() {
        // An empty description fails the same way as a null one; this is the only check, so
        // midaccountNo may stay null.
        if (midaccountDesc == null || midaccountDesc.isEmpty()) {
            return msgValueRequired("Mid Account Description");
        }
        return msgNoError();
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
    
    /**
     * Filled through the mapping above; setAccountList replaces the reference without a change
     * event.
     */
    public List<Account> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<Account> accountList) {
        this.accountList = accountList;
    }

}
