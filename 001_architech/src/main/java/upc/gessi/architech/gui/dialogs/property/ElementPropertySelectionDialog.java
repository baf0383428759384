/*
 * Shows every element property held by the model in a single-selection list and lets the user pick
 * one that the solution element does not already use. A context menu on the list can create,
 * delete or edit properties. Each selection change stores the selection as the dialog result and
 * calls updateOkStatus, which sets the status line through the validator and enables or disables
 * the edit and delete actions. updateOkStatus reads both the list and the validator, so
 * createDialogArea builds the widgets, menu and validator before calling it.
 */
package upc.gessi.architech.gui.dialogs.property;

import java.util.ArrayList;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

import upc.gessi.architech.controller.properties.ElementPropertiesContentProvider;
import upc.gessi.architech.controller.properties.ElementPropertiesLabelProvider;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;

public class ElementPropertySelectionDialog extends SelectionStatusDialog {

	private ListViewer propertiesList;

	private Action newElementProperty;
	private Action delElementProperty;
	private Action editElementProperty;

	/**
	 * Properties already attached to the element; contains() decides both the validator error and
	 * whether edit and delete are allowed.
	 */
	private Set<ElementProperty> usedProperties;

	private ISelectionStatusValidator validator;

	/**
	 * Constructor
	 * @param parent the parent shell
	 * @param usedProperties a not null set of all properties already associated with the solution element
	 */
	public ElementPropertySelectionDialog(Shell parent, Set<ElementProperty> usedProperties) {
		super(parent);
		this.usedProperties = usedProperties;
		// Starts the result as an empty list so getResult has a value before any selection is
		// made.
		setResult(new ArrayList<Object>(0));
		setStatusLineAboveButtons(true);
	}

	protected Control createDialogArea(Composite parent) {
		Composite res = (Composite) super.createDialogArea(parent);
		createMessageArea(res);
		createWidgets(parent);
		createMenu();
		createValidator();
		// Runs last because it needs propertiesList, the actions and the validator; with nothing
		// selected it sets the "Select a property" error status.
		updateOkStatus();

		return res;
	}

	/**
	 * Creates the list of all defined element properties
	 * @param parent the parent composite
	 */
	private void createWidgets(Composite parent) {

		try {
			propertiesList = new ListViewer(parent,SWT.SINGLE | SWT.BORDER);
			propertiesList.setContentProvider(new ElementPropertiesContentProvider());
			propertiesList.setLabelProvider(new ElementPropertiesLabelProvider());
			propertiesList.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					// Copies the selection into the result on each change so the validator checks
					// the property now shown as selected.
					setResult(((IStructuredSelection) event.getSelection()).toList());
					updateOkStatus();
				}
			});
			propertiesList.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					// Editing by double-click follows the action's enabled state, so a property in
					// usedProperties cannot be opened this way.
					if(editElementProperty.isEnabled())
						editElementProperty.run();
				}
			});
			// The whole set from the model is the list input; refresh() in the menu actions reads
			// this input again after a property is created, deleted or edited.
			Set<ElementProperty> allProperties = Model.getInstance().getElementProperties();
			propertiesList.setInput(allProperties);

			GridData data = new GridData(GridData.FILL_BOTH);
			// Size hints of 60 character widths by 18 character heights, measured in the dialog's
			// font.
			data.widthHint = convertWidthInCharsToPixels(60);
			data.heightHint = convertHeightInCharsToPixels(18);
			propertiesList.getList().setLayoutData(data);
		} catch (DomainException e) {
			// A DomainException without a cause is shown as a plain message; one with a cause
			// opens a details dialog with the stack trace. The actions below follow the same rule.
			if (e.getCause() == null)
				showError("Error", e.getMessage());
			else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
				dd.open();
			}
		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
			dd.open();
		}
	}

	/**
	 * Creates the element properties validator (it returns an error when the user try to select an already used property)
	 */
	private void createValidator() {
		// Checks only the first element, which is enough because the list is SWT.SINGLE; an empty
		// selection passes here and is rejected in updateOkStatus instead.
		validator = new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
				if (selection.length > 0){
					ElementProperty selProperty = (ElementProperty)selection[0];
					if(usedProperties.contains(selProperty))
						return new Status(IStatus.ERROR, "upc.gessi.ArchiTech", IStatus.ERROR, "This Property is alredy being used", null);
				}
				return Status.OK_STATUS;
			}
		};
	}

	/**
	 * Creates the popup menu of the dialog
	 */
	private void createMenu(){
		newElementProperty = new Action("New Element Property") {
			public void run() {				
				try {
					ElementPropertyDialog epd = new ElementPropertyDialog(getShell());
					// The list is refreshed only when the new-property dialog returns OK, and the
					// status is recomputed because the list contents have changed.
					if(epd.open() == Dialog.OK) {
						propertiesList.refresh();
						updateOkStatus();
					}
				} catch (Exception e){
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
					dd.open();
				}
			}
		};

		delElementProperty = new Action("Delete Element Property") {
			public void run() {
				try {
					// Does nothing when nothing is selected; after removal through
					// DomainController the list and status are refreshed, since the removed item
					// was the current selection.
					if (!propertiesList.getSelection().isEmpty()) {
						IStructuredSelection sel = (IStructuredSelection)propertiesList.getSelection();
						ElementProperty selectedProperty = (ElementProperty)sel.getFirstElement();
						DomainController.getInstance().remove(selectedProperty);
						propertiesList.refresh();
						updateOkStatus();
					}
				} catch (DomainException e) {
					if (e.getCause() == null)
						showError("Error", e.getMessage());
					else {
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
						dd.open();
					}
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
					dd.open();
				}
			}
		};

		editElementProperty = new Action("Edit Element Property") {
			public void run() {
				if (!propertiesList.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection)propertiesList.getSelection();
					ElementProperty selectedProperty = (ElementProperty)sel.getFirstElement();
					try {
						ElementPropertyDialog epd = new ElementPropertyDialog(getShell(),selectedProperty);
						epd.open();
						// Refreshes whether or not the edit dialog was confirmed, so any changed
						// label is redrawn; the selection and status stay as they were.
						propertiesList.refresh();
					} catch (DomainException e) {
						if (e.getCause() == null)
							showError("Error", e.getMessage());
						else {
							DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
							dd.open();
						}
					} catch (Exception e) {
						DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
						dd.open();
					}
				}
			}
		};

		MenuManager menuMgr = new MenuManager();
		// The menu is emptied each time it opens and the listener adds the three actions again;
		// without this they would pile up as duplicates.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {			
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(newElementProperty);
				mgr.add(delElementProperty);
				mgr.add(editElementProperty);
			}
		});
		Menu menu = menuMgr.createContextMenu(propertiesList.getControl());
		propertiesList.getControl().setMenu(menu);
	}

	/**
	 * Updates the dialog status taking in account the selected property and sets the enabled menu options
	 */
	protected void updateOkStatus() {
		IStatus currentStatus;
		// The empty case gets its own error first, so the validator only ever sees a one-item
		// selection.
		if(propertiesList.getSelection().isEmpty())
			currentStatus = new Status(IStatus.ERROR, "upc.gessi.ArchiTech", IStatus.ERROR, "Select a property", null);
		else
			currentStatus = validator.validate(getResult());
		updateStatus(currentStatus);
		setEnabledActions();
	}

	/**
	 * Sets the enabled properties of the menu options
	 */
	private void setEnabledActions(){
		// Edit and delete are enabled only when a property is selected and it is not in
		// usedProperties. For example, selecting a used property gives false, while selecting an
		// unused one gives true. New is never disabled.
		boolean enabledED = true;
		if(!propertiesList.getSelection().isEmpty()){
			IStructuredSelection sel = (IStructuredSelection)propertiesList.getSelection();
			ElementProperty selProperty = (ElementProperty)sel.getFirstElement();
			if(usedProperties.contains(selProperty))
				enabledED = false;
		}
		else
			enabledED = false;

		editElementProperty.setEnabled(enabledED);
		delElementProperty.setEnabled(enabledED);
	}

	protected void computeResult() {
		// Takes the final list selection as the result when OK is pressed.
		setResult(((IStructuredSelection) propertiesList.getSelection()).toList());
	}

	private void showError(String title, String message){
		MessageDialog.openError(getShell(), title, message);
	}
}
