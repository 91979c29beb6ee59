/*
 * Maps a head account row to a generated key and a description. Accounts point to it, and the
 * account form's Print button passes this description to the report.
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
 * Entity for the headaccount table. Accounts refer to it through Account.headaccountID.
 */
@Entity
@Table(name = "headaccount")
public class Headaccount implements Serializable {

    /**
     * The database assigns the key on insert, and no setter exists, so the key is read-only to the
     * program.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "HeadAccountID")
    private Integer headaccountID;
    @Column(name = "HeadAccountDesc", length = 100)
    private String headaccountDesc;

    /**
     * Returns null for an instance that has been created with new but not yet saved.
     */
    public Integer getHeadaccountID() {
        return headaccountID;
    }

    public String getHeadaccountDesc() {
        return headaccountDesc;
    }

    public void setHeadaccountDesc(String headaccountDesc) {
        this.headaccountDesc = headaccountDesc;
    }

    /**
     * Lists and combos show the description. With no equals override, two instances compare by
     * identity.
     */
    @Override
    public String toString() {
        return headaccountDesc;
    }
}
