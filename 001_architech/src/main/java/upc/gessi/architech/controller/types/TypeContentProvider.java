package upc.gessi.architech.controller.types;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * The input is a Set of data types; the viewer sorts them.
 */
public class TypeContentProvider extends ArrayContentProvider {
}
