package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Style, looked up by name.
 */
public class StyleDAO extends GenericDAO<Style> {

	@Override
	public String getAllQueryString() {
		// only the components that are of no more specific kind
		return "from Style s where type(s) = Style";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from Style s where s.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Style.class;
	}

}
