package upc.gessi.architech.controller.properties;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * The input is a Set of element properties; the viewer sorts them.
 */
public class ElementPropertiesContentProvider extends ArrayContentProvider {
}
