/*
 * Orders items in a JFace tree viewer by name, ignoring case. When both items are technology
 * products, the one equal to the domain controller's not-classified product always goes after the
 * other, so it ends up last. Other pairs of elements compare by name alone.
 */
package upc.gessi.architech.controller.elements;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * Class that provides elements panel sorting operations.
 */
public class ElementsTreeSorter extends ViewerSorter {

	/**
	 * Method sorts by element name, placing the not classified product last.
	 */
	public int compare(Viewer viewer, Object o1, Object o2) {
		try {
			if ((o1 instanceof TechnologyProduct) && (o2 instanceof TechnologyProduct)) {
				TechnologyProduct notClassifiedProduct = DomainController.getInstance().getNotClassifiedProduct();
				// Checked before o2, so a pair where both equal the not-classified product still
				// returns 1.
				if (((TechnologyProduct)o1).equals(notClassifiedProduct)) {
					return 1;
				}
				if (((TechnologyProduct)o2).equals(notClassifiedProduct)) {
					return -1;
				}
				return ((TechnologyProduct)o1).getName().compareToIgnoreCase(((TechnologyProduct)o2).getName());
			}
			else if ((o1 instanceof Element) && (o2 instanceof Element)){
				return ((Element)o1).getName().compareToIgnoreCase(((Element)o2).getName());
			}
		} catch (DomainException e) {
			e.printStackTrace();
		}
		// Pairs that match neither branch, and a DomainException from the lookup, compare as equal
		// (0), so the sorter leaves them unordered against each other.
		return 0;
	}
}
