package upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule;

import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;

public class qrQuestionRestriction {

	/**
	 * The immutable id.
	 * This variable can be changed only inside the DAO class.
	 * It persists this information in the database.
	 */
    private Long id;

    /**
     * The restriction to be applied
     */
    private String restriction;

    /**
     * The question (of the QuestionRule) to apply the restriction
     */
    private Question question;
    
    /**
     * The question Rule(of the QuestionRule) to apply the restriction
     */
    private QuestionRule questionRule;

    public qrQuestionRestriction() {
    }

    /**
     * Registers this restriction on both the question and the rule, so both sides see it at once.
     * Neither q nor qr may be null; a null q fails before the rule is touched.
     */
    public qrQuestionRestriction(Question q, QuestionRule qr, String res){
    	this.question = q;
    	q.addQuestionRestriction(this);
    	this.questionRule = qr;
    	qr.addQuestionRestriction(this);
    	this.restriction = res;
    }
    
    /**
     * Gets the Id
     * @return The Id
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the Id
     * This method should not be used (because the id is automatically set inside the
     * DAO class, and independent from the domain objects).
     * However, it could be usefull to clone Properties
     * @param i The new Id
     */
    public void setId(Long i) {
        this.id = i;
    }

    /**
     * Gets the restriction to be applied
     * @return The restriction to be applied
     */
    public String getRestriction() {
        return restriction;
    }

    /**
     * Sets a new restriction
     * @param res The new restriction to apply
     */
    public void setRestriction(String res) {
        this.restriction = res;
    }

    /**
     * Gets the associated question
     * @return The associated question
     */
    public Question getQuestion() {
        return question;
    }

    /**
     * Sets the question to apply the restriction
     * @param q The question to apply the restriction
     */
    public void setQuestion(Question q) {
        // Changes only this side; the new question does not get this restriction added.
        this.question = q;
    }

    public QuestionRule getQuestionRule() {
		return questionRule;
	}

	/**
	 * Changes only this side; the new rule's set is not updated.
	 */
	public void setQuestionRule(QuestionRule q) {
		this.questionRule = q;
	}
	
	/**
	 * Only unlinks this from its question. The rule's set and the questionRule field stay as they
	 * are; QuestionRule.remove clears its own side afterwards.
	 */
	public void remove(){
		question.removeRestriction(this);
	}
    
}
