package upc.gessi.architech.persistence.type;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.type.DataType;

/**
 * Every method uses the session from HibernateController; none opens, commits or closes a
 * transaction, so the caller controls when changes reach the database.
 */
public class DataTypeDAO {

    /**
     * Accesses to all types table in the database and gets all of them.
     *
     * @return all DataType entities stored
     * @throws HibernateException when can't access to the database
     */
    public static HashSet<DataType> getAll() {
        String q = "from DataType";
        HashSet<DataType> types = new HashSet<DataType>();
        // The returned set is always new, so it is empty rather than null when no DataType rows
        // exist.
        types.addAll(HibernateController.getSession().createQuery(q).list());
        return types;
    }

    /**
     * Removes from the database the Type.
     *
     * @param type type to be removed
     * @throws HibernateException
     */
    public static void delete(DataType type) {
        HibernateController.getSession().delete(type);
    }

    /**
     * Gets from the database the DataType with given id.
     *
     * @param id id of DataType
     * @return DataType with given id
     */
    public static DataType getById(Long id) {
        return (DataType) HibernateController.getSession().get(DataType.class, id);
    }

    /**
     * Gets a DataType from the database by its name.
     *
     * @param n name of the type
     * @return DataType with given name or null if does not exist
     */
    public static DataType getByName(String n) {
        // The name is a LIKE pattern: % and _ in n are wildcards, and more than one match makes
        // uniqueResult throw.
        String q = "from DataType d where d.name like :name";
        Query query = HibernateController.getSession().createQuery(q);
        query.setString("name", n);
        return (DataType) query.uniqueResult();
    }

    /**
     * Stores the type into the database.
     *
     * @param type type to be stored
     * @throws HibernateException
     */
    public static void save(DataType type) {
        HibernateController.getSession().save(type);
    }

    /**
     * Updates the entity into database.
     *
     * @param type DataType to be updated
     * @throws HibernateException
     */
    public static void update(DataType type) {
        try {
            HibernateController.getSession().update(type);
        } catch (NonUniqueObjectException e) {
            // The session already holds another object with type's id; merge copies type's state
            // onto it, and type stays detached.
            DataType t2 = (DataType) HibernateController.getSession().merge(type);
            HibernateController.getSession().lock(t2, LockMode.NONE);
        }
    }

    /**
     * Reattaches the entity to the session with LockMode.NONE.
     *
     * @param type entity to be locked
     * @throws HibernateException
     */
    public static void lock(DataType type) {
        try {
            // LockMode.NONE reattaches type with no database lock or version check.
            HibernateController.getSession().lock(type, LockMode.NONE);
        } catch (NonUniqueObjectException e) {
            DataType t2 = (DataType) HibernateController.getSession().merge(type);
            HibernateController.getSession().lock(t2, LockMode.NONE);
        }
    }

}
