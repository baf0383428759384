package upc.gessi.architech.PlugInManagement.newWizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Main page of the wizard that creates a new project.
 */
public class MainPageNewWizard extends WizardPage {

	/**
	 * Creates the page with its title and description.
	 * @param pageName name of the page.
	 */
	protected MainPageNewWizard(String pageName) {
		super(pageName);
		// Title and description appear in the wizard header above this page's controls.
		setTitle("Basic Information");
		setDescription("Complete the information required to create the project");
	}

	public void createControl(Composite parent) {
	}

}
