/*
 * Text data type with a fixed icon, whose check accepts any value.
 */
package upc.gessi.architech.hibernatehelper.domain.domainModel.type;

public class StringType extends DataType{

	private final String ICON_PATH = "stringTypeIcon_16x16.gif";
	
	public StringType(){
		super();
	}
	
	public StringType(String name){
		super(name);
	}
	
	@Override
	public String getIconPath() {
		return ICON_PATH;
	}

	@Override
	public boolean isTypeOf(String value) {
		// No parsing or range check, so null and empty input pass too.
		return true;
	}
	
	@Override
	public String toString(){
		return "String";
	}
}
