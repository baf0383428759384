/*
 * Supplies a table viewer's rows from a set of questions, one row per question in the set's
 * iteration order. Dispose and input changes need no work because nothing is cached here.
 */
package upc.gessi.architech.controller.questions;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;

/**
 * {@link IStructuredContentProvider} used to make the management of
 * {@link Question}s easier using tables
 * 
 */
public class QuestionContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		Set<Question> questions = (Set<Question>) inputElement;
		return questions.toArray();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}
}
