/*
 * Fills in GenericDAO's query strings, parameter name and persisted class for PropertyValue, which
 * is looked up by its value column rather than by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.PropertyValue;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for PropertyValue, looked up by value.
 */
public class PropertyValueDAO extends GenericDAO<PropertyValue> {

	@Override
	public String getAllQueryString() {
		return "from PropertyValue";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "value";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// With like, any % or _ in the bound value acts as a wildcard; the :value placeholder
		// carries the name getAlternativeKeyVar returns.
		return "from PropertyValue pv where pv.value like :value";
	}

	@Override
	public Class getPersistClass() {
		return PropertyValue.class;
	}

}
