/*
 * Supplies GenericDAO with the HQL strings and entity class for EnumerateType, listing every row
 * and looking types up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.type;

import upc.gessi.architech.hibernatehelper.domain.domainModel.type.EnumerateType;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class EnumerateTypeDAO extends GenericDAO<EnumerateType> {

	@Override
	public String getAllQueryString() {
		return "from EnumerateType";
	}

	@Override
	public String getAlternativeKeyVar() {
		// The returned name must equal the :name parameter in the lookup query below.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from EnumerateType et where et.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return EnumerateType.class;
	}

}
