/*
 * Feeds a JFace tree viewer the specialization hierarchy of a set of Element objects: the top
 * level is taken from the input set, and each level below it from an element's child elements.
 */
package upc.gessi.architech.controller.elements;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

/**
 * The specialization tree of the elements: the roots are the elements without a parent.
 */
public class ElementsTreeContentProvider implements ITreeContentProvider {

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return ((Element) parentElement).getChildElements().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return ((Element) element).getParentElement();
	}

	@Override
	public boolean hasChildren(Object element) {
		// Reads the same child set as getChildren, so the expand arrow shows exactly when there
		// are children to list.
		return !((Element) element).getChildElements().isEmpty();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be a Set of Element or the cast fails; a HashSet gives the roots in no
		// set order, so any order comes from the viewer's sorter.
		Set<Element> roots = new HashSet<Element>();
		for (Element e : (Set<Element>) inputElement) {
			if (e.getParentElement() == null) roots.add(e);
		}
		return roots.toArray();
	}
}
