/*
 * Lets the user pick one or more quality attributes from a tree of every attribute the model
 * holds, and offers a context menu to create, specialize, edit and delete attributes. Each tree
 * selection change stores the selection as the dialog result and calls updateOkStatus. That method
 * sets an error status when nothing is selected or a chosen attribute is already used, and a
 * warning when only a descendant is used. It then enables or disables the edit and delete actions.
 * The used set given to the constructor is read by the validator, hasUsedChildren and
 * setEnabledActions.
 */
package upc.gessi.architech.gui.dialogs.property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

import upc.gessi.architech.controller.properties.QualityAttributesLabelProvider;
import upc.gessi.architech.controller.properties.QualityAttributesTreeContentProvider;
import upc.gessi.architech.dnd.QualityAttributeDragListener;
import upc.gessi.architech.dnd.QualityAttributeTransfer;
import upc.gessi.architech.dnd.QualityAttributeTreeDropAdapter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;

public class QualityAttributeSelectionDialog extends SelectionStatusDialog {
	private TreeViewer attributesTree;
	private Action newQualityAttribute, specializeQualityAttribute, delQualityAttribute, editQualityAttribute;
	/**
	 * Attributes counted as already used; selecting one of them is an error, and having one below
	 * the first selected attribute disables edit and delete.
	 */
	private Set<QualityAttribute> usedAttributes;
	private ISelectionStatusValidator validator;

	public QualityAttributeSelectionDialog(Shell parent, Set<QualityAttribute> usedAttributes) {
		super(parent);
		this.usedAttributes = usedAttributes;
		// Starts the result as an empty list until the tree selection listener or computeResult
		// replaces it.
		setResult(new ArrayList<QualityAttribute>(0));
		setStatusLineAboveButtons(true);
	}

	protected Control createDialogArea(Composite parent) {
		Composite res = (Composite) super.createDialogArea(parent);
		createMessageArea(res);
		createWidgets(res);
		// The actions must exist before updateOkStatus runs, because setEnabledActions calls
		// setEnabled on the edit and delete actions.
		createMenu();
		createValidator();
		// Sets the first status: nothing is selected yet, so this gives the "Select an attribute"
		// error and disables edit and delete.
		updateOkStatus();
		return res;
	}

	private void createWidgets(Composite parent) {
		try {
			// SWT.MULTI allows several attributes to be selected, which is why the validator loops
			// over the whole selection.
			attributesTree = new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
			attributesTree.setContentProvider(new QualityAttributesTreeContentProvider());
			attributesTree.setLabelProvider(new QualityAttributesLabelProvider());
			attributesTree.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					// Keeps the result equal to the tree selection, so the getResult call in
					// updateOkStatus validates exactly what is selected.
					setResult(((IStructuredSelection) event.getSelection()).toList());
					updateOkStatus();
				}
			});
			attributesTree.addDoubleClickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					// Edit is enabled only when the first selected attribute is neither used nor
					// has a used descendant, so double-click obeys the same rule as the menu.
					if (editQualityAttribute.isEnabled())
						editQualityAttribute.run();
				}
			});
			Set<QualityAttribute> allProperties = Model.getInstance().getQualityAttributes();
			// The tree input is the full attribute set from the Model singleton; the content
			// provider turns it into tree nodes.
			attributesTree.setInput(allProperties);
			GridData data = new GridData(GridData.FILL_BOTH);
			// Sizes the tree at 60 characters wide and 18 lines high in the dialog font.
			data.widthHint = convertWidthInCharsToPixels(60);
			data.heightHint = convertHeightInCharsToPixels(18);
			attributesTree.getTree().setLayoutData(data);

			// Drag and drop
			Transfer[] transfers = new Transfer[] { QualityAttributeTransfer.getInstance() };
			// The tree is both a drag source and a drop target for the same transfer type, and
			// move is the only allowed operation.
			attributesTree.addDragSupport(DND.DROP_MOVE, transfers,
					new QualityAttributeDragListener(attributesTree));
			attributesTree.addDropSupport(DND.DROP_MOVE, transfers, new QualityAttributeTreeDropAdapter(
					attributesTree));
		} catch (DomainException e) {
			// A DomainException without a cause shows only its message; one with a cause also
			// shows the stack trace in a details dialog.
			if (e.getCause() == null)
				showError("Error", e.getMessage());
			else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
				dd.open();
			}
		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
			dd.open();
		}
	}

	private void createValidator() {
		validator = new ISelectionStatusValidator() {
			@Override
			public IStatus validate(Object[] selection) {
				// Every selected element is checked, since the tree allows multiple selection; an
				// error on any of them wins over a warning on another.
				IStatus status = Status.OK_STATUS;
				for (Object selected : selection) {
					QualityAttribute selAttribute = (QualityAttribute) selected;
					// A used attribute returns an error at once and ends the loop, so a later
					// selected element cannot lower it to a warning.
					if (usedAttributes.contains(selAttribute))
						return new Status(IStatus.ERROR, "upc.gessi.ArchiTech", IStatus.ERROR,
								"This Attribute is already being used", null);
					else if (hasUsedChildren(selAttribute))
						status = new Status(IStatus.WARNING, "upc.gessi.ArchiTech", IStatus.WARNING,
								"An specialization of this attribute is being used", null);
				}
				return status;
			}
		};

	}

	private void createMenu() {
		newQualityAttribute = new Action("New Quality Attribute") {
			public void run() {
				try {
					// Passes null where the specialize action passes the selected attribute, and
					// refreshes only when the dialog closes with OK.
					QualityAttributeDialog qpd = new QualityAttributeDialog(null, getShell());
					if (qpd.open() == Dialog.OK) {
						attributesTree.refresh();
						updateOkStatus();
					}
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR,
							getShell());
					dd.open();
				}
			}
		};

		specializeQualityAttribute = new Action("Speciailze Quality Attribute") {
			public void run() {
				try {
					// Specialize is added to the menu only when the selection is not empty; with
					// several attributes selected, only the first is used.
					IStructuredSelection sel = (IStructuredSelection) attributesTree.getSelection();
					QualityAttribute selAttribute = (QualityAttribute) sel.getFirstElement();
					QualityAttributeDialog qpd = new QualityAttributeDialog(selAttribute, getShell());
					if (qpd.open() == Dialog.OK) {
						attributesTree.refresh();
						updateOkStatus();
					}
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR,
							getShell());
					dd.open();
				}
			}
		};

		delQualityAttribute = new Action("Delete Quality Attribute") {
			public void run() {
				try {
					if (!attributesTree.getSelection().isEmpty()) {
						IStructuredSelection sel = (IStructuredSelection) attributesTree.getSelection();
						QualityAttribute selAttribute = (QualityAttribute) sel.getFirstElement();
						// Fetches the attribute again from DomainController before its decision
						// effects and child attributes are read.
						selAttribute = DomainController.getInstance().getQualityAttributeById(selAttribute,
								true);
						// Deletion needs both confirmations; each question is asked only when
						// there are decision effects or child attributes to lose, otherwise it
						// counts as accepted.
						boolean war = true;
						if (!selAttribute.getDecisionEffects().isEmpty()) {
							war = MessageDialog
									.openConfirm(
											getShell(),
											"WARNING",
											"This quality attribute is being affected by some decisions. Deleting the attribute will cause the update of this decisions, removing these effects\n\nDo you want to continue?");
						}
						if (war) {
							boolean del = true;
							if (!selAttribute.getChildAttributes().isEmpty())
								del = MessageDialog
										.openConfirm(getShell(), "Delete Quality Attribute",
												"All the specialized attributes will be also deleted.\nDo yo want to continue?");
							if (del) {
								DomainController.getInstance().remove(selAttribute);
								// Refreshes and revalidates because the removed attribute may have
								// been part of the selection or the used-descendant check.
								attributesTree.refresh();
								updateOkStatus();
							}
						}
					}
				} catch (DomainException e) {
					if (e.getCause() == null)
						showError("Error", e.getMessage());
					else {
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR,
								getShell());
						dd.open();
					}
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR,
							getShell());
					dd.open();
				}
			}
		};

		editQualityAttribute = new Action("Edit Quality Attribute") {
			public void run() {
				if (!attributesTree.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection) attributesTree.getSelection();
					QualityAttribute selectedAttribute = (QualityAttribute) sel.getFirstElement();
					try {
						QualityAttributeDialog qpd = new QualityAttributeDialog(getShell(), selectedAttribute);
						qpd.open();
						// Refreshes however the edit dialog was closed.
						attributesTree.refresh();
					} catch (DomainException e) {
						if (e.getCause() == null)
							showError("Error", e.getMessage());
						else {
							DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR,
									getShell());
							dd.open();
						}
					} catch (Exception e) {
						DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR,
								getShell());
						dd.open();
					}
				}
			}
		};

		MenuManager menuMgr = new MenuManager();
		// The menu is emptied before each showing, and the listener rebuilds it, so specialize
		// appears only while something is selected.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				if (!attributesTree.getSelection().isEmpty()) {
					mgr.add(specializeQualityAttribute);
					mgr.add(new Separator());
				}
				mgr.add(newQualityAttribute);
				mgr.add(delQualityAttribute);
				mgr.add(editQualityAttribute);
				mgr.add(new Separator());

			}
		});
		Menu menu = menuMgr.createContextMenu(attributesTree.getControl());
		attributesTree.getControl().setMenu(menu);
	}

	protected void updateOkStatus() {
		IStatus currentStatus;
		// An empty selection is an error, so OK stays disabled until an attribute is chosen.
		if (attributesTree.getSelection().isEmpty()) {
			currentStatus = new Status(IStatus.ERROR, "upc.gessi.ArchiTech", IStatus.ERROR, "Select an attribute", null);
		} else
			currentStatus = validator.validate(getResult());
		updateStatus(currentStatus);
		setEnabledActions();
	}

	private void setEnabledActions() {
		// Example: if the first selected attribute has a child in usedAttributes, enabledED
		// becomes false, and both edit and delete are disabled; an empty selection disables them
		// too.
		boolean enabledED = true;
		if (!attributesTree.getSelection().isEmpty()) {
			IStructuredSelection sel = (IStructuredSelection) attributesTree.getSelection();
			QualityAttribute selProperty = (QualityAttribute) sel.getFirstElement();
			if (hasUsedChildren(selProperty))
				enabledED = false;
		} else
			enabledED = false;
		editQualityAttribute.setEnabled(enabledED);
		delQualityAttribute.setEnabled(enabledED);
	}

	private boolean hasUsedChildren(QualityAttribute attribute) {
		// Checks descendants depth-first, then the attribute itself; for a leaf the loop does
		// nothing, so the result depends only on usedAttributes.contains.
		for (QualityAttribute child : attribute.getChildAttributes())
			if (hasUsedChildren(child))
				return true;
		if (usedAttributes.contains(attribute))
			return true;
		return false;
	}

	protected void computeResult() {
		// Reads the final selection again when the dialog closes with OK, so the result matches
		// the tree at that moment.
		setResult(((IStructuredSelection) attributesTree.getSelection()).toList());
	}

	private void showError(String title, String message) {
		// Shows a plain error box with the given title and message, without a stack trace.
		MessageDialog.openError(getShell(), title, message);
	}

}
