/*
 * Models a question of a given DataType that can carry question rules and is referenced from two
 * kinds of restriction: question-to-question ones and property-rule ones. The two restriction sets
 * only record those incoming links, and while either is non-empty remove refuses with a
 * DomainException. Otherwise remove detaches the question from its type and removes each of its
 * rules. Equality and hashing use the id when set and object identity otherwise.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.question;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.propertyRule.prQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule.QuestionRule;
import upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule.qrQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class Question{
    
    private Long id;
	private String text;
    /**
     * Position of the question; a plain int, so it is 0 when never set.
     */
    private int order;
    private Set<QuestionRule> questionRules = new HashSet<QuestionRule>();
    private Set<qrQuestionRestriction> questionRestrictions = new HashSet<qrQuestionRestriction>();
    private Set<prQuestionRestriction> propertyRestrictions = new HashSet<prQuestionRestriction>();
    private DataType questionType;
	private Answer answer;

    public Question(){
    	
    }

    public Question(DataType t){
    	questionType = t;
    }
    
    public Long getId(){
    	return id;
    }

    public void setId(Long l){
    	this.id = l;
    }
    
    public String getText(){
        return text;
    }
    
    public void setText(String t){
        text = t;
    }

	public int getOrder() {
		return order;
	}

	public void setOrder(int o) {
		this.order = o;
	}

    public Set<QuestionRule> getQuestionRules(){
        return questionRules;
    }
    
    public void setQuestionRules(Set<QuestionRule> qr){
    	questionRules = qr;
    }

    public Set<qrQuestionRestriction> getQuestionRestrictions(){
        return questionRestrictions;
    }
    
    public void setQuestionRestrictions(Set<qrQuestionRestriction> qr){
    	questionRestrictions = qr;
    }

    /**
     * Overloaded with the prQuestionRestriction form below; the argument's static type picks which
     * set is changed.
     */
    public void removeRestriction(qrQuestionRestriction qrq){
    	questionRestrictions.remove(qrq);
    }
    
    public Set<prQuestionRestriction> getPropertyRestrictions(){
        return propertyRestrictions;
    }
    
    public void setPropertyRestrictions(Set<prQuestionRestriction> pr){
    	propertyRestrictions = pr;
    }

    public void removeRestriction(prQuestionRestriction prq){
    	propertyRestrictions.remove(prq);
    }
    
    public DataType getQuestionType(){
    	return questionType;
    }
    
    public void setQuestionType(DataType t){
    	questionType = t;
    }
    
    public void addQuestionRule(QuestionRule qr){
    	questionRules.add(qr);
    	// Sets the rule's back-reference so rule and question are linked both ways.
    	qr.setQuestion(this);
    }

    public void addQuestionRestriction(qrQuestionRestriction qrq){
        // Records an incoming link only; nothing is set on the restriction.
        questionRestrictions.add(qrq);
    }

    public void addPropertyRestriction(prQuestionRestriction prq){
        propertyRestrictions.add(prq);
    }

    /*
     * @return true iff question q is used in any question
     * rule of this question
     */
    public boolean appearInRules(Question q){
    	Iterator<QuestionRule> it;
    	QuestionRule qr;


		// Stops at the first rule whose appearIn(q) is true; with no rules the result is false.
		for(it = questionRules.iterator(); it.hasNext();){
			qr = it.next();
			if(qr.appearIn(q)) return true;
        }

        return false;
    }

   
    @Override
    public boolean equals(Object q){
    	if (!(q instanceof Question)) return false;
    	// Unsaved instances equal only themselves; saved ones compare by id, so id 3 equals any
    	// Question with id 3 and hashes to 3.
    	if (this.id == null) return this == q;
    	return (this.id.equals(((Question)q).getId()));
    }

    @Override
    public int hashCode(){
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /* If a Question is restricted can't be removed */
    public void remove() throws DomainException{
    	// Checked first, so a refused removal leaves the type and the rules untouched.
    	if(!questionRestrictions.isEmpty() || !propertyRestrictions.isEmpty())
    		throw new DomainException("The Question you want to remove is being used" +
    											"by a Property or another Question.\n" +
    											"It can't be removed");

    	// questionType must be non-null here, or NullPointerException is thrown after the check
    	// has passed.
    	questionType.removeQuestion(this);
    	Iterator<QuestionRule> qrIt;
    	// rules is the questionRules set itself, not a copy, so the clear below empties the same
    	// set the loop walked.
    	Set<QuestionRule> rules = this.getQuestionRules();
    	for(qrIt = rules.iterator(); qrIt.hasNext();){
    		QuestionRule qr = qrIt.next();
            qr.remove();
        }
    	questionRules.clear();
    }

    public void removeAllRules(){
    	// Unlike remove, this only empties the set: no rule's remove is called and the question
    	// stays with its type.
    	questionRules.clear();
    }

}
