package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

import java.util.HashSet;
import java.util.Set;

/**
 * A technology that groups other technologies (concrete ones or other products) as a tree.
 */
public class TechnologyProduct extends Technology {

	private static final String ICON_PATH = "technologyProductIcon_16x16.png";

	private Set<Technology> technologies = new HashSet<Technology>();

	/**
	 * The live set: callers add to it and take from it directly.
	 */
	public Set<Technology> getTechnologies() {
		return technologies;
	}

	public void setTechnologies(Set<Technology> technologies) {
		this.technologies = technologies;
	}

	/**
	 * Links both sides: the technology's product becomes this one.
	 */
	public void addTechnology(Technology t) {
		technologies.add(t);
		t.setTechnologyProduct(this);
	}

	public void removeTechnology(Technology t) {
		technologies.remove(t);
	}

	/**
	 * The children are left in place: DomainController removes the subtree itself.
	 */
	@Override
	public void removeOtherTechnology() {
	}

	@Override
	public String getIconPath() {
		return TechnologyProduct.ICON_PATH;
	}
}
