/*
 * Gives GenericDAO the HQL and the persistent class for ArchitecturalUnit, with one query for all
 * units and one by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalUnit;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for ArchitecturalUnit, looked up by name.
 */
public class ArchitecturalUnitDAO extends GenericDAO<ArchitecturalUnit> {

	@Override
	public String getAllQueryString() {
		return "from ArchitecturalUnit";
	}

	@Override
	public String getAlternativeKeyVar() {
		// This is the same word as the :name parameter in getByAlternativeKeyQueryString.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from ArchitecturalUnit au where au.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return ArchitecturalUnit.class;
	}

}
