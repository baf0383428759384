/*
 * Gives GenericDAO the HQL and the persistent class for ArchitecturalComponentType, with one query
 * for all of them and one by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalComponentType;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for ArchitecturalComponentType, looked up by name.
 */
public class ArchitecturalComponentTypeDAO extends GenericDAO<ArchitecturalComponentType> {

	@Override
	public String getAllQueryString() {
		return "from ArchitecturalComponentType";
	}

	@Override
	public String getAlternativeKeyVar() {
		// This is the same word as the :name parameter in getByAlternativeKeyQueryString.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from ArchitecturalComponentType act where act.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return ArchitecturalComponentType.class;
	}

}
