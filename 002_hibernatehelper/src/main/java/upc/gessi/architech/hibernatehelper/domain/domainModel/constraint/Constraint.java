package upc.gessi.architech.hibernatehelper.domain.domainModel.constraint;

/**
 * The common root of Restriction and Condition (and so of PropertyRule). Once an id is set, two
 * constraints are equal when their ids match.
 */
public abstract class Constraint {

	private Long id;
	private String name;

	public Constraint() {
	}

	public Constraint(String n) {
		this.name = n;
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

	/**
	 * Unlinks what the constraint holds; it must not take itself out of the set of its owner,
	 * which the callers iterate.
	 */
	public abstract void remove();

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Constraint)) return false;
		if (this.id == null) return this == other;
		return this.id.equals(((Constraint) other).getId());
	}

	@Override
	public int hashCode() {
		return (this.id == null) ? System.identityHashCode(this) : this.id.hashCode();
	}
}
