package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for the one-row setting table. The company name, address, telephone, accounts-receivable
 * sub account and bank account columns are read by the reports' own SQL.
 */
@Entity
@Table(name = "setting")
public class Setting implements Serializable {

    @Id
    @Column(name = "SettingID")
    private Integer settingID;
    @Column(name = "EndDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date endDate;
    @Lob
    @Column(name = "Logo")
    private byte[] logo;

    public Date getEndDate() {
        return endDate;
    }

    public byte[] getLogo() {
        return logo;
    }
}
