/*
 * Edits the string values of an enumerate type as the Attributes tab of the GenericTypeDialog,
 * which calls back into this class to build the tab, load stored values, register its error entry
 * and save. The on-screen list and the values set are kept side by side. The list shows every
 * entry as typed, repeats included, while the set holds each distinct value once and is what doOk
 * hands to DomainController. A single error entry flags an empty list; each list change rechecks
 * it and calls validate only when the flag flips, which updates the message and the OK button.
 */
package upc.gessi.architech.gui.dialogs.dataType;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.EnumerateType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;

public class EnumerateTypeDialog extends GenericTypeDialog{

	
	/**
	 * Shows entries in the order they were added and may hold the same string more than once.
	 */
	List valuesList;
	Button delButton;
	/**
	 * Set only by the edit constructor and null for a new type; the base class calls getTypeId
	 * only when editing, so it is never read while null.
	 */
	EnumerateType type;
	/**
	 * Holds the distinct values sent to the domain layer, filled from the stored type when editing
	 * and changed by Add and Delete.
	 */
	Set<String> values;
	
	private final static int NUM_ERRORS_SPECIFIC = 1;
	
	private final static int ONE_VALUE=0;
	
	private ErrorInfo[] errorsSpecific = new ErrorInfo[NUM_ERRORS_SPECIFIC];
	
	public EnumerateTypeDialog(Shell parentShell) {
		super(parentShell);
		this.values = new HashSet<String>();
	}
	
	public EnumerateTypeDialog(Shell parentShell, EnumerateType type) throws DomainException {
		super(parentShell, type.getName(), type.getDescription());
		this.values = new HashSet<String>();
		// The type is looked up again by id, and that result is what gets loaded and updated; the
		// name and description given to super come from the argument, and a DomainException from
		// the lookup reaches the caller.
		type = DomainController.getInstance().getEnumerateTypeById(type.getId());
		this.type = type;
	}
	
	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Enumerate Type");
		setTitle("Enumerate Type");
		setMessage("Enter the data fot this Enumerate Type");
		setTitleImage(Activator.getImage("enumerateTypeIcon_48x48.png"));
	}
	
	@Override
	public void createAttributesTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Attributes");
		
		Composite content = new Composite(tabs, SWT.NONE);
		GridData cData = new GridData(GridData.FILL,
						GridData.FILL, true, true);
		content.setLayoutData(cData);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		content.setLayout(layout);
	
		tabItem.setControl(content);
		
		// Valores

		Label label1 = new Label(content, SWT.NONE);		
		GridData gd1 = new GridData(GridData.CENTER,
				GridData.CENTER, false, false);
		gd1.horizontalSpan = 2;
		label1.setText("Values:");
		label1.setLayoutData(gd1);
		
		valuesList = new List(content, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd2 = new GridData(GridData.CENTER,
				GridData.CENTER, false, false);
		gd2.horizontalSpan = 2;
		gd2.heightHint = 100;
		gd2.widthHint = 60;
		valuesList.setLayoutData(gd2);
		
		valuesList.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The Delete handler reads the first selected item, so Delete is enabled only
				// here, after a selection exists.
				delButton.setEnabled(true);
				boolean oldErr = errorsSpecific[ONE_VALUE].isError;
				// A selection means the list has at least one item, so this normally clears the
				// flag.
				boolean newErr = valuesList.getItemCount() == 0;
				if (oldErr != newErr){
					errorsSpecific[ONE_VALUE].isError = newErr;
					validate();
				}	
			}
			
		});
		
		// Button Add
		Button addValue = new Button(content, SWT.PUSH);
		addValue.setText("Add");
		addValue.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The validator rejects only null or empty text, so a value made of spaces is
				// accepted as typed.
				InputDialog dg = new InputDialog(getShell(), "New Value",
						"Introduce a value", "", new IInputValidator() {
							@Override
							public String isValid(String newText) {
								if (newText == null || newText.equals(""))
									return "Introdue a non-empty value";
								return null;
							}
						});
				if (dg.open() == InputDialog.OK) {
					String vName = dg.getValue();
					// Adding a repeated value shows it twice in the list but keeps it once in the
					// set, until the last copy is deleted.
					valuesList.add(vName);
					values.add(vName);
					boolean oldErr = errorsSpecific[ONE_VALUE].isError;  
					boolean newErr = false;
					// Adding always leaves at least one item, so the flag ends clear, and validate
					// runs only if it had been set.
					if (oldErr != newErr){
						errorsSpecific[ONE_VALUE].isError = newErr;
						validate();
					}
				}
			}

		});
		
		// Button Del
		delButton = new Button(content, SWT.PUSH);
		delButton.setText("Delete");
		delButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Delete is disabled at start and after each delete, so a selected item exists
				// whenever this runs.
				String vName = valuesList.getSelection()[0];
				valuesList.remove(vName);
				// The set entry is dropped only when no copy is left: with list [red, red, blue],
				// deleting red leaves [red, blue] and red stays in the set until the second red is
				// deleted.
				if (valuesList.indexOf(vName) == -1) values.remove(vName);
				delButton.setEnabled(false);
				// The list held the deleted item, so the flag was clear beforehand; validate runs
				// only when this delete emptied the list.
				boolean oldErr = false;  	
				boolean newErr = valuesList.getItemCount() == 0;
				if (oldErr != newErr){
					errorsSpecific[ONE_VALUE].isError = newErr;
					validate();
				}	
			}
			
		});
		delButton.setEnabled(false);
		
	}
	
	@Override
	public void fillValuesSpecific() {
		// The local values shadows the field; each stored value goes into both the list and the
		// field set, and the list order follows the stored set's iteration order.
		Set<String> values = type.getValues();
		for (String value : values){
			valuesList.add(value);
			this.values.add(value);
		}
	}
	
	@Override
	public void doOk(String name, String desc, boolean isNew) throws DomainException {
		if (isNew){
			// Passes the set, so a value entered twice is saved once.
			DomainController.getInstance().newEnumerateType(name, desc, values);
		}
		else{
			DomainController.getInstance().updateEnumerateType(type, name, desc, values);
		}
	}

	@Override
	public Long getTypeId() {
		return type.getId();
	}

	@Override
	public void initErrorsSpecific() {
		// Called from the base class's initErrors, which runs before fillValuesSpecific, so the
		// entry exists before any listener reads it.
		errorsSpecific[ONE_VALUE] = new ErrorInfo("At least one value is required", IMessageProvider.ERROR, isNew());
	}

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		return errorsSpecific;
	}
}
