/*
 * Domain element for a style variation, linked to one Style and, many-to-many, to Components and
 * to other StyleVariations it is incompatible with. The plain setters and add/remove methods edit
 * only this object's side of each link. Before removal or a view change, removeOther or
 * updateOnViewChangeSpecific detach this variation from every linked Component and incompatible
 * variation, and the latter also persists each changed partner through HibernateController.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.persistence.HibernateController;

public class StyleVariation extends Element {

    public static String ICON_PATH = "styleVariationIcon_16x16.png";

    private Style variationFor;
    private Set<Component> components = new HashSet<>();
    /**
     * addIncompatibleWith records only this side, but both cleanup methods also remove this
     * variation from each partner's own set.
     */
    private Set<StyleVariation> incompatibleWith = new HashSet<>();

    public StyleVariation(){ }


    //AGREGATED METHODS
    public Set<StyleVariation> getIncompatibleWith() {
        return incompatibleWith;
    }

    public void setIncompatibleWith(Set<StyleVariation> styleVariations) {
        this.incompatibleWith = styleVariations;
    }

    public void addIncompatibleWith(StyleVariation sv) {
        this.incompatibleWith.add(sv);
    }

    public void removeIncompatibleWith(StyleVariation sv) {
        this.incompatibleWith.remove(sv);
    }

    public void clearIncompatibleWith() {
        this.incompatibleWith.clear();
    }


    //ONE-TO-MANY METHODS
    public Style getVariationFor() {
        return variationFor;
    }

    public void setVariationFor(Style variationFor) {
        this.variationFor = variationFor;
    }

    /**
     * Only this side of the Style link is cleared here.
     */
    public void removeStyle() {
        this.variationFor = null;
    }


    //MANY-TO-MANY METHODS
    public Set<Component> getComponents() {
        return components;
    }

    public void setComponents(Set<Component> components) {
        this.components = components;
    }

    public void addComponent(Component c) {
        components.add(c);
    }

    public void removeComponent(Component c) {
        components.remove(c);
    }


    @Override
    public void removeOther() {

        for (Component comp : components) {
            comp.removeStyleVariation(this);
        }
        // Cleared after the loop, since removing from components while a for-each walks it would
        // throw ConcurrentModificationException.
        components.clear();

        for (StyleVariation var : incompatibleWith) {
            var.removeIncompatibleWith(this);
        }
        incompatibleWith.clear();

    }

    @Override
    public String getType() {
        return "Style Variation";
    }

    @Override
    public String getIconPath() {
        return ICON_PATH;
    }

    /**
     * Same detachment as removeOther, but each changed partner is saved with update inside its own
     * transaction, begun and committed around that one call.
     */
    @Override
    public void updateOnViewChangeSpecific() {
        for (Component comp : components) {
            comp.removeStyleVariation(this);
            HibernateController.beginTransaction();
            HibernateController.update(comp);
            HibernateController.commitTransaction();
        }
        components.clear();

        for (StyleVariation var : incompatibleWith) {
            var.removeIncompatibleWith(this);
            HibernateController.beginTransaction();
            HibernateController.update(var);
            HibernateController.commitTransaction();
        }
        incompatibleWith.clear();
    }

    @Override
    public void updateOnViewChangeHardSpecific() {

    }

}
