/*
 * Pairs a public string-to-string map with an influence field that stays -1 until a caller sets
 * it.
 */
package upc.gessi.architech.utils;

import java.util.HashMap;

public class TupleDecisionRulesMap {
    public HashMap<String, String> ifProperties = new HashMap();
    public int influence = -1;
        
    public TupleDecisionRulesMap () {
    }
}
