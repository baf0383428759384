/*
 * Edits an integer type's optional min and max bounds as the Attributes tab of GenericTypeDialog.
 * Two error entries track the text fields: one is set when a non-empty field is not a valid int,
 * the other when both fields parse and min exceeds max. The Min and Max listeners each recompute
 * both flags from both fields and call validate only when one flips. On OK, doOk turns each field
 * into a value plus a presence flag and creates or updates the type through DomainController.
 */
package upc.gessi.architech.gui.dialogs.dataType;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;

public class IntegerTypeDialog extends GenericTypeDialog{
	
	/**
	 * An empty field means that bound is absent.
	 */
	Text minText;
	Text maxText;
	
	/**
	 * Set only by the edit constructor; null for a new type, whose id is never requested.
	 */
	IntegerType type;
	
	private final static int NUM_ERRORS_SPECIFIC = 2;
	
	private final static int FORMAT_INCORRECT=0;
	private final static int MIN_MAX = 1;
	
	private ErrorInfo[] errorsSpecific = new ErrorInfo[NUM_ERRORS_SPECIFIC];
	
	public IntegerTypeDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public IntegerTypeDialog(Shell parentShell, IntegerType type) throws DomainException {
		super(parentShell, type.getName(), type.getDescription());
		// The type is looked up again by id and that result is loaded and updated; the name and
		// description given to super come from the argument.
		type = DomainController.getInstance().getIntegerTypeById(type.getId());
		this.type = type;
	}

	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Integer Type");
		setTitle("Integer Type");
		setMessage("Enter the data fot this Integer Type");
		setTitleImage(Activator.getImage("integerTypeIcon_48x48.png"));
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
		
		// Min
		
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Min: ");
		
		minText = new Text(content, SWT.BORDER);
		minText.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent arg0) {
				// The format flag is recomputed from both fields, so a bad one keeps it set while
				// the other is edited.
				boolean oldErr1 = errorsSpecific[FORMAT_INCORRECT].isError;
				boolean newErr1 = false;
				try {
					// parseInt rejects spaces, decimals and values outside the int range, so " 5",
					// "1.5" or "3000000000" set the flag, while a signed value such as "-7"
					// passes.
					if (minText.getText().length() > 0) Integer.parseInt(minText.getText());
					if (maxText.getText().length() > 0) Integer.parseInt(maxText.getText());
				} catch (NumberFormatException e) {
					newErr1 = true;
				}
				boolean oldErr2 = errorsSpecific[MIN_MAX].isError;
				boolean newErr2 = false;
				try {
					// Checked only when both fields are filled and parse: min "10" with max "3" is
					// flagged, while min "3" with max "3" passes because equal bounds are allowed.
					if (minText.getText().length() > 0 && maxText.getText().length() > 0){
						int min = Integer.parseInt(minText.getText());
						int max = Integer.parseInt(maxText.getText());	
						if (min > max){
							newErr2 = true;
						}
					}
				} catch (NumberFormatException e) {
					// format errors are reported by the format check above
				}
				
				// Both flags are written together, and validate runs only if either changed.
				if (oldErr1 != newErr1 || oldErr2 != newErr2){
					errorsSpecific[FORMAT_INCORRECT].isError = newErr1;
					errorsSpecific[MIN_MAX].isError = newErr2;
					validate();
				}
			}
			
		});
		
		// Max
		
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Max: ");
		
		maxText = new Text(content, SWT.BORDER);
		maxText.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent arg0) {
				// Same checks as the Min listener.
				boolean oldErr1 = errorsSpecific[FORMAT_INCORRECT].isError;
				boolean newErr1 = false;
				try {
					// Both fields are parsed again here as well, so a bad value in Min keeps the
					// format flag set while Max is edited.
					if (minText.getText().length() > 0) Integer.parseInt(minText.getText());
					if (maxText.getText().length() > 0) Integer.parseInt(maxText.getText());
				} catch (NumberFormatException e) {
					newErr1 = true;
				}
				boolean oldErr2 = errorsSpecific[MIN_MAX].isError;
				boolean newErr2 = false;
				try {
					if (minText.getText().length() > 0 && maxText.getText().length() > 0){
						int min = Integer.parseInt(minText.getText());
						int max = Integer.parseInt(maxText.getText());	
						if (min > max){
							newErr2 = true;
						}
					}
				} catch (NumberFormatException e) {
					// format errors are reported by the format check above
				}
				
				if (oldErr1 != newErr1 || oldErr2 != newErr2){
					errorsSpecific[FORMAT_INCORRECT].isError = newErr1;
					errorsSpecific[MIN_MAX].isError = newErr2;
					validate();
				}
			}
			
		});
	}
	
	@Override
	public void fillValuesSpecific() {
		Integer min = type.getMin();
		Integer max = type.getMax();
		// A null bound leaves its field empty; setText fires the modify listeners, so the flags
		// are computed from the loaded values.
		if (min != null)
			minText.setText(String.valueOf(min));
		if (max != null)
			maxText.setText(String.valueOf(max));
	}

	@Override
	public void doOk(String name, String desc, boolean isNew) throws DomainException {
		String tMin = minText.getText();
		String tMax = maxText.getText();
		// Only the has flag tells an absent bound from zero: min "" with max "50" sends 0, false,
		// 50, true.
		boolean hasMin = !tMin.equals("");
		boolean hasMax = !tMax.equals("");
		int parsedMin = 0;
		int parsedMax = 0;
		if (hasMin)
			parsedMin = Integer.parseInt(tMin);
		if (hasMax)
			parsedMax = Integer.parseInt(tMax);
		if (isNew){
			DomainController.getInstance().newIntegerType(name, desc, parsedMin,hasMin, parsedMax,hasMax);
		}
		else{
			DomainController.getInstance().updateIntegerType(type, name, desc, parsedMin, hasMin, parsedMax, hasMax);
		}
	}

	@Override
	public Long getTypeId() {
		// Requested by the base class only when editing.
		return type.getId();
	}

	@Override
	public void initErrorsSpecific() {
		// The array order sets the priority in validate, so a format error is shown before a min
		// and max error.
		errorsSpecific[FORMAT_INCORRECT] = new ErrorInfo("Numbers are not in the correct format",
				IMessageProvider.ERROR, false);
		errorsSpecific[MIN_MAX] = new ErrorInfo("The min has to be lesser or equal than the max",
				IMessageProvider.ERROR, false);
	}

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		return errorsSpecific;
	}

}
