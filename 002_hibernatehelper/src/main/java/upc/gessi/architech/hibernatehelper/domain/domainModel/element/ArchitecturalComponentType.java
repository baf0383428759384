/*
 * Defines a component type that ArchitectureComponents and ArchitecturalUnits refer to, and keeps
 * a set of each. Removal is refused with a DomainException while either set still holds anything,
 * so its users must be detached first.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class ArchitecturalComponentType extends Component{

	private static final String ICON_PATH = "architectureComponentIcon_16x16.png";

	private Set<ArchitectureComponent> architectureComponents = new HashSet<ArchitectureComponent>();
	private Set<ArchitecturalUnit> architecturalUnits = new HashSet<ArchitecturalUnit>();

	
	public Set<ArchitectureComponent> getArchitectureComponents() {
		return architectureComponents;
	}

	public void setArchitectureComponents(
			Set<ArchitectureComponent> architectureComponents) {
		this.architectureComponents = architectureComponents;
	}

	/**
	 * Sets the component's type to this as well, keeping both sides in step.
	 */
	public void addComponent(ArchitectureComponent architectureComponent) {
		this.architectureComponents.add(architectureComponent);
		architectureComponent.setComponentType(this);
	}

	/**
	 * One-sided: the component keeps its reference to this type.
	 */
	public void removeComponent(ArchitectureComponent architectureComponent) {
		this.architectureComponents.remove(architectureComponent);
	}

	public Set<ArchitecturalUnit> getArchitecturalUnits() {
		return architecturalUnits;
	}


	public void setArchitecturalUnits(Set<ArchitecturalUnit> architecturalUnits) {
		this.architecturalUnits = architecturalUnits;
	}

	/**
	 * One-sided; ArchitecturalUnit.addComponentType calls this after adding the type on its own
	 * side.
	 */
	public void addUnit(ArchitecturalUnit unit){
		this.architecturalUnits.add(unit);
	}

	public void removeUnit(ArchitecturalUnit unit){
		this.architecturalUnits.remove(unit);
	}
	
	@Override
	public void removeOtherComponent() throws DomainException {
		// Units are checked first, so when both sets are non-empty the caller sees the units
		// message.
		if(!this.architecturalUnits.isEmpty()){
			throw new DomainException("Some Units uses this type.\nIt can't be removed");
		}else if (!this.architectureComponents.isEmpty()){
			throw new DomainException("At least one Architecture Components uses this type.\nIt can't be removed");
		}
	}

	@Override
	public String getIconPath() {
		return ArchitecturalComponentType.ICON_PATH;
	}
}
