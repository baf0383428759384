/*
 * Labels each row with the full text of the Question it holds, as in the question picker of
 * ElementPropertyDialog.
 */
package upc.gessi.architech.controller.questions;

import org.eclipse.jface.viewers.LabelProvider;

import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;

public class QuestionLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Question) element).getText();
	}
}
