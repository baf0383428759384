package upc.gessi.architech.persistence.type;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.type.IntegerType;

/**
 * Methods use the shared session and leave committing and flushing to the caller.
 */
public class IntegerTypeDAO {

    /**
     * Accesses to IntegerType entities table and gets all of them.
     *
     * @return all IntegerType entities stored
     * @throws HibernateException when can't access to the database
     */
    public static HashSet<IntegerType> getAll() {
        String q = "from IntegerType";
        HashSet<IntegerType> types = new HashSet<IntegerType>();
        // The result is a new set, empty when no IntegerType rows exist.
        types.addAll(HibernateController.getSession().createQuery(q).list());
        return types;
    }

    /**
     * Gets a IntegerType from the database by its id.
     *
     * @param id id of the type
     * @return IntegerType with given id or null if does not exist
     */
    public static IntegerType getById(Long id) {
        // get returns null when no row has this id.
        return (IntegerType) HibernateController.getSession().get(IntegerType.class, id);
    }

    /**
     * Removes from the database the Type.
     *
     * @param type type to be removed
     * @throws HibernateException
     */
    public static void delete(IntegerType type) {
        HibernateController.getSession().delete(type);
    }

    /**
     * Stores the type into the database.
     *
     * @param type type to be stored
     * @throws HibernateException
     */
    public static void save(IntegerType type) {
        HibernateController.getSession().save(type);
    }

    /**
     * Updates the entity into database.
     *
     * @param type IntegerType to be updated
     * @throws HibernateException
     */
    public static void update(IntegerType type) {
        try {
            HibernateController.getSession().update(type);
        } catch (NonUniqueObjectException e) {
            // The session already holds another object with type's id; merge copies type's state
            // onto it, while type stays detached.
            IntegerType t2 = (IntegerType) HibernateController.getSession().merge(type);
            HibernateController.getSession().lock(t2, LockMode.NONE);
        }
    }
}
