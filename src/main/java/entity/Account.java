/*
 * Maps one row of the account table to a JPA entity that links to a head, mid and sub account and
 * is referenced by vouchers. Most setters read the old value, assign the new one and pass both to
 * the inherited changeSupport under a property name, so observers see each edit. The date setters
 * and setVoucherList only assign. getSaveError checks the required fields before a save, and
 * equality rests on the generated accountID.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "account")
public class Account extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database fills this key on insert (IDENTITY strategy), so it stays null on a new account
     * until the account is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "AccountID")
    private Integer accountID;
    @Basic(optional = false)
    @Column(name = "AccountNo")
    private String accountNo;
    @Basic(optional = false)
    @Column(name = "AccountName")
    private String accountName;
    @Basic(optional = false)
    @Column(name = "AccountType")
    private String accountType;
    /**
     * Each of the three parent links is a foreign-key column on this table, and despite the field
     * name the field holds the parent entity itself, not its number.
     */
    @JoinColumn(name = "SubaccountID", referencedColumnName = "SubaccountID")
    @ManyToOne
    private Subaccount subaccountID;
    @JoinColumn(name = "HeadAccountID", referencedColumnName = "HeadAccountID")
    @ManyToOne
    private Headaccount headaccountID;
    @JoinColumn(name = "MidaccountID", referencedColumnName = "MidaccountID")
    @ManyToOne
    private Midaccount midaccountID;
    @Basic(optional = false)
    @Column(name = "Nature", nullable = false)
    private String nature;
    /**
     * Held as a primitive char in a non-null column, so it can never be null; the constructor
     * starts it at 'A'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "CreatedID")
    private String createdID;
    /**
     * Required and stored with both date and time; setCreatedDate assigns it without firing a
     * change event.
     */
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID")
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    /**
     * Vouchers own this link through their accountID field. Only REFRESH cascades, so refreshing
     * an account reloads its vouchers, while persist, merge and remove do not reach them.
     */
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "accountID")
    private List<Voucher> voucherList;

    /**
     * Calls the inherited create() first, then sets accountNo to an empty string rather than null
     * and status to 'A'.
     */
    public Account() {
        create();
        this.accountNo = "";
        this.status = 'A';
    }

    public Integer getAccountID() {
        return accountID;
    }

    /**
     * Every setter of this shape reads the old value before assigning, because reading it after
     * the overwrite would report the new value as both old and new.
     */
    public void setAccountID(Integer accountID) {
        Integer oldAccountID = this.accountID;
        this.accountID = accountID;
        changeSupport.firePropertyChange("accountID", oldAccountID, accountID);
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        String oldAccountNo = this.accountNo;
        this.accountNo = accountNo;
        changeSupport.firePropertyChange("accountNo", oldAccountNo, accountNo);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        String oldAccountName = this.accountName;
        this.accountName = accountName;
        changeSupport.firePropertyChange("accountName", oldAccountName, accountName);
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        String oldAccountType = this.accountType;
        this.accountType = accountType;
        changeSupport.firePropertyChange("accountType", oldAccountType, accountType);
    }

    public Subaccount getSubaccountID() {
        return subaccountID;
    }

    public void setSubaccountID(Subaccount subaccountID) {
        Subaccount oldSubaccountID = this.subaccountID;
        this.subaccountID = subaccountID;
        changeSupport.firePropertyChange("subaccountID", oldSubaccountID, subaccountID);
    }

    public Headaccount getHeadAccountID() {
        return headaccountID;
    }

    /**
     * Fires under the name headAccountID while the field is spelled headaccountID, so listeners
     * must use the event's spelling.
     */
    public void setHeadAccountID(Headaccount headAccountID) {
        Headaccount oldHeadAccountID = this.headaccountID;
        this.headaccountID = headAccountID;
        changeSupport.firePropertyChange("headAccountID", oldHeadAccountID, headAccountID);
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        String oldNature = this.nature;
        this.nature = nature;
        changeSupport.firePropertyChange("nature", oldNature, nature);
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    /**
     * Replaces the list reference without firing a change event.
     */
    public void setVoucherList(List<Voucher> voucherList) {
        this.voucherList = voucherList;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Midaccount getMidaccountID() {
        return midaccountID;
    }

    public void setMidaccountID(Midaccount midaccountID) {
        Midaccount oldMidaccountID = this.midaccountID;
        this.midaccountID = midaccountID;
        changeSupport.firePropertyChange("midaccountID", oldMidaccountID, midaccountID);
    }

    /**
     * Returns the same value for every account, so equal accounts always hash alike, both before
     * and after the ID is generated.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // An account not yet saved has no accountID and equals only itself.
        if (!(object instanceof Account)) {
            return false;
        }
        Account other = (Account) object;
        // Once an ID exists, only IDs are compared. Two accounts with accountID 5 are equal even
        // if their names differ, and an account with ID 5 never equals an unsaved one whose ID is
        // null.
        if ((this.accountID == null && other != this) || (this.accountID != null && !this.accountID.equals(other.accountID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns null while no name has been set.
        return accountName;
    }

    @Override
    public Object getPrimarykey() {
        return accountID;
    }

    @Override
    public String getSaveError() {
        // The checks run in this order and stop at the first failure. For example, an account with
        // a name but with neither a type nor a sub account reports only Account Type. Empty text
        // counts as missing, and the sub and head account links are checked for null.
        if (accountName == null || accountName.isEmpty()) {
            return msgValueRequired("Account Name");
        }
        if (accountType == null || accountType.isEmpty()) {
            return msgValueRequired("Account Type");
        }
        if (subaccountID == null) {
            return msgValueRequired("SubAccount ID");
        }
        if (headaccountID == null) {
            return msgValueRequired("HeadAccount ID");
        }
        if (nature == null || nature.isEmpty()) {
            return msgValueRequired("Nature");
        }
        // Reached only when every check above passes.
        return msgNoError();
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
        
    }

    /**
     * Unlike most setters here, the two date setters assign without firing a change event.
     */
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
}
