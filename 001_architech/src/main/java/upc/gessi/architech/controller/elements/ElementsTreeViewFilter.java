/*
 * Hides each element in a viewer whose architectural view is not among the view names selected in
 * the elements view, so only elements of the chosen views remain visible.
 */
package upc.gessi.architech.controller.elements;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import upc.gessi.architech.gui.views.elements.ElementsView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

public class ElementsTreeViewFilter extends ViewerFilter {

	private ElementsView view;

	public ElementsTreeViewFilter(ElementsView view) {
		this.view = view;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// The selected names are read from the view on every call, so a new selection takes effect
		// on the next refilter.
		return view.getSelectedViewNames().contains(((Element)element).getArchitecturalView().getName());
	}

}
