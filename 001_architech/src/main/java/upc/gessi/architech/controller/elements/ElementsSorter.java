package upc.gessi.architech.controller.elements;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

public class ElementsSorter extends ViewerSorter{
	 
    public int compare(Viewer viewer, Object o1, Object o2) {
        Element e1 = (Element) o1;
        Element e2 = (Element) o2;
        
        // Class is also compared so that elements are grouped by type
		// before being sorted by name
		String s1 = e1.getClass().toString().concat(e1.getName());
		String s2 = e2.getClass().toString().concat(e2.getName());
		// Class.toString() yields "class " plus the full name, so "class p.A"+"zed" sorts before
		// "class p.B"+"abc", ignoring case.
		return s1.compareToIgnoreCase(s2);
    }
    
    
}
