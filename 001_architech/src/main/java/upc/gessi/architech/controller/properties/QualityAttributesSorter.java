/*
 * Orders quality attributes in a viewer alphabetically by their name, ignoring case.
 */
package upc.gessi.architech.controller.properties;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;

public class QualityAttributesSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object o1, Object o2) {
		QualityAttribute p1 = (QualityAttribute) o1;
		QualityAttribute p2 = (QualityAttribute) o2;
		// With case ignored, "availability" and "Security" sort as a and s, not by their character
		// codes.
		return p1.getName().compareToIgnoreCase(p2.getName());
	}

}
