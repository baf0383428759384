/*
 * Gives GenericDAO the HQL and the class for Element. Because Hibernate queries on a superclass
 * are polymorphic, these queries return elements of every subclass.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

/**
 * DAO for Element, looked up by name.
 */
public class ElementDAO extends GenericDAO<Element> {

	@Override
	public String getAllQueryString() {
		return "from Element";
	}

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		// Compared with like, so a % or _ in the name acts as a wildcard.
		return "from Element e where e.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return Element.class;
	}

}
