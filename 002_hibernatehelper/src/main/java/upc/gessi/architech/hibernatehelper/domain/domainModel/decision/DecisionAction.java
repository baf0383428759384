package upc.gessi.architech.hibernatehelper.domain.domainModel.decision;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

/**
 * What a decision does to one element: action is a code that indexes the UI's action names
 * (needs, disallows, allows, uses).
 */
public class DecisionAction {

	private Long id;
	private Decision decision;
	private Element element;
	private int action;

	public DecisionAction() {
	}

	/**
	 * Both the decision and the element register this action.
	 */
	public DecisionAction(Decision d, Element e, int action) {
		this.decision = d;
		this.element = e;
		this.action = action;
		d.getActions().add(this);
		e.getDecisionActions().add(this);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Decision getDecision() {
		return decision;
	}

	public void setDecision(Decision decision) {
		this.decision = decision;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Detaches only from the element; the decision empties its own set afterwards.
	 */
	public void remove() {
		element.getDecisionActions().remove(this);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof DecisionAction)) return false;
		if (this.id == null) return this == other;
		return this.id.equals(((DecisionAction) other).getId());
	}

	@Override
	public int hashCode() {
		return (this.id == null) ? System.identityHashCode(this) : this.id.hashCode();
	}
}
