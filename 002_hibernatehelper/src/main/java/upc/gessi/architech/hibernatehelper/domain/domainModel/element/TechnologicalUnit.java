/*
 * Defines a technological unit that follows one TechnologicalStyle and uses a set of technological
 * roles. Removal detaches the unit from each role, so those roles no longer refuse their own
 * removal because of it.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

public class TechnologicalUnit extends Unit {
	
	private static final String ICON_PATH = "technologicalUnitIcon_16x16.PNG";
	
	private Set<TechnologicalRole> technologicalRoles = new HashSet<TechnologicalRole>();
	private TechnologicalStyle technologicalStyle;
	
	public Set<TechnologicalRole> getTechnologicalRoles() {
		return technologicalRoles;
	}

	public void setTechnologicalRoles(Set<TechnologicalRole> technologicalRoles) {
		this.technologicalRoles = technologicalRoles;
	}
	
	/**
	 * Also registers this unit with the role, linking both sides.
	 */
	public void addTechnologicalRole(TechnologicalRole technologicalRole){
		this.technologicalRoles.add(technologicalRole);
		technologicalRole.addUnit(this);
	}
	
	/**
	 * One-sided: the roles still list this unit.
	 */
	public void clearRoles(){
		this.technologicalRoles.clear();
	}
	
	public TechnologicalStyle getTechnologicalStyle() {
		return technologicalStyle;
	}
	
	public void setTechnologicalStyle(TechnologicalStyle technologicalStyle) {
		this.technologicalStyle = technologicalStyle;
	}
	
	@Override
	public void removeOther() {
		// Each role drops this unit before the local set is cleared, so
		// TechnologicalRole.removeOtherComponent no longer counts it.
		for(TechnologicalRole technologicalRole : this.technologicalRoles){
			technologicalRole.removeUnit(this);
		}
		this.technologicalRoles.clear();
	}

	@Override
	public String getIconPath() {		
		return TechnologicalUnit.ICON_PATH;
	}
}
