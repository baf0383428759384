/*
 * Models a quality attribute in a tree: each holds a set of child attributes, one parent
 * reference, and the decision effects that act on it. addChildAttribute and addDecisionEffect link
 * both ends, while removeChildAttribute and removeDecisionEffect only drop the entry from this
 * side's set. Equality and hashing use the id when set and object identity otherwise.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.property;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decisionEffect.DecisionEffect;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/*
 * A QualityAttribute is affected by decision effects.
 * QualityAttributes form a hierarchy of parent and child attributes.
 */
public class QualityAttribute {

    private Long id;
    private String name;
    private String description;
    private Set<DecisionEffect> decisionEffects;

    private Set<QualityAttribute> childAttributes;
    /**
     * Holds a single parent despite the plural name; it stays null for a root attribute.
     */
    private QualityAttribute parentAttributes;
 
    public QualityAttribute(){
    	decisionEffects = new HashSet<DecisionEffect>();
    	childAttributes = new HashSet<QualityAttribute>();
    }

    /*
     * Creates a QualityAttribute with a name.
     * @param n The name of the attribute
     * @param t A data type, which is not stored
     */ 
    public QualityAttribute(String n, DataType t){
        name = n;
        decisionEffects = new HashSet<DecisionEffect>();
        childAttributes = new HashSet<QualityAttribute>();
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
    
    public Set<DecisionEffect> getDecisionEffects(){
        return decisionEffects;
    }
    
    public void setDecisionEffects(Set<DecisionEffect> de){
        decisionEffects = de;
    }
    
    public void addDecisionEffect(DecisionEffect de){
        decisionEffects.add(de);
        // Points the effect back at this attribute, so both ends agree.
        de.setAttribute(this);
    }
     
    public void removeDecisionEffect(DecisionEffect de){
    	decisionEffects.remove(de); 	
    }
    
    @Override
    public boolean equals(Object p){
    	if (!(p instanceof QualityAttribute)) return false;
    	// Unsaved (null id) instances equal only themselves; saved ones compare by id, so two
    	// copies with id 7 are equal and both hash to 7.
    	if (this.id == null) return this == p;
    	return (this.id.equals(((QualityAttribute)p).getId()));
    }

    @Override
    public int hashCode(){
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Only calls remove on each effect, which takes it out of its decision and this set. Parent and
     * child links are left in place.
     */
    public void remove() throws DomainException{
    	Iterator<DecisionEffect> deIt;
    	// Iterates a copy because each effect's remove changes decisionEffects, which would
    	// otherwise throw ConcurrentModificationException mid-loop.
    	for(deIt = new HashSet<DecisionEffect>(this.decisionEffects).iterator(); deIt.hasNext();){
    		DecisionEffect de = deIt.next();
    		de.remove();
    	}
    }

	public Set<QualityAttribute> getChildAttributes() {
		return childAttributes;
	}

	public void setChildAttributes(Set<QualityAttribute> childAttributes) {
		this.childAttributes = childAttributes;
	}

    public void removeChildAttribute(QualityAttribute qa) {
        // Only the set entry goes; the child's parent reference still points here.
        this.childAttributes.remove(qa);
    }


	public void addChildAttribute(QualityAttribute qa){
		this.childAttributes.add(qa);
		// Links both ends. A child added to a second parent is repointed there but stays in the
		// first parent's set.
		qa.setParentAttribute(this);
	}

	public QualityAttribute getParentAttribute() {
		return parentAttributes;
	}

	public void setParentAttribute(QualityAttribute parentAttribute) {
		this.parentAttributes = parentAttribute;
	}

}
