/*
 * Carries a message, an integer type code, and a flag marking it as an error.
 */
package upc.gessi.architech.utils;

public class ErrorInfo {

	public String message;
	public int type;
	public boolean isError;
	
	public ErrorInfo(String message, int type, boolean isError){
		this.message = message;
		this.type = type;
		this.isError = isError;		
	}
}
