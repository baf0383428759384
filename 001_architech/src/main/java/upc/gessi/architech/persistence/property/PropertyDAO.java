package upc.gessi.architech.persistence.property;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.property.Property;

/**
 * Methods use the shared session and leave transaction boundaries and flushing to the caller.
 */
public class PropertyDAO {

    /**
     * Accesses to the properties entities table and gets all of them.
     *
     * @return all properties entities stored
     * @throws HibernateException when can't access to the database
     */
    public static HashSet<Property> getAll() {
        // join fetch is an inner join, so this query skips properties whose requirement is null;
        // the second query adds exactly those. With 5 properties, 3 having a requirement, the sets
        // hold 3 and then 2 more.
        String q = "from Property p join fetch p.type join fetch p.requirement";
        HashSet<Property> ps = new HashSet<Property>();
        ps.addAll(HibernateController.getSession().createQuery(q).list());
        // Both queries inner-join p.type, so a property with no type is returned by neither.
        q = "from Property p join fetch p.type where p.requirement is null";
        ps.addAll(HibernateController.getSession().createQuery(q).list());
        return ps;
    }

    /**
     * Removes from the database the given property.
     *
     * @param p property to be removed
     * @throws HibernateException when can't access to the database
     */
    public static void delete(Property p) {
        HibernateController.getSession().delete(p);
    }

    /**
     * Gets a property from the database by its name.
     *
     * @param n name of the property
     * @return property with given name or null if does not exist
     */
    public static Property getByName(String n) {
        // n is a LIKE pattern, so % and _ match any text; several matches make uniqueResult throw.
        String q = "from Property p where p.name like :name";
        Query query = HibernateController.getSession().createQuery(q);
        query.setString("name", n);
        return (Property) query.uniqueResult();
    }

    /**
     * Gets a property from the database by its id.
     *
     * @param id id of the property
     * @return property with given id or null if does not exist
     * @throws HibernateException when can't access to the database
     */
    public static Property getById(Long id) {
        return (Property) HibernateController.getSession().get(Property.class, id);
    }

    /**
     * Stores a new property into the database.
     *
     * @param p the property to be stored
     * @throws HibernateException when can't access to the database
     */
    public static void save(Property p) {
        HibernateController.getSession().save(p);
    }

    /**
     * Updates the entity data in the database.
     *
     * @param p property entity to be updated
     * @throws HibernateException when can't access to the database
     */
    public static void update(Property p) {
        try {
            HibernateController.getSession().update(p);
        } catch (NonUniqueObjectException e) {
            // Another instance with p's id is already in the session; merge copies p onto it,
            // leaving p detached.
            Property p2 = (Property) HibernateController.getSession().merge(p);
            HibernateController.getSession().update(p2);
        }
    }

    /**
     * Reattaches an entity to the session with LockMode.NONE.
     *
     * @param p entity to be locked
     * @throws HibernateException when can't access to the database
     */
    public static void lock(Property p) {
        try {
            // LockMode.NONE reattaches without a database lock or version check.
            HibernateController.getSession().lock(p, LockMode.NONE);
        } catch (NonUniqueObjectException e) {
            Property p2 = (Property) HibernateController.getSession().merge(p);
            HibernateController.getSession().lock(p2, LockMode.NONE);
        }
    }
}
