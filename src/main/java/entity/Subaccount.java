/*
 * Maps a sub account row to a generated key and an editable description. Accounts refer to it, and
 * the class has no setter for the key.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for the subaccount table. Accounts refer to it through Account.subaccountID.
 */
@Entity
@Table(name = "subaccount")
public class Subaccount implements Serializable {

    /**
     * The database's identity column fills the key when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SubaccountID")
    private Integer subaccountID;
    @Column(name = "SubaccountDesc", length = 100)
    private String subaccountDesc;

    /**
     * Returns null until the row has been inserted and its key read back.
     */
    public Integer getSubaccountID() {
        return subaccountID;
    }

    public String getSubaccountDesc() {
        return subaccountDesc;
    }

    public void setSubaccountDesc(String subaccountDesc) {
        this.subaccountDesc = subaccountDesc;
    }

    /**
     * The description is the display text, and it is null when none has been set.
     */
    @Override
    public String toString() {
        return subaccountDesc;
    }
}
