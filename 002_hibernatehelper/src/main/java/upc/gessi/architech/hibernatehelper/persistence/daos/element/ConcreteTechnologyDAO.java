/*
 * Gives GenericDAO the HQL and the persistent class for ConcreteTechnology, with one query for all
 * of them and one by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ConcreteTechnology;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for ConcreteTechnology, looked up by name.
 */
public class ConcreteTechnologyDAO extends GenericDAO<ConcreteTechnology> {

	@Override
	public String getAllQueryString() {
		return "from ConcreteTechnology";
	}

	@Override
	public String getAlternativeKeyVar() {
		// This is the same word as the :name parameter in getByAlternativeKeyQueryString.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from ConcreteTechnology ct where ct.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return ConcreteTechnology.class;
	}

}
