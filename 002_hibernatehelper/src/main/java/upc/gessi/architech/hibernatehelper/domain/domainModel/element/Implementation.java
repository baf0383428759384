package upc.gessi.architech.hibernatehelper.domain.domainModel.element;

/**
 * An implementation of components.
 */
public class Implementation extends Element {

	private static final String ICON_PATH = "implementationIcon_16x16.png";

	@Override
	public void removeOther() {
	}

	@Override
	public String getIconPath() {
		return Implementation.ICON_PATH;
	}
}
