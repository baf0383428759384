/*
 * Holds a decision's name, description and integer type, and its links to effects, restrictions,
 * actions and at most one element. remove tears those links down in a fixed order.
 * addDecisionEffect sets the effect's back-reference to this decision, while restrictions are kept
 * only on this side. Equality follows the persistent id once one is set, and object identity
 * before that.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.decision;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Restriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decisionEffect.DecisionEffect;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

public class Decision {
	private Long id;
	private String name;
	private String description;
	private Set<DecisionEffect> decisionEffects;
	private Set<Restriction> restrictedBy;
	/**
	 * Set at declaration rather than in the constructors, so both constructors start with an empty
	 * action set.
	 */
	private Set<DecisionAction> actions = new HashSet<DecisionAction>();
	private Element element;
	private Integer type;
	
	public Decision() {
		this.decisionEffects = new HashSet<DecisionEffect>();
		this.restrictedBy = new HashSet<Restriction>();
	}
	
	public Decision(String name) {
		this.name = name;
		this.decisionEffects = new HashSet<DecisionEffect>();
		this.restrictedBy = new HashSet<Restriction>();
	}
	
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

	public Set<DecisionEffect> getDecisionEffects() {
		return decisionEffects;
	}

	public void setDecisionEffects(Set<DecisionEffect> decisionEffects) {
		this.decisionEffects = decisionEffects;
	}
	
	/**
	 * Sets the effect's back-reference as well, so the effect and this set agree on the link.
	 */
	public void addDecisionEffect(DecisionEffect decisionEffect){
		decisionEffects.add(decisionEffect);
		decisionEffect.setDecision(this);
	}
	
	/**
	 * Only this side changes; the effect keeps whatever decision it was given.
	 */
	public void removeDecisionEffect(DecisionEffect decisionEffect){
		decisionEffects.remove(decisionEffect);
	}

	public void removeAllEffects(){
		decisionEffects.clear();
	}
	
	public Set<Restriction> getRestrictedBy() {
		return restrictedBy;
	}
	
	/**
	 * One-sided: the restriction is not told about this decision here.
	 */
	public void addRestriction(Restriction restriction){
		restrictedBy.add(restriction);
	}

	public void setRestrictedBy(Set<Restriction> restrictedBy) {
		this.restrictedBy = restrictedBy;
	}

	/**
	 * The actions of this decision on elements.
	 */
	public Set<DecisionAction> getActions() {
		return actions;
	}

	public void setActions(Set<DecisionAction> actions) {
		this.actions = actions;
	}

	public void removeAllActions() {
		// Each action's own remove runs while the set is still full; the clear follows the loop,
		// so every action is visited first.
		for (DecisionAction action : actions) action.remove();
		actions.clear();
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
	@Override
	public boolean equals(Object other){
		// instanceof is false for null, so equals(null) returns false.
		if (!(other instanceof Decision))
			return false;
		// unsaved decisions have no id yet; fall back to identity, as hashCode does
		if (this.id == null)
			return this == other;
		// Two decisions loaded with id 5 are equal even as different objects, and a saved decision
		// never equals one without an id.
		return this.id.equals(((Decision) other).getId());
	}
	
	@Override
	public int hashCode() {
		// Mirrors equals: the id's hash once set, and the identity hash while unsaved.
		return (this.id == null) ? System.identityHashCode(this) : this.id.hashCode();
	}

	
	/**
	 * The steps detach the decision from its element, if it has one, and from the elements it acts
	 * on, remove each effect, and then drop the decision from each restriction. The restriction
	 * set is cleared last, after the loop that reads it.
	 */
	public void remove(){
		if (this.element != null) this.element.removeDecision(this);
		removeAllActions();
		
		// Loops over a copy, so the loop keeps working if an effect's remove takes the effect out
		// of decisionEffects.
		for(DecisionEffect decisionEffect : new HashSet<DecisionEffect>(this.decisionEffects)){
			decisionEffect.remove();
		}
		
		for(Restriction restriction : this.restrictedBy){
			restriction.removeDecision(this);
		}
		
		this.restrictedBy.clear();
	}
}
