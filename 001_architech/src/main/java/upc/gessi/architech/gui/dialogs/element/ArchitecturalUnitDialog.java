/*
 * Dialog for creating or editing an architectural unit, which must belong to a style and use at
 * least one architectural component type. The types set is shared by three parts: the Unit
 * Attributes table, which uses it as input; the Add and Delete buttons, which change it; and
 * doOkOk, which sends it with the style name to the DomainController. One ErrorInfo in
 * errorsSpecific tracks whether the set is empty, and the buttons flip it and call validate. For
 * editing, fillValuesSpecificSpecific loads the unit's types and its style.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalComponentType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalStyle;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalUnit;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class ArchitecturalUnitDialog extends GenericUnitDialog {

	private TableViewer typesList;
	private Button buttonDelete;
	/**
	 * The same set object is the table viewer's input, so code changes it in place and calls
	 * refresh instead of replacing it.
	 */
	private HashSet<ArchitecturalComponentType> types;
	private ArchitecturalUnit architecturalUnit;
	private ArchitecturalStyle parent;
	private static final int NUM_ERRORS_SPECIFIC = 1;
	private static final int NO_TYPES = 0;
	/**
	 * A single entry, at index 0, for the rule that the unit uses at least one type; it is filled
	 * by initErrorsSpecific.
	 */
	private ErrorInfo[] errorsSpecific = new ErrorInfo[NUM_ERRORS_SPECIFIC];
	

	/**
	 * For a new unit the style comes from the parent argument, reloaded by id; a null parent is
	 * kept and later rejected by doOkOk.
	 */
	public ArchitecturalUnitDialog(Shell parentShell, ArchitecturalStyle parent) throws DomainException {
		super(parentShell);
		this.types = new HashSet<ArchitecturalComponentType>();
		if (parent != null) {
			parent = DomainController.getInstance().getArchitecturalStyleById(parent.getId());
			this.parent = parent;
		}
		else {
			this.parent = null;
		}
	}

	/**
	 * The style is not set here; fillValuesSpecificSpecific reads it from the unit.
	 */
	public ArchitecturalUnitDialog(Shell parentShell, ArchitecturalUnit archUnit) throws DomainException {
		super(parentShell, archUnit.getName(), archUnit.getDescription());
		archUnit = DomainController.getInstance().getArchitecturalUnitById(archUnit.getId());
		this.types = new HashSet<ArchitecturalComponentType>();
		this.architecturalUnit = archUnit;
	}

	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Architectural Unit");
		this.setTitle("Architectural Unit");
		this.setMessage("Enter the data for this Architectural Unit");
		setTitleImage(Activator.getImage("architecturalUnitIcon_48x48.png"));
	}

	/**
	 * Grid layout: a label spanning three columns, then the table spanning two columns and two
	 * rows, with Add and Delete stacked in the third column.
	 */
	public void createOtherOtherTabs(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Unit Attributes");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		Label label = new Label(content, SWT.NONE);
		label.setText("Uses the types: ");
		GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		labelData.horizontalSpan = 3;
		label.setLayoutData(labelData);
		
		typesList = new TableViewer(content, SWT.BORDER);
		typesList.setContentProvider(new ElementContentProvider());
		typesList.setLabelProvider(new ElementLabelProvider());
		typesList.setSorter(new ElementsSorter());
		typesList.setInput(types);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.verticalSpan = 2;
		tableData.horizontalSpan = 2;
		typesList.getTable().setLayoutData(tableData);
		// Any selection enables Delete; Delete disables itself again after each removal.
		typesList.getTable().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				buttonDelete.setEnabled(true);
			}});
		
		Button addButton = new Button(content, SWT.PUSH);
		addButton.setText("Add");
		addButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(), new ElementLabelProvider());
					HashSet<ArchitecturalComponentType> allTypes = Model.getInstance().getArchitecturalComponentTypes();
					HashSet<ArchitecturalComponentType> validTypes = new HashSet<ArchitecturalComponentType>();
					// Existing types are matched by name, not identity. With A and B chosen and A,
					// B and C in the model, only C is offered.
					Object[] items = getTypeNames().toArray();
					for (ArchitecturalComponentType act : allTypes) {
						boolean add = true;
						for (int i=0; i < items.length; i++) {
							if (act.getName().equals(items[i])) {
								add = false;
							}
						}
						if (add) {
							validTypes.add(act);
						}
					}
					dg.setElements(validTypes.toArray());
					dg.setTitle("Browse Architectural Component Types");
					dg.setMessage("Select one or more types to add to the Unit");
					if (dg.open() == ElementListSelectionDialog.OK) {
						for(Object e : dg.getResult()) {
							// The set ignores a type that is already present, so repeated picks
							// add nothing.
							types.add((ArchitecturalComponentType)e);
							typesList.refresh();
						}
						// Any OK from the picker clears the empty-types error. validate runs only
						// when the flag really changes, such as from true on a fresh new unit to
						// false.
						boolean oldErr = errorsSpecific[0].isError;
						boolean newErr = false;
						if (oldErr != newErr) {
						errorsSpecific[0].isError = newErr;
						validate();
						}
					}
				}
				catch (DomainException e) {
					// DomainExceptions show their own message, while any other exception shows a
					// generic one. Both include the stack trace in a DetailsDialog.
					DetailsDialog dd = new DetailsDialog("Error",e.getMessage(),StackTraceUtil.getStackTrace(e),DetailsDialog.ERROR,getShell());
					dd.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error","Unknown Exception",StackTraceUtil.getStackTrace(e),DetailsDialog.ERROR,getShell());
					dd.open();
				}
			}});
		
		buttonDelete = new Button(content, SWT.PUSH);
		buttonDelete.setText("Delete");
		GridData deleteData = new GridData(SWT.END, SWT.CENTER, false, false);
		buttonDelete.setLayoutData(deleteData);
		buttonDelete.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// The table is created without SWT.MULTI, so only a single row can be selected and
				// the first element is the whole selection.
				if (!typesList.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection)typesList.getSelection();
					Element selType = (Element) sel.getFirstElement();
					types.remove(selType);
					typesList.refresh();
					buttonDelete.setEnabled(false);
					// oldErr is fixed at false because a type existed just before removal. The
					// error is raised only when the last type goes, for example when a set of size
					// 1 becomes empty.
					boolean oldErr = false;
					boolean newErr = types.isEmpty();
					if (oldErr != newErr) {
						errorsSpecific[0].isError = newErr;
						validate();
					}
				}
			}});
		buttonDelete.setEnabled(false);
	}

	protected Point getInitialSize() {
		Point p = new Point(500, 600);
		return p;
	}

	/**
	 * Relies on createOtherOtherTabs having run first, since typesList is refreshed here.
	 */
	public void fillValuesSpecificSpecific() throws DomainException {
		super.fillConstraintsAndValues(architecturalUnit);
		// The local types shadows the field. Items are added to this.types, the viewer's input,
		// rather than reassigning it.
		Set<ArchitecturalComponentType> types = architecturalUnit.getArchitecturalComponentTypes();
		for (ArchitecturalComponentType aux : types) {
			this.types.add(aux);
		}
		this.typesList.refresh();
		// Replaces parent with the unit's own style, reloaded by id, so later edits are saved
		// under that style's name.
		ArchitecturalStyle parent = architecturalUnit.getArchitecturalStyle();
		parent = DomainController.getInstance().getArchitecturalStyleById(parent.getId());
		this.parent = parent;
	}
	
	public void fillValuesWhenNew() {
		
	}

	public void doOkOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, boolean isNew)
			throws DomainException {
		String styleName = null;
		if (this.parent != null) {
			styleName = this.parent.getName();
		}
		// A unit is never saved without a style: a null parent, or one with a null name, raises a
		// DomainException before any controller call.
		if (styleName == null) {
			throw new DomainException("You have to select a style");
		}
		if (isNew) {
			// Both the create and the update call receive the style name and the current types
			// set, so editing can change either.
			DomainController.getInstance().newArchitecturalUnit(name, desc, restrictionsMap, conditionsMap, valuesMap, types, styleName);
		}
		else {
			DomainController.getInstance().updateArchitecturalUnit(architecturalUnit, name, desc, restrictionsMap, conditionsMap, valuesMap, types, styleName);
		}
	}

	public Class getClas() {
		return ArchitecturalUnit.class;
	}

	public Long getElementId() {
		return architecturalUnit.getId();
	}
	
	/**
	 * Names of the chosen types, used to filter the Add picker.
	 */
	private Set<String> getTypeNames() {
		Set<String> typeNames = new HashSet<String>();
		for (Element aux : types) {
			typeNames.add(aux.getName());
		}
		return typeNames;
	}

	public void initErrorsSpecific() {
		// The entry starts as an error only when isNew() is true; for an edited unit, the flag
		// starts false.
		errorsSpecific[0] = new ErrorInfo("The Unit must use at least one type", IMessageProvider.ERROR, isNew());
	}
	
	public ErrorInfo[] getErrorsSpecific() {
		// Returns the array itself, so callers see the flag changes the buttons make later.
		return errorsSpecific;
	}
}
