package upc.gessi.architech.controller.elements;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import upc.gessi.architech.gui.views.elements.ElementsView;

/**
 * 
 * This class allows to filter elements by their type in the elements
 * tree.
 * 
 */
public class ElementsTreeTypeFilter extends ViewerFilter {

	private ElementsView view;

	public ElementsTreeTypeFilter(ElementsView view) {
		this.view = view;
	}

	/**
	 * Shows an element only if its exact runtime class is selected; a subclass of a selected type
	 * stays hidden unless listed itself.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return view.getSelectedTypes().contains(element.getClass());
	}
}
