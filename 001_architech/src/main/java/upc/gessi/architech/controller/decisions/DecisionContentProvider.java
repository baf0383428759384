/*
 * Turns a Set of decisions given as viewer input into the array of elements the viewer shows;
 * dispose and inputChanged do nothing.
 */
package upc.gessi.architech.controller.decisions;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;

public class DecisionContentProvider implements IStructuredContentProvider {
	public Object[] getElements(Object inputElement) {
	    // Inputs that are not a Set throw ClassCastException.
	    Set<Decision> decisions = (Set<Decision>) inputElement;
	    return decisions.toArray();
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}
}
