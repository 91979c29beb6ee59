package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Entity for the usergroupaccess table: one access code of a user group. Only status 'A' grants
 * the right.
 */
@Entity
@Table(name = "usergroupaccess")
public class Usergroupaccess implements Serializable {

    @Id
    @Column(name = "UsergroupaccessID")
    private Integer usergroupaccessID;
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode")
    @ManyToOne
    private Usergroup groupCode;
    @JoinColumn(name = "AccessCode", referencedColumnName = "AccessCode")
    @ManyToOne
    private Access accessCode;
    @Column(name = "Status", nullable = false)
    private char status;

    public Access getAccessCode() {
        return accessCode;
    }

    public char getStatus() {
        return status;
    }
}
