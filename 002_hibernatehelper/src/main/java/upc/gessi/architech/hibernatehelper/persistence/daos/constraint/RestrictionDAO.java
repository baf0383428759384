/*
 * Gives GenericDAO the HQL and the persistent class for Restriction: one query for every
 * restriction and one that looks restrictions up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.constraint;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Restriction;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Restriction, looked up by name.
 */
public class RestrictionDAO extends GenericDAO<Restriction> {

	@Override
	public String getAllQueryString() {
		return "from Restriction";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from Restriction r where r.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Restriction.class;
	}

}
