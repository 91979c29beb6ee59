package common;

import entity.Setting;

import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The application's shared database access: one entity manager factory, a new entity manager for
 * each form, and the setting row.
 */
public class Variables {
    private static EntityManagerFactory entityManagerFactory;
    private static Setting setting;

    /**
     * Opens the persistence unit with the connection settings (javax.persistence.jdbc.*).
     */
    public static void connect(Map settings) {
        entityManagerFactory = Persistence.createEntityManagerFactory("AccountingPU", settings);
        setting = null;
    }

    public static EntityManager getEntityManager() {
        return entityManagerFactory.createEntityManager();
    }

    public static Setting getSetting() {
        if (setting == null) {
            setting = getEntityManager().createQuery("SELECT s FROM Setting s", Setting.class).setMaxResults(1).getSingleResult();
        }
        return setting;
    }
}
