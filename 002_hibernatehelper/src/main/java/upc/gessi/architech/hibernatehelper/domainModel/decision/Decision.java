/*
 * Decision entity: a named decision linked to its rules and to the elements it impacts.
 * addDecisionRule and addElement set the reverse reference on the other object, so both sides of
 * each link agree. remove undoes those links by cascading to each rule and by asking each element
 * to drop this decision. Equality uses the database id once one is assigned, and object identity
 * before that.
 */
package upc.gessi.architech.hibernatehelper.domainModel.decision;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domainModel.decisionRule.DecisionRule;
import upc.gessi.architech.hibernatehelper.domainModel.element.Element;

public class Decision{
	
	private Long id; //Key in the database
	private String name;
	private String description;
	private Set<DecisionRule> decisionRules;
	private Set<Element> elements; //Elements that the decision impacts
	
	public Decision (){
		elements = new HashSet<Element>();
		decisionRules =  new HashSet<DecisionRule>();	
	}
	
	public Decision ( String name ){
		this.name = name;
		elements = new HashSet<Element>();
		decisionRules =  new HashSet<DecisionRule>();
	}

	public Long getId() { return id; }
	public void setId( Long id ) { this.id = id; }
	
	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	
	public String getDescription() { return description; }
	public void setDescription( String description ) { this.description = description; }
	
	
	//DecisionRule related
	public Set<DecisionRule> getDecisionRules() { return decisionRules; }
	public void setDecisionRules( Set<DecisionRule> decisionRules ) { this.decisionRules = decisionRules; }
	
	public void addDecisionRule( DecisionRule decisionRule ) {		
		decisionRules.add( decisionRule );
		// Reverse link so the rule knows which decision owns it.
		decisionRule.setDecision( this );
	}
	
	public void removeAllRules(){
		// Only empties the set; unlike remove, it does not call remove on the rules.
		decisionRules.clear();
	}

	
	//Element related
	public Set<Element> getElements() { return elements; }
	public void setElements( Set<Element> elements ) { this.elements = elements; }
    public void addElement( Element element ){
		elements.add(element);
		// Element receives the reverse link, so the association is recorded on both objects.
		element.addDecision(this);
	}
    
    public void clearElements () { elements.clear();}

	public boolean equals( Object obj ) { 
		if( !( obj instanceof Decision ) )
			return false;
		// Without an id, a Decision equals only itself, so two new Decisions with the same name
		// stay distinct in a set.
		if( id == null )
			return this == obj;
		return id.equals( ( ( Decision ) obj ).getId() ); 
	}
    
  //Set the hashCode to the one of the position (of the Object) in the Heap
	public int hashCode() { return id == null ? System.identityHashCode( this ) : id.hashCode(); }
	
	
	public void remove(){
		for( DecisionRule decisionRule : decisionRules ) {
			decisionRule.remove();
		}
		// Cleared after the loop, since emptying the set while iterating over it would break the
		// iteration.
		decisionRules.clear();
		for( Element element : elements ) {
			// Each element drops its reference to this decision, so no element keeps pointing at
			// it.
			element.removeDecision( this );
		}
		elements.clear();
	}
}
