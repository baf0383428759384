/*
 * Gives GenericDAO the HQL strings and the class it needs for Condition: one query that lists
 * every condition and one that selects conditions by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.constraint;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Condition;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Condition, looked up by name.
 */
public class ConditionDAO extends GenericDAO<Condition> {

	@Override
	public String getAllQueryString() {
		return "from Condition";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	/**
	 * Compared with like, so a % or _ in the name matches as a wildcard.
	 */
	@Override
	public String getByAlternativeKeyQueryString() {
		return "from Condition c where c.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Condition.class;
	}

}
