package upc.gessi.architech.persistence.question;

import java.util.HashSet;

import org.hibernate.LockMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;

import upc.gessi.architech.hibernatehelper.HibernateController;
import upc.gessi.architech.hibernatehelper.domainModel.question.Question;

/**
 * Methods act on the shared session and never commit, so flushing and transaction boundaries
 * belong to the caller.
 */
public class QuestionDAO {
    /**
     * Accesses to questions table and gets all of them.
     *
     * @return HashSet containing all the questions
     * @throws HibernateException when can't access to the database
     */
    public static HashSet<Question> getAll() {
        // join fetch is an inner join, so a question whose questionType is null is not returned;
        // the type is loaded in the same query.
        String q = "from Question q join fetch q.questionType ";
        HashSet<Question> qs = new HashSet<Question>();
        qs.addAll(HibernateController.getSession().createQuery(q).list());
        return qs;
    }

    /**
     * Deletes given question from the database.
     *
     * @param q question to be deleted
     * @throws HibernateException when can't access to the database
     */
    public static void delete(Question q) {
        HibernateController.getSession().delete(q);
    }

    /**
     * Gets a question of the database from its text.
     *
     * @param t text of the question
     * @return Question from the database or NULL
     * @throws HibernateException when can't access to the database
     */
    public static Question getByText(String t) {
        // Lookup is by text, matched with LIKE: % and _ in t act as wildcards, and more than one
        // match makes uniqueResult throw.
        String q = "from Question q where q.text like :text";
        Query query = HibernateController.getSession().createQuery(q);
        query.setString("text", t);
        return (Question) query.uniqueResult();
    }

    /**
     * Gets a Question of the database from its id.
     *
     * @param id id of the question
     * @return Question from the database or NULL
     * @throws HibernateException when can't access to the database
     */
    public static Question getById(Long id) {
        return (Question) HibernateController.getSession().get(Question.class, id);
    }

    /**
     * Stores given question into the database.
     *
     * @param q question to be stored
     * @throws HibernateException
     */
    public static void save(Question q) {
        HibernateController.getSession().save(q);
    }

    /**
     * Updates given question in the database.
     *
     * @param q question to be updated
     * @throws HibernateException
     */
    public static void update(Question q) {
    	try {
    		HibernateController.getSession().update(q);
    	} catch (NonUniqueObjectException e) {
    		// Another object with q's id is already in the session; merge copies q's state onto
    		// it, and q itself stays detached.
    		Question q2 = (Question) HibernateController.getSession().merge(q);
    		HibernateController.getSession().update(q2);
    	}
    }

    /**
     * Reattaches given question to the session with LockMode.NONE.
     *
     * @param q question to be locked
     * @throws HibernateException
     */
    public static void lock(Question q) {
    	try {
    		// LockMode.NONE reattaches q with no database lock and no version check.
    		HibernateController.getSession().lock(q, LockMode.NONE);
    	} catch (NonUniqueObjectException e) {
    		Question q2 = (Question) HibernateController.getSession().merge(q);
    		HibernateController.getSession().lock(q2, LockMode.NONE);
    	}
    }
}
