package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for the access table: one right, such as a menu, that LoginInfo.hasRights asks for.
 */
@Entity
@Table(name = "access")
public class Access implements Serializable {

    @Id
    @Column(name = "AccessCode", length = 45)
    private String accessCode;

    public String getAccessCode() {
        return accessCode;
    }
}
