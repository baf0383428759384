/*
 * Holds a set of Decision objects that starts empty, so callers can add decisions without a null
 * check.
 */
package upc.gessi.architech.hibernatehelper.utils;

import java.util.HashSet;
import java.util.Set;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;

public class TupleRestriction {
	public Set<Decision> decisions;
	
	public TupleRestriction()
	{
	    decisions = new HashSet<Decision>();
	}
}
