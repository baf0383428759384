package upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;

/**
 * A named rule on a Question: the action to take and the set of restrictions under which it
 * applies.
 */
public class QuestionRule {

	/**
	 * The immutable id.
	 * This variable can be changed only inside the DAO class.
	 * It persists this information in the database.
	 */
    private Long id;

    /**
     * The name of the QuestionRule
     */
    private String name;

    /**
     * The action to perform when the restrictions is applied
     */
    private String questionAction;

    /**
     * The Question associated to the QuestionRule
     */
    private Question question;

    /**
     * The Restrictions of the QuestionRule
     */
    private Set<qrQuestionRestriction> questionRestrictions = new HashSet<qrQuestionRestriction>();

    public QuestionRule() {
    }

    /**
     * Gets the Id
     * @return The id of the QuestionRule
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the id
     * This method should not be used (because the id is automatically set inside the
     * DAO class, and independent from the domain objects).
     * However, it could be usefull to clone questions
     * @param i The new id of the QuestionRule
     */
    public void setId(Long i) {
        this.id = i;
    }

    /**
     * Gets the name of the QuestionRule
     * @return The name of the QuestionRule
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the QuestionRule
     * @param n The new name of the QuestionRule
     */
    public void setName(String n) {
        this.name = n;
    }

    /**
     * Gets the associated action
     * @return The associated action
     */
    public String getQuestionAction() {
        return questionAction;
    }

    /**
     * Sets the action that will be performed when the restrictions is applied
     * @param qa The new action
     */
    public void setQuestionAction(String qa) {
        this.questionAction = qa;
    }

    /**
     * Gets the associated Question
     * @return The associated Question
     */
    public Question getQuestion() {
        return question;
    }

    /**
     * Sets the associated Question
     * @param q The new Question
     */
    public void setQuestion(Question q) {
        this.question = q;
    }

    /**
     * Gets the set of QuestionRestrictions of it
     * @return The set of QuestionRestrictions of it
     */
    public Set<qrQuestionRestriction> getQuestionRestrictions() {
        return questionRestrictions;
    }

    /**
     * Sets a new set of QuestionRestrictions
     * @param qr The new set of QuestionRestrictions
     */
    public void setQuestionRestrictions(Set<qrQuestionRestriction> qr) {
        // Stores the given set reference as is, without copying it; the restrictions already held
        // are not detached from their questions.
        this.questionRestrictions = qr;
    }

    /**
     * Adds a single QuestionRestriction to the set of QuestionRestrictions of it
     * @param qrq The QuestionRestriction to add to the set of it
     */
    public void addQuestionRestriction(qrQuestionRestriction qrq) {
        questionRestrictions.add(qrq);
    }
    
    /**
     * Unlinks every restriction from its own question, then empties this rule's set. The
     * restrictions keep their questionRule reference back to this rule.
     */
    public void remove (){
    	for(qrQuestionRestriction qrq: questionRestrictions) qrq.remove();
    	// Runs after the loop so the set is not changed while it is being iterated.
    	questionRestrictions.clear();
    }
    
    /**
     * True if any restriction of this rule points at the given question, compared with
     * Question.equals. With no restrictions the answer is always false.
     */
    public boolean appearIn(Question q){
    	for (qrQuestionRestriction qrq: questionRestrictions){
    		if(qrq.getQuestion().equals(q)) return true;
    	}
    	return false;
    }
    
}
