package upc.gessi.architech.utils;

/**
 * Fields are public and set only here; type is stored without any range check.
 */
public class ErrorInfo {

	public String message;
	public int type;
	public boolean isError;
	
	public ErrorInfo(String mess, int i, boolean is_error){
		message = mess;
		type = i;
		isError = is_error;		
	}
}
