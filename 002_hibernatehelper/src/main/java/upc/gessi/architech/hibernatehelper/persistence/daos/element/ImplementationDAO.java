/*
 * Lets GenericDAO load Implementation entities, listing all or finding them by a name bound to the
 * :name parameter.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class ImplementationDAO extends GenericDAO<Implementation> {

    @Override
    public String getAllQueryString() {
        return "from Implementation";
    }

    @Override
    public String getByAlternativeKeyQueryString() {
        return "from Implementation i where i.name like :name";
    }

    @Override
    public String getAlternativeKeyVar() {
        return "name";
    }

    @Override
    public Class getPersistClass() {
        // Entity class GenericDAO works with; it matches the type parameter.
        return Implementation.class;
    }
}
