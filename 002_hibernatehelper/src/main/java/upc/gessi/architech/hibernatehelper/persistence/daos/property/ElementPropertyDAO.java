/*
 * Supplies GenericDAO with the HQL strings and entity class for ElementProperty, fetching each
 * property's type in the full listing and looking properties up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.property;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class ElementPropertyDAO extends GenericDAO<ElementProperty> {

    @Override
	public String getAllQueryString() {
		// Inner join fetch, so a property whose type is null is left out of the list.
		return "from ElementProperty ep join fetch ep.type ";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from ElementProperty ep where ep.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return ElementProperty.class;
	}

}
