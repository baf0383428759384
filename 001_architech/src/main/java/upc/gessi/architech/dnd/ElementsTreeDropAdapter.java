package upc.gessi.architech.dnd;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.views.elements.ElementsView;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;

public class ElementsTreeDropAdapter extends ViewerDropAdapter {

	TreeViewer viewer;
	ElementsView view;

	public ElementsTreeDropAdapter(TreeViewer viewer, ElementsView view) {
		super(viewer);
		this.viewer = viewer;
		this.view = view;
	}

	/**
	 * A null target means a drop on empty space; null is then passed as the new parent.
	 */
	public boolean performDrop(Object data) {
		Element target = (Element) getCurrentTarget();
		// Only one element should be being dropped
		Element toDrop = (Element) data;

		TreeViewer viewer = (TreeViewer) getViewer();
		try {
			// An element cannot be dropped on one of its child elements nor into
			// itself
			if (target != null && (target.equals(toDrop) || !validDrop(target, toDrop))) {
				setErrorMessage("An element cannot be specialized into one of its specialized elements. It neither can be specialized into itself");
				return false;
			} else {
				if(target!=null){
					// An element can only be specialized into an element of the same type
					if(!toDrop.getClass().equals(target.getClass())){
						setErrorMessage("An element can only be specialized into an element of the same type");
						return false;
						
					}
					
					//Views must be the same!
					if(!toDrop.getArchitecturalView().equals(target.getArchitecturalView())){
						setErrorMessage("An element can only be specialized into an element of the same view");
						return false;
					}
				}
				
				// Reached only when target is null or shares toDrop's class and architectural
				// view.
				DomainController.getInstance().changeElementParent(toDrop, target);
			}
		} catch (DomainException e) {
			// Without a cause only the message is shown
			if (e.getCause() == null) {
				showError("Error", e.getMessage());
			} else {
				// If it has a cause, show it in a details dialog
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, viewer
						.getControl().getShell());
				dd.open();
			}
			return false;
		}
		// Move was allowed
		view.refresh();
		return true;
	}

	/**
	 * Accepts any target once the format matches; the real checks happen in performDrop.
	 */
	public boolean validateDrop(Object target, int op, TransferData type) {
		return ElementTransfer.getInstance().isSupportedType(type);
	}
	
	//Checks if the drop is valid
	public boolean validDrop(Element target, Element actual) {

		for (Element child : actual.getChildElements()) {
			if(!validDrop(target, child))
				return false;
		}

		if (target.equals(actual))
			return false;

		return true;
	}

	private void showError(String title, String message) {
		MessageDialog.openError(viewer.getControl().getShell(), title, message);
	}
	
	private void setErrorMessage(String message){
		view.setStatusError(message);
		//Remove the error after 5 sec
		Thread th = new Thread() { 
			public void run(){
			try {
				sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The view may have been closed meanwhile: its disposed tree has no display to ask.
			if (viewer.getControl().isDisposed()) return;
			Display display = viewer.getControl().getDisplay();
			// Widgets may only be touched on the display thread, hence asyncExec; nothing is
			// posted once the display is disposed.
			if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
			public void run() { 
				
				view.removeStatusError();
			}

			});
			}
			}
		};
		th.start();
	}
}
