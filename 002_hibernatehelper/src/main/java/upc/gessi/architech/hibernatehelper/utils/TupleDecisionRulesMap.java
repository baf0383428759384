package upc.gessi.architech.hibernatehelper.utils;

import java.util.HashMap;

/**
 * The Class TupleDecisionRulesMap defines the rules of the decisions
 */
public class TupleDecisionRulesMap {
	
	/** The influence of the original decision*/
	public int influence;
	
	/** The if properties map between the property and the influence*/
	public HashMap<String, String> ifProperties = new HashMap<String, String>(); // property - level that influences
	
	/**
	 * Instantiates a new tuple decision rule map.
	 */
	public TupleDecisionRulesMap()
	{
		// Starts at -1, so an influence set to 0 can be told apart from the default.
		influence = -1;
	}
}
