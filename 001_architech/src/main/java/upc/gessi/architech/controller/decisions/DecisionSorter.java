/*
 * Sorts decisions in a viewer alphabetically by name, ignoring case.
 */
package upc.gessi.architech.controller.decisions;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;

public class DecisionSorter extends ViewerSorter{
	/**
	 * Compares the name attribute, ignoring case, to sort the decisions
	 */
	public int compare(final Viewer viewer, final Object o1, final Object o2) {
	  Decision d1 = (Decision) o1;
	  Decision d2 = (Decision) o2;
	  // Equal names, such as "Cache" and "cache", give 0, and a null name throws
	  // NullPointerException.
	  return d1.getName().compareToIgnoreCase(d2.getName());
	}
}
