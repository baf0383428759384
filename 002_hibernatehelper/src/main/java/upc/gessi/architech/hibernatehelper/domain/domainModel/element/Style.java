package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * A style that components apply and that style variations vary. It is also the common supertype
 * of ArchitecturalStyle and TechnologicalStyle.
 */
public class Style extends Element {

	private static final String ICON_PATH = "styleIcon_16x16.png";

	private Set<Component> components = new HashSet<Component>();
	private Set<StyleVariation> styleVariations = new HashSet<StyleVariation>();

	/**
	 * The components that apply this style; Component.applyToStyle is the other side.
	 */
	public Set<Component> getComponents() {
		return components;
	}

	public void setComponents(Set<Component> components) {
		this.components = components;
	}

	/**
	 * The variations of this style; StyleVariation.variationFor is the other side.
	 */
	public Set<StyleVariation> getStyleVariations() {
		return styleVariations;
	}

	public void setStyleVariations(Set<StyleVariation> styleVariations) {
		this.styleVariations = styleVariations;
	}

	/**
	 * The components stop applying the style and the variations are left without it.
	 */
	@Override
	public void removeOther() throws DomainException {
		for (Component c : components) c.getApplyToStyle().remove(this);
		components.clear();
		for (StyleVariation sv : styleVariations) sv.removeStyle();
		styleVariations.clear();
	}

	@Override
	public String getIconPath() {
		return Style.ICON_PATH;
	}
}
