/*
 * Defines an architectural style that forms a tree through a parent and a set of children, and
 * that holds the ArchitecturalUnits following it. The add methods set the back-reference on the
 * other object, while the remove methods change only this side.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class ArchitecturalStyle extends Style {
	
	private static final String ICON_PATH = "architecturalStyleIcon_16x16.PNG";
	
	private Set<ArchitecturalUnit> architecturalUnits = new HashSet<ArchitecturalUnit>();
	private Set<ArchitecturalStyle> childStyles = new HashSet<ArchitecturalStyle>();
	private ArchitecturalStyle parentStyle;
	
	public Set<ArchitecturalUnit> getArchitecturalUnits() {
		return architecturalUnits;
	}
	
	public void setArchitecturalUnits(Set<ArchitecturalUnit> architecturalUnits) {
		this.architecturalUnits = architecturalUnits;
	}
	
	public void removeUnit(ArchitecturalUnit unit) {
		this.architecturalUnits.remove(unit);
	}

	/**
	 * Also points the unit at this style, so unit and style agree.
	 */
	public void addUnit(ArchitecturalUnit unit) {
		this.architecturalUnits.add(unit);
		unit.setArchitecturalStyle(this);
	}
	
	public Set<ArchitecturalStyle> getChildStyles() {
		return childStyles;
	}
	
	public void setChildStyles(Set<ArchitecturalStyle> childStyles) {
		this.childStyles = childStyles;
	}
	
	/**
	 * Also sets the child's parent to this, building the tree from the parent side.
	 */
	public void addChildStyle(ArchitecturalStyle childStyle){
		this.childStyles.add(childStyle);
		childStyle.setParentStyle(this);
	}
	
	/**
	 * Only the child set changes; the child's parentStyle is left as it was.
	 */
	public void removeStyle(ArchitecturalStyle childStyle){
		this.childStyles.remove(childStyle);
	}

	public ArchitecturalStyle getParentStyle() {
		return parentStyle;
	}

	public void setParentStyle(ArchitecturalStyle parentStyle) {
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
		return ArchitecturalStyle.ICON_PATH;
	}
}
