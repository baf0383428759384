/*
 * Fills in GenericDAO's query strings, parameter name and persisted class for TechnologyProduct,
 * which is looked up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for TechnologyProduct, looked up by name.
 */
public class TechnologyProductDAO extends GenericDAO<TechnologyProduct> {

	@Override
	public String getAllQueryString() {
		// HQL queries are polymorphic, so this also returns instances of any mapped subclass.
		return "from TechnologyProduct";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// The :name placeholder matches getAlternativeKeyVar; like treats % and _ as wildcards.
		return "from TechnologyProduct tp where tp.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return TechnologyProduct.class;
	}

}
