/*
 * Keeps an in-memory copy of the domain model and reads it from DomainController one kind at a
 * time. Each per-kind getter fetches its set on the first call, stores it in a field and returns
 * that same set from then on. The aggregate getters (types, constraints, technologies, components,
 * styles, units, elements) instead clear a set made in the constructor and refill it from the
 * per-kind getters on every call. getMappingElements builds a map from element class to cached set
 * once. resetModel and resetElements set the cached fields back to null so the next getter reloads
 * them, and getInstance hands out one shared instance.
 */
package upc.gessi.architech.hibernatehelper.domain.controller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Condition;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Constraint;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Restriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalComponentType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalStyle;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalUnit;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitectureComponent;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ConcreteTechnology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.PropertyValue;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalRole;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalStyle;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalUnit;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Technology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Unit;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.EnumerateType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.RealType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.StringType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * Contains the complete data model (with all the domain-model elements).
 * Used to load the whole domain model from the base (with no filter) and access it locally.
 */
public class Model {

    /**
     * Per-kind caches. Null means not loaded yet; otherwise the field holds the set
     * DomainController returned. Each getter loads its field once, and only resetModel or
     * resetElements set it back to null.
     */
    private HashSet<Question> questions;
    private HashSet<QualityAttribute> qualityAttributes;
    private HashSet<ElementProperty> elementProperties;
    private HashSet<Decision> decisions;
    private HashSet<IntegerType> integerTypes;
    private HashSet<RealType> realTypes;
    private HashSet<EnumerateType> enumerateTypes;
    private HashSet<StringType> stringTypes;
    /**
     * Aggregate set, like constraints, technologies, components, styles, units and elements. It is
     * made once in the constructor and rebuilt by its getter. The same object is returned every
     * time, so a caller holding an earlier result sees it cleared and refilled on the next call.
     */
    private HashSet<DataType> types;
    private HashSet<Restriction> restrictions;
    private HashSet<Condition> conditions;
    private HashSet<Constraint> constraints;
    private HashSet<PropertyValue> propertyValues;
    private HashSet<ArchitecturalComponentType> architecturalComponentTypes;
    private HashSet<ArchitectureComponent> architectureComponents;
    private HashSet<Component> simpleComponents;
    private HashSet<Style> simpleStyles;
    private HashSet<StyleVariation> styleVariations;
    private HashSet<Implementation> implementations;
    private HashSet<ArchitecturalView> views;
    private HashSet<TechnologicalRole> technologicalRoles;
    private HashSet<ConcreteTechnology> concreteTechnologies;
    private HashSet<TechnologyProduct> technologyProducts;
    private HashSet<Technology> technologies;
    private HashSet<Component> components;
    private HashSet<ArchitecturalStyle> architecturalStyles;
    private HashSet<TechnologicalStyle> technologicalStyles;
    private HashSet<Style> styles;
    private HashSet<ArchitecturalUnit> architecturalUnits;
    private HashSet<TechnologicalUnit> technologicalUnits;
    private HashSet<Unit> units;
    private HashSet<Element> elements;
    /**
     * Class-to-set map. It is null until getMappingElements first runs, and null again after
     * resetElements.
     */
    private Map<Class,HashSet> mappingElementSets;

    /**
     * Shared instance. It is null until the first getInstance call.
     */
    private static Model instance = null;

    /**
     * Only the aggregate sets are allocated here. Every per-kind field and the class map start
     * null, so nothing is read from DomainController until a getter asks for it.
     */
    public Model(){
        // Aggregate sets, refilled on every access
        types = new HashSet<DataType>();
        constraints = new HashSet<Constraint>();
        technologies = new HashSet<Technology>();
        components = new HashSet<Component>();
        styles = new HashSet<Style>();
        units = new HashSet<Unit>();
        elements = new HashSet<Element>();
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards. The constructor is
     * public, so an instance made with new has its own separate caches.
     */
    public static Model getInstance(){
        if (instance==null) instance=new Model();
        return instance;
    }

    /**
     * On the first call, runs thirteen per-kind getters, so every kind listed here is loaded from
     * DomainController at once. Keys are exact classes: Component.class and Style.class map to the
     * simple sets, not to the getComponents or getStyles unions. The map keeps the set references
     * taken at build time, which is why resetElements drops it too.
     */
    public Map<Class,HashSet> getMappingElements() throws DomainException {
        if (mappingElementSets == null) {
            mappingElementSets = new HashMap<Class, HashSet>();
            mappingElementSets.put(ArchitecturalComponentType.class, this.getArchitecturalComponentTypes());
            mappingElementSets.put(ArchitectureComponent.class, this.getArchitectureComponents());
            mappingElementSets.put(TechnologicalRole.class, this.getTechnologicalRoles());
            mappingElementSets.put(ConcreteTechnology.class, this.getConcreteTechnologies());
            mappingElementSets.put(TechnologyProduct.class, this.getTechnologyProducts());
            mappingElementSets.put(ArchitecturalStyle.class, this.getArchitecturalStyles());
            mappingElementSets.put(TechnologicalStyle.class, this.getTechnologicalStyles());
            mappingElementSets.put(ArchitecturalUnit.class, this.getArchitecturalUnits());
            mappingElementSets.put(TechnologicalUnit.class, this.getTechnologicalUnits());
            mappingElementSets.put(Component.class, this.getSimpleComponents());
            mappingElementSets.put(Style.class, this.getSimpleStyles());
            mappingElementSets.put(StyleVariation.class, this.getStyleVariations());
            mappingElementSets.put(Implementation.class, this.getImplementations());
        }
        return mappingElementSets;
    }

    /**
     * If the DomainController call throws a DomainException, the assignment never happens and the
     * field stays null, so the next call tries again; this holds for every lazy getter below. The
     * cached set itself is returned, so a caller that changes it changes the cache.
     */
    public HashSet<Question> getQuestions() throws DomainException {
        if (questions == null) questions = DomainController.getInstance().getAllQuestions();
        return questions;
    }

    public HashSet<QualityAttribute> getQualityAttributes() throws DomainException {
        if (qualityAttributes == null) qualityAttributes = DomainController.getInstance().getAllQualityAttributes();
        return qualityAttributes;
    }

    public HashSet<ElementProperty> getElementProperties() throws DomainException {
        if (elementProperties == null) elementProperties = DomainController.getInstance().getAllElementProperties();
        return elementProperties;
    }

    public HashSet<Decision> getDecisions() throws DomainException {
        if (decisions == null) decisions = DomainController.getInstance().getAllDecisions();
        return decisions;
    }

    public HashSet<IntegerType> getIntegerTypes() throws DomainException {
        if (integerTypes == null) integerTypes = DomainController.getInstance().getIntegerTypes();
        return integerTypes;
    }

    public HashSet<RealType> getRealTypes() throws DomainException {
        if (realTypes == null) realTypes = DomainController.getInstance().getRealTypes();
        return realTypes;
    }

    public HashSet<EnumerateType> getEnumerateTypes() throws DomainException {
        if (enumerateTypes == null) enumerateTypes = DomainController.getInstance().getEnumerateTypes();
        return enumerateTypes;
    }

    public HashSet<StringType> getStringTypes() throws DomainException {
        if (stringTypes == null) stringTypes = DomainController.getInstance().getStringTypes();
        return stringTypes;
    }

    /**
     * Cleared first so that the result holds only what the four typed getters give now, not
     * entries from a set dropped by resetModel. Each typed set is loaded if still null. Entries
     * equal under equals appear once, because this is a HashSet.
     */
    public HashSet<DataType> getTypes() throws DomainException {
        types.clear();
        types.addAll(getIntegerTypes());
        types.addAll(getRealTypes());
        types.addAll(getEnumerateTypes());
        types.addAll(getStringTypes());
        return types;
    }

    public HashSet<Restriction> getRestrictions() throws DomainException {
        if (restrictions == null) restrictions = DomainController.getInstance().getAllRestrictions();
        return restrictions;
    }

    public HashSet<Condition> getConditions() throws DomainException {
        if (conditions == null) conditions = DomainController.getInstance().getAllConditions();
        return conditions;
    }

    /**
     * Union of restrictions and conditions. Both are Constraint subtypes, and both are loaded if
     * needed before the set is refilled.
     */
    public HashSet<Constraint> getConstraints() throws DomainException {
        constraints.clear();
        constraints.addAll(getRestrictions());
        constraints.addAll(getConditions());
        return constraints;
    }

    public HashSet<PropertyValue> getPropertyValues() throws DomainException {
        if (propertyValues == null) propertyValues = DomainController.getInstance().getAllPropertyValues();
        return propertyValues;
    }

    public HashSet<ArchitecturalComponentType> getArchitecturalComponentTypes() throws DomainException {
        if (architecturalComponentTypes == null) architecturalComponentTypes = DomainController.getInstance().getAllArchitecturalComponentTypes();
        return architecturalComponentTypes;
    }

    public HashSet<ArchitectureComponent> getArchitectureComponents() throws DomainException {
        if (architectureComponents == null) architectureComponents = DomainController.getInstance().getAllArchitectureComponents();
        return architectureComponents;
    }

    /**
     * The components of no more specific kind, the ones the Elements view shows.
     */
    public HashSet<Component> getSimpleComponents() throws DomainException {
        if (simpleComponents == null) simpleComponents = DomainController.getInstance().getAllComponents();
        return simpleComponents;
    }

    /**
     * The styles of no more specific kind, the ones the Elements view shows.
     */
    public HashSet<Style> getSimpleStyles() throws DomainException {
        if (simpleStyles == null) simpleStyles = DomainController.getInstance().getAllStyles();
        return simpleStyles;
    }

    public HashSet<StyleVariation> getStyleVariations() throws DomainException {
        if (styleVariations == null) styleVariations = DomainController.getInstance().getAllStyleVariations();
        return styleVariations;
    }

    /**
     * Membership is decided by StyleVariation's equals and hashCode against the cached set. The
     * set is loaded on first use, so this can throw DomainException.
     */
    public boolean existsVariation(StyleVariation sv) throws DomainException {
        return getStyleVariations().contains(sv);
    }

    public HashSet<Implementation> getImplementations() throws DomainException {
        if (implementations == null) implementations = DomainController.getInstance().getAllImplementations();
        return implementations;
    }

    public HashSet<ArchitecturalView> getViews() throws DomainException {
        if (views == null) views = DomainController.getInstance().getAllArchitecturalViews();
        return views;
    }

    public HashSet<TechnologicalRole> getTechnologicalRoles() throws DomainException {
        if (technologicalRoles == null) technologicalRoles = DomainController.getInstance().getAllTechnologicalRoles();
        return technologicalRoles;
    }

    public HashSet<ConcreteTechnology> getConcreteTechnologies() throws DomainException {
        if (concreteTechnologies == null) concreteTechnologies = DomainController.getInstance().getAllConcreteTechnologies();
        return concreteTechnologies;
    }

    public HashSet<TechnologyProduct> getTechnologyProducts() throws DomainException {
        // The first load also fills concreteTechnologies if that field is still null, so both
        // technology kinds come from DomainController together. A concreteTechnologies set that is
        // already cached is kept as it is.
        if (technologyProducts == null) {
            technologyProducts = DomainController.getInstance().getAllTechnologyProducts();
            if (concreteTechnologies ==null) concreteTechnologies = DomainController.getInstance().getAllConcreteTechnologies();
        }
        return technologyProducts;
    }

    /**
     * Products are added first and concrete technologies second. Through getTechnologyProducts,
     * both sets are loaded by the time the second addAll runs.
     */
    public HashSet<Technology> getTechnologies() throws DomainException {
        technologies.clear();
        technologies.addAll(getTechnologyProducts());
        technologies.addAll(getConcreteTechnologies());
        return technologies;
    }

    /**
     * Rebuilt from four sources, and getTechnologies refills the technologies set along the way.
     * The ArchitectureComponent set is not part of this union. For example, 2 simple components, 3
     * component types, 1 role and 4 technologies give at most 10 entries, and fewer if any of them
     * are equal.
     */
    public HashSet<Component> getComponents() throws DomainException {
        components.clear();
        components.addAll(getSimpleComponents());
        components.addAll(getArchitecturalComponentTypes());
        components.addAll(getTechnologicalRoles());
        components.addAll(getTechnologies());
        return components;
    }

    public HashSet<ArchitecturalStyle> getArchitecturalStyles() throws DomainException {
        if (architecturalStyles == null) architecturalStyles = DomainController.getInstance().getAllArchitecturalStyles();
        return architecturalStyles;
    }

    public HashSet<TechnologicalStyle> getTechnologicalStyles() throws DomainException {
        if (technologicalStyles == null) technologicalStyles = DomainController.getInstance().getAllTechnologicalStyles();
        return technologicalStyles;
    }

    /**
     * Union of the simple, architectural and technological styles. Each one is loaded if still
     * null.
     */
    public HashSet<Style> getStyles() throws DomainException {
        styles.clear();
        styles.addAll(getSimpleStyles());
        styles.addAll(getArchitecturalStyles());
        styles.addAll(getTechnologicalStyles());
        return styles;
    }

    public HashSet<ArchitecturalUnit> getArchitecturalUnits() throws DomainException {
        if (architecturalUnits == null) architecturalUnits = DomainController.getInstance().getAllArchitecturalUnits();
        return architecturalUnits;
    }

    public HashSet<TechnologicalUnit> getTechnologicalUnits() throws DomainException {
        if (technologicalUnits == null) technologicalUnits = DomainController.getInstance().getAllTechnologicalUnits();
        return technologicalUnits;
    }

    /**
     * Union of architectural and technological units. Each one is loaded if still null.
     */
    public HashSet<Unit> getUnits() throws DomainException {
        units.clear();
        units.addAll(getArchitecturalUnits());
        units.addAll(getTechnologicalUnits());
        return units;
    }
    /**
     * getComponents and getStyles run along the way, so the components, technologies and styles
     * aggregate sets are refilled too. Because addAll copies their entries into elements, their
     * later refills do not change this result.
     */
    public HashSet<Element> getElements() throws DomainException {
        elements.clear();
        elements.addAll(getComponents());
        elements.addAll(getStyles());
        elements.addAll(getUnits());
        elements.addAll(getStyleVariations());
        elements.addAll(getImplementations());
        return elements;
    }

    /**
     * Sets every per-kind field and the class map back to null, so their next getter fetches fresh
     * data from DomainController. The aggregate sets pick up the new data the next time they are
     * rebuilt.
     */
    public void resetModel() {
        // Element fields and the class map are nulled through resetElements, so this method only
        // has to list the non-element kinds.
        resetElements();
        views = null;
        questions = null;
        qualityAttributes = null;
        elementProperties = null;
        decisions = null;
        integerTypes = null;
        realTypes = null;
        enumerateTypes = null;
        stringTypes = null;
        propertyValues = null;
        restrictions = null;
        conditions = null;
    }

    /**
     * Sets the element sets and the class map back to null, so that the elements are read again.
     */
    public void resetElements() {
        // Views, questions, data types, restrictions and the other non-element caches stay loaded,
        // because only resetModel clears them. A set handed out before the reset is not emptied,
        // so a caller still holding it keeps the old contents.
        simpleComponents = null;
        simpleStyles = null;
        styleVariations = null;
        implementations = null;
        architecturalComponentTypes = null;
        architectureComponents = null;
        technologicalRoles = null;
        concreteTechnologies = null;
        technologyProducts = null;
        architecturalStyles = null;
        technologicalStyles = null;
        architecturalUnits = null;
        technologicalUnits = null;
        mappingElementSets = null;
    }
}
