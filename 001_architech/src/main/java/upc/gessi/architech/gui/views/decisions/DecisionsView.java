/*
 * Lists the decisions in a ConnectedListView, with a single creation action and DecisionDialog
 * used for both new and edited decisions. After each change made through the view, it also
 * refreshes the Elements view.
 */
package upc.gessi.architech.gui.views.decisions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.decisions.DecisionContentProvider;
import upc.gessi.architech.controller.decisions.DecisionLabelProvider;
import upc.gessi.architech.controller.decisions.DecisionSorter;
import upc.gessi.architech.gui.dialogs.decision.DecisionDialog;
import upc.gessi.architech.gui.views.ConnectedListView;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * Lists the decisions, to create, edit and delete them.
 */
public class DecisionsView extends ConnectedListView {

	protected void configure(ListViewer list) {
		list.setContentProvider(new DecisionContentProvider());
		list.setLabelProvider(new DecisionLabelProvider());
		list.setSorter(new DecisionSorter());
	}

	protected Object getInput() throws DomainException {
		return Model.getInstance().getDecisions();
	}

	protected Action[] createNewActions() {
		return new Action[] {new Action("New Decision", Activator.getImageDescriptor("add_16x16.png")) {
			public void run() {
				openNew(new DecisionDialog(shell));
			}
		}};
	}

	/**
	 * Passes the list's own Decision object to the dialog.
	 */
	protected Window editDialog(Object selected) throws DomainException {
		return new DecisionDialog(shell, (Decision) selected);
	}

	/**
	 * A decision that restrictions refer to is deleted only after confirmation.
	 */
	protected void delete(Object selected) throws DomainException {
		Decision d = (Decision) selected;
		// Short-circuits: a decision that no restriction refers to is removed without asking;
		// otherwise the confirm dialog decides, and Cancel leaves it in place. The view still
		// refreshes and runs changed after a Cancel, because delete returns normally.
		if (d.getRestrictedBy().isEmpty() || MessageDialog.openConfirm(shell, "Delete Decision",
				"This decision is being used in some restrictions. The deletion of this decision will modify them.\nDo yo want to continue?"))
			DomainController.getInstance().remove(d);
	}

	/**
	 * The Elements view explores the actions of the decisions.
	 */
	protected void changed() {
		// Runs after new, edit and delete alike; after an edit it runs even when the dialog was
		// cancelled, since the edit action doesn't check the dialog's result.
		Activator.refreshElementsViewer();
	}
}
