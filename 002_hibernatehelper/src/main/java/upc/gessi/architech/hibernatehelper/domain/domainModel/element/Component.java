/*
 * Holds the links a component keeps with other components, style variations, styles and
 * implementations, each as a set. The add methods update both this set and the set on the other
 * object. Removal runs removeOther, which changes composition and then calls removeOtherComponent.
 * Subclasses replace removeOtherComponent with their own checks or unlinking.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * componentsComposedBy holds the parts of this component, and componentsComposeThis holds the
 * components it is part of. The Elements view calls them the components this one is composable
 * with, and their inverse; a self-composable or self-connectable component holds itself.
 */
public class Component extends Element {

	private static final String ICON_PATH = "componentIcon_16x16.png";

	private Set<Component> componentsComposedBy = new HashSet<Component>();
	private Set<Component> componentsComposeThis = new HashSet<Component>();
	private Set<StyleVariation> applyTo = new HashSet<StyleVariation>();
	/**
	 * Components this one connects to; connectedToInverse holds those that connect to this.
	 */
	private Set<Component> connectedTo = new HashSet<Component>();
	private Set<Component> connectedToInverse = new HashSet<Component>();
	/**
	 * Styles applied here; Style.components is the other side.
	 */
	private Set<Style> applyToStyle = new HashSet<Style>();
	/**
	 * Implementations this component can be built with; Implementation.getComponents is the other
	 * side.
	 */
	private Set<Implementation> implementableWith = new HashSet<Implementation>();
	
	public Set<Component> getComponentsComposedBy() {
		return componentsComposedBy;
	}
	
	public void setComponentsComposedBy(Set<Component> components) {
		this.componentsComposedBy = components;
	}
	
	/**
	 * Also records this as a whole on the part's side, so both composition sets agree.
	 */
	public void addComposed(Component component){
		this.componentsComposedBy.add(component);
		component.addComposeThis(this);
	}
	
	/**
	 * One-sided; pairs with removeComponentComponent, which edits the other composition set.
	 */
	public void removeComposedComponent(Component component){
		this.componentsComposedBy.remove(component);
	}

	public void removeComponentComponent(Component component){
		this.componentsComposeThis.remove(component);
	}
	
	public Set<Component> getComponentsComposeThis() {
		return componentsComposeThis;
	}
	
	public void setComponentsComposeThis(Set<Component> componentsComposeThis) {
		this.componentsComposeThis = componentsComposeThis;
	}
	
	public void addComposeThis(Component component){
		this.componentsComposeThis.add(component);
	}
	
	/**
	 * The style variations applied to this component; StyleVariation.components is the other side.
	 */
	public Set<StyleVariation> getApplyTo() {
		return applyTo;
	}

	public void setApplyTo(Set<StyleVariation> applyTo) {
		this.applyTo = applyTo;
	}

	public void removeStyleVariation(StyleVariation sv) {
		this.applyTo.remove(sv);
	}

	public void addStyleVariation(StyleVariation sv) {
		this.applyTo.add(sv);
		sv.addComponent(this);
	}

	/**
	 * Returns the same set object as getComponentsComposedBy, so a change through either getter
	 * shows in both.
	 */
	public Set<Component> getComposableWith() {
		return getComponentsComposedBy();
	}

	public Set<Component> getComposableWithInverse() {
		return getComponentsComposeThis();
	}

	public Set<Component> getConnectedTo() {
		return connectedTo;
	}

	public void setConnectedTo(Set<Component> connectedTo) {
		this.connectedTo = connectedTo;
	}

	public Set<Component> getConnectedToInverse() {
		return connectedToInverse;
	}

	public void setConnectedToInverse(Set<Component> connectedToInverse) {
		this.connectedToInverse = connectedToInverse;
	}

	/**
	 * Both sides are updated; connecting a component to itself puts it in both of its own sets.
	 */
	public void addConnectedTo(Component c) {
		this.connectedTo.add(c);
		c.getConnectedToInverse().add(this);
	}

	public Set<Style> getApplyToStyle() {
		return applyToStyle;
	}

	public void setApplyToStyle(Set<Style> applyToStyle) {
		this.applyToStyle = applyToStyle;
	}

	/**
	 * Adds this to the style's component set through its getter, so both sides hold the link.
	 */
	public void addStyle(Style s) {
		this.applyToStyle.add(s);
		s.getComponents().add(this);
	}

	public Set<Implementation> getImplementableWith() {
		return implementableWith;
	}

	public void setImplementableWith(Set<Implementation> implementableWith) {
		this.implementableWith = implementableWith;
	}

	/**
	 * Same two-sided pattern as addStyle, through the implementation's component set.
	 */
	public void addImplementation(Implementation i) {
		this.implementableWith.add(i);
		i.getComponents().add(this);
	}

	/**
	 * Empties the links that this component owns: connections, style variations, styles and
	 * implementations. Composition is left alone.
	 */
	public void clearLinks() {
		connectedTo.clear();
		applyTo.clear();
		applyToStyle.clear();
		implementableWith.clear();
	}

	public void clearComposedComponents(){	
		this.componentsComposedBy.clear();
	}

	@Override
	public void removeOther() throws DomainException {
		// The parts are not told, so each part's componentsComposeThis still holds this component.
		this.componentsComposedBy.clear();
		// Each whole drops this from its parts; componentsComposeThis itself is left filled.
		for(Component component : this.componentsComposeThis){
			component.removeComposedComponent(this);
		}
		// The subclass hook runs last, after composition has already changed.
		this.removeOtherComponent();
	}
	
	/**
	 * Unlinks the connections, style variations, styles and implementations on both sides.
	 */
	public void removeOtherComponent() throws DomainException {
		// Subclasses that override this method without calling super skip all of this unlinking.
		for (Component c : connectedToInverse) c.getConnectedTo().remove(this);
		for (StyleVariation sv : applyTo) sv.removeComponent(this);
		for (Style s : applyToStyle) s.getComponents().remove(this);
		for (Implementation i : implementableWith) i.getComponents().remove(this);
		clearLinks();
	}

	@Override
	public String getIconPath() {
		return Component.ICON_PATH;
	}
}
