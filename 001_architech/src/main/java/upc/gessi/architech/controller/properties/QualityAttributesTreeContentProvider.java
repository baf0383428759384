/*
 * Feeds a JFace tree with quality attributes. The viewer input is a set holding every attribute,
 * and only those without a parent become top-level items. Deeper levels come from each attribute's
 * own child list, and parents from its parent link, so the tree's nesting follows those links
 * rather than the input set.
 */
package upc.gessi.architech.controller.properties;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;

public class QualityAttributesTreeContentProvider implements
		ITreeContentProvider {

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return ((QualityAttribute) parentElement).getChildAttributes().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return ((QualityAttribute) element).getParentAttribute();
	}

	@Override
	public boolean hasChildren(Object element) {
		return !((QualityAttribute) element).getChildAttributes().isEmpty();
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		// The input must be a Set of QualityAttribute, or this cast fails.
		Set<QualityAttribute> allProperties = (Set<QualityAttribute>) inputElement;
		Set<QualityAttribute> result = new HashSet<QualityAttribute>();

		// Only attributes without a parent are roots of the tree
		for (QualityAttribute qp : allProperties) {
			if (qp.getParentAttribute() == null) result.add(qp);
		}

		// Roots are gathered in a HashSet, so the returned array has no defined order.
		return result.toArray();
	}
}
