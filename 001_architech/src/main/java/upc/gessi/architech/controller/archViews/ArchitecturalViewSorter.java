/*
 * Orders architectural views in a viewer alphabetically by name, ignoring case.
 */
package upc.gessi.architech.controller.archViews;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;

public class ArchitecturalViewSorter extends ViewerSorter{
	/**
	 * Compares the name attribute, ignoring case, to sort the architectural views
	 */
	public int compare(final Viewer viewer, final Object o1, final Object o2) {
	  ArchitecturalView d1 = (ArchitecturalView) o1;
	  ArchitecturalView d2 = (ArchitecturalView) o2;
	  
	  String s1   = d1.getName();
      String s2   = d2.getName();
	  // For example, "api" sorts before "Beta"; a null name on the first view throws
	  // NullPointerException.
	  return s1.compareToIgnoreCase(s2);
	}
}
