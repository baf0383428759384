/*
 * Fills in GenericDAO's query strings, parameter name and persisted class for TechnologicalStyle,
 * which is looked up by its name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalStyle;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for TechnologicalStyle, looked up by name.
 */
public class TechnologicalStyleDAO extends GenericDAO<TechnologicalStyle> {

	@Override
	public String getAllQueryString() {
		// Without a type() filter, HQL also returns instances of any mapped subclass.
		return "from TechnologicalStyle";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// The :name placeholder matches getAlternativeKeyVar; % and _ in the value act as
		// wildcards.
		return "from TechnologicalStyle ts where ts.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return TechnologicalStyle.class;
	}

}
