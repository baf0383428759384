/*
 * Joins one Question to one PropertyRule with a restriction string. The full constructor registers
 * the new link with both ends, and remove takes it back out of the question's property-restriction
 * set.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.propertyRule;

import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;

/*
 * A prQuestionRestriction relates a Question with a PropertyRule
 * through a restriction
 */
public class prQuestionRestriction{
	
	private Long id;
	private String restriction;
    private Question question;
    private PropertyRule propertyRule;

	/**
	 * Leaves all fields null; such an instance is in neither set until linked, and remove would
	 * throw NullPointerException with no question.
	 */
	public prQuestionRestriction(){
		
	}

    public prQuestionRestriction(Question q, PropertyRule pr, String res){
    	question = q;
    	// q and pr must be non-null. Registering before the restriction string is set does not
    	// affect lookup, since this class keeps Object's identity-based equals and hashCode.
    	question.addPropertyRestriction(this);
    	
    	propertyRule = pr;
    	propertyRule.addQuestionRestriction(this);
    	
    	restriction = res;
    }
    
    public String getRestriction(){
    	return restriction;
    }
    
    public Long getId(){
		return id;
	}

    public void setId(Long i){
    	id = i;
    }
	
	public void setRestriction(String res){
		restriction = res;
	}
    
    public Question getQuestion(){
        return question;
    }
    
    public void setQuestion(Question q){
    	question = q;
    }
    
    public PropertyRule getPropertyRule(){
        return propertyRule;
    }
    
    public void setPropertyRule(PropertyRule pr){
    	propertyRule = pr;
    }

    public void remove(){
        // Only the question's set changes; the rule's questionRestrictions still holds this link.
        this.question.removeRestriction(this);
    }
}
