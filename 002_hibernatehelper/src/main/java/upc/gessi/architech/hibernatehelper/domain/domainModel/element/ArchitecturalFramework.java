/*
 * A named architectural framework, kept as a plain object with an id and a name.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

/**
 * A named architectural framework. Once an id is set, two are equal when their ids match.
 */
public class ArchitecturalFramework {

	private Long id;
	private String name;

	public ArchitecturalFramework() {
	}

	public ArchitecturalFramework(String name) {
		this.name = name;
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

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ArchitecturalFramework)) return false;
		// Without an id, equality falls back to identity and hashCode to the identity hash, so
		// setting the id while the object sits in a hash set changes its hash there.
		if (this.id == null) return this == other;
		return this.id.equals(((ArchitecturalFramework) other).getId());
	}

	@Override
	public int hashCode() {
		return (this.id == null) ? System.identityHashCode(this) : this.id.hashCode();
	}
}
