package upc.gessi.architech.controller.properties;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * The input is a Set of quality attributes; the viewer sorts them.
 */
public class QualityAttributesContentProvider extends ArrayContentProvider {
}
