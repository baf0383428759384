/*
 * Shows the questions held by the Model singleton in a list in an Eclipse view. Toolbar and
 * context-menu actions let the user create, edit, delete and reorder questions. Two explore
 * dialogs list the question rules and property rules whose restrictions refer to the selected
 * question. createPartControl builds the viewer first, then the actions, the menu, the listeners
 * and the enablement, because each later step uses the action fields. The connected flag is read
 * from Activator at construction, then changed by refreshFromDbChange and disconnect, and it
 * decides whether the list has input and whether the controls are enabled. resourceChanged
 * disconnects the view on the UI thread when an architech-nature project at the current location
 * is about to be deleted.
 */
package upc.gessi.architech.gui.views.questions;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.questions.QuestionContentProvider;
import upc.gessi.architech.controller.questions.QuestionLabelProvider;
import upc.gessi.architech.controller.questions.QuestionSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.ExploreDialog;
import upc.gessi.architech.gui.dialogs.ExploreDialogRefresher;
import upc.gessi.architech.gui.dialogs.question.QuestionDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.propertyRule.prQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule.qrQuestionRestriction;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;
import upc.gessi.architech.utils.TupleColumnDescriptor;

public class QuestionsView extends ViewPart implements IResourceChangeListener {

	public final static int COL_NAME_WIDTH = 120;
	public final static int COL_TEXT_WIDTH = 450;
	public final static int COL_TYPE_WIDTH = 220;
	public final static int COL_RESTRICTION_WIDTH = 300;
	
	/**
	 * Width of the question-restrictions explore dialog: 120 + 450 + 220 + 300 = 1090 pixels, the
	 * sum of its four column widths.
	 */
	public final static int TOTAL_WIDTH_QUESTION_RESTRICTIONS = 
			COL_NAME_WIDTH + COL_TEXT_WIDTH + COL_TYPE_WIDTH + COL_RESTRICTION_WIDTH;
	/**
	 * The property dialog uses a name-width Property column instead of the text column, so its
	 * width is 1090 - 450 + 120 = 760, which equals 120 + 300 + 120 + 220.
	 */
	public final static int TOTAL_WIDTH_PROPERTY_RESTRICTIONS = 
			TOTAL_WIDTH_QUESTION_RESTRICTIONS - COL_TEXT_WIDTH + COL_NAME_WIDTH;
	
	private Action newQuestionAction;
	private Action editQuestionAction;
	private Action deleteQuestionAction;
	private Action orderUpAction;
	private Action orderDownAction;

	private Action exploreQuestionRestrictions;
	private Action explorePropertyRestrictions;

	private ListViewer questionsList;
	private Composite owner;

	/**
	 * Input of the viewer, and null while the view is not connected.
	 */
	private Set<Question> allQuestions = null;

	/**
	 * Captured in createPartControl once the viewer exists. Error dialogs opened before that point
	 * get null as their parent shell.
	 */
	Shell shell;
	
	private boolean connected;

	/**
	 * Registers this view as a resource listener, and dispose removes it. The connection state is
	 * only a snapshot here; later it changes only through refreshFromDbChange and disconnect.
	 */
	public QuestionsView() {
		Activator.registerAsListener(this);
		connected = Activator.isConnected();
	}

	/**
	 * This is the method you should override to provide the SWT controls of your
	 * view part.
	 * 
	 * @param parent
	 *            the composite control in which to provide the new
	 *            views SWT controls
	 */
	public void createPartControl(Composite parent) {

		try {
			owner = parent;

			questionsList = new ListViewer(parent);
			questionsList.setContentProvider(new QuestionContentProvider());
			questionsList.setLabelProvider(new QuestionLabelProvider());
			questionsList.setSorter(new QuestionSorter());

			// allQuestions is still null when the part is first created, so a connected view loads
			// the questions. A view that is not connected gets null input and shows an empty list.
			if (connected && allQuestions == null)
				allQuestions = Model.getInstance().getQuestions();
			else
				allQuestions = null;
			questionsList.setInput(allQuestions);
			
			// Publishing the viewer as selection provider lets other workbench parts observe which
			// question is selected.
			getSite().setSelectionProvider(questionsList);
			shell = questionsList.getControl().getShell();

			// The actions must exist before createMenu, addListeners and setEnabledActions run,
			// because all three dereference the action fields.
			createActions();
			createExploreActions();
			createMenu();
			addListeners();
			setEnabledActions();
			// Runs last so that a view that is not connected ends with every action and the list
			// disabled, whatever setEnabledActions just decided.
			setEnabled(connected);
			
		} catch (DomainException e) {
			// A DomainException without a cause is shown as a plain message. One with a cause gets
			// the details dialog carrying the stack trace.
			if(e.getCause() == null)
				showError("Error", e.getMessage());
			else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
				dd.open();
			}
		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
			dd.open();
		}

	}

	public void createActions() {

		// Kept in a local so that the anonymous actions can pass the view to QuestionDialog.
		final QuestionsView qView = this;

		newQuestionAction = new Action("New Question", Activator.getImageDescriptor("add_16x16.png")) {
			public void run() {
				try {
					QuestionDialog qd = new QuestionDialog(owner.getShell(), qView);
					// The list is refreshed only when the dialog is confirmed, whereas the edit
					// action refreshes whatever the dialog returns.
					if (qd.open() == Window.OK)
						questionsList.refresh();
				} catch(Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};

		editQuestionAction = new Action("Edit Question", Activator.getImageDescriptor("editIcon_16x16.png")) {
			public void run() {
				try {
					// With an empty selection the action does nothing; with several selected, only
					// the first element is edited.
					if (!questionsList.getSelection().isEmpty()) {
						IStructuredSelection sel = (IStructuredSelection) questionsList.getSelection();
						Question selectedQuestion = (Question) sel.getFirstElement();
						QuestionDialog qd = new QuestionDialog(owner.getShell(), selectedQuestion, qView);
						qd.open();
						questionsList.refresh();
					}
				} catch(DomainException e) {
					if(e.getCause() == null)
						showError("Error", e.getMessage());
					else {
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
						dd.open();
					}
				} catch(Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};

		deleteQuestionAction = new Action("Delete Question", Activator.getImageDescriptor("remove_16x16.png")) {
			public void run() {
				try {
					if (!questionsList.getSelection().isEmpty()) {
						IStructuredSelection sel = (IStructuredSelection) questionsList.getSelection();
						Question selectedQuestion = (Question) sel.getFirstElement();
						boolean del = true;
						// Confirmation is asked only when the question is referenced by a
						// question-rule or property-rule restriction. Otherwise it is removed
						// straight away.
						if (!selectedQuestion.getQuestionRestrictions().isEmpty()
								|| !selectedQuestion.getPropertyRestrictions().isEmpty())
							del = MessageDialog
									.openConfirm(
											shell,
											"Delete Question",
											"This question is being used in some question or property rules. The deletion of this question will modify these rules.\nDo yo want to continue?");
						if (del)
							DomainController.getInstance().remove(selectedQuestion);
						// Refreshes even when the user cancelled the confirmation.
						questionsList.refresh();
					}
				} catch (DomainException e) {
					if(e.getCause() == null)
						showError("Error", e.getMessage());
					else {
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
						dd.open();
					}
				} catch(Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};

		orderUpAction = new Action("Go Up", Activator.getImageDescriptor("arrowUp_16x16.png")) {
			public void run() {
				try {
					IStructuredSelection selQuestion = (IStructuredSelection) questionsList.getSelection();
					// The index comes from the underlying SWT list, so index minus one is the
					// element displayed just above the selection in sorted order.
					int selIndex = questionsList.getList().getSelectionIndex();
					// If the selection is not empty and we're not at the top
					if (!selQuestion.isEmpty() && selIndex > 0) {

						Question upQuestion = (Question) selQuestion.getFirstElement();
						// Question above it
						Question downQuestion = (Question) questionsList.getElementAt(selIndex - 1);

						// The domain controller swaps the stored orders. refresh then re-sorts the
						// list, and setEnabledActions re-evaluates both arrows for the question's
						// new position.
						DomainController.getInstance().swapQuestionsOrder(upQuestion, downQuestion);

						refresh();
						setEnabledActions();
					}
				} catch (DomainException e) {
					if(e.getCause() == null)
						showError("Error", e.getMessage());
					else {
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
						dd.open();
					}
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};

		orderDownAction = new Action("Go Down", Activator.getImageDescriptor("arrowDown_16x16.png")) {
			public void run() {
				try {
					IStructuredSelection selQuestion = (IStructuredSelection) questionsList.getSelection();
					int selIndex = questionsList.getList().getSelectionIndex();
					// If the selection is not empty and we're not at the floor
					if (!selQuestion.isEmpty() && selIndex < questionsList.getList().getItemCount() - 1) {

						Question downQuestion = (Question) selQuestion.getFirstElement();
						// Question below it
						Question upQuestion = (Question) questionsList.getElementAt(selIndex + 1);
						// The local names are reversed here: upQuestion is the element below. The
						// call is therefore the same swap as Go Up, with the pair taken one step
						// lower.
						DomainController.getInstance().swapQuestionsOrder(upQuestion, downQuestion);

						refresh();
						setEnabledActions();
					}

				} catch (DomainException e) {
					if(e.getCause() == null)
						showError("Error", e.getMessage());
					else {
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
						dd.open();
					}
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};
	}
	
	private void createExploreActions() {
		
		// Columns are built in display order with indexes 0 to 3. Each label provider casts the
		// row to qrQuestionRestriction and follows it to its question rule.
		exploreQuestionRestrictions = new Action("Question Restrictions") {
			@Override
			public void run() {
				try {
					List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
					columns.add(new TupleColumnDescriptor("Rule Name", 0, COL_NAME_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							qrQuestionRestriction rest = (qrQuestionRestriction)element;
							return rest.getQuestionRule().getName();
						}
					}));
					columns.add(new TupleColumnDescriptor("Restriction on the answer", 1, COL_RESTRICTION_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							qrQuestionRestriction rest = (qrQuestionRestriction)element;
							return rest.getRestriction();
						}
					}));
					columns.add(new TupleColumnDescriptor("Question text", 2, COL_TEXT_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							qrQuestionRestriction rest = (qrQuestionRestriction)element;
							return rest.getQuestionRule().getQuestion().getText();
						}
					}));
					columns.add(new TupleColumnDescriptor("Question type", 3, COL_TYPE_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							qrQuestionRestriction rest = (qrQuestionRestriction)element;
							return rest.getQuestionRule().getQuestion().getQuestionType().toString();
						}
					}));
					ExploreDialog dialog = new ExploreDialog(owner.getShell(), "Explore question restrictions", 
						"This question appears in the left-hand side of the following question rules", 
						null, columns,
						TOTAL_WIDTH_QUESTION_RESTRICTIONS);
					
					// The selected question is fetched again by the domain controller so that the
					// restrictions shown come from a fresh lookup, not the list element. The menu
					// offers this action only when something is selected.
					Question selQuestion = (Question)((IStructuredSelection)questionsList.getSelection()).getFirstElement();
					selQuestion = DomainController.getInstance().getQuestionById(selQuestion,false);
					
					dialog.setInput(selQuestion.getQuestionRestrictions().toArray());
					// Rows are sorted ascending by the order of the question that owns each rule.
					// Subtracting the two orders gives the usual negative, zero or positive
					// result.
					dialog.setSorter(new ViewerSorter() {
						@Override
						public int compare(Viewer viewer, Object o1, Object o2) {
							qrQuestionRestriction rest1 = (qrQuestionRestriction)o1;
							qrQuestionRestriction rest2 = (qrQuestionRestriction)o2;
							return rest1.getQuestionRule().getQuestion().getOrder()
									-rest2.getQuestionRule().getQuestion().getOrder();
						}
					});
					
					// Final copy so that the refresher can re-query the same question each time
					// the dialog asks for fresh rows.
					final Question question = selQuestion;
					dialog.setRefresher(new ExploreDialogRefresher() {
						@Override
						public Object[] refresh() throws DomainException {
							// Returns null when the question can no longer be found, for example
							// after it was deleted; otherwise it returns its current restrictions.
							Question aux = DomainController.getInstance().getQuestionById(question, false);
							if(aux == null)
								return null;
							return aux.getQuestionRestrictions().toArray();
						}
					});
					
					dialog.open();
					
				} catch(Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};
		
		// Same structure as the question-restrictions action, but the rows are
		// prQuestionRestriction objects followed to their property rule and property.
		explorePropertyRestrictions = new Action("Property Restrictions") {
			@Override
			public void run() {
				try {
					List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
					columns.add(new TupleColumnDescriptor("Rule Name", 0, COL_NAME_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							prQuestionRestriction rest = (prQuestionRestriction)element;
							return rest.getPropertyRule().getName();
						}
					}));
					columns.add(new TupleColumnDescriptor("Restriction on the answer", 1, COL_RESTRICTION_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							prQuestionRestriction rest = (prQuestionRestriction)element;
							return rest.getRestriction();
						}
					}));
					columns.add(new TupleColumnDescriptor("Property", 2, COL_NAME_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							prQuestionRestriction rest = (prQuestionRestriction)element;
							return rest.getPropertyRule().getProperty().getName();
						}
					}));
					columns.add(new TupleColumnDescriptor("Property type", 3, COL_TYPE_WIDTH, 
							new ColumnLabelProvider() {
						public String getText(Object element) {
							prQuestionRestriction rest = (prQuestionRestriction)element;
							return rest.getPropertyRule().getProperty().getType().toString();
						}
					}));
					ExploreDialog dialog = new ExploreDialog(owner.getShell(), "Explore property restrictions", 
						"This question appears in the left-hand side of the following property rules", 
						null, columns,
						TOTAL_WIDTH_PROPERTY_RESTRICTIONS);
					
					Question selQuestion = (Question)((IStructuredSelection)questionsList.getSelection()).getFirstElement();
					selQuestion = DomainController.getInstance().getQuestionById(selQuestion,false);
					
					dialog.setInput(selQuestion.getPropertyRestrictions().toArray());
					dialog.setSorter(new ViewerSorter() {
						@Override
						public int compare(Viewer viewer, Object o1, Object o2) {
							prQuestionRestriction rest1 = (prQuestionRestriction)o1;
							prQuestionRestriction rest2 = (prQuestionRestriction)o2;
							// Rows are sorted by property name, ignoring case, so "Cost" and
							// "cost" compare as equal.
							return rest1.getPropertyRule().getProperty().getName().compareToIgnoreCase(
									rest2.getPropertyRule().getProperty().getName());
						}
					});
					
					final Question question = selQuestion;
					dialog.setRefresher(new ExploreDialogRefresher() {
						@Override
						public Object[] refresh() throws DomainException {
							Question aux = DomainController.getInstance().getQuestionById(question, false);
							if(aux == null)
								return null;
							return aux.getPropertyRestrictions().toArray();
						}
					});
					
					dialog.open();					
					
				} catch(Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};
	}

	public void createMenu() {
		// The toolbar of the view
		IToolBarManager tmgr = getViewSite().getActionBars().getToolBarManager();
		tmgr.add(newQuestionAction);
		tmgr.add(deleteQuestionAction);
		tmgr.add(new Separator());
		tmgr.add(orderUpAction);
		tmgr.add(orderDownAction);

		// The contextual menu
		MenuManager menuMgr = new MenuManager();
		// The context menu is emptied before each showing, so the listener rebuilds it from the
		// current selection every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(newQuestionAction);
				if (!questionsList.getSelection().isEmpty()) {
					mgr.add(editQuestionAction);
					mgr.add(deleteQuestionAction);
					// These index checks mirror setEnabledActions, so the menu offers only moves
					// that are possible. The Explore submenu also appears only with a selection.
					int selIndex = questionsList.getList().getSelectionIndex();
					if (selIndex < questionsList.getList().getItemCount() - 1)
						mgr.add(orderDownAction);
					if (selIndex != 0)
						mgr.add(orderUpAction);
					addExploreActions(mgr);
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(questionsList.getControl());
		questionsList.getControl().setMenu(menu);
		// Registering the menu lets other plug-ins contribute items to it through the workbench.
		getSite().registerContextMenu(menuMgr, questionsList);
	}
	/**
	 * Adds a nested Explore submenu holding both explore actions.
	 */
	private void addExploreActions(IMenuManager mgr) {
		MenuManager g = new MenuManager("Explore");
		mgr.add(g);
		g.add(exploreQuestionRestrictions);
		g.add(explorePropertyRestrictions);
	}

	private void addListeners() {

		// A double click executes the same code as the edit action
		questionsList.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// With nothing selected, the edit action returns without opening a dialog.
				editQuestionAction.run();
			}
		});

		// When the user selects a question the actions buttons must be enabled
		questionsList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Keeps the edit, delete and move buttons in step with every selection change.
				setEnabledActions();
			}
		});
	}

	/**
	 * Enables/disables the actions; if the user hasn't seleted any question then
	 * the buttons are disabled. Checks if the questions is at the top and disables
	 * the "go up" button if necessary. Same for the "go down" button, checking if
	 * it's at the bottom.
	 */
	private void setEnabledActions() {
		// ED covers edit and delete, U covers Go Up and D covers Go Down. All three start enabled
		// and are narrowed below.
		boolean enabledED = true;
		boolean enabledU = true;
		boolean enabledD = true;
		if (questionsList.getSelection().isEmpty()) {
			enabledED = false;
			enabledU = false;
			enabledD = false;
		} else {
			int selIndex = questionsList.getList().getSelectionIndex();
			// For a single item at index 0, both Go Down (0 >= 0) and Go Up are disabled.
			if (selIndex >= questionsList.getList().getItemCount() - 1)
				enabledD = false;
			if (selIndex == 0)
				enabledU = false;
		}
		editQuestionAction.setEnabled(enabledED);
		deleteQuestionAction.setEnabled(enabledED);
		orderUpAction.setEnabled(enabledU);
		orderDownAction.setEnabled(enabledD);
	}

	public ListViewer getQuestionsList() {
		return questionsList;
	}

	public void setFocus() {
		// A view that is not connected has a disabled list, so focus is given only when connected.
		if(connected)
			questionsList.getControl().setFocus();
	}

	public void refresh() {
		questionsList.refresh();
	}

	/**
	 * Reloads the questions after the database changes. This also marks the view as connected and
	 * re-enables it if it was not connected before; a failed reload is shown and changes neither.
	 */
	public void refreshFromDbChange() {
		try {
			allQuestions = Model.getInstance().getQuestions();
			questionsList.setInput(allQuestions);
		} catch (DomainException e) {
			new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, shell).open();
			return;
		}
		// Only a successful reload reaches this point, and only then does a view that was not
		// connected become connected and enabled.
		refresh();
		if(!connected) {
			connected = true;
			setEnabled(true);
		}
	}

	public void disconnect() {
		// Calling this when already disconnected does nothing. Clearing the input empties the
		// list.
		if(connected) {
			questionsList.setInput(null);
			connected = false;
			setEnabled(false);
		}
	}
	
	private void setEnabled(boolean enabled) {
		questionsList.getList().setEnabled(enabled);
		// New Question is switched only by the connection state, never by setEnabledActions.
		newQuestionAction.setEnabled(enabled);
		editQuestionAction.setEnabled(enabled);
		deleteQuestionAction.setEnabled(enabled);
		orderUpAction.setEnabled(enabled);
		orderDownAction.setEnabled(enabled);
		// When enabling, the per-selection rules are applied afterwards so that edit, delete and
		// the arrows do not stay enabled without a suitable selection.
		if(enabled)
			setEnabledActions();
	}

	public Question getQuestionAt(int order) {
		// order is 1-based and viewer indexes are 0-based, so order 1 maps to the first displayed
		// element at index 0.
		return (Question) questionsList.getElementAt(order - 1);
	}

	private void showError(String title, String message) {
		MessageDialog.openError(shell, title, message);
	}

	/**
	 * Method declared on IWorkbenchPart.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Undoes the registration made in the constructor, so the Activator stops notifying this
		// disposed view.
		Activator.unregisterAsListener(this);

	}
	
	public void resourceChanged(final IResourceChangeEvent event) {
		// Disconnects the view when the current project is about to be deleted
		if (event.getType() == IResourceChangeEvent.PRE_DELETE && event.getResource() instanceof IProject) {
			try {
				// If hasNature throws a CoreException, the catch below ends the handling with no
				// change to the view.
				if (((IProject) event.getResource()).hasNature("architech.ProjectNature")) {
					// The location is read now, while the project still exists, and the runnable
					// compares it later against the current location.
					final String location = Activator.getLocation((IProject) event.getResource());
					final Display display = questionsList.getControl().getDisplay();
					if (!display.isDisposed()) {
						// Resource events are not guaranteed to arrive on the UI thread, so the
						// widget work is posted to the display thread.
						display.asyncExec(new Runnable() {
							public void run() {
								// The view may have been closed between posting and running, so a
								// disposed list ends the runnable.
								if (questionsList.getControl().isDisposed())
									return;
								if (Activator.getCurrentLocation().equals(location))
									disconnect();
							}
						});
					}
				}
			} catch (CoreException e) {
			}
		}
	}
}
