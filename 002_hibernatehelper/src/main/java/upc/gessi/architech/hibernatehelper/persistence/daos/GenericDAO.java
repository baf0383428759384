package upc.gessi.architech.hibernatehelper.persistence.daos;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;

import upc.gessi.architech.hibernatehelper.persistence.HibernateController;

/**
 * Base for entity DAOs. Subclasses supply the HQL strings, the alternative key parameter name and
 * the mapped class; every call uses the controller's current session.
 */
public abstract class GenericDAO <E>{
	
	public GenericDAO(){
		
	}

	/**
	 * Gets the full list of elements saved in the DB
	 * @return The full list of elements saved in the DB
	 */
	@SuppressWarnings("unchecked")
	public HashSet<E> getAll(){
		String q = getAllQueryString();
		HashSet<E> obs = new HashSet<E>();
		// Results are gathered into a HashSet, so query order is lost and entities equal under
		// equals collapse into one.
		obs.addAll(HibernateController.getSession().createQuery(q).list());
		return obs;
	}

	/**
	 * Deletes saved element from DB
	 * @pre The element must be already saved in the DB
	 * @param o The element to delete
	 */
	public void delete(E o){
		HibernateController.getSession().delete(o);
	}

	/**
	 * Gets an element by its alternative key
	 * @param ak The alternative key of the element to look for
	 * @return The element with the specified key, or null if not exist
	 */
	@SuppressWarnings("unchecked")
	public E getByAlternativeKey(String ak) {
		String q = getByAlternativeKeyQueryString();
		String var = getAlternativeKeyVar();
		Query query = HibernateController.getSession().createQuery(q);
		// getAlternativeKeyVar must name the parameter used in the query string. uniqueResult
		// returns null for no row and throws if more than one row matches.
		query.setString(var, ak);
		return (E) query.uniqueResult();
	}

	/**
	 * Gets the element with a specified Id
	 * @param nid The Id to look for
	 * @return The element with the specified Id, or null if not exist
	 */
	public E getById( Long nid) {
		return (E) HibernateController.getSession().get(getPersistClass(), nid);
	}

	/**
	 * Saves element to DB
	 * @pre The element must be correctly created
	 * @param o The element to save in the DB
	 */
	public void save(E o) {
		HibernateController.getSession().save(o);
	}

	/**
	 * Updates a saved element
	 * @param o The element to save in the DB
	 */
	public void update(E o){
		try{
			HibernateController.getSession().update(o);
		}catch(NonUniqueObjectException e){
			E o2 = (E) HibernateController.getSession().merge(o);
			HibernateController.getSession().update(o2);
		}
	}

	/**
	 * Reassociates an element with the current session without locking it
	 * @param o The element to be reassociated
	 */
	public void lock(E o){
		try{
			// LockMode.NONE reattaches without taking a database lock; the same merge fallback as
			// in update applies.
			HibernateController.getSession().lock(o, LockMode.NONE);
		}catch(NonUniqueObjectException e){
			E o2 = (E) HibernateController.getSession().merge(o);
			HibernateController.getSession().lock(o2, LockMode.NONE);
		}
	}
	
	public abstract String getAllQueryString();

	public abstract String getByAlternativeKeyQueryString();

	public abstract String getAlternativeKeyVar();

	public abstract Class getPersistClass();
}
