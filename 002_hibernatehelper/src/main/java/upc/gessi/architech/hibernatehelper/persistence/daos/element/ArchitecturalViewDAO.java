/*
 * Supplies GenericDAO with the queries and entity class that load ArchitecturalView objects,
 * either all of them or those matched by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class ArchitecturalViewDAO extends GenericDAO<ArchitecturalView> {

    @Override
    public String getAllQueryString() {
        return "from ArchitecturalView";
    }

    @Override
    public String getByAlternativeKeyQueryString() {
        return "from ArchitecturalView av where av.name like :name";
    }

    @Override
    public String getAlternativeKeyVar() {
        // Must equal the :name placeholder in the alternative key query, or the value cannot be
        // bound.
        return "name";
    }

    @Override
    public Class getPersistClass() {
        return ArchitecturalView.class;
    }
}
