/*
 * Reparents quality attributes dropped in a tree viewer. validateDrop accepts the quality
 * attribute transfer over an attribute or empty space. performDrop refuses a drop onto the dragged
 * attribute itself or anything below it, asks the domain controller to change the parent, and
 * refreshes the tree. A drop on empty space reaches the controller with a null target.
 */
package upc.gessi.architech.dnd;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;

public class QualityAttributeTreeDropAdapter extends ViewerDropAdapter {

	TreeViewer viewer;

	public QualityAttributeTreeDropAdapter(TreeViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	public boolean performDrop(Object data) {
		// The current target is null when the drop lands outside any tree item.
		QualityAttribute target = (QualityAttribute) getCurrentTarget();
		// Only one quality property should be being dropped
		QualityAttribute toDrop = (QualityAttribute) data;

		TreeViewer viewer = (TreeViewer) getViewer();
		try {
			// Quality property cannot be dropped on itself nor on one of its children
			if (target != null && (target.equals(toDrop) || !validDrop(target, toDrop))) {
				// Refused drops return false with no message shown.
				return false;
			} else {
				DomainController.getInstance().changeQualityAttributeParent(toDrop, target);
			}
		} catch (DomainException e) {
			// If it has a cause, show it in a details dialog
			if (e.getCause() == null) {
				// A cause-less DomainException shows only its message in a plain error dialog.
				showError("Error", e.getMessage());
			} else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, viewer
						.getControl().getShell());
				dd.open();
			}
			return false;
		}

		// The refresh runs only after the parent change succeeded, so the tree shows the new
		// nesting.
		viewer.refresh();
		return true;
	}

	public boolean validateDrop(Object target, int op, TransferData type) {
		// Accepting a null target is what allows drops on empty tree space.
		if (QualityAttributeTransfer.getInstance().isSupportedType(type) && (target instanceof QualityAttribute || target==null))
			return true;
		else
			return false;
	}

	// Checks if the drop is valid
	public boolean validDrop(QualityAttribute target, QualityAttribute actual) {

		// Walks the dragged attribute's whole subtree depth-first and stops at the first node
		// equal to the target. Dragging A, whose child is B, onto B: the recursion reaches B,
		// finds it equals the target, and the drop is refused.
		for (QualityAttribute child : actual.getChildAttributes()) {
			if (!validDrop(target, child))
				return false;
		}

		if (target.equals(actual))
			return false;

		return true;
	}

	private void showError(String title, String message) {
		MessageDialog.openError(viewer.getControl().getShell(), title, message);
	}
}
