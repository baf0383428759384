/*
 * Labels viewer rows that hold Element objects with the element's name and an icon.
 */
package upc.gessi.architech.controller.elements;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

/**
 * The name, and the icon that getIconPath names, shared through Activator.getImage.
 */
public class ElementLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Element) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		String icon = ((Element) element).getIconPath();
		// An element without an icon path gets no image instead of a lookup with null; the images
		// come from Activator.getImage, so this provider neither creates nor disposes any.
		return icon == null ? null : Activator.getImage(icon);
	}
}
