/*
 * Mutable pair of strings, a property and its condition, both starting empty.
 */
package upc.gessi.architech.hibernatehelper.utils;

public class TupleCondition {
	public String propertyCondition;
	public String property;
	
	public TupleCondition()
	{
	  propertyCondition="";
	  property="";
	}
}
