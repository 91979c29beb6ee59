/*
 * Maps a voucher header: a transaction number, date, document and preparer that own a list of
 * Voucher lines and one attached Voucherfile. The lines register themselves in voucherList through
 * Voucher.setTransactionNo, and the totals here are summed over that list on every call. Saving is
 * gated by getSaveError, which demands a date, equal debit and credit, and a date no later than
 * the configured end date, and then checks the lines. Saves and deletes cascade to the lines and
 * to the file.
 */
package entity;

import common.LoginInfo;
import common.Variables;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "vouchersummary")
public class Vouchersummary extends BaseEntity implements Serializable {

  /**
   * The transaction number is the primary key and is not generated, so it must be set before the
   * record is saved.
   */
  @Id
  @Basic(optional = false)
  @Column(name = "TransactionNo", length = 25)
  private String transactionNo;
  @Basic(optional = false)
  @Column(name = "TransactionDate")
  @Temporal(TemporalType.TIMESTAMP)
  private Date transactionDate;
  @JoinColumn(name = "SubsidiaryID", referencedColumnName = "SubsidiaryID")
  @ManyToOne
  private Subsidiary subsidiaryID;
  @Basic(optional = false)
  @Column(name = "DocumentNo", length = 100)
  private String documentNo;
  @Basic(optional = false)
  @Column(name = "Particulars", length = 250)
  private String particulars;
  @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode")
  @ManyToOne
  private User preparedBy;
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
   * Lines follow every operation on the header, so saving or removing a header does the same to
   * its lines.
   */
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "transactionNo")
  private List<Voucher> voucherList;
  /**
   * Not stored; only set and read through isPosted and setPosted.
   */
  @Transient
  private boolean posted;
  @JoinColumn(name = "FileID", referencedColumnName = "FileID")
  @ManyToOne(cascade = CascadeType.ALL)
  private Voucherfile fileID;

  public Vouchersummary() {
    create();
    status = 'A';
    // A new header is credited to the currently logged-in user and gets its own empty file record,
    // which the cascade on fileID saves with it.
    preparedBy = LoginInfo.getUser();
    fileID = new Voucherfile();
    voucherList = new ArrayList<>();
  }

  public String getTransactionNo() {
    return transactionNo;
  }

  public void setTransactionNo(String transactionNo) {
    String oldTransactionNo = this.transactionNo;
    this.transactionNo = transactionNo;
    changeSupport.firePropertyChange("transactionNo", oldTransactionNo, transactionNo);
  }

  public Date getTransactionDate() {
    return transactionDate;
  }

  public void setTransactionDate(Date transactionDate) {
    Date oldTransactionDate = this.transactionDate;
    this.transactionDate = transactionDate;
    changeSupport.firePropertyChange("transactionDate", oldTransactionDate, transactionDate);
  }

  public Subsidiary getSubsidiaryID() {
    return subsidiaryID;
  }

  public void setSubsidiaryID(Subsidiary subsidiaryID) {
    Subsidiary oldSubsidiaryID = this.subsidiaryID;
    this.subsidiaryID = subsidiaryID;
    changeSupport.firePropertyChange("subsidiaryID", oldSubsidiaryID, subsidiaryID);
  }

  public String getDocumentNo() {
    return documentNo;
  }

  public void setDocumentNo(String documentNo) {
    String oldDocumentNo = this.documentNo;
    this.documentNo = documentNo;
    changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
  }

  public String getParticulars() {
    return particulars;
  }

  public void setParticulars(String particulars) {
    String oldParticulars = this.particulars;
    this.particulars = particulars;
    changeSupport.firePropertyChange("particulars", oldParticulars, particulars);
  }

  public Voucherfile getFileID() {
    return fileID;
  }

  public void setFileID(Voucherfile fileID) {
    Voucherfile oldFileID = this.fileID;
    this.fileID = fileID;
    changeSupport.firePropertyChange("fileID", oldFileID, fileID);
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

  public User getPreparedBy() {
    return preparedBy;
  }

  public void setPreparedBy(User preparedBy) {
    User oldPreparedBy = this.preparedBy;
    this.preparedBy = preparedBy;
    changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
  }

  public List<Voucher> getVoucherList() {
    return voucherList;
  }

  public void setVoucherList(List<Voucher> voucherList) {
    this.voucherList = voucherList;
  }

  /**
   * Rounds each line before adding, unlike getTotalDRAmount, which rounds the sum once. Lines with
   * another nature, a null nature or a null amount are skipped, so getSaveError reaches the lines.
   */
  public double getDebit() {
    double debit = 0;
    for (Voucher voucher : voucherList) {
      if (voucher.getAmount() != null && voucher.getNature() != null && voucher.getNature().equals("DR")) {
        debit += round2(voucher.getAmount());
      }
    }
    return debit;
  }

  /**
   * Same rule as getDebit for "CR" lines: each amount rounded, then added.
   */
  public double getCredit() {
    double credit = 0;
    for (Voucher voucher : voucherList) {
      if (voucher.getAmount() != null && voucher.getNature() != null && voucher.getNature().equals("CR")) {
        credit += round2(voucher.getAmount());
      }
    }
    return credit;
  }

  public double getPaidAmount() {
    double amount = 0;
    // Sums, over every line, the amounts of the later lines whose referenceID points to it, giving
    // how much of this transaction has been settled.
    for (Voucher voucher : voucherList) {
      for (Voucher ref : voucher.getVoucherList()) {
        amount += ref.getAmount();
      }
    }
    return amount;
  }

  public boolean isPosted() {
    return posted;
  }

  public void setPosted(boolean posted) {
    this.posted = posted;
  }

  @Override
  public int hashCode() {
    // Every instance gives the same hash code.
    return 0;
  }

  @Override
  public String toString() {
    return particulars;
  }

  @Override
  public Object getPrimarykey() {
    return transactionNo;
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
   * Feeds the "totalDRAmount" events fired by Voucher.setNature and Voucher.setAmount.
   */
  public double getTotalDRAmount() {
    double total = 0.0;
    for (Voucher voucher : voucherList) {
      if (voucher.getAmount() != null && voucher.getNature() != null && voucher.getNature().equals("DR")) {
        total += voucher.getAmount();
      }
    }
    return round2(total);
  }

  /**
   * Feeds the "totalCRAmount" events fired by Voucher.setNature and Voucher.setAmount.
   */
  public double getTotalCRAmount() {
    double total = 0.0;
    for (Voucher voucher : voucherList) {
      if (voucher.getAmount() != null && voucher.getNature() != null && voucher.getNature().equals("CR")) {
        total += voucher.getAmount();
      }
    }
    return round2(total);
  }

  @Override
  public String getSaveError() {
    // Checks run in order, and the first failure is the message returned.
    if (transactionDate == null) {
      return msgValueRequired("Date");
    }
    else if (!round2(getDebit()).equals(round2(getCredit()))) {
      return "Debit: " + new DecimalFormat("#,##0.00").format(getDebit()) + " is not equal to Credit: " + new DecimalFormat("#,##0.00").format(getCredit());
    }
    else if (transactionDate.after(Variables.getSetting().getEndDate())) {
      return msgValueCannotBeLater("Date", "end date in setting master.");
    }
    // Only when the header passes its own checks are the lines checked, through the inherited
    // overload for a list.
    return getSaveError(voucherList);
  }
}
