/*
 * Labels each row of a JFace viewer with the name of the ArchitecturalView it holds; any other row
 * type fails the cast.
 */
package upc.gessi.architech.controller.archViews;

import org.eclipse.jface.viewers.LabelProvider;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;

public class ArchitecturalViewLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((ArchitecturalView) element).getName();
	}
}
