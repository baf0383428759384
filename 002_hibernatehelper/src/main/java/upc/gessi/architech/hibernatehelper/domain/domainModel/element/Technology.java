/*
 * Defines an abstract technology that implements a set of technological roles and may refer to one
 * TechnologyProduct. Adding and removing a role change both sides. Removal unlinks every role and
 * then calls removeOtherTechnology, which each concrete subclass supplies.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public abstract class Technology extends Component {
	
	private Set<TechnologicalRole> technologicalRoles = new HashSet<TechnologicalRole>();
	private TechnologyProduct technologyProduct;
	
	public Set<TechnologicalRole> getTechnologicalRoles() {
		return technologicalRoles;
	}
	
	public void setTechnologicalRoles(Set<TechnologicalRole> technologicalRoles) {
		this.technologicalRoles = technologicalRoles;
	}
	
	/**
	 * Also registers this technology with the role, linking both sides.
	 */
	public void addTechnologicalRole(TechnologicalRole technologicalRole){
		this.technologicalRoles.add(technologicalRole);
		technologicalRole.addTechnology(this);
	}
	
	/**
	 * Both sides are unlinked, so the role no longer refuses its removal for this technology.
	 */
	public void removeTechnologicalRole(TechnologicalRole technologicalRole){
		this.technologicalRoles.remove(technologicalRole);
		technologicalRole.removeTechnology(this);
	}
	
	/**
	 * One-sided: the roles still list this technology.
	 */
	public void clearRoles(){
		this.technologicalRoles.clear();
	}
	
	public TechnologyProduct getTechnologyProduct() {
		return technologyProduct;
	}
	
	public void setTechnologyProduct(TechnologyProduct technologyProduct) {
		this.technologyProduct = technologyProduct;
	}

	/**
	 * Replaces Component.removeOtherComponent without calling super, so connection, style and
	 * implementation links are not undone here.
	 */
	@Override
	public void removeOtherComponent() throws DomainException {
		// Calls the role directly instead of removeTechnologicalRole, which would change this set
		// during the loop.
		for(TechnologicalRole technologicalRole : this.technologicalRoles){
			technologicalRole.removeTechnology(this);
		}
		this.technologicalRoles.clear();
		this.removeOtherTechnology();
	}
	
	/**
	 * Subclass hook that runs last during removal, after every role link is gone.
	 */
	public abstract void removeOtherTechnology();
}
