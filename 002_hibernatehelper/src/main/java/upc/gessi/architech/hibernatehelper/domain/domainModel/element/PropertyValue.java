package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;

/**
 * The value that an element gives to one ElementProperty.
 */
public class PropertyValue {

	private Long id;
	private String value;
	private ElementProperty property;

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

	public ElementProperty getProperty() {
		return property;
	}

	public void setProperty(ElementProperty property) {
		this.property = property;
	}

	/**
	 * Has no effect on the sets that hold the value: its callers iterate them and clear them
	 * afterwards.
	 */
	public void remove() {
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PropertyValue)) return false;
		if (this.id == null) return this == other;
		return this.id.equals(((PropertyValue) other).getId());
	}

	@Override
	public int hashCode() {
		return (this.id == null) ? System.identityHashCode(this) : this.id.hashCode();
	}
}
