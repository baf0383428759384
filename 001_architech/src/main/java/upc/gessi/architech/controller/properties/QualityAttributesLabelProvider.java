/*
 * Labels each viewer row with the name of the QualityAttribute it holds; any other row type fails
 * the cast.
 */
package upc.gessi.architech.controller.properties;

import org.eclipse.jface.viewers.LabelProvider;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;

public class QualityAttributesLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((QualityAttribute) element).getName();
	}
}
