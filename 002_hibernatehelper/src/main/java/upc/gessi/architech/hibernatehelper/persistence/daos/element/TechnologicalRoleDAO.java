/*
 * Fills in GenericDAO's query strings, parameter name and persisted class for TechnologicalRole,
 * which is looked up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalRole;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for TechnologicalRole, looked up by name.
 */
public class TechnologicalRoleDAO extends GenericDAO<TechnologicalRole> {

	@Override
	public String getAllQueryString() {
		// HQL queries are polymorphic, so this also returns instances of any mapped subclass.
		return "from TechnologicalRole";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// The :name placeholder matches getAlternativeKeyVar; like treats % and _ as wildcards.
		return "from TechnologicalRole tr where tr.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return TechnologicalRole.class;
	}

}
