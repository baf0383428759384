/*
 * Sorts data types alphabetically by name alone, ignoring case, so types of different kinds can
 * mix.
 */
package upc.gessi.architech.controller.types;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;

public class TypeViewSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object o1, Object o2) {
		DataType d1 = (DataType) o1;
		DataType d2 = (DataType) o2;
		return d1.getName().compareToIgnoreCase(d2.getName());
	}

}
