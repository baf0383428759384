/*
 * Restriction variant of the constraint dialog. Its Attributes tab lists the decisions to
 * restrict, with Add and Delete buttons, and on OK it copies them into a TupleRestriction. The
 * working set decisions is the ListViewer's input, so the buttons change the set and then refresh
 * the viewer. When editing, fillValuesSpecific copies the existing restriction's decisions into
 * that set, and doOk replaces the result's decisions with domain lookups by name. It supplies no
 * specific errors, so only the base name checks gate OK.
 */
package upc.gessi.architech.gui.dialogs.constraint;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.controller.decisions.DecisionContentProvider;
import upc.gessi.architech.controller.decisions.DecisionLabelProvider;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.element.GenericElementDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.DecisionAction;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class RestrictionDialog extends GenericConstraintDialog{
	private ListViewer decisionsList;
	private Button buttonDelete;
	
	private TupleRestriction result;
	/**
	 * Working copy shown in the list; result.decisions is written only in doOk, so closing without
	 * OK leaves the passed-in restriction untouched by this dialog.
	 */
	private Set<Decision> decisions;
	private String nameResult;
	/**
	 * Name of the owning element; decisions with an action on an element of this name are hidden
	 * from Add, and null turns that filter off.
	 */
	private String elementName;

	public RestrictionDialog(Shell parentShell, GenericElementDialog dialog, String ownerName) {
		super(parentShell, dialog);
		result = new TupleRestriction();
		elementName = ownerName;
		decisions = new HashSet<Decision>();
	}
	
	public RestrictionDialog(Shell parentShell, String name, TupleRestriction restrictionData, GenericElementDialog dialog, String ownerName) throws DomainException {
		super(parentShell, name, dialog);
		result = restrictionData;
		elementName = ownerName;
		decisions = new HashSet<Decision>();
	}
	
	public TupleRestriction getResult() {
		return result;
	}
	
	public String getNameResult() {
		return nameResult;
	}

	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Restriction");
		setTitle("Restriction");
		setMessage("Enter the data fot this Restriction");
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
        
        Label label = new Label(content, SWT.NONE);
        label.setText("Restricted Decisions: ");
        GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd1.horizontalSpan = 2;
        label.setLayoutData(gd1);
        
        decisionsList = new ListViewer(content, SWT.BORDER);
        decisionsList.setContentProvider(new DecisionContentProvider());
        decisionsList.setLabelProvider(new DecisionLabelProvider());
        decisionsList.setInput(decisions);
        GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd2.verticalSpan = 2;
        decisionsList.getList().setLayoutData(gd2);
        decisionsList.getList().addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Delete starts disabled and is enabled only once something in the list is
				// selected.
				buttonDelete.setEnabled(true);
			}
        });
        Button butt = new Button(content, SWT.PUSH);
        butt.setText("Add...");
        butt.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(), new DecisionLabelProvider());
					Set<Decision> allDecisions = Model.getInstance().getDecisions();
					HashSet<Decision> validDecisions = new HashSet<Decision>();
					Object[] items = getDecisionNames().toArray();
					for (Decision d : allDecisions) {
						Set<String> elNames = new HashSet<String>();
						for (DecisionAction act : d.getActions()) {
							elNames.add(act.getElement().getName());
						}
						// A decision is offered only if it has no action on the owning element and
						// isn't already listed; the name comparison ignores case, so a listed
						// "Cache" hides a decision named "cache".
						boolean add = elementName == null || !(elNames.contains(elementName));
						if (add) {
							for (int i = 0; i < items.length; i++) {
								if (d.getName().equalsIgnoreCase((String)items[i]))
									add = false;
							}
						}
						if (add) {
							validDecisions.add(d);
						}
					}
					dg.setElements(validDecisions.toArray());
					dg.setTitle("Browse Decision");
					dg.setMessage("Select one or more decisions to restrict");
					if (dg.open() == Window.OK ) {
						for (Object e : dg.getResult()) {
							// Each chosen decision is added to the working set, where adding one
							// that is already present has no effect.
							decisions.add((Decision)e);
							decisionsList.refresh();
						}
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog ("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				} catch (Exception e) {
					// Other exceptions get a generic message together with the stack trace.
					DetailsDialog dd = new DetailsDialog ("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				}
			}
        });
        buttonDelete = new Button(content, SWT.PUSH);
        buttonDelete.setText("Delete...");
        buttonDelete.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Removes only the first selected decision, then disables Delete until a new
				// selection is made.
				if (!decisionsList.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection)decisionsList.getSelection();
					Decision selDecision = (Decision)sel.getFirstElement();
					decisions.remove(selDecision);
					decisionsList.refresh();
					buttonDelete.setEnabled(false);
				}
				
			}
        });
        buttonDelete.setEnabled(false);
	}

	public void fillValuesSpecific() {
		// Copies into the working set rather than sharing it, so edits stay local until doOk.
		Set<Decision> ds = result.decisions;
		for (Decision d : ds) {
			decisions.add(d);
		}
		decisionsList.refresh();
	}

	public void doOk(String name, boolean isNew) throws DomainException {
		nameResult = name;
		if (!isNew) {
			// When editing, the old decisions are cleared first so the result ends up with exactly
			// the listed ones; for a new dialog the constructor created the result fresh.
			result.decisions.clear();
		}
		for (Decision d : decisions) {
			// Each decision is reloaded by name through the domain controller, and that instance,
			// not the list's, is stored.
			Decision res = DomainController.getInstance().getDecisionFromName(d.getName());
			result.decisions.add(res);
		}
	}
	
	private Set<String> getDecisionNames() {
		Set<String> decisionNames = new HashSet<String>();
		for (Decision aux : decisions) {
			decisionNames.add(aux.getName());
		}
		return decisionNames;
	}
	
	/**
	 * Nothing to set up, since getErrorsSpecific returns null.
	 */
	public void initErrorsSpecific() {
		
	}

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		// Null tells validate to check only the base name errors.
		return null;
	}

}
