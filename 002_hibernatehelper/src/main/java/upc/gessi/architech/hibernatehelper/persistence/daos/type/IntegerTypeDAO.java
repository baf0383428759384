/*
 * Supplies GenericDAO with the HQL strings and entity class for IntegerType, listing every row and
 * finding types by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.type;

import upc.gessi.architech.hibernatehelper.domain.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class IntegerTypeDAO extends GenericDAO<IntegerType> {

	@Override
	public String getAllQueryString() {
		return "from IntegerType";
	}

	@Override
	public String getAlternativeKeyVar() {
		// Must stay equal to the :name parameter used in the lookup query.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from IntegerType it where it.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return IntegerType.class;
	}

}
