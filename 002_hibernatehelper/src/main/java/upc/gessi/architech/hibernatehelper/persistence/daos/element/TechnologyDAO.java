/*
 * Fills in GenericDAO's query strings, parameter name and persisted class for Technology, which is
 * looked up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Technology;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Technology, looked up by name.
 */
public class TechnologyDAO extends GenericDAO<Technology> {

	@Override
	public String getAllQueryString() {
		// HQL also returns instances of any mapped subclass here.
		return "from Technology";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// The :name placeholder matches getAlternativeKeyVar; like treats % and _ as wildcards.
		return "from Technology t where t.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Technology.class;
	}

}
