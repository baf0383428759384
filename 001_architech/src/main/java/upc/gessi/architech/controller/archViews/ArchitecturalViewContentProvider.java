/*
 * Supplies a structured viewer with architectural views by turning a Set input into an array.
 * Ordering comes from the set unless the viewer has a sorter.
 */
package upc.gessi.architech.controller.archViews;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;

public class ArchitecturalViewContentProvider  implements
		IStructuredContentProvider {

	
	public ArchitecturalViewContentProvider() {}
	
	public Object[] getElements(Object inputElement) {
	    // The input must be a Set; any other type throws ClassCastException, and a null input
	    // throws NullPointerException.
	    Set<ArchitecturalView> views = (Set<ArchitecturalView>) inputElement;
	    return views.toArray();
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
