package upc.gessi.architech.persistence.property;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.property.Requirement;

/**
 * Each method uses the session from HibernateController; none begins, commits or closes it, so the
 * caller owns the transaction.
 */
public class RequirementDAO {

    /**
     * Accesses to the Requirement entities table and gets all of them.
     *
     * @return all requirement entities stored
     * @throws HibernateException when can't access to the database
     */
    public static HashSet<Requirement> getAll() {
        String q = "from Requirement r ";
        HashSet<Requirement> rs = new HashSet<Requirement>();
        // Equal requirements under equals and hashCode collapse to one entry; an empty table gives
        // an empty set, never null.
        rs.addAll(HibernateController.getSession().createQuery(q).list());
        return rs;
    }

    /**
     * Removes from the database the given requirement.
     *
     * @param r requirement to be removed
     * @throws HibernateException when can't access to the database
     */
    public static void delete(Requirement r) {
        HibernateController.getSession().delete(r);
    }

    /**
     * Gets a requirement from the database by its name.
     *
     * @param n name of the requirement
     * @return requirement with given name or null if does not exist
     */
    public static Requirement getByName(String n) {
        // The name is matched with LIKE, so % and _ in n are wildcards; zero rows give null and
        // two or more make uniqueResult throw.
        String q = "from Requirement r where r.name like :name";
        Query query = HibernateController.getSession().createQuery(q);
        query.setString("name", n);
        return (Requirement) query.uniqueResult();
    }

    /**
     * Gets a Requirement from the database by its id.
     *
     * @param id id of the Requirement
     * @return Requirement with given id or null if does not exist
     * @throws HibernateException when can't access to the database
     */
    public static Requirement getById(Long id) {
        // get returns null when no row has this id.
        return (Requirement) HibernateController.getSession().get(Requirement.class, id);
    }

    /**
     * Stores a new requirement into the database.
     *
     * @param r the requirement to be stored
     * @throws HibernateException when can't access to the database
     */
    public static void save(Requirement r) {
        HibernateController.getSession().save(r);
    }

    /**
     * Updates the entity data in the database.
     *
     * @param r requirement entity to be updated
     * @throws HibernateException when can't access to the database
     */
    public static void update(Requirement r) {
        try {
            HibernateController.getSession().update(r);
        } catch (NonUniqueObjectException e) {
            // The session already holds another object with r's id; merge copies r's state onto it
            // and returns it, while r stays detached.
            Requirement r2 = (Requirement) HibernateController.getSession().merge(r);
            HibernateController.getSession().update(r2);
        }
    }

    /**
     * Reattaches an entity to the session with LockMode.NONE.
     *
     * @param r entity to be locked
     * @throws HibernateException when can't access to the database
     */
    public static void lock(Requirement r) {
        try {
            // LockMode.NONE reassociates r with the session without a database lock or version
            // check.
            HibernateController.getSession().lock(r, LockMode.NONE);
        } catch (NonUniqueObjectException e) {
            Requirement r2 = (Requirement) HibernateController.getSession().merge(r);
            HibernateController.getSession().lock(r2, LockMode.NONE);
        }
    }
}
