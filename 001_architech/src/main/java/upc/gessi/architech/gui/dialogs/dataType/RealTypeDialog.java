/*
 * Dialog for creating or editing a real-number data type with an optional minimum and maximum,
 * filling in the hooks that GenericTypeDialog declares. The attributes tab has two text fields
 * whose modify listeners recompute two shared error flags, one for unparsable numbers and one for
 * a minimum above the maximum, and call validate only when a flag changes. When editing, the type
 * is reloaded by id and its bounds are copied into the fields. On confirmation doOk parses the
 * fields again and creates or updates the type through the DomainController singleton.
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
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.RealType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;

public class RealTypeDialog extends GenericTypeDialog {
	
	Text minText;
	Text maxText;
	
	/**
	 * Set only by the two-argument constructor, which stores the instance reloaded from
	 * DomainController rather than the one passed in; fillValuesSpecific, doOk's update path and
	 * getTypeId read it.
	 */
	RealType type;
	
	// errors
	private static final int NUM_ERRORS_SPECIFIC = 2;
	private static final int FORMAT_INCORRECT = 0;
	private static final int MIN_MAX = 1;
	/**
	 * Indexed by FORMAT_INCORRECT and MIN_MAX; its entries stay null until initErrorsSpecific
	 * runs, and the listeners dereference them, so that must happen before any field text changes.
	 */
	private ErrorInfo[] errorsSpecific = new ErrorInfo[NUM_ERRORS_SPECIFIC];	
	
	public RealTypeDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public RealTypeDialog(Shell parentShell, RealType type) throws DomainException {
		super(parentShell, type.getName(), type.getDescription());
		// Reassigns the parameter so the field below gets the freshly loaded entity.
		type = DomainController.getInstance().getRealTypeById(type.getId());
		this.type = type;
	}

	@Override
	public void createContentsSpecific(Shell shell) {
		// Set title in the shell
		shell.setText(shell.getText() + "Real Type");
		setTitle("Real Type");
		setMessage("Enter the data fot this Real Type");
		setTitleImage(Activator.getImage("realTypeIcon_48x48.png"));
	}

	@Override
	public void createAttributesTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Attributes");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Min: ");
		minText = new Text(content, SWT.BORDER);
		minText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent arg0) {
				// The format flag is shared by both fields and is recomputed here from both
				// texts.
				boolean oldErr1 = errorsSpecific[FORMAT_INCORRECT].isError;
				boolean newErr1 = false;
				try {
					if (minText.getText().length() > 0)
						Float.parseFloat(minText.getText());
					if (maxText.getText().length() > 0)
						Float.parseFloat(maxText.getText());
				} catch (NumberFormatException e) {
					newErr1 = true;
				}
				
				boolean oldErr2 = errorsSpecific[MIN_MAX].isError;
				boolean newErr2 = false;
				try {
					// The order check needs both fields, since an empty field means no bound. E.g.
					// min "5" with max "3" sets the flag, while min "abc" makes parsing throw, so
					// only the format flag is set.
					if (minText.getText().length() > 0 && maxText.getText().length() > 0) {
						float min = Float.parseFloat(minText.getText());
						float max = Float.parseFloat(maxText.getText());
						if (min > max) newErr2 = true; 
					}
				} catch (NumberFormatException e) {
					// format errors are reported by the other check
				}
				
				// Skipping validate when neither flag changed avoids revalidating on every
				// keystroke.
				if (oldErr1 != newErr1 || oldErr2 != newErr2) {
					errorsSpecific[FORMAT_INCORRECT].isError = newErr1;
					errorsSpecific[MIN_MAX].isError = newErr2;
					validate();
				}
			}
		});
		
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Max: ");
		maxText = new Text(content, SWT.BORDER);
		maxText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent arg0) {
				// Same logic as the min field's listener, since an edit to either field can fix or
				// break both checks.
				boolean oldErr1 = errorsSpecific[FORMAT_INCORRECT].isError;
				boolean newErr1 = false;
				try {
					if (minText.getText().length() > 0)
						Float.parseFloat(minText.getText());
					if (maxText.getText().length() > 0)
						Float.parseFloat(maxText.getText());
				} catch (NumberFormatException e) {
					newErr1 = true;
				}
				
				boolean oldErr2 = errorsSpecific[MIN_MAX].isError;
				boolean newErr2 = false;
				try {
					if (minText.getText().length() > 0 && maxText.getText().length() > 0) {
						float min = Float.parseFloat(minText.getText());
						float max = Float.parseFloat(maxText.getText());
						if (min > max) newErr2 = true; 
					}
				} catch (NumberFormatException e) {
					// format errors are reported by the other check
				}
				
				if (oldErr1 != newErr1 || oldErr2 != newErr2) {
					errorsSpecific[FORMAT_INCORRECT].isError = newErr1;
					errorsSpecific[MIN_MAX].isError = newErr2;
					validate();
				}
			}
		});
	}

	@Override
	public void fillValuesSpecific() {
		Float min = type.getMin();
		Float max = type.getMax();
		// A null bound leaves its field empty. String.valueOf gives the float form, e.g. 3 becomes
		// "3.0"; setting the text fires the modify listeners, which recompute the error flags.
		if (min != null)
			minText.setText(String.valueOf(min));
		if (max != null)
			maxText.setText(String.valueOf(max));
	}

	@Override
	public void doOk(String name, String desc, boolean isNew) throws DomainException {
		
		String tMin = minText.getText();
		String tMax = maxText.getText();
		// An empty field means no bound; its parsed value then stays 0 and is passed along with a
		// false has-flag.
		boolean hasMin = !tMin.equals("");
		boolean hasMax = !tMax.equals("");
		float parsedMin = 0, parsedMax = 0;
		
		if (hasMin)
			parsedMin = Float.parseFloat(tMin);
		
		if (hasMax)
			parsedMax = Float.parseFloat(tMax);
		
		// Repeats the listeners' order check, e.g. min 2.5 with max 1 throws before anything is
		// saved.
		if (hasMin && hasMax && parsedMin > parsedMax)
			throw new DomainException("Min has to be lesser or equal than Max");
		
		if (isNew)
			DomainController.getInstance().newRealType(name, desc, parsedMin, hasMin, parsedMax, hasMax);
		else
			DomainController.getInstance().updateRealType(type, name, desc, parsedMin, hasMin, parsedMax, hasMax);
	}

	@Override
	public Long getTypeId() {
		return type.getId();
	}

	@Override
	public void initErrorsSpecific() {
		// Both flags start cleared, so a fresh dialog shows no specific error.
		errorsSpecific[FORMAT_INCORRECT] = new ErrorInfo("Numbers are not in the correct format", IMessageProvider.ERROR, false);
		errorsSpecific[MIN_MAX] = new ErrorInfo("The min has to be lesser or equal than the max", IMessageProvider.ERROR, false);
	}
	
	@Override
	public ErrorInfo[] getErrorsSpecific() {
		// Returns the field itself, so flag changes made by the listeners show through this array.
		return this.errorsSpecific;
	}

}
