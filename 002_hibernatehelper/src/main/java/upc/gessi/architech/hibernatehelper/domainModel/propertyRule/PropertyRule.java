/*
 * PropertyRule: a named textual condition attached to one Property, owning a set of question
 * restrictions. Property.addPropertyRule sets its property. remove, called from Property.remove,
 * cascades to each restriction and then empties the set. There is no equals override, so rules are
 * compared by identity.
 */
package upc.gessi.architech.hibernatehelper.domainModel.propertyRule;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domainModel.property.Property;

public class PropertyRule{
	
	private Long id; //Key in the database
	private String name;
	/**
	 * Stored as plain text; nothing here parses or evaluates it.
	 */
	private String propertyCondition; //Text of the condition
	private Property property;
	private Set<prQuestionRestriction> questionRestrictions;
	
	public PropertyRule() {
		questionRestrictions = new HashSet<prQuestionRestriction>();
	}

	public Long getId() { return id; }
	public void setId( Long id ) { this.id = id; }
	
	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	
	
	public String getPropertyCondition() { return propertyCondition; }
	public void setPropertyCondition( String condition ) { this.propertyCondition = condition; }
	
	
	public Property getProperty() { return property; }
	public void setProperty( Property property ) { this.property = property; }
	
	
	//QuestionRestrictions related
	public Set<prQuestionRestriction> getQuestionRestrictions() { return questionRestrictions; }
	public void setQuestionRestrictions( Set<prQuestionRestriction> questionRestrictions ) { this.questionRestrictions = questionRestrictions; }
	
	public void addQuestionRestriction( prQuestionRestriction questionRestriction ) {		
		// No back-reference is set on the restriction.
		questionRestrictions.add( questionRestriction );
	}
	
	public void remove() {
		for( prQuestionRestriction questionRestriction : questionRestrictions ) {
			questionRestriction.remove();
		}
		// Cleared only after the loop, because emptying the set mid-iteration would break the
		// iteration.
		questionRestrictions.clear();
	}
	
}
