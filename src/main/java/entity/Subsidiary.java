/*
 * Maps a row of the subsidiary table to a JPA entity. It holds a name, a code, a type link,
 * contact details, terms and a currency code, and vouchers refer to it through their subsidiaryID
 * field. Most setters read the old value, assign the new one and report both through the inherited
 * changeSupport; the date and voucher-list setters only assign. The balance is a transient value
 * that callers set and that is never stored. getSaveError requires a non-empty name before a save.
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
import javax.persistence.Transient;

@Entity
@Table(name = "subsidiary")
public class Subsidiary extends BaseEntity implements Serializable {

    /**
     * The database fills this key on insert, so it is null until the subsidiary is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "SubsidiaryID")
    private Integer subsidiaryID;
    /**
     * Optional and nullable, unlike the name below.
     */
    @Column(name = "SubsidiaryCode", length = 45)
    private String subsidiaryCode;
    @Basic(optional = false)
    @Column(name = "SubsidiaryName", length = 100)
    private String subsidiaryName;
    /**
     * Foreign key to the subsidiary type; despite the name, the field holds the type entity
     * itself.
     */
    @JoinColumn(name = "SubsidiaryTypeID", referencedColumnName = "SubsidiaryTypeID")
    @ManyToOne
    private Subsidiarytype subsidiaryTypeID;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
     * The address, contact, payee and terms fields are nullable columns with length limits, and
     * their column names differ from the Java field names.
     */
    @Column(name = "Address", length = 255)
    private String subsidiaryAddress;
    @Column(name = "ContactNo", length = 45)
    private String subsidiaryContactNo;
    @Column(name = "Payee", length = 100)
    private String subsidiaryPayee;
    @Column(name = "Terms", length = 255)
    private String subsidiaryTerms;
    /**
     * Stored in a column three characters wide.
     */
    @Column(name = "Currency", length = 3)
    private String currency;

    /**
     * Vouchers own this link. Only REFRESH cascades from a subsidiary to its vouchers, so persist
     * and remove do not reach them.
     */
    @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "subsidiaryID")
    private List<Voucher> voucherList;

    /**
     * Marked transient, so JPA neither reads nor writes it; after loading it stays null until
     * setBalance is called.
     */
    @Transient
    private Double balance;

    /**
     * Calls the inherited create() and starts status at 'A'; every other field stays null until it
     * is set.
     */
    public Subsidiary() {
        create();
        this.status = 'A';
    }

    public Integer getSubsidiaryID() {
        return subsidiaryID;
    }

    public void setSubsidiaryID(Integer subsidiaryID) {
        Integer oldSubsidiaryID = this.subsidiaryID;
        this.subsidiaryID = subsidiaryID;
        this.changeSupport.firePropertyChange("subsidiaryID", oldSubsidiaryID, subsidiaryID);
    }

    public String getSubsidiaryCode() {
        return subsidiaryCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        String oldSubsidiaryCode = this.subsidiaryCode;
        this.subsidiaryCode = subsidiaryCode;
        this.changeSupport.firePropertyChange("subsidiaryCode", oldSubsidiaryCode, subsidiaryCode);
    }

    public String getSubsidiaryName() {
        return subsidiaryName;
    }

    public void setSubsidiaryName(String subsidiaryName) {
        String oldSubsidiaryName = this.subsidiaryName;
        this.subsidiaryName = subsidiaryName;
        this.changeSupport.firePropertyChange("subsidiaryName", oldSubsidiaryName, subsidiaryName);
    }

    public Subsidiarytype getSubsidiaryTypeID() {
        return subsidiaryTypeID;
    }

    public void setSubsidiaryTypeID(Subsidiarytype subsidiaryTypeID) {
        Subsidiarytype oldSubsidiaryTypeID = this.subsidiaryTypeID;
        this.subsidiaryTypeID = subsidiaryTypeID;
        this.changeSupport.firePropertyChange("subsidiaryTypeID", oldSubsidiaryTypeID, subsidiaryTypeID);
    }

    public Double getBalance() {
        return balance;
    }

    /**
     * Fires a change event like the persisted fields do, so observers can react to a computed
     * balance even though it is never saved.
     */
    public void setBalance(Double balance) {
        Double oldBalance = this.balance;
        this.balance = balance;
        this.changeSupport.firePropertyChange("balance", oldBalance, balance);
    }

    public char getStatus() {
        return status;
    }

    /**
     * Status is a primitive char in a non-null column, so it can never be null.
     */
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        this.changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public String getSubsidiaryAddress() {
        return subsidiaryAddress;
    }

    public void setSubsidiaryAddress(String subsidiaryAddress) {
        String oldSubsidiaryAddress = this.subsidiaryAddress;
        this.subsidiaryAddress = subsidiaryAddress;
        this.changeSupport.firePropertyChange("subsidiaryAddress", oldSubsidiaryAddress, subsidiaryAddress);
    }

    public String getSubsidiaryContactNo() {
        return subsidiaryContactNo;
    }

    public void setSubsidiaryContactNo(String subsidiaryContactNo) {
        String oldSubsidiaryContactNo = this.subsidiaryContactNo;
        this.subsidiaryContactNo = subsidiaryContactNo;
        this.changeSupport.firePropertyChange("subsidiaryContactNo", oldSubsidiaryContactNo, subsidiaryContactNo);
    }

    public String getSubsidiaryPayee() {
        return subsidiaryPayee;
    }

    public void setSubsidiaryPayee(String subsidiaryPayee) {
        String oldSubsidiaryPayee = this.subsidiaryPayee;
        this.subsidiaryPayee = subsidiaryPayee;
        this.changeSupport.firePropertyChange("subsidiaryPayee", oldSubsidiaryPayee, subsidiaryPayee);
    }

    public String getSubsidiaryTerms() {
        return subsidiaryTerms;
    }

    public void setSubsidiaryTerms(String subsidiaryTerms) {
        String oldSubsidiaryTerms = this.subsidiaryTerms;
        this.subsidiaryTerms = subsidiaryTerms;
        this.changeSupport.firePropertyChange("subsidiaryTerms", oldSubsidiaryTerms, subsidiaryTerms);
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        String oldCurrency = this.currency;
        this.currency = currency;
        this.changeSupport.firePropertyChange("currency", oldCurrency, currency);
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    /**
     * Replaces the list reference without a change event.
     */
    public void setVoucherList(List<Voucher> voucherList) {
        this.voucherList = voucherList;
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        this.changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        this.changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    /**
     * Returns the same value for every instance.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns null while no name is set.
        return subsidiaryName;
    }

    @Override
    public Object getPrimarykey() {
        return subsidiaryID;
    }

    @Override
    public String getSaveError() {
        // This is the only check: a null or empty name fails, and every other field may be left
        // blank, including the type link and the code.
        if (subsidiaryName == null || subsidiaryName.isEmpty()) {
            return msgValueRequired("Subsidiary Type Description Required");
        }
        return msgNoError();
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Assigns the value directly, with no change event.
     */
    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    /**
     * Assigns the value without a change event, as setCreatedDate does.
     */
    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

}
