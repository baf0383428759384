/*
 * Defines a technological role that technologies implement and technological units use. Its add
 * methods change only this side and are called from Technology.addTechnologicalRole and
 * TechnologicalUnit.addTechnologicalRole. The role cannot be removed while either set is
 * non-empty. Technology.removeTechnologicalRole and TechnologicalUnit.removeOther empty those sets
 * on this side.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class TechnologicalRole extends Component{
	
	private static final String ICON_PATH = "technologicalRoleIcon_16x16.PNG";
	
	private Set<Technology> technologies = new HashSet<Technology>();
	private Set<TechnologicalUnit> technologicalUnits = new HashSet<TechnologicalUnit>();
	
	public Set<Technology> getTechnologies() {
		return technologies;
	}
	
	public void setTechnologies(Set<Technology> technologies) {
		this.technologies = technologies;
	}
	
	/**
	 * One-sided; Technology.addTechnologicalRole calls it after adding the role on its side.
	 */
	public void addTechnology(Technology technology){
		this.technologies.add(technology);
	}
	
	public void removeTechnology(Technology technology){
		this.technologies.remove(technology);
	}
	
	public void clearTechnologies(){
		this.technologies.clear();
	}
	
	public Set<TechnologicalUnit> getTechnologicalUnits() {
		return technologicalUnits;
	}
	
	public void setTechnologicalUnits(Set<TechnologicalUnit> technologicalUnits) {
		this.technologicalUnits = technologicalUnits;
	}
	
	/**
	 * One-sided; TechnologicalUnit.addTechnologicalRole calls it to complete the link.
	 */
	public void addUnit(TechnologicalUnit unit){
		this.technologicalUnits.add(unit);
	}
	
	public void removeUnit(TechnologicalUnit unit){
		this.technologicalUnits.remove(unit);
	}

	@Override
	public void removeOtherComponent() throws DomainException {
		// Units are checked before technologies, so the units message wins when both sets are in
		// use.
		if(!this.technologicalUnits.isEmpty()){
			throw new DomainException("Some Units uses this role.\nIt can't be removed");
		}else if (!this.technologies.isEmpty()){
			throw new DomainException("Some Technolgies implement this role.\nIt can't be removed");
		}else{
			for(Technology technology : this.technologies){
				technology.removeTechnologicalRole(this);
			}
			this.technologies.clear();
		}
	}

	@Override
	public String getIconPath() {
		return TechnologicalRole.ICON_PATH;
	}
}
