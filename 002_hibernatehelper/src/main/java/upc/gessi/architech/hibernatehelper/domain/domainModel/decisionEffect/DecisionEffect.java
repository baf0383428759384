package upc.gessi.architech.hibernatehelper.domain.domainModel.decisionEffect;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;

/**
 * The effect, a value, that a decision has on a quality attribute.
 */
public class DecisionEffect {

	private Long id;
	private String value;
	private Decision decision;
	private QualityAttribute attribute;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Decision getDecision() {
		return decision;
	}

	public void setDecision(Decision decision) {
		this.decision = decision;
	}

	public QualityAttribute getAttribute() {
		return attribute;
	}

	public void setAttribute(QualityAttribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * Takes the effect out of its decision, which deletes it as an orphan, and out of its
	 * attribute. Callers iterate a copy of either set.
	 */
	public void remove() {
		decision.removeDecisionEffect(this);
		attribute.removeDecisionEffect(this);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof DecisionEffect)) return false;
		if (this.id == null) return this == other;
		return this.id.equals(((DecisionEffect) other).getId());
	}

	@Override
	public int hashCode() {
		return (this.id == null) ? System.identityHashCode(this) : this.id.hashCode();
	}
}
