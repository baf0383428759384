package upc.gessi.architech.PlugInManagement.newWizard;

import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

import upc.gessi.architech.Activator;
import upc.gessi.architech.PlugInManagement.ArchiTechProjectSupport;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.utils.StackTraceUtil;

/**
 * Two pages: the standard project page, then the database page. The configuration element from
 * setInitializationData is used after finish to switch perspective.
 */
public class NewProjectWizard extends Wizard implements INewWizard, IExecutableExtension{
	Wizard Pages;
	private WizardNewProjectCreationPage mainPage;
	private DatabaseConnectionPageNewWizard connectionPage;
	private IConfigurationElement configurationElement;

	public NewProjectWizard() {
		super();
		setWindowTitle("New ArchiTech Project");
		setDefaultPageImageDescriptor(Activator.getImageDescriptor("newWizardIcon.png"));
	}
	
	/**
	 * This method is called when the wizard's final "Finish" button is pressed.
	 * All the user inputted information must be used to create the project.
	 * @return false when the project could not be made; the error is shown and the wizard stays
	 *         open
	 */
	@Override
	public boolean performFinish() {
		boolean result = true;
		IProject p ;
		try {
			String name=mainPage.getProjectName();
			URI location=null;
			
			String dbLocation=connectionPage.getLocation();
			String dbUser=connectionPage.getUser();
			String dbPass=connectionPage.getPass();
			
			if(!mainPage.useDefaults()){
				location=mainPage.getLocationURI();
			}
			
			// The default database location may predate the final project name, for instance when
			// it was filled before a name was typed or the name changed, so it is rebuilt from the
			// current project path.
			if(connectionPage.isUsingDefaults()){
				dbLocation=getProjectPath().append("database").toOSString();
			}
			
			p=ArchiTechProjectSupport.createProject(name, location, dbLocation, dbUser, dbPass);
			BasicNewProjectResourceWizard.updatePerspective(configurationElement);
			// Runs only after the project exists, and passes along whether a new database should
			// be created.
			Activator.connectToDatabase(p.getName(), connectionPage.isCreate());
			
		} catch (Exception e) {
			result = false;
			new DetailsDialog("Error", "The project could not be created.", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell()).open();
		}
		return result;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {}

	public void addPages(){
		super.addPages();
		mainPage= new WizardNewProjectCreationPage("Main Information Page");
		mainPage.setTitle("Basic Information");
		mainPage.setDescription("Complete the information required to create the project");

        addPage(mainPage);
        
        connectionPage = new DatabaseConnectionPageNewWizard("Database Connection");
        connectionPage.setTitle("Database Connection Settings");
        connectionPage.setDescription("Complete the information required to access the database");
        
        addPage(connectionPage);
		
	}
	
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		configurationElement = config;
	}
	
    public String getProjectName(){
    	return mainPage.getProjectName();
    }
    
    /**
     * With the default location, the first page returns the workspace root, so the name is
     * appended: /ws plus demo gives /ws/demo. A custom location is used as is.
     */
    public IPath getProjectPath(){
    	IPath path = mainPage.getLocationPath();
    	if(mainPage.useDefaults()){
    		path=path.append(mainPage.getProjectName());
    	}
    	return path;
    }

}
