/*
 * Rule of a Decision, with an integer influence and a set of property conditions.
 * Decision.addDecisionRule fills in its decision. remove cascades to each condition and then
 * empties the set. There is no equals or hashCode override, so sets hold rules by object identity.
 */
package upc.gessi.architech.hibernatehelper.domainModel.decisionRule;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domainModel.decision.Decision;

public class DecisionRule{
	
	private Long id; //Key in the database
	private String name;
	/**
	 * Defaults to 0 until setinfluence is called.
	 */
	private int influence;
	private Decision decision;
	private Set<drPropertyCondition> propertyConditions;
	
	public DecisionRule() {
		propertyConditions = new HashSet<drPropertyCondition>();
	}

	public Long getId() { return id; }
	public void setId( Long id ) { this.id = id; }
	
	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	
	public int getInfluence() { return influence; }
	public void setinfluence( int influence ) { this.influence = influence; }
	
	public Decision getDecision() { return decision; }
	public void setDecision( Decision decision ) { this.decision = decision; }
	
	
	//PropertyConditions related
	public Set<drPropertyCondition> getPropertyConditions() { return propertyConditions; }
	public void setPropertyConditions( Set<drPropertyCondition> propertyConditions ) { this.propertyConditions = propertyConditions; }
	
	public void addPropertyCondition( drPropertyCondition propertyCondition ) {		
		// Unlike Decision.addDecisionRule, no back-reference is set on the condition.
		propertyConditions.add( propertyCondition );
	}
	
	public void remove() {
		for( drPropertyCondition propertyCondition : propertyConditions ) {
			propertyCondition.remove();
		}
		propertyConditions.clear();
	}
	
}
