package upc.gessi.architech.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Gives a throwable's whole stack trace as text, for the details of DetailsDialog.
 */
public class StackTraceUtil {

	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
