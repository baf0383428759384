/*
 * Supplies GenericDAO with the HQL strings and entity class for RealType, listing every row and
 * finding types by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.type;

import upc.gessi.architech.hibernatehelper.domain.domainModel.type.RealType;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class RealTypeDAO extends GenericDAO<RealType> {

	@Override
	public String getAllQueryString() {
		return "from RealType";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Like matching lets a bound name carry % or _ wildcards.
		return "from RealType rt where rt.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return RealType.class;
	}

}
