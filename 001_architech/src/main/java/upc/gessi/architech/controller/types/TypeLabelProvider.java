/*
 * Labels viewer rows that hold DataType objects with the type's name and an icon.
 */
package upc.gessi.architech.controller.types;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;

/**
 * The name, and the icon that getIconPath names, shared through Activator.getImage.
 */
public class TypeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((DataType) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		String icon = ((DataType) element).getIconPath();
		// A type without an icon path gets no image instead of a lookup with null; this provider
		// neither creates nor disposes images.
		return icon == null ? null : Activator.getImage(icon);
	}
}
