/*
 * Supplies GenericDAO with the HQL strings and entity class for Question, loading each question
 * with its type fetched and looking questions up by text.
 */
package upc.gessi.architech.hibernatehelper.persistence.daos.question;

import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.persistence.daos.GenericDAO;

public class QuestionDAO extends GenericDAO<Question> {

	@Override
	public String getAllQueryString() {
		return "from Question q join fetch q.questionType ";
	}

	@Override
	public String getAlternativeKeyVar() {
		// Must equal the :text parameter in the lookup query.
		return "text";
	}

	@Override
	public String getByAlternativeKeyQueryString() {
		return "from Question q where q.text like :text";
	}

	@Override
	public Class getPersistClass() {
		return Question.class;
	}
}
