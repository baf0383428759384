package upc.gessi.architech.persistence.element;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.element.Element;

/**
 * All work goes through the shared session; no method begins or commits a transaction, so writes
 * reach the database only when the caller flushes.
 */
public class ElementDAO {
    /**
     * Accesses to element entities table and gets all of them.
     *
     * @return all element entities stored
     * @throws HibernateException when can't access to the database
     */
    public static HashSet<Element> getAll() {
        String q = "from Element e";
        HashSet<Element> es = new HashSet();
        // The result is a new set built from the list, so it is empty rather than null when the
        // table has no rows.
        es.addAll(HibernateController.getSession().createQuery(q).list());
        return es;
    }

    /**
     * Deletes element from database.
     *
     * @param e element to be deleted
     * @throws HibernateException when can't access to the database
     */
    public static void delete(Element e) {
        HibernateController.getSession().delete(e);
    }

    /**
     * Gets an element from the database by name.
     *
     * @param n element name
     * @return element with given name or null if does not exist
     */
    public static Element getByName(String n) {
        // Matching is LIKE, not equality: % or _ in n act as wildcards, and more than one matching
        // row makes uniqueResult throw instead of returning.
        String q = "from Element e where e.name like :name";
        Query query = HibernateController.getSession().createQuery(q);
        query.setString("name", n);
        return (Element) query.uniqueResult();
    }

    /**
     * Gets an element from database by its id.
     *
     * @param id id of the element
     * @return element with given id
     * @throws HibernateException when can't access the database
     */
    public static Element getById(Long id) {
        return (Element) HibernateController.getSession().get(Element.class, id);
    }

    /**
     * Stores element into database.
     *
     * @param e Element to be stored
     * @throws HibernateException when can't access the database
     */
    public static void save(Element e) {
        HibernateController.getSession().save(e);
    }

    /**
     * Updates stored element.
     *
     * @param e element to be updated
     * @throws HibernateException when can't access the database
     */
    public static void update(Element e) {
    	try {
    		HibernateController.getSession().update(e);
    	} catch (NonUniqueObjectException ex) {
    		// Raised when the session already holds a different object with e's id; merge writes
    		// e's state into that object, and e remains detached afterwards.
    		Element e2 = (Element) HibernateController.getSession().merge(e);
    		HibernateController.getSession().update(e2);
    	}
    }

    /**
     * Reattaches element to the session with LockMode.NONE.
     *
     * @param e element to be locked
     * @throws HibernateException when can't access the database
     */
    public static void lock(Element e) {
    	try {
    		// LockMode.NONE only reassociates e with the session; no row lock is taken and no
    		// version is checked.
    		HibernateController.getSession().lock(e, LockMode.NONE);
    	} catch (NonUniqueObjectException ex) {
    		Element e2 = (Element) HibernateController.getSession().merge(e);
    		HibernateController.getSession().lock(e2, LockMode.NONE);
    	}

    }
}
