package entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Entity for the usergroup table: a group of users sharing one list of access rows.
 */
@Entity
@Table(name = "usergroup")
public class Usergroup implements Serializable {

    @Id
    @Column(name = "GroupCode", length = 15)
    private String groupCode;
    @OneToMany(mappedBy = "groupCode")
    private List<Usergroupaccess> usergroupaccessList;

    public List<Usergroupaccess> getUsergroupaccessList() {
        return usergroupaccessList;
    }

    @Override
    public String toString() {
        return groupCode;
    }
}
