/*
 * Shows the model's architectural elements in a JFace tree, filtered by element-type and
 * architectural-view checkboxes, with toolbar and context-menu actions that create, specialize,
 * edit, delete and explore elements through dialogs. createPartControl builds the widgets first,
 * then the actions, menus and listeners, because the menus, the toolbar and the enabling code all
 * read the action fields. The connected flag starts from Activator.isConnected() and gates loading
 * data and enabling controls; refreshFromDbChange turns it on and disconnect turns it off. Each
 * explore action reloads the selected element through DomainController and opens an ExploreDialog
 * whose refresher reloads that element again by id. resourceChanged calls disconnect when the
 * project currently in use is about to be deleted.
 */
package upc.gessi.architech.gui.views.elements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.controller.elements.ElementsTreeContentProvider;
import upc.gessi.architech.controller.elements.ElementsTreeTypeFilter;
import upc.gessi.architech.controller.elements.ElementsTreeViewFilter;
import upc.gessi.architech.dnd.ElementDragListener;
import upc.gessi.architech.dnd.ElementTransfer;
import upc.gessi.architech.dnd.ElementsTreeDropAdapter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.ExploreDialog;
import upc.gessi.architech.gui.dialogs.ExploreDialogRefresher;
import upc.gessi.architech.gui.dialogs.element.ComponentDialog;
import upc.gessi.architech.gui.dialogs.element.ImplementationDialog;
import upc.gessi.architech.gui.dialogs.element.StyleDialog;
import upc.gessi.architech.gui.dialogs.element.StyleVariationDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.DecisionAction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.PropertyValue;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.Constants;
import upc.gessi.architech.utils.StackTraceUtil;
import upc.gessi.architech.utils.TupleColumnDescriptor;

/**
 * Implements IResourceChangeListener so resourceChanged can react to project deletion; the
 * instance is handed to Activator on construction and withdrawn in dispose.
 */
public class ElementsView extends ViewPart implements IResourceChangeListener{
	
	/*Table cols widths variables*/
	public final static int COL_NAME_WIDTH = 120;
	public final static int COL_DESCRIPTION_WIDTH = 600;
	public final static int COL_DATATYPE_WIDTH = 120;
	public final static int COL_VALUE_WIDTH = 120;
	/**
	 * Sum of the four property-value columns, 120 + 600 + 120 + 120 = 960, used as the width of
	 * the property-values explore dialog.
	 */
	public final static int TOTAL_WIDTH_PROPERTY_VALUES = COL_NAME_WIDTH + COL_DESCRIPTION_WIDTH + COL_DATATYPE_WIDTH + COL_VALUE_WIDTH;
	
	/**
	 * The decision-actions dialog has three columns, and its Action column reuses
	 * COL_DATATYPE_WIDTH, so the width is 120 + 600 + 120 = 840.
	 */
	public final static int TOTAL_WIDTH_DECISION_ACTIONS = COL_NAME_WIDTH + COL_DESCRIPTION_WIDTH + COL_DATATYPE_WIDTH;
	
	public final static int COL_VIEW_WIDTH = 120;
	/**
	 * Used by showExploreDialogGenericElement when the View column is shown: 120 + 600 + 120 =
	 * 840.
	 */
	public final static int TOTAL_WIDTH_RELATED = COL_NAME_WIDTH + COL_DESCRIPTION_WIDTH + COL_VIEW_WIDTH;
	/**
	 * Two-column width (name and description) for explore dialogs without a View column: 120 + 600
	 * = 720.
	 */
	public final static int TOTAL_WIDTH_ELEMENT = COL_NAME_WIDTH + COL_DESCRIPTION_WIDTH;
	/**
	 * Style-variation dialogs put the "Variation for" column at COL_DATATYPE_WIDTH, giving 120 +
	 * 600 + 120 = 840.
	 */
	public final static int TOTAL_WIDTH_STYLE_VARIATION = COL_NAME_WIDTH + COL_DESCRIPTION_WIDTH + COL_DATATYPE_WIDTH;
	
	//element types (integer numbers starting from 0)
	public final static int COMPONENT_TYPE = 0;
	/**
	 * Each type constant is an index into typeCheckboxes, which has exactly four slots, so adding
	 * a type needs a new constant, a larger array and its own checkbox.
	 */
	public final static int STYLE_TYPE = 1;
	public final static int STYLE_VARIATION_TYPE = 2;
	public final static int IMPLEMENTATION_TYPE = 3;
	
	
	/*MENU*/	
	private Action newComponentAction;
	/**
	 * The four "new" actions are shown both in the toolbar (setMenuElements) and in every context
	 * menu, and they follow the connected state through setEnabled.
	 */
	private Action newStyleAction;
	private Action newStyleVariationAction;
	private Action newImplementationAction;
	
	/**
	 * Each specialize action opens the same dialog as its "new" counterpart, but passes the first
	 * selected element instead of null; the context menu only offers the one matching the selected
	 * element's runtime type.
	 */
	private Action specializeComponentAction;
	private Action specializeStyleAction;
	private Action specializeStyleVariationAction;
	private Action specializeImplementationAction;
	
	/**
	 * Edit and delete are enabled only while the tree selection is non-empty (setEnabledActions)
	 * and the view is connected (setEnabled).
	 */
	private Action editElementAction;
	private Action deleteElementAction;
	
	//explore actions
	private Action exploreValues, exploreActions, exploreRelated, exploreRelatedInverse;
	/**
	 * Built once in createExploreActions and reused; each run reads the tree selection at the
	 * moment it fires, not when the menu was built.
	 */
	private Action exploreComposible, exploreComposibleInverse, exploreConnectible, exploreConnectibleInverse;
	private Action exploreApplyToStyle, exploreApplyToStyleVariation;
	private Action exploreImplementableWith, exploreImplementableWithInverse;
	private Action exploreApplyToStyleInverse, exploreVariationForInverse;
	private Action exploreApplyToStyleVariationInverse, exploreIncompatibleWith;
	
	
	/*VIEW ELEMENTS*/
	private Composite owner;
	/**
	 * Checked state is turned into a set of classes by getSelectedTypes; toggling any box triggers
	 * refresh.
	 */
	private Button[] typeCheckboxes;
	/**
	 * Index i here pairs with key i in viewNames; getSelectedViewNames relies on both being filled
	 * in the same order.
	 */
	private Button[] viewCheckboxes;
	private TreeViewer elementsTree;
	/**
	 * Keys 0 to 3 are filled in createPartControl next to the matching checkbox; the stored string
	 * is what getSelectedViewNames returns, so it must match the label exactly.
	 */
	private Map<Integer, String> viewNames;
	
	/**
	 * Holds the last set returned by Model.getElements and given to the tree as input; stays null
	 * until setElements succeeds.
	 */
	private Set<?> selectedElements = null;

	/**
	 * Rebuilt on every showing because setRemoveAllWhenShown is true in createMenu.
	 */
	private MenuManager popUpMenu;
	/**
	 * Parent for every message and details dialog; assigned only after the tree exists, so an
	 * error raised earlier in createPartControl reaches DetailsDialog with a null shell.
	 */
	Shell shell;
	
	/**
	 * Read once when the instance is created; afterwards only refreshFromDbChange and disconnect
	 * change it.
	 */
	private boolean connected = Activator.isConnected();
	
	//do the necessary initialisations
	public ElementsView() {
		super();
		// Created before createPartControl runs, because that method writes the view names into
		// it.
		viewNames = new HashMap<Integer, String>();
		// Matched by Activator.unregisterAsListener in dispose.
		Activator.registerAsListener(this);
	}
	
	//create the viewer
	public void createPartControl(final Composite parent) {
		// One try covers the whole build, so an exception part-way skips every later step (menus,
		// listeners, enabling) and only a details dialog is shown.
		try {
			//general data
			owner = parent;
			
			// Two columns: the type panel and the view panel sit side by side, and the tree below
			// spans both.
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			parent.setLayout(layout);
			
			//Create subpanel with element types
			Composite typesComposite = new Composite(parent,SWT.NONE);
			// Centered and not grabbing extra space, so the panels keep their natural size and the
			// tree takes the rest.
			typesComposite.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
			GridLayout layoutTypesComposite = new GridLayout();
			layoutTypesComposite.numColumns = 2;
			typesComposite.setLayout(layoutTypesComposite);
			
			Label label = new Label(typesComposite, SWT.NONE);
			label.setText("Type of Element: ");
			// Spanning both columns of the panel puts the label on its own row, so the checkboxes
			// below it fill two per row.
			GridData gd0 = new GridData(SWT.LEFT, GridData.CENTER, false, false);
			gd0.horizontalSpan = 2;
			label.setLayoutData(gd0);
				
			// Indexed by the *_TYPE constants, as getSelectedTypes reads them.
			typeCheckboxes = new Button[4];
			// createCheckbox starts every box checked, so at first no element is filtered out by
			// type.
			typeCheckboxes[COMPONENT_TYPE] = createCheckbox(typesComposite, "Component");
			typeCheckboxes[STYLE_TYPE] = createCheckbox(typesComposite, "Style");
			typeCheckboxes[STYLE_VARIATION_TYPE] = createCheckbox(typesComposite, "Style Variation");
			typeCheckboxes[IMPLEMENTATION_TYPE] = createCheckbox(typesComposite, "Implementation");
			
			
			//Create subpanel with architectural views
			Composite viewsComposite = new Composite(parent,SWT.NONE);
			viewsComposite.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
			GridLayout layoutViewsComposite = new GridLayout();
			layoutViewsComposite.numColumns = 2;
			viewsComposite.setLayout(layoutViewsComposite);
			
			Label label2 = new Label(viewsComposite, SWT.NONE);
			label2.setText("View: ");
			GridData gd1 = new GridData(SWT.LEFT, GridData.CENTER, false, false);
			gd1.horizontalSpan = 2;
			label2.setLayoutData(gd1);
			
			// Four views with fixed indices 0 to 3; the label of each checkbox and the value
			// stored under the same key in viewNames are kept identical.
			viewCheckboxes = new Button[4];
			viewCheckboxes[0] = createCheckbox(viewsComposite, "Logical View");
			viewNames.put(0, "Logical View");
			viewCheckboxes[1] = createCheckbox(viewsComposite, "Deployment View");
			viewNames.put(1, "Deployment View");
			viewCheckboxes[2] = createCheckbox(viewsComposite, "Development View");
			viewNames.put(2, "Development View");
			viewCheckboxes[3] = createCheckbox(viewsComposite, "Platform View");
			viewNames.put(3, "Platform View");
						
			//create viewer
			elementsTree = new TreeViewer(parent);
			// The tree input is the element set from setElements; the content provider turns it
			// into tree nodes.
			elementsTree.setContentProvider(new ElementsTreeContentProvider());
			elementsTree.setLabelProvider(new ElementLabelProvider());
			// Sorting and both filters are re-applied by TreeViewer.refresh, which every checkbox
			// toggle reaches through refresh.
			elementsTree.setSorter(new ElementsSorter());
			// Both filters are given this view, whose public getSelectedTypes and
			// getSelectedViewNames expose the checkbox state.
			elementsTree.addFilter(new ElementsTreeTypeFilter(this));
			elementsTree.addFilter(new ElementsTreeViewFilter(this));
			
			// Fills and grabs both directions and spans the two columns, so the tree takes all
			// space under the checkbox panels.
			GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
			gd.horizontalSpan = 2;
			elementsTree.getTree().setLayoutData(gd);
			

			//set drag and drop
			Transfer[] transfers = new Transfer[] {ElementTransfer.getInstance()};
			
			// Drag allows only DROP_MOVE and carries data as ElementTransfer.
			elementsTree.addDragSupport(DND.DROP_MOVE, transfers, new ElementDragListener(elementsTree));
			// Drop uses the same transfer array, so only ElementTransfer data is accepted; the
			// adapter also gets this view.
			elementsTree.addDropSupport(DND.DROP_MOVE, transfers, new ElementsTreeDropAdapter(elementsTree, this));
			
			//set data
			if (connected) setElements();
			else  elementsTree.setInput(null);
			
			// Publishes the tree selection to the workbench selection service, so other parts can
			// follow the selected element.
			getSite().setSelectionProvider(elementsTree);
		
			// Taken after the tree exists; every later dialog in this class uses this shell or
			// owner.getShell().
			shell = elementsTree.getControl().getShell();
			
			//create menus
			createActions();
			// Must run after createActions and before createMenu, since the menu listener adds the
			// explore action fields.
			createExploreActions();
			// Needs all action fields already built; setMenuElements at its end adds the "new" and
			// delete actions to the toolbar.
			createMenu();
			
			//set listeners and actions
			addListeners();
			// Edit and delete first follow the selection; setEnabled(connected) then either
			// disables everything or, when connected, re-runs this same check.
			setEnabledActions();
			setEnabled(connected);
			
		}
		catch (Exception e) {
			// Reached for any failure during the build; if it happens before the shell is
			// assigned, the dialog gets a null parent.
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
			dd.open();
		}
	}
	

	/**
	 * Builds a checked checkbox whose every toggle calls refresh, which re-filters the tree and
	 * reloads the elements from the model.
	 */
	private Button createCheckbox(Composite parent, String text) {
		Button res = new Button(parent, SWT.CHECK);
		res.setText(text);
		res.setSelection(true);
		res.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Only the regular selection event acts; widgetDefaultSelected does nothing.
				refresh();
			}
		});
		return res;
	}
	
	
	/**
	 * Builds the create, specialize, edit and delete actions; each catches its own exceptions and
	 * shows them in a details dialog instead of letting them propagate.
	 */
	public void createActions() {
		newComponentAction = new Action("New Component", Activator.getImageDescriptor("addComponentIcon_16x16.png")) {
			public void run() {
				try {
					// Passes null where the matching specialize action passes the selected
					// element.
					ComponentDialog cd = new ComponentDialog(null, owner.getShell());
					// Only OK reloads the tree; a cancelled dialog leaves it as it was.
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		specializeComponentAction = new Action("Specialize Component", Activator.getImageDescriptor("addComponentIcon_16x16.png")) {
			public void run() {
				try {
					// No empty-selection check here; the context menu only adds specialize actions
					// when the selection is non-empty.
					IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
					// With several elements selected, only the first one is used.
					Element selElement = (Element)sel.getFirstElement();
					ComponentDialog cd = new ComponentDialog(selElement, owner.getShell());
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		newStyleAction = new Action("New Style", Activator.getImageDescriptor("addStyleIcon_16x16.png")) {
			public void run() {
				try {
					StyleDialog cd = new StyleDialog(null, owner.getShell());
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		specializeStyleAction = new Action("Specialize Style", Activator.getImageDescriptor("addStyleIcon_16x16.png")) {
			public void run() {
				try {
					IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
					Element selElement = (Element)sel.getFirstElement();
					StyleDialog cd = new StyleDialog(selElement, owner.getShell());
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		newStyleVariationAction = new Action("New Style Variation", Activator.getImageDescriptor("addStyleVariationIcon_16x16.png")) {
			public void run() {
				try {
					StyleVariationDialog cd = new StyleVariationDialog(null, owner.getShell());
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		specializeStyleVariationAction = new Action("Specialize Style Variation", Activator.getImageDescriptor("addStyleVariationIcon_16x16.png")) {
			public void run() {
				try {
					IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
					Element selElement = (Element)sel.getFirstElement();
					StyleVariationDialog cd = new StyleVariationDialog(selElement, owner.getShell());
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		newImplementationAction = new Action("New Implementation", Activator.getImageDescriptor("addImplementationIcon_16x16.png")) {
			public void run() {
				try {
					ImplementationDialog cd = new ImplementationDialog(null, owner.getShell());
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};

		specializeImplementationAction = new Action("Specialize Implementation", Activator.getImageDescriptor("addImplementationIcon_16x16.png")) {
			public void run() {
				try {
					IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
					Element selElement = (Element)sel.getFirstElement();
					ImplementationDialog cd = new ImplementationDialog(selElement, owner.getShell());
					if (cd.open() == Dialog.OK) {
						refresh();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		editElementAction = new Action("Edit Element", Activator.getImageDescriptor("editIcon_16x16.png")) {
			public void run() {
				// Guards against an empty selection, since double-click also calls run directly.
				if (!elementsTree.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
					Element selectedElement = (Element)sel.getFirstElement();
					
					try {
						
						if (selectedElement instanceof Component) {
							// The (shell, element) argument order selects a different constructor
							// from the (element, shell) form used by the new and specialize
							// actions.
							ComponentDialog cd = new ComponentDialog(owner.getShell(), (Component)selectedElement);
							cd.open();
						}
						else if (selectedElement instanceof Style) {
							StyleDialog sd = new StyleDialog(owner.getShell(), (Style)selectedElement);
							sd.open();
						}
						else if (selectedElement instanceof StyleVariation) {
							StyleVariationDialog svd = new StyleVariationDialog(owner.getShell(), (StyleVariation)selectedElement);
							svd.open();
						}
						else if (selectedElement instanceof Implementation) {
							ImplementationDialog id = new ImplementationDialog(owner.getShell(), (Implementation)selectedElement);
							id.open();
						}
						
						// Unlike the new and specialize actions, the tree is reloaded whatever the
						// dialog returned, and also when the element matched none of the four
						// types.
						refresh();
					}
					catch (DomainException e) {
						// A DomainException without a cause is shown as a plain error message; one
						// with a cause also shows its stack trace.
						if (e.getCause() == null) showError("Error", e.getMessage());
						else {
							DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
							dd.open();
						}
					}
					catch (Exception e) {
						DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
						dd.open();
					}
				}
			}
		};
		
		deleteElementAction = new Action("Delete Element", Activator.getImageDescriptor("remove_16x16.png")) {
			public void run() {
				try {
					// Returns silently when nothing is selected, though the action is normally
					// disabled then.
					if (!elementsTree.getSelection().isEmpty()) {
						IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
						Element selectedElement = (Element)sel.getFirstElement();
						
						boolean war = true;
						// The base warning is shown for every element; styles get an extra line
						// about their variations.
						String message = "Deleteing an element may affect other entities that are somehow related with it. Specially note that:" +
										 "\n\t- This will affect the decisions with are acting over this element.";
						if (selectedElement instanceof Style) {
							message = message + "\n\t- This will DELETE the variations of this style.";
						}
						
						// Cancelling this first confirmation ends the action with nothing deleted.
						war = MessageDialog.openConfirm(shell, "WARNING", message + "\n\nDo you want to continue?");
	
						if (war) {
							boolean del = true;
							// A second confirmation appears only when the element has child
							// elements; otherwise del stays true.
							if (!selectedElement.getChildElements().isEmpty()) {
								del = MessageDialog.openConfirm(shell, "Delete Element", "All the specialized elements will be deleted too.\n\nDo yo want to continue?");
							}
							
							if (del) {
								// Collects decisions during removal; the same set is passed to
								// every remove call below and read after them.
								Set<Decision> decs = new HashSet<Decision>();
								// The returned variations are removed too, but only those the
								// model still holds; for example, if two variations come back and
								// one no longer exists, only the other is removed.
								Set<StyleVariation> variations = DomainController.getInstance().remove(selectedElement, decs);
								
								//delete the returned variations that still exist in the model
								for (StyleVariation var : variations) {
									if (Model.getInstance().existsVariation(var)) {
										DomainController.getInstance().remove(var, decs);
									}
								}
								
								// The tree is reloaded before the decisions prompt, so it already
								// shows the deletion while the user decides.
								refresh();
										
								//note about decisions without actions
								if (!decs.isEmpty()) {
									boolean delDecs = true;
									// Lists each collected decision by name on its own line.
									String message2 = "The following decisions are acting over no element:";
									for (Decision dec : decs) {
										message2 += "\n- " + dec.getName() + ".";
									}
									message2 += "\n\nDo you want to delete these decisions?";
									
									// Declining keeps the decisions; confirming removes every
									// collected one.
									delDecs = MessageDialog.openConfirm(shell, "Delete Decisions", message2);
									if (delDecs) {
										for (Decision dec : decs) {
											DomainController.getInstance().remove(dec);
										}
										
										// The decisions viewer is refreshed only when decisions
										// were removed; notifyModelChange below runs after every
										// completed deletion either way.
										Activator.refreshDecisionsViewer();
									}
								}
								
								//notify model change
								DomainController.getInstance().notifyModelChange();
							}
						}	
					}
				}
				catch (DomainException e) {
					// Same handling as the edit action: plain message without a cause, stack trace
					// with one.
					if (e.getCause() == null) showError("Error", e.getMessage());
					else {
						DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
						dd.open();
					}
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
	}
	
	/**
	 * Builds the explore actions; each reloads the first selected element, opens an ExploreDialog
	 * over one of its relations and installs a refresher that reloads the element by id.
	 */
	private void createExploreActions() {
		exploreValues = new Action("Property values") {
			@Override
			public void run() {
				try {
					// Column indices 0 to 3 with widths adding up to TOTAL_WIDTH_PROPERTY_VALUES.
					List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
					
					columns.add(new TupleColumnDescriptor("Property", 0, COL_NAME_WIDTH,
							new ColumnLabelProvider() {
						public String getText(Object element) {
							PropertyValue pv = (PropertyValue)element;
							return pv.getProperty().getName();
						}
					}));
					columns.add(new TupleColumnDescriptor("Property Description", 1, COL_DESCRIPTION_WIDTH,
							new ColumnLabelProvider() {
						public String getText(Object element) {
							PropertyValue pv = (PropertyValue)element;
							return pv.getProperty().getDescription();
						}
					}));
					columns.add(new TupleColumnDescriptor("Property Type", 2, COL_DATATYPE_WIDTH,
							new ColumnLabelProvider() {
						public String getText(Object element) {
							PropertyValue pv = (PropertyValue)element;
							return pv.getProperty().getType().toString();
						}
					}));
					columns.add(new TupleColumnDescriptor("Value", 3, COL_VALUE_WIDTH,
							new ColumnLabelProvider() {
						public String getText(Object element) {
							PropertyValue pv = (PropertyValue)element;
							return pv.getValue();
						}
					}));
					
					// Reloads the element by id so the dialog reads it as DomainController returns
					// it now, not the object held by the tree.
					Element selElement = (Element)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getElementById(selElement.getId());
					// Final copy so the anonymous refresher can reach the element.
					final Element element = selElement;
					ExploreDialog dialog = new ExploreDialog(owner.getShell(), "Explore property values", "These are the values that the element puts over element properties", null, columns, TOTAL_WIDTH_PROPERTY_VALUES);
					// The dialog receives an array built from the property values at this moment;
					// later changes only show through the refresher.
					dialog.setInput(selElement.getPropertyValues().toArray());
					
					// Case-insensitive by property name, so "cost" sorts before "Latency".
					dialog.setSorter(new ViewerSorter() {
						public int compare(Viewer viewer, Object o1, Object o2) {
							PropertyValue pv1 = (PropertyValue)o1;
							PropertyValue pv2 = (PropertyValue)o2;
							
							return (pv1.getProperty().getName()).compareToIgnoreCase(pv2.getProperty().getName());
						}
					});
					
					// Reloads by id on each refresh and returns null once the element no longer
					// exists.
					dialog.setRefresher(new ExploreDialogRefresher() { 
						public Object[] refresh() throws DomainException {
							Element aux = DomainController.getInstance().getElementById(element.getId());
							if (aux == null) return null;
							else return aux.getPropertyValues().toArray();
						}
					});
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreActions = new Action("Decision actions") {
			@Override
			public void run() {
				try {
					List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
					
					columns.add(new TupleColumnDescriptor("Decision", 0, COL_NAME_WIDTH,
							new ColumnLabelProvider() {
						public String getText(Object element) {
							DecisionAction da = (DecisionAction)element;
							return da.getDecision().getName();
						}
					}));
					columns.add(new TupleColumnDescriptor("Decision Description", 1, COL_DESCRIPTION_WIDTH,
							new ColumnLabelProvider() {
						public String getText(Object element) {
							DecisionAction da = (DecisionAction)element;
							return da.getDecision().getDescription();
						}
					}));
					columns.add(new TupleColumnDescriptor("Action", 2, COL_DATATYPE_WIDTH,
							new ColumnLabelProvider() {
						public String getText(Object element) {
							DecisionAction da = (DecisionAction)element;
							// getAction() must be a valid index into Constants.ACTION_NAMES for
							// this column to render.
							return Constants.ACTION_NAMES[da.getAction()];
						}
					}));
					
					Element selElement = (Element)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getElementById(selElement.getId());
					final Element element = selElement;
					// Three columns, so the dialog width is TOTAL_WIDTH_DECISION_ACTIONS (840).
					ExploreDialog dialog = new ExploreDialog(owner.getShell(), "Explore decision actions", "These are the actions that decisions will do over this element", null, columns, TOTAL_WIDTH_DECISION_ACTIONS);
					dialog.setInput(selElement.getDecisionActions().toArray());
					
					dialog.setSorter(new ViewerSorter() {
						public int compare(Viewer viewer, Object o1, Object o2) {
							DecisionAction da1 = (DecisionAction)o1;
							DecisionAction da2 = (DecisionAction)o2;
							return da1.getDecision().getName().compareToIgnoreCase(da2.getDecision().getName());
						}
					});
					
					dialog.setRefresher(new ExploreDialogRefresher() { 
						public Object[] refresh() throws DomainException {
							Element aux = DomainController.getInstance().getElementById(element.getId());
							if (aux == null) return null;
							else return aux.getDecisionActions().toArray();
						}
					});
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreRelated = new Action("Related elements") {
			@Override
			public void run() {
				try {
					Element selElement = (Element)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getElementById(selElement.getId());
					final Element element = selElement;
					// showtype and showView are both true, so names come from toString, the View
					// column is added and the width is 840.
					ExploreDialog dialog = showExploreDialogGenericElement(true, true, selElement.getRelatedElements(), "Explore related elements", "these are the elements related to the selected element");
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Element aux = DomainController.getInstance().getElementById(element.getId());
							if (aux == null) return null;
							else return aux.getRelatedElements().toArray();
						}
					});
					// Related elements can be of any type, so the generic element menu is used.
					dialog.setMenuType(ExploreDialog.GENERIC_ELEMENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreRelatedInverse = new Action("Element related with this") {
			@Override
			public void run() {
				try {
					Element selElement = (Element)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getElementById(selElement.getId());
					// The final copy is made after the dialog is built; this is fine because the
					// refresher is only created afterwards.
					ExploreDialog dialog = showExploreDialogGenericElement(true, true, selElement.getIsRelatedWith(), "Explore elements related with this", "these are the elements that have the selected element as a related one");
					final Element element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Element aux = DomainController.getInstance().getElementById(element.getId());
							if (aux == null) return null;
							else return aux.getIsRelatedWith().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.GENERIC_ELEMENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreComposible = new Action("Composible components") {
			@Override
			public void run() {
				try {
					// The cast holds because component explore actions are only added to the menu
					// when the selection is a Component.
					Component selElement = (Component)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					// Reloaded through getComponentById, which takes the component object rather
					// than an id.
					selElement = DomainController.getInstance().getComponentById(selElement, false);
					// Both flags are false, so the dialog shows only name and description at width
					// 720.
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getComposableWith(), "Explore composible components", "the selected component can be composed with the following components");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Component aux = DomainController.getInstance().getComponentById(element, false);
							if (aux == null) return null;
							else return aux.getComposableWith().toArray();
						}
					});
					// Entries here are components, so the component menu is used.
					dialog.setMenuType(ExploreDialog.COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};	
		
		exploreConnectible = new Action("Connectible components") {
			@Override
			public void run() {
				try {
					Component selElement = (Component)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getConnectedTo(), "Explore connectable components", "the selected component can be connected to the following components");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Component aux = DomainController.getInstance().getComponentById(element, false);
							if (aux == null) return null;
							else return aux.getConnectedTo().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};	
		
		exploreComposibleInverse = new Action("Components composable with this") {
			@Override
			public void run() {
				try {
					Component selElement = (Component)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getComponentById(selElement, false);
					final Component element = selElement;
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getComposableWithInverse(), "Explore components composable with this", "the following components can be composed with the selected one");
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Component aux = DomainController.getInstance().getComponentById(element, false);
							if (aux == null) return null;
							else return aux.getComposableWithInverse().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};	
		
		exploreConnectibleInverse = new Action("Components connectable to this") {
			@Override
			public void run() {
				try {
					Component selElement = (Component)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getConnectedToInverse(), "Explore components connectable to this", "the following components can be connected to the selected one");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Component aux = DomainController.getInstance().getComponentById(element, false);
							if (aux == null) return null;
							else return aux.getConnectedToInverse().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};	
	
		exploreApplyToStyleVariation = new Action("Style variations to which apply") {
			@Override
			public void run() {
				try {
					Component selElement = (Component)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getComponentById(selElement, false);
					// Uses the style-variation layout, which adds a "Variation for" column.
					ExploreDialog dialog = showExploreDialogStyleVariation(selElement.getApplyTo(), "Explore style variations to which apply", "the selected component applies to the following style variations");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Component aux = DomainController.getInstance().getComponentById(element, false);
							if (aux == null) return null;
							else return aux.getApplyTo().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.STYLE_VARIATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreApplyToStyle = new Action("Styles to which apply") {
			@Override
			public void run() {
				try {
					Component selElement = (Component)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getComponentById(selElement, false);
					// Styles are listed with the generic two-column layout.
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getApplyToStyle(), "Explore styles to which apply", "the selected component applies to the following styles");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Component aux = DomainController.getInstance().getComponentById(element, false);
							if (aux == null) return null;
							else return aux.getApplyToStyle().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.STYLE_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreImplementableWith = new Action("Implementations with which can be implemented") {
			@Override
			public void run() {
				try {
					Component selElement = (Component)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getImplementableWith(), "Explore implementations with which can be implemented", "the selected component can be implemented using the following implementations");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Component aux = DomainController.getInstance().getComponentById(element, false);
							if (aux == null) return null;
							else return aux.getImplementableWith().toArray();
						}
					});
					// The entries are implementations, so the implementation menu is used.
					dialog.setMenuType(ExploreDialog.IMPLEMENTATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreImplementableWithInverse = new Action("Components implementable") {
			@Override
			public void run() {
				try {
					// Only offered for an Implementation selection, so this cast holds.
					Implementation selElement = (Implementation)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getImplementationById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getComponents(), "Explore components implementable", "these are the components which can be implemented using the selected implementation");
					final Implementation element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Implementation aux = DomainController.getInstance().getImplementationById(element, false);
							if (aux == null) return null;
							else return aux.getComponents().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreApplyToStyleInverse = new Action("Components that apply") {
			@Override
			public void run() {
				try {
					// Only offered for a Style selection.
					Style selElement = (Style)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getStyleById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getComponents(), "Explore components that apply", "these are the components which apply to the selected style");
					final Style element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Style aux = DomainController.getInstance().getStyleById(element, false);
							if (aux == null) return null;
							else return aux.getComponents().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreVariationForInverse = new Action("Style variations") {
			@Override
			public void run() {
				try {
					Style selElement = (Style)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getStyleById(selElement, false);
					// Variations of a style are shown with the generic two-column layout but the
					// style-variation menu.
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getStyleVariations(), "Explore style variations", "the selected style has the following variations");
					final Style element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							Style aux = DomainController.getInstance().getStyleById(element, false);
							if (aux == null) return null;
							else return aux.getStyleVariations().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.STYLE_VARIATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreApplyToStyleVariationInverse = new Action("Components that apply") {
			@Override
			public void run() {
				try {
					// Only offered for a StyleVariation selection.
					StyleVariation selElement = (StyleVariation)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getStyleVariationById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false, false, selElement.getComponents(), "Explore components that apply", "these are the components which apply to the selected style variation");
					final StyleVariation element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							StyleVariation aux = DomainController.getInstance().getStyleVariationById(element, false);
							if (aux == null) return null;
							else return aux.getComponents().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
		
		exploreIncompatibleWith = new Action("Incompatible style variations") {
			@Override
			public void run() {
				try {
					StyleVariation selElement = (StyleVariation)((IStructuredSelection)elementsTree.getSelection()).getFirstElement();
					selElement = DomainController.getInstance().getStyleVariationById(selElement, false);
					// Incompatible variations use the three-column style-variation layout.
					ExploreDialog dialog = showExploreDialogStyleVariation(selElement.getIncompatibleWith(), "Explore incompatible style variations", "the following style variations are incompatible with the selected one");
					final StyleVariation element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						public Object[] refresh() throws DomainException {
							StyleVariation aux = DomainController.getInstance().getStyleVariationById(element, false);
							if (aux == null) return null;
							else return aux.getIncompatibleWith().toArray();
						}
					});
					dialog.setMenuType(ExploreDialog.STYLE_VARIATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				}
				catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
					dd.open();
				}
			}
		};
	}
	
	/**
	 * Builds an unopened ExploreDialog over any set of elements; callers add the refresher, menu
	 * type and edit flag, then open it. showtype picks toString over getName for the first column,
	 * and showView adds a View column.
	 */
	public ExploreDialog showExploreDialogGenericElement(boolean showtype, boolean showView, Set<?> input, String title, String description) {
		List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
			
		columns.add(new TupleColumnDescriptor("Element", 0, COL_NAME_WIDTH,
				new ColumnLabelProvider() {
			public String getText(Object element) {
				Element el = (Element)element;
				// With showtype false only the bare name is shown.
				if (showtype) return el.toString(); 
				else return el.getName();
			}
		}));
		columns.add(new TupleColumnDescriptor("Description", 1, COL_DESCRIPTION_WIDTH,
				new ColumnLabelProvider() {
			public String getText(Object element) {
				Element el = (Element)element;
				return el.getDescription();
			}
		}));
		// Adds the architectural view's name as a third column only when asked.
		if (showView) {
			columns.add(new TupleColumnDescriptor("View", 2, COL_VIEW_WIDTH,
					new ColumnLabelProvider() {
				public String getText(Object element) {
					Element el = (Element)element;
					return el.getArchitecturalView().getName();
				}
			}));
		}
				
		// Width follows the columns: showView true gives 840, false gives 720.
		ExploreDialog dialog = new ExploreDialog(owner.getShell(), title, description, null, columns, (showView ? TOTAL_WIDTH_RELATED : TOTAL_WIDTH_ELEMENT));
		// The input is an array copy of the set taken now; later changes appear only through a
		// refresher.
		dialog.setInput(input.toArray());
					
		// Sorts by element name, ignoring case.
		dialog.setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object o1, Object o2) {
				Element e1 = (Element)o1;
				Element e2 = (Element)o2;
				
				return (e1.getName()).compareToIgnoreCase(e2.getName());
			}
		});
		
		return dialog;
	}
	
	/**
	 * Same pattern as showExploreDialogGenericElement, but with a fixed third column holding the
	 * name of the style each variation is for.
	 */
	public ExploreDialog showExploreDialogStyleVariation(Set<?> input, String title, String description) {
		List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
			
		columns.add(new TupleColumnDescriptor("Element", 0, COL_NAME_WIDTH,
				new ColumnLabelProvider() {
			public String getText(Object element) {
				StyleVariation el = (StyleVariation)element;
				return el.getName();
			}
		}));
		columns.add(new TupleColumnDescriptor("Description", 1, COL_DESCRIPTION_WIDTH,
				new ColumnLabelProvider() {
			public String getText(Object element) {
				StyleVariation el = (StyleVariation)element;
				return el.getDescription();
			}
		}));
		columns.add(new TupleColumnDescriptor("Variation for", 2, COL_DATATYPE_WIDTH,
				new ColumnLabelProvider() {
			public String getText(Object element) {
				StyleVariation el = (StyleVariation)element;
				// getVariationFor() must not be null for this column to render.
				return el.getVariationFor().getName();
			}
		}));
				
		ExploreDialog dialog = new ExploreDialog(owner.getShell(), title, description, null, columns, TOTAL_WIDTH_STYLE_VARIATION );
		dialog.setInput(input.toArray());
					
		// Each entry is cast to Element here and to StyleVariation in the columns; both casts must
		// hold for the input.
		dialog.setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object o1, Object o2) {
				Element e1 = (Element)o1;
				Element e2 = (Element)o2;
				
				return (e1.getName()).compareToIgnoreCase(e2.getName());
			}
		});
		
		return dialog;
	}
	
	/**
	 * Sets up the tree's context menu, rebuilt from the current selection every time it opens,
	 * then fills the toolbar.
	 */
	public void createMenu() {
		//viewer menu
		popUpMenu = new MenuManager();
		// Clears the menu before each showing, so the listener below rebuilds it from scratch.
		popUpMenu.setRemoveAllWhenShown(true);
		popUpMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				// With a selection, the order is: the type's specialize action, a separator, edit,
				// delete; with no selection only the four "new" actions and no Explore submenu
				// appear.
				if (!elementsTree.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
					Element selectedElement = (Element)sel.getFirstElement();
					
					if (selectedElement instanceof Component) {
						mgr.add(specializeComponentAction);
					}
					else if (selectedElement instanceof Style) {
						mgr.add(specializeStyleAction);
					}
					else if (selectedElement instanceof StyleVariation) {
						mgr.add(specializeStyleVariationAction);
					}
					else if (selectedElement instanceof Implementation) {
						mgr.add(specializeImplementationAction);
					}
					// Added whenever something is selected, even if the element matched none of
					// the four types.
					mgr.add(new Separator());
					mgr.add(editElementAction);
					mgr.add(deleteElementAction);
				}
				
				// The four "new" actions are always present, whatever is selected.
				mgr.add(newComponentAction);
				mgr.add(newStyleAction);
				mgr.add(newStyleVariationAction);
				mgr.add(newImplementationAction);
							
				// The selection is read a second time here so the Explore submenu comes after the
				// "new" actions.
				if (!elementsTree.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection)elementsTree.getSelection();
					Element selectedElement = (Element)sel.getFirstElement();
					
					//add explore actions
					if (selectedElement instanceof Component) addExploreActionsComponent(mgr);
					else if (selectedElement instanceof Style) addExploreActionsStyle(mgr);
					else if (selectedElement instanceof StyleVariation) addExploreActionsStyleVariation(mgr);
					else if (selectedElement instanceof Implementation) addExploreActionsImplementation(mgr);
				}				
			}
		});
		// Creates the SWT menu once; its contents are supplied by the listener on each showing.
		Menu menu = popUpMenu.createContextMenu(elementsTree.getControl());
		elementsTree.getControl().setMenu(menu);
		// Registering with the site lets other plug-ins contribute to this context menu.
		getSite().registerContextMenu(popUpMenu, elementsTree);
		setMenuElements();
	}
	
	/**
	 * The generic four explore entries followed by seven component relations.
	 */
	private void addExploreActionsComponent(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);
		
		g.add(exploreComposible);
		g.add(exploreComposibleInverse);
		g.add(exploreConnectible);
		g.add(exploreConnectibleInverse);
		g.add(exploreApplyToStyle);
		g.add(exploreApplyToStyleVariation);
		g.add(exploreImplementableWith);
	}
	
	/**
	 * The generic four explore entries plus the components implementable with the selection.
	 */
	private void addExploreActionsImplementation(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);
		
		g.add(exploreImplementableWithInverse);
	}
	
	/**
	 * The generic four explore entries plus the components that apply to the style and its
	 * variations.
	 */
	private void addExploreActionsStyle(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);
		
		g.add(exploreApplyToStyleInverse);
		g.add(exploreVariationForInverse);
	}
	
	/**
	 * The generic four explore entries plus the components that apply to the variation and the
	 * incompatible variations.
	 */
	private void addExploreActionsStyleVariation(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);
		
		g.add(exploreApplyToStyleVariationInverse);
		g.add(exploreIncompatibleWith);
	}
	
	/**
	 * Adds a fresh "Explore" submenu to the given menu on every showing and fills it with the
	 * entries common to all element types; the caller appends the type-specific ones.
	 */
	private MenuManager addExploreActionsGeneric(IMenuManager mgr) {
		MenuManager g = new MenuManager("Explore");
		mgr.add(g);
		
		g.add(exploreValues);
		g.add(exploreActions);
		g.add(exploreRelated);
		g.add(exploreRelatedInverse);
		
		return g;
	}
	
	private void setMenuElements() {
		IToolBarManager tmgr = getViewSite().getActionBars().getToolBarManager();
		// Clearing first means a repeated call does not duplicate the toolbar buttons.
		tmgr.removeAll();
	
		tmgr.add(newComponentAction);
		tmgr.add(newStyleAction);
		tmgr.add(newStyleVariationAction);
		tmgr.add(newImplementationAction);
		// Delete is on the toolbar, edit and specialize are not.
		tmgr.add(deleteElementAction);
		
		// Applies the added items to the toolbar.
		tmgr.update(false);	
	}


	private void addListeners() {
		elementsTree.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Double-click only edits when the action is enabled, that is, when connected and
				// something is selected.
				if (editElementAction.isEnabled()) {
					editElementAction.run();
				}
				
			}
		});
		
		elementsTree.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Keeps edit and delete in step with whether anything is selected.
				setEnabledActions();
				
			}
		});
	}
	
	/**
	 * Enables edit and delete exactly when the tree selection is non-empty; the connected state is
	 * handled by setEnabled.
	 */
	private void setEnabledActions() {
		boolean enabledED = true;
		
		if (elementsTree.getSelection().isEmpty()) {
			enabledED = false;
		}
		else {
			enabledED = true;
		}
		
		editElementAction.setEnabled(enabledED);
		deleteElementAction.setEnabled(enabledED);
	}
	

	/**
	 * Fetches every element from the model, keeps the set in selectedElements and makes it the
	 * tree input; failures are reported in dialogs and the previous input stays.
	 */
	private void setElements() {
		try {
			selectedElements = Model.getInstance().getElements();
			// Replacing the input rebuilds the tree, re-running the content provider, sorter and
			// filters.
			elementsTree.setInput(selectedElements);
		}
		catch (DomainException e) {
			if (e.getCause() == null) showError("Error", e.getMessage());
			else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
				dd.open();
			}
		}
		catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
			dd.open();
		}
	}

	
	/**
	 * Maps each checked type box to its class; for example, with only Component and Style checked
	 * it returns {Component.class, Style.class}, and with none checked an empty set.
	 */
	public Set<Class> getSelectedTypes() {
		Set<Class> res = new HashSet<Class>();
		
		if (typeCheckboxes[COMPONENT_TYPE].getSelection()) res.add(Component.class);
		if (typeCheckboxes[STYLE_TYPE].getSelection()) res.add(Style.class);
		if (typeCheckboxes[STYLE_VARIATION_TYPE].getSelection()) res.add(StyleVariation.class);
		if (typeCheckboxes[IMPLEMENTATION_TYPE].getSelection()) res.add(Implementation.class);
		
		return res;
	}
	
	/**
	 * Returns the names of the checked views; for example, with boxes 1 and 3 checked it gives
	 * {"Deployment View", "Platform View"}.
	 */
	public Set<String> getSelectedViewNames() {
		Set<String> res = new HashSet<String>();
		
		for (int i = 0; i < viewCheckboxes.length; ++i) {
			if (viewCheckboxes[i].getSelection()) res.add(viewNames.get(i));
		}
		
		return res;
	}

	/**
	 * Exposes the tree viewer itself to callers.
	 */
	public TreeViewer getElementsTree() {
		return elementsTree;
	}

	/**
	 * While connected, each time the view gets focus it also reloads all elements from the model.
	 */
	public void setFocus() {
		if (connected) {
			elementsTree.getControl().setFocus();
			setElements();
		}
	}
	
	/**
	 * Refreshes the current tree, then setElements replaces the input with a fresh load from the
	 * model.
	 */
	public void refresh() {
		elementsTree.refresh();
		setElements();
	}

	/**
	 * Reloads the elements first, even while disconnected, and then marks the view connected and
	 * enables its controls once.
	 */
	public void refreshFromDbChange() {
		refresh();
		if (!connected) {
			connected = true;
			setEnabled(true);
		}
	}

	/**
	 * Clears the tree and disables controls; a second call while already disconnected does
	 * nothing.
	 */
	public void disconnect() {
		if (connected) {
			elementsTree.setInput(null);
			connected = false;
			setEnabled(false);
		}
	}

	@Override
	public void dispose() {
		// The listener is withdrawn after the part itself has been disposed.
		super.dispose();
		Activator.unregisterAsListener(this);
	}

	/**
	 * Switches the tree, both checkbox groups, the four "new" actions and edit and delete
	 * together; the specialize and explore actions are not touched. When enabling, edit and delete
	 * are narrowed back to the selection, so with an empty selection they end up disabled.
	 */
	private void setEnabled(boolean enabled) {
		elementsTree.getTree().setEnabled(enabled);
		for (Button checkbox: typeCheckboxes) checkbox.setEnabled(enabled);
		for (Button checkbox: viewCheckboxes) checkbox.setEnabled(enabled);
		
		newComponentAction.setEnabled(enabled);
		newStyleAction.setEnabled(enabled);
		newStyleVariationAction.setEnabled(enabled);
		newImplementationAction.setEnabled(enabled);
		editElementAction.setEnabled(enabled);
		deleteElementAction.setEnabled(enabled);
		
		if (enabled) setEnabledActions();
	}
	
	/**
	 * Shows the message as an error in this view's status line.
	 */
	public void setStatusError(String message) {
		// The error icon is the shared image of the plug-in.
		getViewSite().getActionBars().getStatusLineManager().setErrorMessage(Activator.getImage("errorIcon.gif"), message);
	}
	
	public void removeStatusError() {
		// Passing null for both image and message clears the error.
		getViewSite().getActionBars().getStatusLineManager().setErrorMessage(null, null);
	}
	
	/**
	 * Plain error dialog, used for a DomainException that has no cause.
	 */
	private void showError(String title, String message) {
		MessageDialog.openError(shell, title, message);
	}

	//disconnect when the project currently in use is about to be deleted
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		// Acts only on PRE_DELETE events for projects; all other resource changes are ignored.
		if (event.getType() == IResourceChangeEvent.PRE_DELETE) {
			if (event.getResource() instanceof IProject) {
				try {
					IProject project = (IProject)event.getResource(); 
					// Only projects with the "architech.ProjectNature" nature matter; a
					// CoreException from this check ends handling without any action.
					if (project.hasNature("architech.ProjectNature")) {
						// The location is captured now into a final local, so the runnable that
						// runs later compares against it.
						final String location = Activator.getLocation(project);
						
						// Resource events may arrive off the UI thread, so the widget work is
						// posted with asyncExec.
						Display display = elementsTree.getControl().getDisplay();
						if (!display.isDisposed()) {
							display.asyncExec(new Runnable() {
								public void run() {
									// The view may have been closed before the runnable runs, so a
									// disposed tree ends it.
									if (elementsTree.getControl().isDisposed()) return;
									
									// Disconnects only when the project being deleted is the one
									// currently in use.
									if (Activator.getCurrentLocation().equals(location)) disconnect();
								}
							});
						}
					}
				}
				catch (CoreException e) {
				}
			}
		}
	}
}
