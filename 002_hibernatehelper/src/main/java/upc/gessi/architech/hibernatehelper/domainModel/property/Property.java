/*
 * Property entity: a named value of a DataType, optionally grouped under a Requirement. It owns
 * property rules and is referenced by decision-rule conditions. addPropertyRule links both sides,
 * while property conditions are only recorded here. remove refuses while any condition refers to
 * the property; otherwise it detaches the property from its type and cascades removal to each of
 * its rules. Equality follows the id once assigned, and object identity before that.
 */
package upc.gessi.architech.hibernatehelper.domainModel.property;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domainModel.decisionRule.drPropertyCondition;
import upc.gessi.architech.hibernatehelper.domainModel.propertyRule.PropertyRule;
import upc.gessi.architech.hibernatehelper.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class Property{
	
	private Long id; //Key in the database
	private String name;
	private String description;
	private Requirement requirement;
	private DataType type;
	private Set<PropertyRule> propertyRules;
	private Set<drPropertyCondition> propertyConditions;
	
	public Property(){
		// Stays null until Requirement.addProperty or setRequirement assigns one.
		requirement = null;
		propertyRules = new HashSet<PropertyRule>();
		propertyConditions = new HashSet<drPropertyCondition>();
	}
	
	public Property( String name, DataType type ){
		this.name = name;
		this.type = type;
		requirement = null;
		propertyRules = new HashSet<PropertyRule>();
		propertyConditions = new HashSet<drPropertyCondition>();
	}

	public Long getId() { return id; }
	public void setId( Long id ) { this.id = id; }
	
	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	
	public String getDescription() { return description; }
	public void setDescription( String description ) { this.description = description; }
	
	public Requirement getRequirement() { return requirement; }
	public void setRequirement( Requirement requirement ) { this.requirement = requirement; }
	
	public DataType getType() { return type; }
	public void setType( DataType type ) { this.type = type; }
	
	/* property rules */
	public Set<PropertyRule> getPropertyRules(){ return propertyRules; }
	public void setPropertyRules( Set<PropertyRule> pr ){ propertyRules = pr; }
	
	public void addPropertyRule( PropertyRule propertyRule ){
		propertyRules.add(propertyRule);
		// Reverse link so the rule knows which property it belongs to.
		propertyRule.setProperty( this );
	}
	
	/* Property conditions */
	public Set<drPropertyCondition> getPropertyConditions(){
		return propertyConditions;
	}
	
	public void setPropertyConditions( Set<drPropertyCondition> pr ) {
		propertyConditions = pr;
	}
	
	public void addPropertyCondition( drPropertyCondition propertyCondition ) {
		// Only recorded on this side; the condition object is not updated here.
		propertyConditions.add( propertyCondition );
	}
	
	public void removePropertyCondition( drPropertyCondition propertyCondition ) {
		propertyConditions.remove( propertyCondition );
	}
	
	
	public boolean equals( Object obj ) { 
		if( !( obj instanceof Property ) )
			return false;
		if( id == null )
			return this == obj;
		return id.equals( ( ( Property ) obj ).getId() );
	}
    
  //Set the hashCode to the one of the position (of the Object) in the Heap
	public int hashCode() { return id == null ? System.identityHashCode( this ) : id.hashCode(); }
	
	
	public void remove() throws DomainException {
		// Any remaining condition means a decision rule still depends on this property, so removal
		// is rejected with a DomainException and nothing is changed.
		if( !propertyConditions.isEmpty() ) {
			throw new DomainException("This property forms part of one of the rules of a Decision.\nIt can't be removed");
		}
		else {
			// type must be set here; the no-argument constructor leaves it null until setType is
			// called.
			type.removeProperty( this );
			Set<PropertyRule> rules = getPropertyRules();
			for( PropertyRule propertyRule : rules ) {
				// Each rule removes its own question restrictions before the set is cleared below.
				propertyRule.remove();
			}
			propertyRules.clear();
		}
	}
	
	public void removeAllRules(){
		// Only empties the set, without the cascade that remove performs.
		propertyRules.clear();
	}
}
