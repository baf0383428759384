package upc.gessi.architech.gui.views;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;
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
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

import upc.gessi.architech.Activator;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;

/**
 * A view that lists one kind of the model's objects, in the manner of QuestionsView: it follows
 * the plug-in's connection state, empties when the connected project is deleted, and has new,
 * edit and delete actions in its toolbar and context menu; a double click edits.
 */
public abstract class ConnectedListView extends ViewPart implements IResourceChangeListener {

	protected ListViewer list;
	protected Shell shell;
	private boolean connected;
	private Action[] newActions;
	private Action editAction;
	private Action deleteAction;

	public ConnectedListView() {
		Activator.registerAsListener(this);
		connected = Activator.isConnected();
	}

	/**
	 * Sets the providers and the sorter of the list.
	 */
	protected abstract void configure(ListViewer list);

	/**
	 * The model's objects that the list shows.
	 */
	protected abstract Object getInput() throws DomainException;

	protected abstract Action[] createNewActions();

	/**
	 * The dialog that edits the selected object.
	 */
	protected abstract Window editDialog(Object selected) throws DomainException;

	/**
	 * Deletes the selected object, after any confirmation the kind needs.
	 */
	protected abstract void delete(Object selected) throws DomainException;

	/**
	 * Runs after each change made through the view.
	 */
	protected void changed() {
	}

	public void createPartControl(Composite parent) {
		list = new ListViewer(parent);
		configure(list);
		shell = list.getControl().getShell();
		getSite().setSelectionProvider(list);
		newActions = createNewActions();
		editAction = new Action("Edit", Activator.getImageDescriptor("editIcon_16x16.png")) {
			public void run() {
				Object selected = getSelected();
				if (selected == null) return;
				try {
					editDialog(selected).open();
					refresh();
					changed();
				} catch (Exception e) {
					showException(e);
				}
			}
		};
		deleteAction = new Action("Delete", Activator.getImageDescriptor("remove_16x16.png")) {
			public void run() {
				Object selected = getSelected();
				if (selected == null) return;
				try {
					delete(selected);
					refresh();
					changed();
				} catch (Exception e) {
					showException(e);
				}
			}
		};
		createMenu();
		list.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (editAction.isEnabled()) editAction.run();
			}
		});
		list.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				setEnabledActions();
			}
		});
		if (connected) refresh();
		setEnabled(connected);
	}

	/**
	 * Opens a dialog that creates an object, and shows the list again when it is confirmed.
	 */
	protected void openNew(Window dialog) {
		try {
			if (dialog.open() == Window.OK) {
				refresh();
				changed();
			}
		} catch (Exception e) {
			showException(e);
		}
	}

	private void createMenu() {
		IToolBarManager tmgr = getViewSite().getActionBars().getToolBarManager();
		for (Action a : newActions) tmgr.add(a);
		tmgr.add(deleteAction);
		MenuManager menuMgr = new MenuManager();
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				for (Action a : newActions) mgr.add(a);
				if (!list.getSelection().isEmpty()) {
					mgr.add(editAction);
					mgr.add(deleteAction);
				}
			}
		});
		list.getControl().setMenu(menuMgr.createContextMenu(list.getControl()));
		getSite().registerContextMenu(menuMgr, list);
	}

	private Object getSelected() {
		return ((IStructuredSelection) list.getSelection()).getFirstElement();
	}

	private void setEnabledActions() {
		boolean selected = connected && !list.getSelection().isEmpty();
		editAction.setEnabled(selected);
		deleteAction.setEnabled(selected);
	}

	private void setEnabled(boolean enabled) {
		list.getList().setEnabled(enabled);
		for (Action a : newActions) a.setEnabled(enabled);
		setEnabledActions();
	}

	public void setFocus() {
		if (connected) list.getControl().setFocus();
	}

	public void refresh() {
		try {
			list.setInput(getInput());
		} catch (DomainException e) {
			showException(e);
		}
	}

	/**
	 * Reloads the list after the database changes, and marks the view as connected.
	 */
	public void refreshFromDbChange() {
		if (!connected) {
			connected = true;
			setEnabled(true);
		}
		refresh();
	}

	public void disconnect() {
		if (connected) {
			list.setInput(null);
			connected = false;
			setEnabled(false);
		}
	}

	/**
	 * A DomainException without a cause is a message for the user; anything else is shown with its
	 * stack trace.
	 */
	protected void showException(Exception e) {
		if (e instanceof DomainException && e.getCause() == null)
			MessageDialog.openError(shell, "Error", e.getMessage());
		else
			new DetailsDialog("Error", e instanceof DomainException ? e.getMessage() : "Unknown Exception",
					StackTraceUtil.getStackTrace(e), SWT.NONE, shell).open();
	}

	@Override
	public void dispose() {
		super.dispose();
		Activator.unregisterAsListener(this);
	}

	/**
	 * Disconnects when the project in use is about to be deleted. Resource events can arrive
	 * outside the UI thread, so the UI work is posted with asyncExec.
	 */
	public void resourceChanged(final IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_DELETE && event.getResource() instanceof IProject) {
			try {
				if (((IProject) event.getResource()).hasNature("architech.ProjectNature")) {
					final String location = Activator.getLocation((IProject) event.getResource());
					final Display display = list.getControl().getDisplay();
					if (!display.isDisposed()) {
						display.asyncExec(new Runnable() {
							public void run() {
								if (list.getControl().isDisposed()) return;
								if (Activator.getCurrentLocation().equals(location)) disconnect();
							}
						});
					}
				}
			} catch (CoreException e) {
			}
		}
	}
}
