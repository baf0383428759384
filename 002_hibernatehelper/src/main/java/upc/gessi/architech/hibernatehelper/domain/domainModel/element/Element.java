package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Constraint;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Restriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.DecisionAction;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * The root of every architectural element. An element owns its constraints and property values,
 * and is the element of its decisions. Once an id is set, two elements are equal when their ids
 * match.
 */
public abstract class Element {

	private Long id;
	private String name;
	private String description;
	private Set<Decision> decisions = new HashSet<Decision>();
	private Set<Constraint> constraints = new HashSet<Constraint>();
	private Set<PropertyValue> propertyValues = new HashSet<PropertyValue>();
	private Set<DecisionAction> decisionActions = new HashSet<DecisionAction>();
	private ArchitecturalView architecturalView;
	private Element parentElement;
	private Set<Element> childElements = new HashSet<Element>();
	private Set<Element> relatedElements = new HashSet<Element>();
	private Set<Element> isRelatedWith = new HashSet<Element>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<Decision> getDecisions() {
		return decisions;
	}

	public void setDecisions(Set<Decision> decisions) {
		this.decisions = decisions;
	}

	/**
	 * Links both sides: the decision's element becomes this one.
	 */
	public void addDecision(Decision d) {
		decisions.add(d);
		d.setElement(this);
	}

	public void removeDecision(Decision d) {
		decisions.remove(d);
	}

	public ArchitecturalView getArchitecturalView() {
		return architecturalView;
	}

	public void setArchitecturalView(ArchitecturalView architecturalView) {
		this.architecturalView = architecturalView;
	}

	/**
	 * The element this one specializes, or null for a root.
	 */
	public Element getParentElement() {
		return parentElement;
	}

	public void setParentElement(Element parentElement) {
		this.parentElement = parentElement;
	}

	public Set<Element> getChildElements() {
		return childElements;
	}

	public void setChildElements(Set<Element> childElements) {
		this.childElements = childElements;
	}

	/**
	 * Links both sides: the child's parent becomes this one.
	 */
	public void addChildElement(Element child) {
		childElements.add(child);
		child.setParentElement(this);
	}

	public Set<Element> getRelatedElements() {
		return relatedElements;
	}

	public void setRelatedElements(Set<Element> relatedElements) {
		this.relatedElements = relatedElements;
	}

	/**
	 * The elements that count this one among their related elements.
	 */
	public Set<Element> getIsRelatedWith() {
		return isRelatedWith;
	}

	public void setIsRelatedWith(Set<Element> isRelatedWith) {
		this.isRelatedWith = isRelatedWith;
	}

	public void addRelatedElement(Element e) {
		relatedElements.add(e);
		e.getIsRelatedWith().add(this);
	}

	/**
	 * True when this element would be reached again by following related elements from the given
	 * ones, so that taking them as its related elements makes a cycle.
	 */
	public boolean cyclesOnRelatedElements(Set<Element> related) {
		Set<Element> visited = new HashSet<Element>();
		LinkedList<Element> toVisit = new LinkedList<Element>(related);
		while (!toVisit.isEmpty()) {
			Element e = toVisit.removeFirst();
			if (e.equals(this)) return true;
			if (visited.add(e)) toVisit.addAll(e.getRelatedElements());
		}
		return false;
	}

	/**
	 * The restrictions among the element's constraints.
	 */
	public Set<Restriction> getRestrictions() {
		Set<Restriction> restrictions = new HashSet<Restriction>();
		for (Constraint c : constraints) {
			if (c instanceof Restriction) restrictions.add((Restriction) c);
		}
		return restrictions;
	}

	/**
	 * The actions that decisions take on this element; DecisionAction links both sides.
	 */
	public Set<DecisionAction> getDecisionActions() {
		return decisionActions;
	}

	public void setDecisionActions(Set<DecisionAction> decisionActions) {
		this.decisionActions = decisionActions;
	}

	public Set<Constraint> getConstraints() {
		return constraints;
	}

	public void setConstraints(Set<Constraint> constraints) {
		this.constraints = constraints;
	}

	public void addConstraint(Constraint c) {
		constraints.add(c);
	}

	public void removeAllConstraints() {
		constraints.clear();
	}

	public Set<PropertyValue> getPropertyValues() {
		return propertyValues;
	}

	public void setPropertyValues(Set<PropertyValue> propertyValues) {
		this.propertyValues = propertyValues;
	}

	public void addPropertyValue(PropertyValue pv) {
		propertyValues.add(pv);
		pv.setElement(this);
	}

	public void removeAllValues() {
		propertyValues.clear();
	}

	/**
	 * Detaches the element's constraints and values, its parent and the elements related with it,
	 * then runs the subclass's own unlinking.
	 */
	public void remove() throws DomainException {
		for (Constraint c : constraints) c.remove();
		for (PropertyValue pv : new HashSet<PropertyValue>(propertyValues)) pv.remove();
		if (parentElement != null) parentElement.getChildElements().remove(this);
		for (Element e : isRelatedWith) e.getRelatedElements().remove(this);
		relatedElements.clear();
		removeOther();
	}

	public abstract void removeOther() throws DomainException;

	public abstract String getIconPath();

	/**
	 * The kind of element as shown to the user.
	 */
	public String getType() {
		return getClass().getSimpleName();
	}

	/**
	 * Hooks run when the element changes of architectural view; the subclasses that hold
	 * view-dependent links override them.
	 */
	public void updateOnViewChangeSpecific() {
	}

	public void updateOnViewChangeHardSpecific() {
	}

	@Override
	public String toString() {
		return getType() + ": " + name;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Element)) return false;
		if (this.id == null) return this == other;
		return this.id.equals(((Element) other).getId());
	}

	@Override
	public int hashCode() {
		return (this.id == null) ? System.identityHashCode(this) : this.id.hashCode();
	}
}
