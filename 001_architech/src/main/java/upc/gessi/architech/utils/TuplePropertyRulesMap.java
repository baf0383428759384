/*
 * Pairs a public string-to-string map with a condition string that stays empty until a caller sets
 * it.
 */
package upc.gessi.architech.utils;

import java.util.HashMap;

public class TuplePropertyRulesMap {
	public HashMap<String, String> ifQuestions = new HashMap();
	public String condition = "";
	
	public TuplePropertyRulesMap () {
	}
}
