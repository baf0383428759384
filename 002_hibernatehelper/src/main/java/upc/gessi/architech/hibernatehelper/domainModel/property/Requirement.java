/*
 * Requirement entity that groups properties under a name; addProperty links both sides. Unlike the
 * other entities, equality falls back to the name when either side lacks an id. So an unsaved
 * Requirement matches a stored one that has the same name.
 */
package upc.gessi.architech.hibernatehelper.domainModel.property;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class Requirement{
	
	private Long id; //Key in the database
	private String name;
	private String description;
	private Set<Property> properties;
	
	public Requirement (){
		properties = new HashSet<Property>();	
	}
	
	public Requirement ( String name ){
		this.name = name;
		properties = new HashSet<Property>();
	}

	public Long getId() { return id; }
	public void setId( Long id ) { this.id = id; }
	
	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	
	public String getDescription() { return description; }
	public void setDescription( String description ) { this.description = description; }
	
	
	//Properties related
	public Set<Property> getProperties() { return properties; }
	public void setProperties( Set<Property> properties ) { this.properties = properties; }
	
	public void addProperty( Property property ) {		
		properties.add( property );
		property.setRequirement( this );
	}
	
	public void removeProperty( Property property ) {
		// Only removes the property from this set; the property's own requirement reference is
		// left as it was.
		properties.remove( property );
	}
	
	public boolean equals( Object obj ) { 
		if( !( obj instanceof Requirement ) )
			return false;
		 // Example: a stored id 5 "Performance" against an unsaved "Performance" compares names
		 // and is equal. Two stored ones with ids 5 and 6 and the same name are unequal.
		 if( ( ( Requirement ) obj ).getId() != null && this.id != null )
			 return ( ( Requirement ) obj ).getId().equals( this.id );
		 else
			 return ( ( Requirement ) obj ).getName().equals( this.name );
	}
	
	//Requirements equal by id or by name have the same name, so the hashCode is the name's
	public int hashCode() { return name == null ? 0 : name.hashCode(); }
	
	
	public void remove() throws DomainException { }
}
