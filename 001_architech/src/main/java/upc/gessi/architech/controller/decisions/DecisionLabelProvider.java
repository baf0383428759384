/*
 * Labels each row of a JFace viewer with the name of the Decision it holds.
 */
package upc.gessi.architech.controller.decisions;

import org.eclipse.jface.viewers.LabelProvider;

import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;

public class DecisionLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Decision) element).getName();
	}
}
