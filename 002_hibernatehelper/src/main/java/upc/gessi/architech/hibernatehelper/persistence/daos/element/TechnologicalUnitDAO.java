/*
 * Fills in GenericDAO's query strings, parameter name and persisted class for TechnologicalUnit,
 * which is looked up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalUnit;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for TechnologicalUnit, looked up by name.
 */
public class TechnologicalUnitDAO extends GenericDAO<TechnologicalUnit> {

	@Override
	public String getAllQueryString() {
		// HQL queries are polymorphic, so this also returns instances of any mapped subclass.
		return "from TechnologicalUnit";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// The :name placeholder matches getAlternativeKeyVar; like treats % and _ as wildcards.
		return "from TechnologicalUnit tu where tu.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return TechnologicalUnit.class;
	}

}
