/*
 * Condition variant of the constraint dialog. It adds an Attributes tab with a free-text condition
 * and a single-choice list of element property names loaded from Model, and on OK it stores both
 * into a TupleCondition. The base class drives the calls: it builds the tabs, calls
 * initErrorsSpecific, fills in values when editing, and merges getErrorsSpecific into its
 * validate, which this list's listener triggers whenever the selection state changes.
 */
package upc.gessi.architech.gui.dialogs.constraint;

import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.element.GenericElementDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class ConditionDialog extends GenericConstraintDialog{
	private Text conditionText;
	private List propertiesList;
	
	/**
	 * Created empty by the constructor and filled in by doOk.
	 */
	private TupleCondition result;
	private String nameResult;
	
	private static final int NUM_ERRORS_SPECIFIC = 1;
	private static final int NO_PROPERTY = 0;
	
	/**
	 * Single slot indexed by NO_PROPERTY; the base validate appends it after its own two errors.
	 */
	private ErrorInfo errorsSpecific[] = new ErrorInfo[NUM_ERRORS_SPECIFIC];
	
	public ConditionDialog(Shell parentShell, GenericElementDialog dialog) {
		super(parentShell, dialog);
		result = new TupleCondition();
	}
	public TupleCondition getResult() {
		return result;
	}
	
	public String getNameResult() {
		return nameResult;
	}
	
	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Condition");
		setTitle("Condition");
		setMessage("Enter the data fot this Condition");
	}
	
	public void createOtherTabs(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Attributes");
		
        Composite content = new Composite(tabs, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        content.setLayout(layout);
        
        tabItem.setControl(content);
        
        Label label1 = new Label(content, SWT.NONE);
        label1.setText("Condition on the property: ");
        conditionText = new Text(content, SWT.BORDER);
        GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        conditionText.setLayoutData(gd1);
        
        Label label2 = new Label(content, SWT.NONE);
        label2.setText("Element Property: ");
        GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd1.horizontalSpan = 2;
        label2.setLayoutData(gd2);
        propertiesList = new  List (content, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
        GridData gd3 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd3.heightHint = 50;
        gd3.widthHint = 250;
        gd3.horizontalSpan = 2;
        propertiesList.setLayoutData(gd3);
        
        // If the model can't be read, the error is shown in a details dialog and the list stays
        // empty, leaving no property to choose.
        try {
			Set<ElementProperty> properties = Model.getInstance().getElementProperties();
			for (ElementProperty p : properties) {
				propertiesList.add(p.getName());
			}
		} catch (DomainException e) {
			DetailsDialog dd = new DetailsDialog ("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
			dd.open();
		}  
        propertiesList.addSelectionListener(new SelectionListener () {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// validate runs only when the flag actually changes, so the message and OK button
				// aren't updated on every click.
				boolean oldErr = errorsSpecific[NO_PROPERTY].isError;
				boolean newErr = propertiesList.getSelection().length == 0;
				if (oldErr != newErr) {
					errorsSpecific[NO_PROPERTY].isError = newErr;
					validate();
				}
			}
        	
        });
	}
	
	public void fillValuesSpecific() {
		if (result.propertyCondition != null) {
			conditionText.setText(result.propertyCondition);
		}
		// Selects the stored property by name; setSelection with a string array selects the items
		// equal to those strings.
		String [] selProperty = {result.property};
		propertiesList.setSelection(selProperty);
	}
	
	public void doOk(String name, boolean isNew) throws DomainException {
		String cond = conditionText.getText();
		// Throws if nothing is selected, so it relies on OK being disabled while the NO_PROPERTY
		// error is set.
		String propertyName = propertiesList.getSelection()[0];
		result.propertyCondition = cond;
		result.property = propertyName;
		nameResult = name;
	}
	
	public void initErrorsSpecific() {
		// Must exist before validate runs, since validate reads isError from every entry; the base
		// calls this from initErrors, ahead of the button bar.
		errorsSpecific[NO_PROPERTY] = new ErrorInfo("You have to select a Property", IMessageProvider.ERROR, isNew());
	}
	
	public ErrorInfo[] getErrorsSpecific() {
		return errorsSpecific;
	}
}
