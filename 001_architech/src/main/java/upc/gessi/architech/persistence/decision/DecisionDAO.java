package upc.gessi.architech.persistence.decision;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.decision.Decision;

/**
 * Every method works on the session from HibernateController and never begins, commits or closes
 * anything, so the caller decides when changes are flushed and committed.
 */
public class DecisionDAO {
    /**
     * Accesses to the Decision entities table and gets all of them.
     *
     * @return all decision entities stored
     * @throws HibernateException when can't access to the database
     */
    public static HashSet<Decision> getAll() {
        String q = "from Decision d";
        HashSet<Decision> ds = new HashSet();
        // Duplicates are dropped by Decision's equals and hashCode; with no rows the result is an
        // empty set, never null.
        ds.addAll(HibernateController.getSession().createQuery(q).list());
        return ds;
    }

    /**
     * Deletes the decision from database.
     *
     * @param d decision to be deleted
     * @throws HibernateException
     */
    public static void delete(Decision d) {
        HibernateController.getSession().delete(d);
    }

    /**
     * Gets a decision from the database by its name.
     *
     * @param n name of the decision
     * @return decision with given name
     */
    public static Decision getByName(String n) {
        // n is used as a LIKE pattern, so % and _ in it act as wildcards; no match returns null
        // and more than one match makes uniqueResult throw.
        String q = "from Decision d where d.name like :name";
        Query query = HibernateController.getSession().createQuery(q);
        query.setString("name", n);
        return (Decision) query.uniqueResult();
    }

    /**
     * Gets a decision from the database by its id.
     *
     * @param id id of the decision
     * @return decision with given id
     * @throws HibernateException when can't access the database
     */
    public static Decision getById(Long id) {
        return (Decision) HibernateController.getSession().get(Decision.class, id);
    }

    /**
     * Stores the decision into database.
     *
     * @param d decision to be stored
     * @throws HibernateException
     */
    public static void save(Decision d) {
        HibernateController.getSession().save(d);
    }

    /**
     * Updates the entity into database.
     *
     * @param d decision to be updated
     * @throws HibernateException
     */
    public static void update(Decision d) {
        try {
            HibernateController.getSession().update(d);
        } catch (NonUniqueObjectException e) {
            // Another instance with d's id is already in the session; merge copies d's state onto
            // that instance, and d itself stays detached.
            Decision d2 = (Decision) HibernateController.getSession().merge(d);
            HibernateController.getSession().update(d2);
        }
    }

    /**
     * Reattaches the entity to the session with LockMode.NONE.
     *
     * @param d decision to be locked
     * @throws HibernateException
     */
    public static void lock(Decision d) {
        try {
            // LockMode.NONE reattaches d without a database lock or version check.
            HibernateController.getSession().lock(d, LockMode.NONE);
        } catch (NonUniqueObjectException e) {
            Decision d2 = (Decision) HibernateController.getSession().merge(d);
            HibernateController.getSession().lock(d2, LockMode.NONE);
        }
    }
}
