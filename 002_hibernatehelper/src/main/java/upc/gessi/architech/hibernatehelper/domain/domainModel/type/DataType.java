package upc.gessi.architech.hibernatehelper.domain.domainModel.type;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * Base of the value types a Question or ElementProperty can use. Subclasses decide which strings
 * are valid values and which icon stands for the type.
 */
public abstract class DataType {

	/**
	 * The immutable id.
	 * This variable can be changed only inside the DAO class.
	 * It persists this information in the database.
	 */
	private Long id;
	
	/**
	 * The name of the DataType
	 */
	private String name;
	
	/**
	 * The description of the DataType
	 */
	private String description;
	
	/**
	 * The set of associated questions
	 */
	private Set<Question> questions;
	
	/**
	 * The set of associated properties
	 */
	private Set<ElementProperty> properties;
	
	/**
	 * Constructor of DataType
	 */
	public DataType(){
		// Both sets start empty so add and remove work without null checks; this form leaves the
		// name null.
		questions = new HashSet<Question>();
		properties = new HashSet<ElementProperty>();
	}
	
	/**
	 * Constructor of DataType with a parameter name
	 * @param n The name of the DataType to create
	 */
	public DataType(String n){
		this.name = n;
		this.questions = new HashSet<Question>();
		this.properties = new HashSet<ElementProperty>();
	}

	/**
	 * Gets the Id of the DataType
	 * @return The Id of the DataType
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Sets the new Id
	 * This method should not be used (because the id is automatically set inside the
     * DAO class, and independent from the domain objects).
     * However, it could be usefull to clone questions
	 * @param i The new Id of the DataType
	 */
	public void setId(Long i) {
		this.id = i;
	}

	/**
	 * Gets the name of the DataType
	 * @return The name of the DataType
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the DataType
	 * @param n The new name of the DataType
	 */
	public void setName(String n) {
		this.name = n;
	}

	/**
	 * Gets the description of the DataType
	 * @return The description of the DataType
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of the DataType
	 * @param d The new description of the DataType
	 */
	public void setDescription(String d) {
		this.description = d;
	}

	/**
	 * Gets the set of questions of the DataType
	 * @return The set of questions of the DataType
	 */
	public Set<Question> getQuestions() {
		return questions;
	}

	/**
	 * Sets the set of questions of the DataType
	 * @param qs The new set of questions of the DataType
	 */
	public void setQuestions(Set<Question> qs) {
		this.questions = qs;
	}

	/**
	 * Gets the set of properties of the DataType
	 * @return The set of properties of the DataType
	 */
	public Set<ElementProperty> getProperties() {
		return properties;
	}

	/**
	 * Sets the set of properties of the DataType
	 * @param ps The new Set of properties of the DataType
	 */
	public void setProperties(Set<ElementProperty> ps) {
		this.properties = ps;
	}
	
	/**
	 * Removes a question from the DataType
	 * @param q The question to be removed
	 */
	public void removeQuestion(Question q){
		// Unlike addQuestion, this does not clear the question's type.
		questions.remove(q);
	}
	
	/**
	 * Removes a property from the DataType
	 * @param p The property to be removed
	 */
	public void removeProperty(ElementProperty p){
		properties.remove(p);
	}
	
	/**
	 * Adds a question to the DataType
	 * @param q The question to be added
	 */
	public void addQuestion(Question q){
		// Keeps both sides in step: the question's type is set back to this DataType.
		questions.add(q);
		q.setQuestionType(this);
	}
	
	/**
	 * Adds a property to the DataType
	 * @param p The property to be added
	 */
	public void addProperty(ElementProperty p){
		// Same two-way link for properties, through setType.
		properties.add(p);
		p.setType(this);
	}
	
	/**
	 * Gets the path of the Icon to display this DataType
	 * @return The path of the Icon to display this DataType
	 */
	public abstract String getIconPath();
	
	/**
	 * Checks if a given value is appropriated for this DataType
	 * @param value The value to be checked
	 * @return True if the value is an instance of the DataType, false otherwise
	 */
	public abstract boolean isTypeOf(String value);
	
	@Override
	public boolean equals(Object t){
    	if(!(t instanceof DataType)) return false;
    	// Without an id, equality is identity; with an id, any instance with the same id matches.
    	if (id == null) return this == t;
		return id.equals(((DataType)t).getId());
	}
	
	@Override
    public int hashCode() {
        // Before an id is assigned the identity hash is used. Once setId runs the hash changes, so
        // the id must not change while the object sits in a hash-based set.
        return (this.id == null)? System.identityHashCode(this): this.id.hashCode();
    }

	/**
	 * Only a guard: throws while any question or property still uses this type, and otherwise
	 * returns without changing anything.
	 */
	public void remove() throws DomainException {
		if(!questions.isEmpty() || !properties.isEmpty()){
			throw new DomainException("A Question or a Property uses that Type.\nIt can't be removed");
		}
	}
}
