/*
 * Gives GenericDAO the HQL and the persistent class for ArchitectureComponent, with one query for
 * all of them and one by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitectureComponent;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for ArchitectureComponent, looked up by name.
 */
public class ArchitectureComponentDAO extends GenericDAO<ArchitectureComponent> {

	@Override
	public String getAllQueryString() {
		return "from ArchitectureComponent";
	}

	@Override
	public String getAlternativeKeyVar() {
		// This is the same word as the :name parameter in getByAlternativeKeyQueryString.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from ArchitectureComponent ac where ac.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return ArchitectureComponent.class;
	}

}
