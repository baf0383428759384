/*
 * Orders element properties in a viewer alphabetically by their name, ignoring letter case.
 */
package upc.gessi.architech.controller.properties;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;

public class ElementPropertiesSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object o1, Object o2) {
		ElementProperty p1 = (ElementProperty) o1;
		ElementProperty p2 = (ElementProperty) o2;
		// Ignoring case lets "cost" sort before "Latency", where a plain compareTo would put
		// uppercase first.
		return p1.getName().compareToIgnoreCase(p2.getName());
	}

}
