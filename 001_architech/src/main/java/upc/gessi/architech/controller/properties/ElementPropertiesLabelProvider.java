/*
 * Labels each viewer row with the name of the ElementProperty it holds; any other row type fails
 * the cast.
 */
package upc.gessi.architech.controller.properties;

import org.eclipse.jface.viewers.LabelProvider;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;

public class ElementPropertiesLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((ElementProperty) element).getName();
	}
}
