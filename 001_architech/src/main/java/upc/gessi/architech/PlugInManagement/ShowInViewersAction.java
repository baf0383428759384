/*
 * Context-menu action that connects to the database of the selected project: it keeps the
 * workbench's latest selection, and run takes the project name from it and hands it to Activator.
 */
package upc.gessi.architech.PlugInManagement;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

import upc.gessi.architech.Activator;

public class ShowInViewersAction implements IObjectActionDelegate {

	ISelection currentSelection;

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		try {
		// The casts fail unless the selection is a tree whose first element is a project, and then
		// the error is only printed.
		TreeSelection sel = (TreeSelection) currentSelection;
		String projectName = ((IProject) sel.getFirstElement()).getName();

		Activator.connectToDatabase(projectName, false);
		}
		catch (Exception e) {e.printStackTrace();}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		currentSelection = selection;
	}
}
