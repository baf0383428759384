/*
 * Loads QualityAttribute records for GenericDAO, replacing the generic bulk fetch with two queries
 * that together cover attributes with and without a parent. Single lookups match the name
 * parameter with like.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.property;

import java.util.HashSet;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.persistence.HibernateController;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class QualityAttributeDAO extends GenericDAO<QualityAttribute> {

    @Override
    public HashSet<QualityAttribute> getAll() {
        // The inner join fetch drops attributes with no parent, so the second query adds those and
        // the set merges both lists.
        String q = "from QualityAttribute qa join fetch qa.parentAttribute";
        HashSet<QualityAttribute> ps = new HashSet<>();
        ps.addAll(HibernateController.getSession().createQuery(q).list());
        q = "from QualityAttribute qa where qa.parentAttribute is null";
        ps.addAll(HibernateController.getSession().createQuery(q).list());
        return ps;
    }

	//no necesari general
    @Override
    public String getAllQueryString() {
        // Returns null because getAll above builds its own queries.
        return null;
    }

	@Override
	public String getAlternativeKeyVar() {
		return "name";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from QualityAttribute qa where qa.name like :name";
	}

	@Override
	public Class getPersistClass() {
		return QualityAttribute.class;
	}

}
