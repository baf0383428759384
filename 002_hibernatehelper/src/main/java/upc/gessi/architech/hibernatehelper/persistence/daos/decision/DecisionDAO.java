/*
 * Gives GenericDAO the HQL and the class for Decision: a query for every decision and a query that
 * finds decisions by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.decision;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Decision, looked up by name.
 */
public class DecisionDAO extends GenericDAO<Decision> {

	@Override
	public String getAllQueryString() {
		return "from Decision";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from Decision d where d.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Decision.class;
	}

}
