/*
 * Holds a file attached to voucher headers, kept as a large binary column with its extension, and
 * referenced by Vouchersummary through fileID. Identity rests on the generated FileID, and
 * equality and hashing are both built on it. Its audit setters fire property change events; the
 * file, id and extension setters assign without firing.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "voucherfile")
public class Voucherfile extends BaseEntity implements Serializable {

  /**
   * The whole file content is kept in one large-object column and loaded with the entity.
   */
  @Lob
  @Column(name = "File")
  private byte[] file;
  /**
   * Inverse side of Vouchersummary.fileID; the summaries own the join column.
   */
  @OneToMany(mappedBy = "fileID")
  private List<Vouchersummary> vouchersummaryList;
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "FileID", nullable = false)
  private Integer fileID;
  /**
   * Placed among the mapped fields, but static, so it is part of class serialization rather than a
   * column.
   */
  private static final long serialVersionUID = 1L;
  @Basic(optional = false)
  @Column(name = "CreatedID", nullable = false, length = 15)
  private String createdID;
  @Basic(optional = false)
  @Column(name = "CreatedDate", nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Date createdDate;
  @Basic(optional = false)
  @Column(name = "UpdatedID", nullable = false, length = 15)
  private String updatedID;
  @Basic(optional = false)
  @Column(name = "UpdatedDate", nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Date updatedDate;
  @Column(name = "Extension")
  private String extension;

  public Voucherfile() {
    // The inherited create() is called as in the other entities before any field is used.
    create();
  }

  @Override
  public Object getPrimarykey() {
    return fileID;
  }

  @Override
  public String getSaveError() {
    // No field is checked, so a file record is never rejected at save time.
    return msgNoError();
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
  public Date getCreatedDate() {
    return createdDate;
  }

  @Override
  public void setCreatedDate(Date createdDate) {
    Date oldCreatedDate = this.createdDate;
    this.createdDate = createdDate;
    changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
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

  @Override
  public Date getUpdatedDate() {
    return updatedDate;
  }

  @Override
  public void setUpdatedDate(Date updatedDate) {
    Date oldUpdatedDate = this.updatedDate;
    this.updatedDate = updatedDate;
    changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
  }

  public byte[] getFile() {
    return file;
  }

  public void setFile(byte[] file) {
    this.file = file;
  }

  public Integer getFileID() {
    return fileID;
  }

  public void setFileID(Integer fileID) {
    this.fileID = fileID;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    // Hash is the id's hash, or 0 without an id, which matches equals: equal instances share an id
    // or both lack one.
    hash += (fileID != null ? fileID.hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    // Two instances without an id set are treated as equal
    if (!(object instanceof Voucherfile)) {
      return false;
    }
    Voucherfile other = (Voucherfile) object;
    // Unequal when exactly one side has an id or when the ids differ; two instances without ids
    // fall through to true.
    if ((this.fileID == null && other.fileID != null) || (this.fileID != null && !this.fileID.equals(other.fileID))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Empty text until an id is assigned, then the id in decimal.
    return fileID == null ? "" : fileID.toString();
  }

  public List<Vouchersummary> getVouchersummaryList() {
    return vouchersummaryList;
  }

  public void setVouchersummaryList(List<Vouchersummary> vouchersummaryList) {
    this.vouchersummaryList = vouchersummaryList;
  }
}
