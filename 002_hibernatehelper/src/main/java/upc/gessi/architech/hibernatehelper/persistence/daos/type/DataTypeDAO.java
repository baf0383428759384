/*
 * Supplies GenericDAO with the HQL strings and entity class for DataType, listing every row and
 * looking types up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.type;

import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class DataTypeDAO extends GenericDAO<DataType> {

	@Override
	public String getAllQueryString() {
		return "from DataType ";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Like matching lets a bound name carry % or _ wildcards.
		return "from DataType d where d.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return DataType.class;
	}

}
