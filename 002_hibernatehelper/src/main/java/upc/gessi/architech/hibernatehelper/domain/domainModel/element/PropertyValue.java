package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;

/**
 * The value that an element gives to one ElementProperty.
 */
public class PropertyValue {

	private Long id;
	private String value;
	private ElementProperty property;
	private Element element;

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

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Takes the value out of its element, which deletes it as an orphan, and out of its property.
	 * Callers iterate a copy of either set.
	 */
	public void remove() {
		element.getPropertyValues().remove(this);
		property.removePropertyValue(this);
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
