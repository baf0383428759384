/*
 * An element that holds the components it can implement, and that clears both sides of that link
 * when it is removed.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

/**
 * An implementation of components.
 */
public class Implementation extends Element {

	private static final String ICON_PATH = "implementationIcon_16x16.png";

	private Set<Component> components = new HashSet<Component>();

	/**
	 * The components implementable with this one; Component.implementableWith is the other side.
	 */
	public Set<Component> getComponents() {
		return components;
	}

	public void setComponents(Set<Component> components) {
		this.components = components;
	}

	@Override
	public void removeOther() {
		// Takes this implementation out of each component's implementableWith set before emptying
		// its own set, so that no link is left on either side.
		for (Component c : components) c.getImplementableWith().remove(this);
		components.clear();
	}

	@Override
	public String getIconPath() {
		return Implementation.ICON_PATH;
	}
}
