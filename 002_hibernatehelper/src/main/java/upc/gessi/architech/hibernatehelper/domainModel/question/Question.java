/*
 * Question entity: text with an ordering number and a DataType, owning QuestionRules. It also
 * tracks two kinds of incoming dependencies, one from other questions' rules and one from property
 * rules. addQuestionRule links both sides, while restrictions are only recorded and are dropped
 * through the overloaded removeRestriction. appearInRules asks each owned rule whether a given
 * question appears in it. remove refuses while any restriction depends on this question; otherwise
 * it detaches the question from its type and cascades to its rules.
 */
package upc.gessi.architech.hibernatehelper.domainModel.question;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domainModel.propertyRule.prQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domainModel.questionRule.QuestionRule;
import upc.gessi.architech.hibernatehelper.domainModel.questionRule.qrQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class Question{
	
	private Long id; //Key in the database
	private String text;
	/**
	 * Only stored and returned; nothing here sorts by it.
	 */
	private int order;
	private Set<QuestionRule> questionRules;
	private Set<qrQuestionRestriction> questionRestrictions; //In case the Question is dependent on another Question
	private Set<prQuestionRestriction> propertyRestrictions; //In case the Question is dependent on a Property
	private DataType questionType;
	
	public Question() {
		questionRules =  new HashSet<QuestionRule>();
		questionRestrictions =  new HashSet<qrQuestionRestriction>();
		propertyRestrictions = new HashSet<prQuestionRestriction>();
	}

	public Question( DataType questionType ) {
		questionRules =  new HashSet<QuestionRule>();
		questionRestrictions =  new HashSet<qrQuestionRestriction>();
		propertyRestrictions = new HashSet<prQuestionRestriction>();
		// questionType is set only here or through setQuestionType; the no-argument constructor
		// leaves it null.
		this.questionType = questionType;
	}

	public Long getId() { return id; }
	public void setId( Long id ) { this.id = id; }
	
	public String getText() { return text; }
	public void setText( String text ) { this.text = text; }
	
	public int getOrder() { return order; }
	public void setOrder( int order ) { this.order = order; }

	//QuestionRules related
	public Set<QuestionRule> getQuestionRules() { return questionRules; }
	public void setQuestionRules( Set<QuestionRule> questionRules ) { this.questionRules = questionRules; }
	
	//QuestionRestrictions related
	public Set<qrQuestionRestriction> getQuestionRestrictions() { return questionRestrictions; }
	public void setQuestionRestrictions( Set<qrQuestionRestriction> questionRestrictions ) { this.questionRestrictions = questionRestrictions; }
	
	/**
	 * The two removeRestriction overloads are picked by the argument's static type. A
	 * qrQuestionRestriction only touches questionRestrictions, and a prQuestionRestriction only
	 * touches propertyRestrictions.
	 */
	public void removeRestriction( qrQuestionRestriction questionRestriction ) { questionRestrictions.remove( questionRestriction ); }
	
	//PropertyRestrictions related
	public Set<prQuestionRestriction> getPropertyRestrictions() { return propertyRestrictions; }
	public void setPropertyRestrictions( Set<prQuestionRestriction> propertyRestrictions) { this.propertyRestrictions = propertyRestrictions; }
	
	public void removeRestriction( prQuestionRestriction propertyRestriction ) { propertyRestrictions.remove( propertyRestriction ); }
	
	//Question type related
	public DataType getQuestionType() { return questionType; }
	public void setQuestionType( DataType dataType ) { this.questionType = dataType; }
	
	
	public void addQuestionRule( QuestionRule questionRule ) {		
		questionRules.add( questionRule );
		// Reverse link so the rule knows its owning question.
		questionRule.setQuestion( this );
	}
	
	/**
	 * Recorded only on this side, with no back-reference, unlike addQuestionRule.
	 */
	public void addQuestionRestriction( qrQuestionRestriction questionRestriction ) { questionRestrictions.add( questionRestriction ); }
	
	public void addPropertyRestriction( prQuestionRestriction propertyRestriction ) { propertyRestrictions.add( propertyRestriction ); }
	
	
	public boolean appearInRules( Question q ) {
		// Stops at the first rule whose appearIn returns true; with no rules the result is false.
		for( QuestionRule qr : questionRules ) {
			if( qr.appearIn( q ) ) return true;
		}
		return false;
	}
	
	public boolean equals( Object obj ) { 
		if( !( obj instanceof Question ) )
			return false;
		// Without an id, a Question equals only itself, so unsaved questions with the same text
		// remain distinct.
		if( id == null )
			return this == obj;
		return id.equals( ( ( Question ) obj ).getId() ); 
	}
	
	//Set the hashCode to the one of the position (of the Object) in the Heap
	public int hashCode() { return id == null ? System.identityHashCode( this ) : id.hashCode(); }
	
	//If any QuestionRestriction or PropertyRestriction references this Question, it can't be removed
	public void remove() throws DomainException {
		// Either set being non-empty blocks removal, and nothing is modified before the exception.
		if( !questionRestrictions.isEmpty() || !propertyRestrictions.isEmpty() ) {
			throw new DomainException("The Question you want to remove is being used" +
					                  "by a Property or another Question.\nIt can't be removed");
		}
		else {
			// The DataType is told to drop this question first; questionType must be non-null
			// here.
			questionType.removeQuestion( this );
			Set<QuestionRule> rules = getQuestionRules();
			for( QuestionRule questionRule : rules ) {
				// Each rule runs its own cleanup before the set is cleared after the loop.
				questionRule.remove();
			}
			questionRules.clear();
		}
	}
	
	/* This function deletes all Rules from a Question. */
	public void removeAllRules(){
		// Unlike remove, no rule's remove is called; the rules are only dropped from the set.
		questionRules.clear();
	}
	
}
