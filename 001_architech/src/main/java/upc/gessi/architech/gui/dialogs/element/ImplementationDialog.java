/*
 * Edits one implementation element through the hooks of GenericElementDialog, and adds a
 * Components tab where the user picks components from the model into the components set. When the
 * dialog is confirmed, doOk passes that set to DomainController to create a new implementation or
 * update the stored one. One specific error, BAD_COMPONENT, flags components whose architectural
 * view name differs, ignoring case, from the selected view name. It is recomputed after each add,
 * after each delete and in setViewErrorsSpecific. initErrorsSpecific must run before any of those,
 * since they all read errors[BAD_COMPONENT].
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class ImplementationDialog extends GenericElementDialog {
	
	/**
	 * Table showing the components set; its input is that same set object, so edits to the set
	 * appear after refresh().
	 */
	private TableViewer componentsList;
	private Button delComponent;
	/**
	 * Components chosen in the dialog: copied from the loaded implementation when editing, sent to
	 * DomainController on OK; a HashSet, so equal components are kept once.
	 */
	private Set<Component> components;
	/**
	 * Set only by the edit constructor; the constructor taking a parent element leaves it null.
	 */
	private Implementation implementation;
	
	// Error Management: array of error indexes
	private static final int NUM_ERRORS_SPECIFIC = 1;
	/**
	 * Index of the component/view mismatch error in errors; its ErrorInfo is built in
	 * initErrorsSpecific.
	 */
	private static final int BAD_COMPONENT = 0;
	
	// Error Management:Array containing all the possible errors in this dialog
	private ErrorInfo[] errors = new ErrorInfo[NUM_ERRORS_SPECIFIC];
	
	
	
	/**
	 * Used when creating an implementation under parent; the component set starts empty.
	 */
	public ImplementationDialog(Element parent, Shell parentShell) throws DomainException {
		super(parent, parentShell);
		components = new HashSet<Component>();
	}
	
	public ImplementationDialog(Shell parentShell, Implementation implementation) throws DomainException {
		super(parentShell, implementation.getName(), implementation.getDescription());
		components = new HashSet<Component>();
		// The dialog keeps and later updates the object DomainController returns for the passed
		// implementation, not the passed object itself.
		implementation = DomainController.getInstance().getImplementationById(implementation, true);
		this.implementation = implementation;
	}
	
	@Override
	public void createContentsSpecific(Shell shell, Composite parent) {
		final IWorkbench platformUI = PlatformUI.getWorkbench();
		final IWorkbenchHelpSystem helpSystem = platformUI.getHelpSystem();

		helpSystem.setHelp(parent,
				"upc.gessi.ArchiTech.documentation.implementations");
		
		// Appends to whatever title the shell already has.
		shell.setText(shell.getText() + "Implementation");
		
		setTitle("Implementation");
		setMessage("Enter the data for this Implementation");
		setTitleImage(Activator.getImage("implementationIcon_48x48.png"));
	}
	
	
	@Override
	public void createOtherTabs(TabFolder tabs) {
		// Create the Tab
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Components");
		
		// Create the content
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		// Two columns: the table sits in the first and spans two rows, Add and Delete stack in the
		// second, and the subtitle spans both.
		layout.numColumns = 2;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		
		// Subtitle
		Label label = new Label(content, SWT.NONE);
		label.setText("This implementation may implement the following components...:");
		GridData labelLayout = new GridData(SWT.FILL, SWT.CENTER, true, false);
		labelLayout.horizontalSpan = 2;
		label.setLayoutData(labelLayout);
		
		// List
		componentsList = new TableViewer(content, SWT.BORDER);
		componentsList.setContentProvider(new ElementContentProvider());
		componentsList.setLabelProvider(new ElementLabelProvider());
		componentsList.setSorter(new ElementsSorter());
		componentsList.setInput(components);
		GridData tableLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableLayout.verticalSpan = 2;
		componentsList.getTable().setLayoutData(tableLayout);
		componentsList.getTable().addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Delete becomes usable only once a row is selected; it is disabled again after
				// each deletion.
				delComponent.setEnabled(true);
			}
		});
		
		
		// Button Add
		Button addButton = new Button(content, SWT.PUSH);
		addButton.setText("Add");
		addButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(
								getShell(), new ElementLabelProvider());
					Set<Component> allComponents = Model.getInstance().getComponents();
					// Leave out the components already in the list
					Set<Component> validComponents = new HashSet<Component>();
					
					// Filtering is by name, ignoring case: with "Cache" listed, a model component
					// named "cache" is not offered.
					Object[] items = getComponentNames().toArray();
					boolean add;
					for (Component el : allComponents) {
						add = true;
						if (add) {
							for (int i = 0; i < items.length; i++) {
								if (el.getName().equalsIgnoreCase((String) items[i])) {
									add = false;
								}
							}
						}
						if (add) {
							validComponents.add(el);
						}
					}
					
					dg.setElements(validComponents.toArray());
					dg.setTitle("Browse Component");
					dg.setMessage("Select a component that can be implemented with this implementation");
					// Every selected component is added; the set drops ones already present.
					if (dg.open()==Window.OK) {
						for (Object e : dg.getResult()) {
							components.add((Component) e);
							componentsList.refresh();
						}
						// Error Management
						boolean oldErr = errors[BAD_COMPONENT].isError;
						// getSelectedViewName comes from the base dialog; a null name counts as
						// valid.
						boolean newErr = !validComponents(getSelectedViewName());
						
						// validate() runs only when the flag actually flips, not on every change.
						if (oldErr != newErr) {
							errors[BAD_COMPONENT].isError = newErr;
							validate();
						}
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),
							StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
							StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				}
			}
		});
		
		
		// Button Delete
		delComponent = new Button(content, SWT.PUSH);
		delComponent.setText("Delete");
		delComponent.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Removes only the first selected element, then re-checks the view rule, since
				// removing a mismatched component can clear the error.
				if (!componentsList.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection) componentsList.getSelection();
					Component selElement = (Component) sel.getFirstElement();
					components.remove(selElement);
					componentsList.refresh();
					delComponent.setEnabled(false);
					// Error Management
					boolean oldErr = errors[BAD_COMPONENT].isError;
					boolean newErr = !validComponents(getSelectedViewName());
					
					if (oldErr != newErr) {
						errors[BAD_COMPONENT].isError = newErr;
						validate();
					}
				}
			}
		});
		
		// Disabled until a table row is selected.
		delComponent.setEnabled(false);
	}
	
	@Override
	protected Point getInitialSize() {
		Point p = new Point(500,600);
		return p;
	}

	@Override
	public void doOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap,
			Set<Element> relatedElements, Element parent,
			ArchitecturalView view, boolean isNew) throws DomainException {
		
		// A new implementation gets the parent element; an update instead passes the stored
		// implementation and no parent.
		if (isNew) {
			DomainController.getInstance().newImplementation(name, desc,
					restrictionsMap, valuesMap, relatedElements, parent, view, components);
		} else {
			DomainController.getInstance().updateImplementation(implementation, name, desc,
					restrictionsMap, valuesMap, relatedElements, view, components);
		}
	}

	@Override
	public void fillValuesSpecific() throws DomainException {
		// Needs componentsList, so it relies on createOtherTabs having built the table first.
		super.fillConstraintsAndValues(implementation);
		for (Component e : implementation.getComponents()) {
			components.add(e);
		}
		componentsList.refresh();
	}

	/**
	 * Unlike the add and delete handlers, this only sets the flag and does not call validate().
	 */
	@Override
	public void setViewErrorsSpecific(String selViewName) {
		// Error Management
		boolean oldErr = errors[BAD_COMPONENT].isError;
		boolean newErr = !validComponents(selViewName);

		if (oldErr != newErr) {
			errors[BAD_COMPONENT].isError = newErr;
		}
		
	}
	
	/**
	 * True for a null view name or an empty set; otherwise false at the first component whose view
	 * name differs ignoring case, e.g. view "Logical" with components in "logical" and "Physical"
	 * gives false.
	 */
	public boolean validComponents(String selViewName) {
		 if (selViewName == null) return true;
		 Iterator<Component> iterator = components.iterator();
		 while (iterator.hasNext()) {
			 Element el = iterator.next();
			 if (!el.getArchitecturalView().getName().equalsIgnoreCase(selViewName)) return false;
		 }
		 return true;
	 }
	
	/**
	 * Names of the components already chosen, used by Add to hide duplicates.
	 */
	private Set<String> getComponentNames() {
		Set<String> names = new HashSet<String>();
		for (Element el : components) {
			names.add(el.getName());
		}
		return names;
	}
	
	@Override
	public Long getElementId() {
		return implementation.getId();
	}

	@Override
	public void initErrorsSpecific() {
		// Starts as not an error, at ERROR severity.
		errors[BAD_COMPONENT] = new ErrorInfo("The implementable components must be from the same view", IMessageProvider.ERROR, false);
	}

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		// Returns the live array, so flag changes made here are seen by the caller.
		return errors;
	}

	@Override
	public boolean hasParentOrChildren() {
		// True when the implementation has a parent element or at least one child element.
		if (implementation.getParentElement() == null && implementation.getChildElements().isEmpty()) {
			return false;
		} else {
			return  true;
		}
	}

	@Override
	public Element getElement() {
		return implementation;
	}
}
