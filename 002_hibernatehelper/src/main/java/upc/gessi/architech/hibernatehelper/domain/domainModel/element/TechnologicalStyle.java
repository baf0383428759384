/*
 * Defines a technological style that forms a tree through a parent and a set of children, and that
 * holds the TechnologicalUnits following it. The add methods set the back-reference on the other
 * object, while the remove methods change only this side.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class TechnologicalStyle extends Style {
	
	private static final String ICON_PATH = "technologicalStyleIcon_16x16.PNG";

	private Set<TechnologicalUnit> technologicalUnits = new HashSet<TechnologicalUnit>();
	private Set<TechnologicalStyle> childStyles = new HashSet<TechnologicalStyle>();
	private TechnologicalStyle parentStyle;
	
	public Set<TechnologicalUnit> getTechnologicalUnits() {
		return technologicalUnits;
	}
	
	public void setTechnologicalUnits(Set<TechnologicalUnit> technologicalUnits) {
		this.technologicalUnits = technologicalUnits;
	}
	
	public void removeUnit(TechnologicalUnit unit) {
		this.technologicalUnits.remove(unit);
	}
	
	/**
	 * Also points the unit at this style, so unit and style agree.
	 */
	public void addUnit(TechnologicalUnit unit) {
		this.technologicalUnits.add(unit);
		unit.setTechnologicalStyle(this);
	}

	public Set<TechnologicalStyle> getChildStyles() {
		return childStyles;
	}
	
	public void setChildStyles(Set<TechnologicalStyle> childStyles) {
		this.childStyles = childStyles;
	}
	
	/**
	 * Also sets the child's parent to this, building the tree from the parent side.
	 */
	public void addChildStyle(TechnologicalStyle childStyle){
		this.childStyles.add(childStyle);
		childStyle.setParentStyle(this);
	}
	
	/**
	 * Only the child set changes; the child's parentStyle is left as it was.
	 */
	public void removeStyle(TechnologicalStyle childStyle){
		this.childStyles.remove(childStyle);
	}

	public TechnologicalStyle getParentStyle() {
		return parentStyle;
	}

	public void setParentStyle(TechnologicalStyle parentStyle) {
		this.parentStyle = parentStyle;
	}

	/**
	 * Overrides Style.removeOther without calling it, so removal leaves units, child styles, and
	 * Style's component and variation links as they are.
	 */
	@Override
	public void removeOther() throws DomainException {
		//Do nothing
	}

	@Override
	public String getIconPath() {
		return TechnologicalStyle.ICON_PATH;
	}
	
}
