/*
 * Supplies GenericDAO with the HQL strings and entity class for StringType, listing every row and
 * finding types by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.type;

import upc.gessi.architech.hibernatehelper.domain.domainModel.type.StringType;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class StringTypeDAO extends GenericDAO<StringType> {

	@Override
	public String getAllQueryString() {
		return "from StringType";
	}

	@Override
	public String getAlternativeKeyVar() {
		// Must match the :name parameter in the lookup query below.
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from StringType st where st.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return StringType.class;
	}

}
