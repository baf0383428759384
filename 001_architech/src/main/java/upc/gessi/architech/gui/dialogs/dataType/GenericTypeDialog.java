/*
 * Base dialog for creating or editing a data type, with an Information tab for name and
 * description and an Attributes tab that each subclass supplies. The constructor used sets isNew,
 * which picks the shell title, whether stored values are loaded and whether getTypeId is
 * consulted. Building runs createContents, then createDialogArea (tabs, error entries, then stored
 * values), then createButtonsForButtonBar, whose call to validate sets the first message and the
 * OK state. The two name checks live here and the subclass's entries follow them; validate shows
 * the first flagged one and disables OK while any is flagged. okPressed saves through doOk and
 * closes only if it returns normally.
 */
package upc.gessi.architech.gui.dialogs.dataType;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public abstract class GenericTypeDialog extends TitleAreaDialog{
	private Text nameText;
	private Text descriptionText;
	
	/**
	 * True only for the name-less constructor and fixed for the dialog's life.
	 */
	private boolean isNew;
	
	private String name;
	/**
	 * Loaded into the fields only when editing; a null description leaves the field blank.
	 */
	private String desc;
	
	/**
	 * Captured in createContents and used as the parent of the error dialogs opened from
	 * okPressed.
	 */
	private Shell shell;
	
	private final static int NUM_ERRORS = 2;
	
	private final static int EMPTY_NAME=0;
	private final static int ALREADY_EXISTS = 1;
	
	/**
	 * Entries are created in initErrors and their flags are flipped by the name listener.
	 */
	private ErrorInfo[] errors = new ErrorInfo[NUM_ERRORS];
	
	public GenericTypeDialog(Shell parentShell) {
		super(parentShell);
		this.isNew = true;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	public GenericTypeDialog(Shell parentShell, String name, String desc) {
		super(parentShell);
		this.isNew = false;
		this.name = name;
		this.desc = desc;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	@Override
	protected Point getInitialSize() {
		Point p = new Point(400, 400);
		return p;
	}

	@Override
	protected Control createContents(Composite parent) {
			
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"upc.gessi.ArchiTech.documentation.data_types");
				
		// setTitle, setMessage and setTitleImage in createContentsSpecific need the title area
		// that super.createContents builds, so the subclass hook runs after it.
		Control contents = super.createContents(parent);
		shell = getShell();
		if (isNew)
			shell.setText("New ");
		else
			shell.setText("Edit ");
		// The subclass appends its type name to the prefix set above, giving titles such as "New
		// Integer Type".
		createContentsSpecific(shell);
		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite)super.createDialogArea(parent);
		
		TabFolder tabs = new TabFolder(contents, SWT.TOP);
		
		tabs.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, true));
		tabs.setLayout(new GridLayout());
		
		createInformationTab(tabs);
		createAttributesTab(tabs);
		// Must run before fillValues, because setting the name text fires the modify listener,
		// which reads these entries.
		initErrors();
		if (!isNew)
			fillValues();
		return contents;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// validate calls getButton(OK), which exists only after super.createButtonsForButtonBar
		// has run, so the first check happens here.
		validate();
	}

	private void createInformationTab(TabFolder tabs){
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Information");

		Composite content = new Composite(tabs, SWT.NONE);
		GridData cData = new GridData(GridData.FILL,
						GridData.FILL, true, true);
		content.setLayoutData(cData);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		content.setLayout(layout);
	
		tabItem.setControl(content);
				
		// Name
		
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Name: ");
		
		nameText = new Text(content, SWT.BORDER);
		GridData gd1 = new GridData(GridData.FILL,
				GridData.BEGINNING, true, false);
		nameText.setLayoutData(gd1);
		nameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				try {
					boolean oldErr1 = errors[EMPTY_NAME].isError;
					// Only a zero-length name is flagged; a name of spaces passes this check.
					boolean newErr1 = nameText.getText().length() == 0;
					
					boolean oldErr2 = errors[ALREADY_EXISTS].isError;
					// The id stays null for a new type; when editing, the dialog's own id is
					// passed with the name to the existence check.
					Long id = null;
					if (!isNew){
						id = getTypeId();
					}	
					// The domain lookup runs on every keystroke in the name field.
					boolean newErr2 = 
								DomainController.getInstance().typeAlredyExists(nameText.getText(), isNew, id);
					
					
					// validate runs only when either flag flips, not on every keystroke.
					if (oldErr1 != newErr1 || oldErr2 != newErr2){
						errors[EMPTY_NAME].isError = newErr1;
						errors[ALREADY_EXISTS].isError = newErr2;
						validate();
					}
				} catch (DomainException e) {
					// A failed lookup shows the details dialog and leaves both flags as they were.
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				}		
			}
			
		});
		
		// Description
		
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Description: ");
		
		descriptionText = new Text(content, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd2 = new GridData(GridData.FILL,
				GridData.FILL, true, true);
		descriptionText.setLayoutData(gd2);		
	
	}
	
	private void fillValues(){
		nameText.setText(name);
		if (desc != null){
			descriptionText.setText(desc);
		}
		fillValuesSpecific();
	}
	
	@Override
	protected void okPressed() {
		try {
			String tName = nameText.getText();
			String tDescription = descriptionText.getText();
			doOk(tName, tDescription, isNew);
			// Reached only if doOk returned without throwing; super.okPressed then closes the
			// dialog with OK.
			super.okPressed();
		} catch (DomainException e) {
			// A DomainException without a cause is shown in the title area and the dialog stays
			// open for correction; one with a cause opens a dialog with its stack trace.
			if (e.getCause() == null)
				setErrorMessage(e.getMessage());
			else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
				dd.open();
			}
		} catch (Exception e) {
			// Any other exception also keeps the dialog open and shows its stack trace.
			DetailsDialog dd = new DetailsDialog("Error", "Unknow Exception",StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
	}
	
	private void initErrors(){
		errors[EMPTY_NAME] = new ErrorInfo("The name can't be empty", IMessageProvider.ERROR, isNew);
		errors[ALREADY_EXISTS] = new ErrorInfo("A type with the same name alredy exists", IMessageProvider.ERROR, false); 
		initErrorsSpecific();
	}
	
	/**
	 * Base errors come before subclass errors, so with an empty name and an empty enumerate list
	 * the message shown is "The name can't be empty".
	 */
	public void validate() {
		boolean error = false;
		ErrorInfo[] errorsSpecific = getErrorsSpecific();
		ErrorInfo[] allErrors;
		// A subclass may return null, and then only the two base entries are checked.
		if (errorsSpecific != null){
			int numErrorsSpecific = errorsSpecific.length;
			allErrors = new ErrorInfo[NUM_ERRORS + numErrorsSpecific];
			System.arraycopy(errors, 0, allErrors, 0, NUM_ERRORS);
			System.arraycopy(errorsSpecific, 0, allErrors, NUM_ERRORS, numErrorsSpecific);
		}
		else 
			allErrors = errors;
		for (ErrorInfo err : allErrors){
			if (err.isError){
				setErrorMessage(err.message);
				error=true;
				break;
			}
		}
		
		if (!error)
			setErrorMessage(null);
		
		// The OK button is disabled while any entry is flagged.
		getButton(OK).setEnabled(!error);
	}
	
	public boolean isNew() {
		return isNew;
	}
	
	public abstract void createContentsSpecific(Shell shell);
	
	public abstract void createAttributesTab(TabFolder tabs);
	
	public abstract void fillValuesSpecific();
	
	public abstract void doOk(String name, String desc, boolean isNew) throws DomainException;

	/**
	 * Called only when editing, from the name listener.
	 */
	public abstract Long getTypeId();
	
	public abstract void initErrorsSpecific();
	
	public abstract ErrorInfo[] getErrorsSpecific();
}
