/*
 * Maps a login user to its code and its user group. The main window finds a user by code and puts
 * that code in its title.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Entity for the user table. The user's group decides which menus LoginInfo grants.
 */
@Entity
@Table(name = "user")
public class User implements Serializable {

    /**
     * The code is both the key and the name that is shown.
     */
    @Id
    @Column(name = "UserCode", length = 15)
    private String userCode;
    /**
     * Joins on GroupCode to the group whose access rows decide the user's rights.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode")
    @ManyToOne
    private Usergroup groupCode;

    public String getUserCode() {
        return userCode;
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    /**
     * Displays as the bare user code.
     */
    @Override
    public String toString() {
        return userCode;
    }
}
