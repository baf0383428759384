package upc.gessi.architech.controller.properties;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Class that provides properties panel sorting operations.
 */
public class PropertiesTreeSorter extends ViewerSorter {

	/**
	 * Keeps the properties in the order they are given.
	 */
	public int compare(Viewer viewer, Object o1, Object o2) {
		// Zero for every pair, so the viewer keeps the provider's order.
		return 0;
	}
}
