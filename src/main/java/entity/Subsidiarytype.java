package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for the subsidiarytype table. Classifies subsidiaries, such as suppliers (1) and customers (2).
 */
@Entity
@Table(name = "subsidiarytype")
public class Subsidiarytype implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SubsidiaryTypeID")
    private Integer subsidiarytypeID;
    @Column(name = "SubsidiaryTypeDesc", length = 100)
    private String subsidiarytypeDesc;

    public Integer getSubsidiarytypeID() {
        return subsidiarytypeID;
    }

    public String getSubsidiarytypeDesc() {
        return subsidiarytypeDesc;
    }

    public void setSubsidiarytypeDesc(String subsidiarytypeDesc) {
        this.subsidiarytypeDesc = subsidiarytypeDesc;
    }

    /**
     * Types read by different entity managers are equal by key, so a combo finds a subsidiary's type.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof Subsidiarytype && subsidiarytypeID != null && subsidiarytypeID.equals(((Subsidiarytype) object).subsidiarytypeID);
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return subsidiarytypeDesc;
    }
}
