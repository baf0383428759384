/*
 * Base for tabbed title-area dialogs that name a constraint and collect its data, both when
 * creating one (isNew true) and when editing one. createContents triggers createDialogArea, which
 * builds the Information tab with the name field, asks the subclass for its other tabs, sets up
 * the error table and pre-fills values when editing. The button bar comes afterwards, and validate
 * then sets the message and the OK state. The name field checks for an empty name and for
 * duplicates against the owning element dialog and the domain controller. okPressed hands the name
 * to the subclass's doOk and closes only if that succeeds.
 */
package upc.gessi.architech.gui.dialogs.constraint;

import org.eclipse.jface.dialogs.IDialogConstants;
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

import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.element.GenericElementDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public abstract class GenericConstraintDialog extends TitleAreaDialog {
	private Text nameText;
	
	/**
	 * Set by the constructor: the two-argument one creates a new constraint, and the one taking a
	 * name edits an existing one.
	 */
	private boolean isNew;
	private String name;
	/**
	 * Name when editing began, passed to both duplicate checks alongside the typed name; null when
	 * creating.
	 */
	private String oldName;
	private Shell shell;
	private GenericElementDialog owner;
	
	private static final int NUM_ERRORS = 2;
	private static final int EMPTY_NAME = 0;
	private static final int ALREADY_EXISTS = 1;
	/**
	 * Base errors at EMPTY_NAME and ALREADY_EXISTS; validate shows the first flagged one, checking
	 * these before the subclass's errors.
	 */
	private ErrorInfo errors[] = new ErrorInfo[NUM_ERRORS];
	
	public GenericConstraintDialog(Shell parentShell, GenericElementDialog dialog) {
		super(parentShell);
		isNew = true;
		owner = dialog;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	public GenericConstraintDialog(Shell parentShell, String name, GenericElementDialog dialog) {
		super(parentShell);
		isNew = false;
		this.name = name;
		this.oldName = name;
		owner = dialog;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	
	protected Point getInitialSize() {
		Point p = new Point(400, 400);
		return p;
	}
	
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		shell = getShell();
		// The title gets a prefix here and the subclass appends its kind; for example, "New " plus
		// "Condition" gives "New Condition".
		if (isNew) {
			shell.setText("New ");
		} else {
			shell.setText("Edit ");
		}
		createContentsSpecific(shell);
		return contents;
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);
		TabFolder tabs = new TabFolder(contents, SWT.TOP);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
        tabs.setLayout(layout);
        createInformationTab(tabs);
        createOtherTabs(tabs);
		// Errors must exist before validate runs from createButtonsForButtonBar, which
		// super.createContents calls after this method.
		initErrors();
        if (!isNew) {
        	fillValues();
        }
        return contents;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Placed after super so the OK button exists when validate enables or disables it.
		validate();
	}
	
	private void createInformationTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Information");
		
        Composite content = new Composite(tabs, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        content.setLayout(layout);
        
        tabItem.setControl(content);
        
        Label label1 = new Label(content, SWT.NONE);
        label1.setText("Name: ");
        nameText = new Text(content, SWT.BORDER);
        GridData gd1 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        nameText.setLayoutData(gd1);
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				try {
					boolean oldErr1 = errors[EMPTY_NAME].isError;
					boolean newErr1 = nameText.getText().length() == 0;
					boolean oldErr2 = errors[ALREADY_EXISTS].isError;
					String cName = nameText.getText();
					// The element id is looked up only when the owner is an existing element; for
					// a new owner it stays null.
					Long elementId = null;
					if (!owner.isNew()) {
						elementId = owner.getElementId();
					}
					// A clash is either among the owner dialog's pending constraints or among the
					// stored ones.
					boolean newErr2 = owner.alredyHaveRestriction(cName, oldName) ||
					                  DomainController.getInstance().constraintAlredyExists(cName, oldName, elementId, owner.isNew());
					if (oldErr1 != newErr1 || oldErr2 != newErr2) {
						errors[EMPTY_NAME].isError = newErr1;
						errors[ALREADY_EXISTS].isError = newErr2;
						validate();
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog ("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				}
			}
			       		
       	});
	}
	
	
	private void fillValues() {
		nameText.setText(name);
		fillValuesSpecific();
	}
	
	
	protected void okPressed() {
		try {
			String cName = nameText.getText();
			doOk(cName, isNew);
			// Reached only if doOk didn't throw, so the dialog closes only on success.
			super.okPressed();
		} catch (DomainException e) {
			// A DomainException without a cause is shown inline in the title area and the dialog
			// stays open; one with a cause gets a details dialog with its stack trace.
			if (e.getCause() == null) {
				setErrorMessage(e.getMessage());
			} else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
				dd.open();
			}
		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknow Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		} 
	}
	
	private void initErrors() {
		errors[EMPTY_NAME] = new ErrorInfo("The name can't be empty", IMessageProvider.ERROR, isNew); 
		errors[ALREADY_EXISTS] = new ErrorInfo("A constraint with the same name alredy exists", IMessageProvider.ERROR, false);
		initErrorsSpecific();
	}
	
	public void validate(){
		boolean error = false;
		ErrorInfo[] allErrors;
		ErrorInfo[] errorsSpecific = getErrorsSpecific();
		if (errorsSpecific != null) {
			int numErrorsSpecific = errorsSpecific.length;
			// For example, 2 base errors plus 1 specific error gives a 3-slot array in the order
			// empty name, already exists, no property.
			allErrors = new ErrorInfo[NUM_ERRORS + numErrorsSpecific];
			System.arraycopy(errors, 0, allErrors, 0, NUM_ERRORS);
			System.arraycopy(errorsSpecific, 0, allErrors, NUM_ERRORS, numErrorsSpecific);
		} else {
			allErrors = errors;
		}
		for (ErrorInfo err : allErrors) {
			if (err.isError) {
				this.setErrorMessage(err.message);	
				error = true;
				break;
			}
		}
		if (!error) {
			setErrorMessage(null);
		}
		// OK is disabled whenever any entry is flagged.
		getButton(IDialogConstants.OK_ID).setEnabled(!error);
	}
	
	public boolean isNew() {
		return isNew;
	}
	
	public abstract void createContentsSpecific(Shell shell);
	
	public abstract void createOtherTabs(TabFolder tabs);
	
	public abstract void fillValuesSpecific();
	
	public abstract void doOk(String name, boolean isNew) throws DomainException;
	
	public abstract void initErrorsSpecific();
	
	public abstract ErrorInfo[] getErrorsSpecific();
}
