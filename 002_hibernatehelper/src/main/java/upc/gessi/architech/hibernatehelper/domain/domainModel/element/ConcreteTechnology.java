/*
 * Defines a concrete technology that adds only its icon to Technology.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

public class ConcreteTechnology extends Technology {

	private static final String ICON_PATH = "concreteTechnologyIcon_16x16.PNG";
	
	/**
	 * No extra links to undo, so removal ends with Technology's role unlinking.
	 */
	@Override
	public void removeOtherTechnology() {
		
	}

	@Override
	public String getIconPath() {
		return ConcreteTechnology.ICON_PATH;
	}
}
