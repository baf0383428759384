package upc.gessi.architech.controller.elements;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * The input is a Set of elements; the viewer sorts them.
 */
public class ElementContentProvider extends ArrayContentProvider {
}
