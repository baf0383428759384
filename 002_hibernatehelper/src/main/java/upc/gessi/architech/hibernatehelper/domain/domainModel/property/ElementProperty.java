/*
 * Models one property that configuration elements carry: a name, a description, a DataType, and
 * two owned collections, its conditions and the values elements give it. The add methods keep both
 * ends of each link in step: they add to this side's set and hand this property to the child
 * through setProperty. remove tears the property down by detaching it from its type, then removing
 * every condition and every value and emptying both sets. Equality and hashing follow the
 * persistent id once one is set and fall back to object identity before that.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.property;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Condition;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.PropertyValue;
import upc.gessi.architech.hibernatehelper.domain.domainModel.propertyRule.PropertyRule;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/*
 * An ElementProperty describes the set of properties that
 * Configuration Elements have.
 * An ElementProperty has a type.
 */
public class ElementProperty{

    private Long id;
    private String name;
    private String description;
    private DataType type;
    private Set<Condition> conditions;
    private Set<PropertyValue> propertyValues;

    /**
     * Leaves name, type and id null; the sets are still created here so the add and remove methods
     * never meet a null set.
     */
    public ElementProperty(){
        conditions = new HashSet<Condition>();
        propertyValues = new HashSet<PropertyValue>();
    }
      
    /*
     * Creates a ElementProperty with a name and
     * its data type.
     * @param n The name of the property
     * @param t The data type of the property
     */ 
    public ElementProperty(String n, DataType t){
        name = n;
        type = t;
        conditions = new HashSet<Condition>();
        propertyValues = new HashSet<PropertyValue>();
    }
    
    public Long getId(){
    	return id;
    }
    
    public void setId(Long l){
    	this.id = l;
    }
    
    public String getName(){
        return name;
    }
        
    public void setName(String n){
        name = n;
    }

    public String getDescription(){
        return description;
    }

    public void setDescription(String d){
        description = d;
    }
       
    public DataType getType(){
        return type;
    }
    
    public void setType(DataType t){
        type = t;
    }
    
    public Set<Condition> getConditions(){
        return conditions;
    }
    
    public void setConditions(Set<Condition> c){
        conditions = c;
    }
    
    public void addCondition(Condition c){
        conditions.add(c);
        // Hands this property to the condition so the pair is linked from both ends, not only
        // through this set.
        c.setProperty(this);
    }

    public Set<PropertyValue> getPropertyValues() {
		return propertyValues;
	}

	public void setPropertyValues(Set<PropertyValue> propertyValues) {
		this.propertyValues = propertyValues;
	}

	public void addPropertyValue(PropertyValue value) {
		propertyValues.add(value);
		value.setProperty(this);
	}

	public void removePropertyValue(PropertyValue pv) {
		propertyValues.remove(pv);
	}

	@Override
    public boolean equals(Object p){
    	if (!(p instanceof ElementProperty)) return false;
    	// An unsaved instance (null id) equals only itself; a saved one equals any ElementProperty
    	// with the same id, so two loaded copies with id 5 are equal.
    	if (this.id == null) return this == p;
    	return (this.id.equals(((ElementProperty)p).getId()));
    }

    @Override
    public int hashCode(){
        // Matches equals, so id 5 hashes to 5. The hash changes when setId is called, so an
        // instance put in a hash set before it has an id must be re-added afterwards to be found.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public void remove() throws DomainException{
    	// type must be non-null, or this first call throws NullPointerException before any
    	// condition or value is touched.
    	type.removeProperty(this);
    	Iterator<Condition> iterator;
    	for(iterator = conditions.iterator(); iterator.hasNext();){
    		iterator.next().remove();
    	}
    	conditions.clear();

		Iterator<PropertyValue> it;
		// Loops over a copy so the iteration stays valid even if a value's remove takes it out of
		// propertyValues.
		for(it = new HashSet<PropertyValue>(propertyValues).iterator(); it.hasNext();) {
			it.next().remove();
		}
		propertyValues.clear();
    }

    public void removeAllPropertyRules(){
        // Collects the PropertyRule conditions first and removes them in a second pass, because
        // removing from conditions while iterating it would throw ConcurrentModificationException.
        // The rules are only unlinked from this set; their own remove is not called.
        Set<Condition> propertyRules = new HashSet<Condition>();

        Iterator<Condition> iterator;
    	for(iterator = conditions.iterator(); iterator.hasNext();){
            Condition c = iterator.next();
            if(c instanceof PropertyRule)
                propertyRules.add(c);
        }

        for(iterator = propertyRules.iterator(); iterator.hasNext();){
            Condition c = iterator.next();
            conditions.remove(c);
        }
   }
}
