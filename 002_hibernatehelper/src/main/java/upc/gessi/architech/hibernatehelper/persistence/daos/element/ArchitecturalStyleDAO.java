/*
 * Gives GenericDAO the HQL and the persistent class for ArchitecturalStyle, with one query for all
 * styles and one by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalStyle;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for ArchitecturalStyle, looked up by name.
 */
public class ArchitecturalStyleDAO extends GenericDAO<ArchitecturalStyle> {

	@Override
	public String getAllQueryString() {
		return "from ArchitecturalStyle";
	}

	@Override
	public String getAlternativeKeyVar() {
		// This is the same word as the :name parameter in getByAlternativeKeyQueryString.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from ArchitecturalStyle ast where ast.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return ArchitecturalStyle.class;
	}

}
