/*
 * Orders questions in a viewer by their order number, ascending.
 */
package upc.gessi.architech.controller.questions;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;

public class QuestionSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object q1, Object q2) {
		// Orders 3 and 1 give 2, so order 1 comes first.
		return ((Question) q1).getOrder() - ((Question) q2).getOrder();
	}

}
