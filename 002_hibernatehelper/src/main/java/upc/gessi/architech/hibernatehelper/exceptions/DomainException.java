/*
 * Checked exception for broken domain rules; DataType.remove throws it when a question or property
 * still uses the type.
 */
package upc.gessi.architech.hibernatehelper.exceptions;

public class DomainException extends Exception{
	
    private static final long serialVersionUID = 1L;

    public DomainException(){
    	super();
    }
    
    public DomainException(String text){
        super(text);
    }
    
    public DomainException(String text, Throwable cause){
        super(text, cause);
    }
    
}
