/*
 * Provides GenericDAO with HQL and the entity class for StyleVariation, covering a full listing
 * and a lookup by name.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class StyleVariationDAO extends GenericDAO<StyleVariation> {

    @Override
    public String getAllQueryString() {
        return "from StyleVariation";
    }

    @Override
    public String getByAlternativeKeyQueryString() {
        // A name without % or _ makes like behave as an equality test.
        return "from StyleVariation sv where sv.name like :name";
    }

    @Override
    public String getAlternativeKeyVar() {
        return "name";
    }

    @Override
    public Class getPersistClass() {
        return StyleVariation.class;
    }
}
