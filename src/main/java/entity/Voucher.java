/*
 * Maps one journal line: a debit or credit amount posted to an account, optionally to a
 * subsidiary, and grouped under a Vouchersummary header. Its setters keep both sides of related
 * objects in step: assigning a header moves the line between header lists, and changing nature or
 * amount fires the header's DR and CR total events. A line can point back to an earlier line
 * through referenceID, which copies account, subsidiary and texts and flips the nature. Debit and
 * credit amounts are views over nature plus amount, so setting either rewrites both.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "voucher")
@NamedQueries({
    @NamedQuery(name = "Voucher.findAll", query = "SELECT v FROM Voucher v")})
public class Voucher extends BaseEntity implements Serializable, Comparable {

  @Id
  @Basic(optional = false)
  @Column(name = "TransactionID")
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer transactionID;
  @JoinColumn(name = "SubsidiaryID", referencedColumnName = "SubsidiaryID")
  @ManyToOne
  private Subsidiary subsidiaryID;
  @JoinColumn(name = "AccountID", referencedColumnName = "AccountID")
  @ManyToOne
  private Account accountID;
  // Self-reference to another line by its TransactionID; the lines pointing here are collected in
  // voucherList.
  @JoinColumn(name = "ReferenceID", referencedColumnName = "TransactionID")
  @ManyToOne
  private Voucher referenceID;
  @JoinColumn(name = "TransactionNo", referencedColumnName = "TransactionNo")
  @ManyToOne
  private Vouchersummary transactionNo;
  @Basic(optional = false)
  @Column(name = "Nature", nullable = false)
  private String nature;
  @Basic(optional = false)
  @Column(name = "Amount")
  private Double amount;
  @Basic(optional = false)
  @Column(name = "DueDate")
  @Temporal(TemporalType.TIMESTAMP)
  private Date dueDate;
  @Basic(optional = false)
  @Column(name = "Reference", length = 100)
  private String reference;
  @Basic(optional = false)
  @Column(name = "Explanation", length = 250)
  private String explanation;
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
  // Display text for accountID, not stored; setAccountID keeps it equal to the account's toString
  // or null.
  @Transient
  private String account;
  @Transient
  private String subsidiary;
  // Inverse side of referenceID: the lines that refer to this one, which
  // Vouchersummary.getPaidAmount adds up.
  @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "referenceID")
  private List<Voucher> voucherList;
  // Last value given to setDebitAmount; getDebitAmount ignores it and works from nature and
  // amount.
  @Transient
  private double debitAmount;
  @Transient
  private double creditAmount;

  public Voucher() {
    create();
    // New lines start with status 'A', and an empty reference list so later lines can be added to
    // it.
    status = 'A';
    voucherList = new ArrayList<>();
  }

  public Integer getTransactionID() {
    return transactionID;
  }

  public void setTransactionID(Integer transactionID) {
    Integer oldTransactionID = this.transactionID;
    this.transactionID = transactionID;
    changeSupport.firePropertyChange("transactionID", oldTransactionID, transactionID);
  }

  public String getAccount() {
    return account;
  }

  public Date getDueDate() {
    return dueDate;
  }

  public void setDueDate(Date dueDate) {
    this.dueDate = dueDate;
  }

  public void setAccount(String account) {
    String oldAccount = this.account;
    this.account = account;
    changeSupport.firePropertyChange("account", oldAccount, account);
  }

  public Account getAccountID() {
    return accountID;
  }

  public void setAccountID(Account accountID) {
    // Updates the display text before the relation, so listeners on "account" see the new text
    // first.
    if (accountID != null) {
      setAccount(accountID.toString());
    }
    else {
      setAccount(null);
    }
    Account oldAccountID = this.accountID;
    this.accountID = accountID;
    changeSupport.firePropertyChange("accountID", oldAccountID, accountID);
  }

  public String getSubsidiary() {
    return subsidiary;
  }

  public void setSubsidiary(String subsidiary) {
    String oldSubsidiary = this.subsidiary;
    this.subsidiary = subsidiary;
    changeSupport.firePropertyChange("subsidiary", oldSubsidiary, subsidiary);
  }

  public Subsidiary getSubsidiaryID() {
    return subsidiaryID;
  }

  public void setSubsidiaryID(Subsidiary subsidiaryID) {
    // Moves this line's amount between subsidiary balances: it is taken off the new subsidiary now
    // and put back on the old one after the swap. With amount 100, a new balance of 500 becomes
    // 400 and an old balance of 300 becomes 400; setting the same subsidiary again nets to zero.
    if (subsidiaryID != null) {
      setSubsidiary(subsidiaryID.toString());
      if (subsidiaryID.getBalance() != null) {
        subsidiaryID.setBalance(subsidiaryID.getBalance() - amount);
      }
    }
    else {
      setSubsidiary(null);
    }
    Subsidiary oldSubsidiaryID = this.subsidiaryID;
    this.subsidiaryID = subsidiaryID;
    changeSupport.firePropertyChange("subsidiaryID", oldSubsidiaryID, subsidiaryID);
    // A null balance is left alone on either side rather than being started from zero.
    if (oldSubsidiaryID != null && oldSubsidiaryID.getBalance() != null) {
      oldSubsidiaryID.setBalance(oldSubsidiaryID.getBalance() + amount);
    }
  }

  public Voucher getReferenceID() {
    return referenceID;
  }

  public void setReferenceID(Voucher referenceID) {
    // Builds a contra line from the referenced one: same account and subsidiary, the header's
    // transaction and document numbers as reference and explanation, and the opposite nature, so a
    // "CR" line gets "DR" and anything else gets "CR". A null reference only clears the link and
    // leaves the copied fields as they were.
    if (referenceID != null) {
      setAccountID(referenceID.getAccountID());
      setReference(referenceID.getTransactionNo().getTransactionNo());
      setExplanation(referenceID.getTransactionNo().getDocumentNo());
      // Goes through setSubsidiaryID, so this line's current amount is also moved off the
      // subsidiary's balance.
      setSubsidiaryID(referenceID.getSubsidiaryID());
      if (referenceID.getNature().equals("CR")) {
        setNature("DR");
      }
      else {
        setNature("CR");
      }
    }
    Voucher oldReferenceID = this.referenceID;
    this.referenceID = referenceID;
    changeSupport.firePropertyChange("referenceID", oldReferenceID, referenceID);
  }

  public Vouchersummary getTransactionNo() {
    return transactionNo;
  }

  public void setTransactionNo(Vouchersummary transactionNo) {
    // Keeps the header's voucherList in step with this side of the relation: the line leaves its
    // old header before joining the new one. Setting the same header again moves the line to the
    // end of its list.
    if (this.transactionNo != null) {
      this.transactionNo.getVoucherList().remove(this);
    }
    Vouchersummary oldTransactionNo = this.transactionNo;
    this.transactionNo = transactionNo;
    changeSupport.firePropertyChange("transactionNo", oldTransactionNo, transactionNo);
    if (transactionNo != null) {
      transactionNo.getVoucherList().add(this);
    }
  }

  public String getNature() {
    return nature;
  }

  public void setNature(String nature) {
    if (nature != null) {
      // Stored in upper case, so "dr" counts as "DR" in the debit and credit checks here and in
      // the header totals.
      nature = nature.toUpperCase();
    }
    String oldNature = this.nature;
    this.nature = nature;
    changeSupport.firePropertyChange("nature", oldNature, nature);
    // A change of nature moves the amount from one header total to the other; no earlier totals
    // are kept, so null is passed as the old value.
    if (transactionNo != null) {
      transactionNo.firePropertyChange("totalDRAmount", null, transactionNo.getTotalDRAmount());
      transactionNo.firePropertyChange("totalCRAmount", null, transactionNo.getTotalCRAmount());
    }
  }

  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    if (amount != null) {
      amount = round2(amount);
    }
    // Header totals are read before the new amount is stored so the events carry real before and
    // after values.
    Double oldTotalDRAmount = null;
    Double oldTotalCRAmount = null;
    Double oldAmount = this.amount;
    if (transactionNo != null) {
      oldTotalDRAmount = transactionNo.getTotalDRAmount();
      oldTotalCRAmount = transactionNo.getTotalCRAmount();
    }
    this.amount = amount;
    changeSupport.firePropertyChange("amount", oldAmount, amount);
    if (transactionNo != null) {
      transactionNo.firePropertyChange("totalDRAmount", oldTotalDRAmount, transactionNo.getTotalDRAmount());
      transactionNo.firePropertyChange("totalCRAmount", oldTotalCRAmount, transactionNo.getTotalCRAmount());
    }
  }

  public String getExplanation() {
    return explanation;
  }

  public void setExplanation(String explanation) {
    String oldExplanation = this.explanation;
    this.explanation = explanation;
    changeSupport.firePropertyChange("explanation", oldExplanation, explanation);
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    String oldReference = this.reference;
    this.reference = reference;
    changeSupport.firePropertyChange("reference", oldReference, reference);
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

  public List<Voucher> getVoucherList() {
    return voucherList;
  }

  public void setVoucherList(List<Voucher> voucherList) {
    this.voucherList = voucherList;
  }

  @Override
  public int hashCode() {
    // Every instance gives the same hash code.
    return 0;
  }

  @Override
  public String toString() {
    // Shows the reference text, which setReferenceID fills with the referenced header's
    // transaction number.
    return reference;
  }

  @Override
  public Object getPrimarykey() {
    return transactionID;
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

  public double getDebitAmount() {
    // Derived rather than stored: the amount when the nature is exactly "DR", otherwise 0.
    if (nature != null && nature.equals("DR")) {
      return amount;
    }
    return 0;
  }

  public void setDebitAmount(double debitAmount) {
    double oldDebitAmount = this.debitAmount;
    this.debitAmount = debitAmount;
    changeSupport.firePropertyChange("debitAmount", oldDebitAmount, debitAmount);
    // A positive debit makes this a DR line of that amount and clears the credit side; calling
    // setCreditAmount(0) does not call back, because 0 is not above 0. For example,
    // setDebitAmount(50) leaves nature "DR", amount 50, creditAmount 0. Zero or a negative value
    // only updates the stored field.
    if (debitAmount > 0) {
      setNature("DR");
      setAmount(debitAmount);
      setCreditAmount(0);
    }
  }

  public double getCreditAmount() {
    if (nature != null && nature.equals("CR")) {
      return amount;
    }
    return 0;
  }

  public void setCreditAmount(double creditAmount) {
    double oldCreditAmount = this.creditAmount;
    this.creditAmount = creditAmount;
    changeSupport.firePropertyChange("creditAmount", oldCreditAmount, creditAmount);
    // Mirrors setDebitAmount: setCreditAmount(75) leaves nature "CR", amount 75, and calls
    // setDebitAmount(0), which stops there.
    if (creditAmount > 0) {
      setNature("CR");
      setAmount(creditAmount);
      setDebitAmount(0);
    }
  }

  @Override
  public String getSaveError() {
    // Checks run in a fixed order, so only the first missing value is reported: account, then
    // nature, then amount.
    if (accountID == null) {
      return msgValueRequired("Account");
    }
    else if (nature == null) {
      return msgValueRequired("Nature");
    }
    else if (amount == null) {
      return msgValueRequired("Amount");
    }
    return msgNoError();
  }

  @Override
  public int compareTo(Object t) {
    return createdDate.compareTo(((Voucher) t).getCreatedDate());
  }
}
