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
	 * Has no effect on the sets that hold the effect: its callers iterate them.
	 */
	public void remove() {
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
