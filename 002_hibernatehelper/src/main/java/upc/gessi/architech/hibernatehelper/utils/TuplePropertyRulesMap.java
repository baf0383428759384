package upc.gessi.architech.hibernatehelper.utils;

import java.util.HashMap;

/**
 * The Class TuplePropertyRulesMap refines the properties with questions
 */
public class TuplePropertyRulesMap {
	
	/** This is used to define the type of relation between the properties*/
	public String condition;
	
	/** The if questions defined the property property changes*/
	public HashMap<String, String> ifQuestions = new HashMap<String, String>(); 
	
	/**
	 * Instantiates a new tuple property rule.
	 */
	public TuplePropertyRulesMap()
	{
		// Starts empty rather than null, so string calls on it are safe before assignment.
		condition = ""; 
	}
}
