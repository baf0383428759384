package upc.gessi.architech.controller.types;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;

public class TypeSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object o1, Object o2) {
		DataType d1 = (DataType) o1;
		DataType d2 = (DataType) o2;
		//Class is also compared so that types are grouped by their kind
		//before being sorted by name
		String s1=d1.getClass().toString().concat(d1.getName());
		String s2=d2.getClass().toString().concat(d2.getName());
		// Unlike the element sorter this is case-sensitive, so within one kind "Zeta" sorts before
		// "alpha".
		return s1.compareTo(s2);
	}

}
