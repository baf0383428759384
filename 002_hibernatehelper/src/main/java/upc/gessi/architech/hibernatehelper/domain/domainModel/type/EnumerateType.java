package upc.gessi.architech.hibernatehelper.domain.domainModel.type;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A type whose valid values are exactly the strings in its set.
 */
public class EnumerateType extends DataType{

	private final String ICON_PATH = "enumerateTypeIcon_16x16.png";
	/**
	 * The set of all possible values
	 */
	Set<String> values = new HashSet<String>();
	
	public EnumerateType(){
		super();
	}
	
	public EnumerateType(String name){
		super(name);
	}

	/**
	 * Gets the set of its values
	 * @return The set of its values
	 */
	public Set<String> getValues() {
		return values;
	}
	
	/**
	 * Sets a new set of values
	 * @param values The new set of values
	 */
	public void setValues(Set<String> values) {
		this.values = values;
	}

	/**
	 * Adds a value to the set of its values
	 * @param value The value to be added
	 */
	public void addValue(String value){
		this.values.add(value);
	}
	
	/**
	 * Removes a value from its list of values
	 * @param value The value to be removed
	 */
	public void removeValue(String value){
		this.values.remove(value);
	}
	
	/**
	 * Removes all values
	 */
	public void clearValues(){
		this.values.clear();
	}

	@Override
	public String getIconPath() {
		return ICON_PATH;
	}

	/**
	 * Exact, case-sensitive match against the set; with no values every input is rejected.
	 */
	@Override
	public boolean isTypeOf(String value) {
		// Compare value to values of the list
		for(String v: values){
			if(value.equals(v)) return true;
		}
		return false;
	}
	
	@Override
	public String toString(){
		// Gives for example "Values: [a, b]"; the order follows the HashSet and is not fixed.
		String res = "";
		res += "Values: ";
		res+= values.toString();
		return res;
	}
}
