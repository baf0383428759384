/*
 * Defines a component that belongs to one ArchitecturalComponentType and leaves that type's set
 * when removed.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

public class ArchitectureComponent extends Component{

	private ArchitecturalComponentType componentType;
	
	public ArchitecturalComponentType getComponentType() {
		return componentType;
	}

	public void setComponentType(ArchitecturalComponentType componentType) {
		this.componentType = componentType;
	}

	@Override
	public void removeOtherComponent() {
		// A component type must be set; with none, this throws NullPointerException.
		this.componentType.removeComponent(this);
	}

	@Override
	public String getIconPath() {
		return null;	
	}
	
}
