package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Component, looked up by name.
 */
public class ComponentDAO extends GenericDAO<Component> {

	@Override
	public String getAllQueryString() {
		// only the components that are of no more specific kind
		return "from Component c where type(c) = Component";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from Component c where c.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Component.class;
	}

}
