/*
 * Gives GenericDAO the queries and class for Constraint. Because Hibernate queries on a superclass
 * are polymorphic, these also return the Restriction and Condition subclasses.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.constraint;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Constraint;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Constraint, looked up by name.
 */
public class ConstraintDAO extends GenericDAO<Constraint> {

	@Override
	public String getAllQueryString() {
		return "from Constraint";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from Constraint c where c.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Constraint.class;
	}

}
