package upc.gessi.architech.gui.dialogs.property;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import upc.gessi.architech.Activator;
import upc.gessi.architech.domain.controller.DomainController;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domainModel.property.Requirement;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;

/**
 * Class representing the requirement dialog. It is used to create new
 * requirements and to edit existing ones.
 * 
 */

public class RequirementDialog extends TitleAreaDialog
{
	/**
	 * Dialog controls which requires a more global access.
	 */

	/** The name of the requirement. */
	private Text nameText;

	/** The description of the requirement. */
	private Text descriptionText;

	/** Flag to check if the dialog is for a new requirement or not. */
	private boolean isNew;

	/** The currently edited requirement. */
	private Requirement requirement;

	/** The shell. */
	private Shell shell;

	/**
	 * Instantiates a new requirement dialog for a new requirement.
	 * 
	 * @param parentShell
	 *            the parent shell
	 */

	public RequirementDialog(Shell parentShell)
	{
		super(parentShell);
		isNew = true;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Instantiates a new requirement dialog for an existing requirement.
	 * 
	 * @param parentShell
	 *            the parent shell
	 * 
	 * @param r
	 *            the requirement to edit
	 */

	public RequirementDialog(Shell parentShell, Requirement r) throws DomainException
	{
		super(parentShell);
		
		// Reloads the requirement by id, so the dialog edits the controller's copy rather than the
		// instance passed in. The argument must be non-null. Any DomainException from the lookup
		// reaches the caller before the dialog opens.
		r = DomainController.getInstance().getRequirementyById(r.getId());
		
		this.requirement = r;
		
		isNew = false;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Gets the initial size of the dialog.
	 * 
	 * @return the initial size of the dialog
	 */

	@Override
	protected Point getInitialSize()
	{
		Point p = new Point(400, 320);
		return p;
	}

	/**
	 * Creates the content of the shell of the dialog, creating its widgets.
	 * 
	 * @param parent
	 *            the parent
	 * 
	 * @return the control associated to the shell of the dialog
	 */

	@Override
	protected Control createContents(Composite parent)
	{
		Control contents = super.createContents(parent);
		// The shell is taken after super.createContents has built it. The error dialogs later use
		// it as their parent.
		shell = getShell();

		if (isNew) shell.setText("New Requirement");
		else shell.setText("Edit Requirement");

		setTitle("Requirement");
		setMessage("Enter the data for this requirement");
		
		setTitleImage(Activator.getImage("requirementIcon_48x48.png"));

		return contents;
	}

	/**
	 * Creates the content area, creating the widgets of the dialog.
	 * 
	 * @param parent
	 *            the parent
	 * 
	 * @return the control
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createWidgets(contents);

		// Runs after createWidgets because it writes into the text fields. It is skipped for a new
		// requirement, whose requirement field is still null.
		if (!isNew) fillValues();

		return contents;
	}

	/**
	 * Creates the widgets of the dialog.
	 * 
	 * @param content
	 *            the content
	 */

	private void createWidgets(Composite content)
	{
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;

		content.setLayout(layout);

		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Name: ");

		nameText = new Text(content, SWT.BORDER);
		GridData gd1 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		nameText.setLayoutData(gd1);

		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Description: ");

		// The description label and field span both grid columns, so the field sits full width
		// below the name row.
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd2.horizontalSpan = 2;
		label2.setLayoutData(gd2);

		descriptionText = new Text(content, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// Grabs extra vertical space, so resizing the dialog (SWT.RESIZE) enlarges the description
		// field.
		GridData gd3 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd3.horizontalSpan = 2;
		descriptionText.setLayoutData(gd3);
	}

	/**
	 * Fills in the values of the current requirement being edited in the
	 * widgets of the dialog.
	 */

	private void fillValues()
	{
		// Only the description is null-checked before setText, so the stored name is expected to
		// be non-null here.
		nameText.setText(requirement.getName());
		
		String rDescription = requirement.getDescription();
		
		if (rDescription != null)descriptionText.setText(rDescription);
	}

	/**
	 * Actions to perfom when the 'OK' button is pressed.
	 */

	@Override
	protected void okPressed()
	{
		try
		{
			String rName = nameText.getText();
			String rDescription = descriptionText.getText();
			Long id = null;
			// The id is known only for an existing requirement and stays null for a new one.
			if(!isNew)id = requirement.getId();
			
			// The check is exact, so a name made only of spaces is accepted. An empty or duplicate
			// name shows an error and keeps the dialog open, because super.okPressed is not
			// reached.
			if (rName == null || rName.equals("")) showError("Error", "The name can't be empty");
			else if(DomainController.getInstance().requirementAlredyExists(rName, isNew, id))
			{
				showError("Error", "A requirement with the same name alredy exists");
			}
			else
			{
				if (isNew) DomainController.getInstance().newRequirement(rName, rDescription);
				else DomainController.getInstance().updateRequirement(requirement, rName, rDescription);
				
				// Reached only after a successful create or update. It closes the dialog with the
				// OK return code, which the properties view uses to decide whether to refresh.
				super.okPressed();
			}
		}
		catch (DomainException e)
		{
			// A DomainException without a cause shows a plain message. One with a cause also shows
			// its stack trace. Either way the dialog stays open.
			if (e.getCause() == null) showError("Error", e.getMessage());
			else
			{
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
				dd.open();
			}
		}
		catch (Exception e)
		{
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
			dd.open();
		}
	}

	/**
	 * Shows the error message.
	 * 
	 * @param title
	 *            the title of the error message
	 * 
	 * @param message
	 *            the content message of the error message
	 */

	private void showError(String title, String message)
	{
		MessageDialog.openError(shell, title, message);
	}
}
