/*
 * Shows the project's requirements, plus the not-classified requirement, in a tree, and offers
 * toolbar and context-menu actions to create, edit and delete requirements and properties.
 * createPartControl builds the viewer and sets its input, then creates the actions, menus,
 * listeners and initial enablement. Each action opens a dialog or calls DomainController, then
 * refreshes the tree. Selection changes recompute whether edit and delete are enabled, and a
 * double click runs edit only when it is enabled. A DomainException with no cause is shown as a
 * plain message; one with a cause, or any other exception, opens a details dialog with the stack
 * trace.
 */
package upc.gessi.architech.gui.views.properties;

import java.util.HashSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.properties.PropertiesTreeContentProvider;
import upc.gessi.architech.controller.properties.PropertiesTreeLabelProvider;
import upc.gessi.architech.controller.properties.PropertiesTreeSorter;
import upc.gessi.architech.domain.controller.DomainController;
import upc.gessi.architech.domain.controller.Model;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.property.PropertyDialog;
import upc.gessi.architech.gui.dialogs.property.RequirementDialog;
import upc.gessi.architech.hibernatehelper.domainModel.property.Property;
import upc.gessi.architech.hibernatehelper.domainModel.property.Requirement;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;

/**
 * This class represents the property view of a project. It shows a
 * {@link org.eclipse.swt.widgets.Tree Tree} with all the requirements and
 * properties of the project.
 * 
 */

public class PropertiesView extends ViewPart
{
	/** This is the action to create a new property. */
	private Action newPropertyAction;

	/** This is the action to create a new requirement. */
	private Action newRequirementAction;

	/** This is the action to edit a property or requirement. */
	private Action editPropertyAction;

	/** This is the action to delete a property or requirement. */
	private Action deletePropertyAction;

	/**
	 * This is the {@link org.eclipse.jface.viewers.TreeViewer TreeViewer} that
	 * represents the tree of requirements
	 * and properties.
	 */
	private TreeViewer propertiesTree;

	/** This is the owner of the view. */
	private Composite owner;

	/** This is the set of all the requirements shown in the tree. */
	private HashSet<Requirement> allRequirements = null;

	/**
	 * The {@link Shell} of the View.
	 */
	Shell shell;

	/**
	 * ViewPart initializer. Creates the Tree and its actions.
	 * 
	 * @param parent
	 *            the parent
	 * 
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */

	public void createPartControl(Composite parent)
	{
		try
		{
			owner = parent;

			propertiesTree = new TreeViewer(parent);

			propertiesTree.setContentProvider(new PropertiesTreeContentProvider());
			propertiesTree.setLabelProvider(new PropertiesTreeLabelProvider());
			propertiesTree.setSorter(new PropertiesTreeSorter());

			// The set is loaded only while the field is null, so a later call reuses the earlier
			// set. The not-classified requirement is added to the set returned by
			// Model.getRequirements so that it becomes part of the tree input.
			if (allRequirements == null)
			{
				allRequirements = Model.getRequirements();
				allRequirements.add(DomainController.getInstance().getNotClassifiedRequirement());
			}
			propertiesTree.setInput(allRequirements);

			// Registering the viewer as the site's selection provider publishes the tree selection
			// to the workbench.
			getSite().setSelectionProvider(propertiesTree);

			// The shell is taken from the viewer's control, and every error dialog in this class
			// uses it as its parent.
			shell = propertiesTree.getControl().getShell();

			// createMenu and addListeners use the action fields, so createActions must run first.
			// setEnabledActions runs last to set the starting state. With nothing selected yet,
			// edit and delete begin disabled.
			createActions();
			createMenu();
			addListeners();
			setEnabledActions();
		}
		catch (DomainException e)
		{
			// A domain error without a cause gets a short message dialog. One with a cause also
			// shows its stack trace.
			if (e.getCause() == null) showError("Error", e.getMessage());
			else
			{
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
				dd.open();
			}
		}
		catch (Exception e)
		{
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
			dd.open();
		}
	}

	/**
	 * Creates the actions.
	 */

	private void createActions()
	{
		newPropertyAction = new Action("New Property", Activator.getImageDescriptor("addProperty_16x16.png"))
		{
			public void run()
			{
				try
				{
					PropertyDialog pd = new PropertyDialog(owner.getShell());
					// The tree is refreshed only when the dialog closes with OK. Cancel leaves the
					// view untouched.
					if (pd.open() == Window.OK) propertiesTree.refresh();
				}
				catch(Exception e)
				{
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NONE,shell);
					dd.open();
				}
			}

		};

		newRequirementAction = new Action("New Requirement", Activator.getImageDescriptor("addRequirement_16x16.png"))
		{
			public void run()
			{
				try
				{
					RequirementDialog rd = new RequirementDialog(owner.getShell());
					if (rd.open() == Window.OK) propertiesTree.refresh();
				}
				catch(Exception e)
				{
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NONE,shell);
					dd.open();
				}
			}

		};

		// Edit has no image and is added only to the context menu, not to the toolbar. It is also
		// reachable by a double click.
		editPropertyAction = new Action("Edit")
		{
			public void run()
			{

				try
				{
					if (!propertiesTree.getSelection().isEmpty())
					{

						// With a multi-selection, only the first element is edited.
						IStructuredSelection sel = (IStructuredSelection) propertiesTree.getSelection();

						if (sel.getFirstElement() instanceof Requirement)
						{
							Requirement selectedRequirement = (Requirement) sel.getFirstElement();
							// This constructor reloads the requirement by its id through
							// DomainController and may throw DomainException. That exception is
							// handled by the first catch below.
							RequirementDialog rd = new RequirementDialog(owner.getShell(),selectedRequirement);
							rd.open();
						}
						else if (sel.getFirstElement() instanceof Property)
						{
							Property selectedProperty = (Property) sel.getFirstElement();
							PropertyDialog pd = new PropertyDialog(owner.getShell(), selectedProperty);
							pd.open();
						}
						// The refresh runs whether the dialog ended with OK or Cancel, because the
						// result of open is not checked.
						propertiesTree.refresh();
					}

				}
				catch (DomainException e)
				{
					if (e.getCause() == null) showError("Error", e.getMessage());
					else
					{
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE,
								shell);
						dd.open();
					}
				}
				catch (Exception e)
				{
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};

		deletePropertyAction = new Action("Delete", Activator.getImageDescriptor("remove_16x16.png"))
		{
			public void run()
			{
				try
				{
					if (!propertiesTree.getSelection().isEmpty())
					{

						IStructuredSelection sel = (IStructuredSelection) propertiesTree.getSelection();
						// Delete also acts only on the first selected element. A property is
						// removed with no confirmation.
						if (sel.getFirstElement() instanceof Property)
						{
							Property selectedProperty = (Property) sel.getFirstElement();
							DomainController.getInstance().remove(selectedProperty);
						}
						else
						{
							if(sel.getFirstElement() instanceof Requirement)
							{
								Requirement selectedRequirement = (Requirement) sel.getFirstElement();
								
								boolean del = true;
								
								// A requirement that still holds properties needs confirmation,
								// because those properties are deleted with it. Choosing Cancel
								// sets del to false. An empty requirement is removed without
								// asking.
								if (!(selectedRequirement.getProperties().isEmpty())) del = MessageDialog.openConfirm(shell, "Delete Requirement", "All the properties inside the requirement will be deleted.\nDo yo want to continue?");
								if(del)DomainController.getInstance().remove(selectedRequirement);
							}
						}
						propertiesTree.refresh();
					}
				}
				catch (DomainException e)
				{
					if (e.getCause() == null) showError("Error", e.getMessage());
					else
					{
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE,shell);
						dd.open();
					}
				}
				catch(Exception e)
				{
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};

	}

	/**
	 * Adds the actions to the toolbar and creates a context menu with them.
	 */

	private void createMenu()
	{
		IToolBarManager tmgr = getViewSite().getActionBars().getToolBarManager();

		tmgr.add(newRequirementAction);
		tmgr.add(newPropertyAction);
		tmgr.add(deletePropertyAction);

		MenuManager menuMgr = new MenuManager();
		// The menu is cleared each time before it is shown, so the listener adds edit and delete
		// again on every opening. Each opening then reflects their current enabled state.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager mgr)
			{
				mgr.add(editPropertyAction);
				mgr.add(deletePropertyAction);
			}
		});

		Menu menu = menuMgr.createContextMenu(propertiesTree.getControl());
		propertiesTree.getControl().setMenu(menu);

		// Registering the menu with the site lets other workbench contributions add items to this
		// tree's context menu.
		getSite().registerContextMenu(menuMgr, propertiesTree);
	}

	/**
	 * Adds the listeners to the tree.
	 */

	private void addListeners()
	{
		propertiesTree.addDoubleClickListener(new IDoubleClickListener()
		{

			public void doubleClick(DoubleClickEvent event)
			{
				// Checking enablement first means a double click does nothing when nothing is
				// selected or when the not-classified requirement is selected.
				if (editPropertyAction.isEnabled()) editPropertyAction.run();

			}
		});

		propertiesTree.addSelectionChangedListener(new ISelectionChangedListener()
		{

			public void selectionChanged(SelectionChangedEvent event)
			{
				setEnabledActions();

			}
		});
	}

	/**
	 * Determines which actions are enabled under certain circumstances in order
	 * to deny or permit the access to this operations.
	 */

	private void setEnabledActions()
	{
		try
		{
			// Edit and delete are enabled for any non-empty selection, except when its first
			// element equals the not-classified requirement. For example, an empty selection
			// disables both. A selected property enables both. The not-classified requirement
			// disables both.
			boolean enabledED = true;

			if (!propertiesTree.getSelection().isEmpty())
			{
				IStructuredSelection sel = (IStructuredSelection) propertiesTree.getSelection();

				if (sel.getFirstElement() instanceof Requirement)
				{
					// The not-classified requirement is fetched from DomainController on each
					// change and compared with equals. That fetch can throw DomainException, which
					// is handled below.
					if (((Requirement) sel.getFirstElement()).equals(DomainController.getInstance().getNotClassifiedRequirement()))
					{
						// If we have the "Not Classified Requirement"
						enabledED = false;
					}
				}
			}
			else enabledED = false;
			editPropertyAction.setEnabled(enabledED);
			deletePropertyAction.setEnabled(enabledED);

		}
		catch (DomainException e)
		{
			if (e.getCause() == null) showError("Error", e.getMessage());
			else
			{
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
				dd.open();
			}
		}
		catch(Exception e)
		{
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NONE,shell);
			dd.open();
		}
	}

	/**
	 * Returns the tree that represents the requirements and properties of the
	 * project.
	 * 
	 * @return the {@link TreeViewer} wich shows the Project requirements and
	 * properties
	 */

	public TreeViewer getPropertiesTree()
	{
		// Gives other classes access to the viewer, for instance to refresh it or read its
		// selection.
		return propertiesTree;
	}

	/**
	 * Passes the focus to the tree.
	 * 
	 * @see org.eclipse.ui.part.ViewPart#setFocus()
	 */

	public void setFocus()
	{
		// Focus goes to the tree's SWT control, so keyboard input reaches the tree when the view
		// is activated.
		propertiesTree.getControl().setFocus();
	}
	
	/**
	 * Opens a modal error dialog parented to the view's shell. It is used for domain errors that
	 * carry no cause.
	 */
	private void showError(String title, String message)
	{
		MessageDialog.openError(shell, title, message);
	}

}
