/*
 * Defines an architectural unit that follows one ArchitecturalStyle and uses a set of component
 * types. Removal detaches the unit from each type, so those types no longer refuse their own
 * removal because of it.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

public class ArchitecturalUnit extends Unit {
	
	private static final String ICON_PATH = "architecturalUnitIcon_16x16.PNG";
	
	private Set<ArchitecturalComponentType> architecturalComponentTypes = new HashSet<ArchitecturalComponentType>();
	private ArchitecturalStyle architecturalStyle;
	
	public Set<ArchitecturalComponentType> getArchitecturalComponentTypes() {
		return architecturalComponentTypes;
	}
	
	public void setArchitecturalComponentTypes(Set<ArchitecturalComponentType> architecturalComponents) {
		this.architecturalComponentTypes = architecturalComponents;
	}
	
	/**
	 * Also registers this unit with the type, linking both sides.
	 */
	public void addComponentType(ArchitecturalComponentType componentType){
		this.architecturalComponentTypes.add(componentType);
		componentType.addUnit(this);
	}
	
	/**
	 * One-sided: the types still list this unit.
	 */
	public void clearTypes(){
		this.architecturalComponentTypes.clear();
	}
	
	public ArchitecturalStyle getArchitecturalStyle() {
		return architecturalStyle;
	}
	public void setArchitecturalStyle(ArchitecturalStyle architecturalStyle) {
		this.architecturalStyle = architecturalStyle;
	}
	
	@Override
	public void removeOther() {
		// Each type drops this unit before the local set is cleared, so
		// ArchitecturalComponentType.removeOtherComponent no longer counts it.
		for(ArchitecturalComponentType componentType : this.architecturalComponentTypes){
			componentType.removeUnit(this);
		}
		this.architecturalComponentTypes.clear();
	}

	@Override
	public String getIconPath() {
		return ArchitecturalUnit.ICON_PATH;
	}
}
