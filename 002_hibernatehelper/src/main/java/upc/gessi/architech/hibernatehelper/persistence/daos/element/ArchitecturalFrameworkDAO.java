/*
 * Gives GenericDAO the HQL and entity class for ArchitecturalFramework: one query lists every row,
 * the other looks rows up by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalFramework;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class ArchitecturalFrameworkDAO extends GenericDAO<ArchitecturalFramework> {

    @Override
    public String getAllQueryString() {
        return "from ArchitecturalFramework";
    }

    @Override
    public String getByAlternativeKeyQueryString() {
        // Because of like, % or _ in the bound name act as wildcards.
        return "from ArchitecturalFramework af where af.name like :name";
    }

    @Override
    public String getAlternativeKeyVar() {
        return "name";
    }

    @Override
    public Class getPersistClass() {
        return ArchitecturalFramework.class;
    }
}
