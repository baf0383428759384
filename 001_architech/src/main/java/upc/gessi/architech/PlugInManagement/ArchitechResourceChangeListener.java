/*
 * Just before a project with the architech.ProjectNature nature is deleted, closes the database it
 * points to, so the plug-in stops using it.
 */
package upc.gessi.architech.PlugInManagement;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;

import upc.gessi.architech.Activator;

public class ArchitechResourceChangeListener implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_DELETE) {
			
			if(event.getResource() instanceof IProject){					
					try {
						if(((IProject)event.getResource()).hasNature("architech.ProjectNature")) {
							// The location must be read now, while the project and its
							// DB_connection.xml still exist.
							Activator.disconnectFromDatabase(Activator.getLocation((IProject)event.getResource()));
						}
					} catch (CoreException e) {}
			}
		}
	}
}
