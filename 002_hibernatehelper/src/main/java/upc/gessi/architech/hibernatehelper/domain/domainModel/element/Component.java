package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * componentsComposedBy holds the parts of this component, and componentsComposeThis holds the
 * components it is part of.
 */
public abstract class Component extends Element {

	private Set<Component> componentsComposedBy = new HashSet<Component>();
	private Set<Component> componentsComposeThis = new HashSet<Component>();
	private Set<StyleVariation> applyTo = new HashSet<StyleVariation>();
	
	public Set<Component> getComponentsComposedBy() {
		return componentsComposedBy;
	}
	
	public void setComponentsComposedBy(Set<Component> components) {
		this.componentsComposedBy = components;
	}
	
	/**
	 * Both sides are linked here. The remove methods each touch only one side.
	 */
	public void addComposed(Component component){
		this.componentsComposedBy.add(component);
		component.addComposeThis(this);
	}
	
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

	public void clearComposedComponents(){	
		this.componentsComposedBy.clear();
	}

	/**
	 * Parts are dropped from this side only, and each whole then forgets this component. Because
	 * the subclass hook runs last, a DomainException from it leaves these links already cut.
	 */
	@Override
	public void removeOther() throws DomainException {
		this.componentsComposedBy.clear();
		for(Component component : this.componentsComposeThis){
			component.removeComposedComponent(this);
		}
		this.removeOtherComponent();
	}
	
	public abstract void removeOtherComponent() throws DomainException;
}
