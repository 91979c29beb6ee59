/*
 * Holds the logged-in company and user as process-wide static state. setUser must run before
 * hasRights, because setUser builds the set of access codes that hasRights checks.
 */
package common;

import entity.User;

import java.util.HashSet;

public class LoginInfo {
    private static String company;
    private static User user;
    private static HashSet menus;

    public static String getCompany() {
        return company;
    }

    public static void setCompany(String company) {
        LoginInfo.company = company;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User u) {
        user = u;

        // A new set replaces the previous one, so switching users drops the old rights. Only
        // access entries with status 'A' add their code.
        menus = new HashSet();

        for (int i = 0; i < user.getGroupCode().getUsergroupaccessList().size(); i++) {
            if (user.getGroupCode().getUsergroupaccessList().get(i).getStatus() == 'A') {
                menus.add(user.getGroupCode().getUsergroupaccessList().get(i).getAccessCode().getAccessCode());
            }
        }
    }

    public static boolean hasRights(String value) {
        if (menus.contains(value)) {
            return true;
        }
        return false;
    }
}
