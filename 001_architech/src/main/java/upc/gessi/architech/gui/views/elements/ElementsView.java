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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;
import upc.gessi.architech.utils.TupleColumnDescriptor;

/**
 * View to show a tree of elements
 */
public class ElementsView extends ViewPart implements IResourceChangeListener {

	// Widths columns dialogs
	public static final int COL_NAME_WIDTH = 120;
	public static final int COL_DESCRIPTION_WIDTH = 600;
	public static final int COL_DATATYPE_WIDTH = 120;
	public static final int COL_VALUE_WIDTH = 120;
	/**
	 * 120 + 600 + 120 + 120 = 960.
	 */
	public static final int TOTAL_WIDTH_PROPERTY_VALUES = COL_NAME_WIDTH
			+ COL_DESCRIPTION_WIDTH + COL_DATATYPE_WIDTH + COL_VALUE_WIDTH;
	/**
	 * 120 + 600 + 120 = 840; there is no datatype column.
	 */
	public static final int TOTAL_WIDTH_DECISION_ACTIONS = COL_NAME_WIDTH
			+ COL_DESCRIPTION_WIDTH + COL_VALUE_WIDTH;

	public static final int COL_VIEW_WIDTH = 120;
	/**
	 * 120 + 600 + 120 = 840.
	 */
	public static final int TOTAL_WIDTH_RELATED = COL_NAME_WIDTH
			+ COL_DESCRIPTION_WIDTH + COL_VIEW_WIDTH;
	/**
	 * 120 + 600 = 720, for the name and description columns only.
	 */
	public static final int TOTAL_WIDTH_ELEMENT = COL_NAME_WIDTH
			+ COL_DESCRIPTION_WIDTH;
	
	/**
	 * 120 + 600 + 120 = 840; the third column holds the parent style code.
	 */
	public static final int TOTAL_WIDTH_STYLE_VARIATION = COL_NAME_WIDTH
			+ COL_DESCRIPTION_WIDTH + COL_VIEW_WIDTH;
	
	// Element types
	public static final int COMPONENT_TYPE = 0;
	public static final int STYLE_TYPE = 1;
	public static final int STYLE_VARIATION_TYPE = 2;
	public static final int IMPLEMENTATION_TYPE = 3;
	
	// Actions for toolBar and dropDown menu
	private Action newComponentAction;
	private Action newStyleAction;
	private Action newStyleVariationAction;
	private Action newImplementationAction;
	
	private Action specializeComponentAction;
	private Action specializeStyleAction;
	private Action specializeStyleVariationAction;
	private Action specializeImplementationAction;

	private Action editElementAction;
	private Action deleteElementAction;
	
	// Actions for dropDown menu
	private Action exploreValues;
	private Action exploreActions;

	private Action exploreRelated;
	private Action exploreRelatedInverse;
	private Action exploreComposible;
	private Action exploreComposibleInverse;
	private Action exploreConnectible;
	private Action exploreConnectibleInverse;
	private Action exploreApplyToStyle;
	private Action exploreApplyToStyleVariation;
	private Action exploreImplementableWith;

	private Action exploreImplementableWithInverse;
	private Action exploreApplyToStyleInverse;
	private Action exploreVariationForInverse;
	private Action exploreApplyToStyleVariationInverse;
	private Action exploreIncompatibleWith;
	
	// Other variables
	private Composite owner;
	private Button[] typeCheckboxes;
	private Button[] viewCheckboxes;
	private TreeViewer elementsTree;
	private Map <Integer,String> viewNames;
	private Set<?> selectedElements = null;
	private MenuManager popUpMenu;
	Shell shell;
	private boolean connected;
	
	public ElementsView() {
		// Read once here; after that only refreshFromDbChange and disconnect change it.
		connected = Activator.isConnected();
		viewNames = new HashMap<Integer, String>();
		// Paired with unregisterAsListener in dispose.
		Activator.registerAsListener(this);
	}

	public void createPartControl(Composite parent) {
		try {
			owner = parent;
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			parent.setLayout(layout);

			// Create the type of element selector
			Composite typesComposite = new Composite(parent, SWT.NONE);
			typesComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
					false, false));
			GridLayout layoutTypesComposite = new GridLayout();
			layoutTypesComposite.numColumns = 2;
			typesComposite.setLayout(layoutTypesComposite);

			Label label = new Label(typesComposite, SWT.NONE);
			label.setText("Type of Element: ");
			GridData gd0 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			gd0.horizontalSpan = 2;
			label.setLayoutData(gd0);

			// Indexed by the *_TYPE constants; getSelectedTypes reads each slot by the same
			// constant, so the array size must cover all four.
			typeCheckboxes = new Button[4];
			typeCheckboxes[COMPONENT_TYPE] = createCheckbox(typesComposite,
					"Component");
			typeCheckboxes[STYLE_TYPE] = createCheckbox(typesComposite, "Style");
			typeCheckboxes[STYLE_VARIATION_TYPE] = createCheckbox(
					typesComposite, "Style Variation");
			typeCheckboxes[IMPLEMENTATION_TYPE] = createCheckbox(typesComposite,
					"Implementation");

			new Separator();

			// create the View Selector
			Composite viewsComposite = new Composite(parent, SWT.NONE);
			viewsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
					false, false));
			GridLayout layoutViewsComposite = new GridLayout();
			layoutViewsComposite.numColumns = 2;
			viewsComposite.setLayout(layoutViewsComposite);

			Label label2 = new Label(viewsComposite, SWT.NONE);
			label2.setText("View: ");
			GridData gd1 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			gd1.horizontalSpan = 2;
			label2.setLayoutData(gd1);

			// Each index here must match the key given to viewNames; getSelectedViewNames maps a
			// checked index to its name through that map.
			viewCheckboxes = new Button[4];
			viewCheckboxes[0] = createCheckbox(
					viewsComposite, "Logical View");
			viewNames.put(0, "Logical View");
			viewCheckboxes[1] = createCheckbox(
					viewsComposite, "Deployment View");
			viewNames.put(1, "Deployment View");
			viewCheckboxes[2] = createCheckbox(
					viewsComposite, "Development View");
			viewNames.put(2, "Development View");
			viewCheckboxes[3] = createCheckbox(
					viewsComposite, "Platform View");
			viewNames.put(3, "Platform View");

			// create the Tree of Elements
			elementsTree = new TreeViewer(parent);
			elementsTree
					.setContentProvider(new ElementsTreeContentProvider());
			elementsTree.setLabelProvider(new ElementLabelProvider());
			elementsTree.setSorter(new ElementsSorter());
			// Both filters receive this view and read the checkbox state through getSelectedTypes
			// and getSelectedViewNames.
			elementsTree.addFilter(new ElementsTreeTypeFilter(this));
			elementsTree.addFilter(new ElementsTreeViewFilter(this));
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd.horizontalSpan = 2;
			elementsTree.getTree().setLayoutData(gd);

			// drag source
			Transfer[] transfers = new Transfer[] { ElementTransfer
					.getInstance() };
			// Drag and drop use the same ElementTransfer and allow only move.
			elementsTree.addDragSupport(DND.DROP_MOVE, transfers,
					new ElementDragListener(elementsTree));

			// drop target
			elementsTree.addDropSupport(DND.DROP_MOVE,
					transfers, new ElementsTreeDropAdapter(elementsTree, this));

			// initialize content
			if (connected)
				setElements();
			else elementsTree.setInput(null);

			// selection provider
			getSite().setSelectionProvider(elementsTree);
			// Error dialogs shown by setElements and showError use this shell.
			shell = elementsTree.getControl().getShell();

			// actions
			createActions();
			createExploreActions();

			// menu
			createMenu();

			// listeners
			addListeners();

			// setEnabled(false) runs after this and turns edit and delete off again when there is
			// no connection.
			setEnabledActions();
			setEnabled(connected);

		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
					StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
			dd.open();
		}

	}

	/**
	 * Creates a button with a checkbox
	 * 
	 * @param parent
	 *            the parent composite
	 * @param text
	 *            the label of the button
	 * @return the new checkbox button
	 */
	private Button createCheckbox(Composite parent, String text) {
		Button res = new Button(parent, SWT.CHECK);
		res.setText(text);
		// Every checkbox starts checked, so at first all types and views pass the filters.
		// Toggling one refreshes the tree so the filters read the new state.
		res.setSelection(true);
		res.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				elementsTree.refresh();
			}
		});
		return res;
	}

	public void createActions() {

		// toolBar actions
		newComponentAction = new Action("New Component",
				Activator.getImageDescriptor("addComponentIcon_16x16.png")) {
		};
		
		specializeComponentAction = new Action("Specialize Component",
				Activator.getImageDescriptor("addComponentIcon_16x16.png")) {
		};
		
		newStyleAction = new Action("New Style",
				Activator.getImageDescriptor("addStyleIcon_16x16.png")) {
		};
		
		specializeStyleAction = new Action("Specialize Style",
				Activator.getImageDescriptor("addStyleIcon_16x16.png")) {
		};
		
		newStyleVariationAction = new Action("New Style Variation",
				Activator.getImageDescriptor("addStyleVariationIcon_16x16.png")) {
		};
		
		specializeStyleVariationAction = new Action("Specialize Style Variation",
				Activator.getImageDescriptor("addStyleVariationIcon_16x16.png")) {
		};
		
		newImplementationAction = new Action("New Implementation",
				Activator
						.getImageDescriptor("addImplementationIcon_16x16.png")) {
		};
		
		specializeImplementationAction = new Action("Specialize Implementation",
				Activator
						.getImageDescriptor("addImplementationIcon_16x16.png")) {
		};

		// dropDown menu actions
		editElementAction = new Action("Edit Element",
				Activator.getImageDescriptor("editIcon_16x16.png")) {
		};
		deleteElementAction = new Action("Delete Element",
				Activator.getImageDescriptor("remove_16x16.png")) {
		};

	}

	/**
	 * Create the explore actions of the menu
	 * 
	 */
	private void createExploreActions() {
		exploreValues = new Action("Property values") {
		};
		
		exploreActions = new Action("Decision actions") {
		};
		
		
		exploreRelated = new Action("Related elements") {
		};
		exploreRelatedInverse = new Action("Element related with this") {
		};

		// exploreComponent
		exploreComposible = new Action("Composible components") {
		};
		exploreConnectible = new Action("Connectible components") {
		};
		exploreComposibleInverse = new Action("Components composable with this") {
		};
		exploreConnectibleInverse = new Action("Components connectable to this") {
		};
		exploreApplyToStyleVariation = new Action("Style variations to which apply") {
		};
		exploreApplyToStyle = new Action("Styles to which apply") {
		};
		exploreImplementableWith = new Action(
				"Implementations with which can be implemented") {
		};

		exploreImplementableWithInverse = new Action("Components implementable") {
		};
		// exploreStyle
		exploreApplyToStyleInverse = new Action("Components that apply") {
		};
		exploreVariationForInverse = new Action("Style variations") {
		};
		
		//exploreStyleVariation
		exploreApplyToStyleVariationInverse = new Action("Components that apply") {
		};
		exploreIncompatibleWith = new Action("Incompatible style variations") {
		};
		
	}
	
	public ExploreDialog showExploreDialogGenericElement(final boolean showtype,
			boolean showView, Set<?> input, String title, String description) {
		List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();

		columns.add(new TupleColumnDescriptor("Element", 0,
				COL_NAME_WIDTH, new TupleColumnDescriptor.Cell() {

					public String getValue(Object row) {
						String res = ((Element) row).getControl()
								.getCode();
						// The cell gets the first letter of the runtime class name. For example, a
						// Component with code X reads "X (C)".
						if (showtype) {
							// first letter of the element type
							res += " (" + row.getClass().getSimpleName()
									.substring(0, 1)
									+ ")";
						}
						return res;
					}
				}));

		columns.add(new TupleColumnDescriptor("Description", 1,
				COL_DESCRIPTION_WIDTH, new TupleColumnDescriptor.Cell() {

					public String getValue(Object row) {
						return ((Element) row).getDescription();
					}
				}));

		if (showView) {
			columns.add(new TupleColumnDescriptor("View", 2,
					COL_VIEW_WIDTH, new TupleColumnDescriptor.Cell() {

						public String getValue(Object row) {
							return ((Element) row).getView().getName();
						}
					}));
		}

		ExploreDialog dialog = new ExploreDialog(owner.getShell(), title,
				description, null, columns, showView ? TOTAL_WIDTH_RELATED
						: TOTAL_WIDTH_ELEMENT);
		// input must not be null; the dialog is given an array snapshot of the set.
		dialog.setInput(input.toArray());

		dialog.setSorter(new ViewerSorter() {
			// Rows are ordered by ElementsSorter category first, then by code using the sorter's
			// comparator.
			public int compare(Viewer viewer, Object e1, Object e2) {
				Element element1 = (Element) e1;
				Element element2 = (Element) e2;
				int cat1 = new ElementsSorter()
						.category(element1);
				int cat2 = new ElementsSorter()
						.category(element2);
				if (cat1 != cat2)
					return cat1 - cat2;

				return getComparator().compare(
						element1.getControl().getCode(),
						element2.getControl().getCode());
			}
		});

		return dialog;
	}
	
	public ExploreDialog showExploreDialogStyleVariation(Set<?> input, String title, String description) {
		List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();

		columns.add(new TupleColumnDescriptor("Element", 0,
				COL_NAME_WIDTH, new TupleColumnDescriptor.Cell() {

					public String getValue(Object row) {
						String res = ((StyleVariation) row).getControl()
								.getCode();
						return res;
					}
				}));

		columns.add(new TupleColumnDescriptor("Description", 1,
				COL_DESCRIPTION_WIDTH, new TupleColumnDescriptor.Cell() {

					public String getValue(Object row) {
						return ((StyleVariation) row).getDescription();
					}
				}));

		columns.add(new TupleColumnDescriptor("Variation for", 2,
					COL_VIEW_WIDTH, new TupleColumnDescriptor.Cell() {

						public String getValue(Object row) {
							// Every row must be a StyleVariation with a non-null style, or the
							// cast or the lookup fails.
							return ((StyleVariation) row).getStyle().getControl().getCode();
						}
					}));

		ExploreDialog dialog = new ExploreDialog(owner.getShell(), title,
				description, null, columns, TOTAL_WIDTH_STYLE_VARIATION);
		dialog.setInput(input.toArray());

		dialog.setSorter(new ViewerSorter() {
			// Same ordering as the generic dialog: category first, then code.
			public int compare(Viewer viewer, Object e1, Object e2) {
				StyleVariation element1 = (StyleVariation) e1;
				StyleVariation element2 = (StyleVariation) e2;
				int cat1 = new ElementsSorter()
						.category(element1);
				int cat2 = new ElementsSorter()
						.category(element2);
				if (cat1 != cat2)
					return cat1 - cat2;

				return getComparator().compare(
						element1.getControl().getCode(),
						element2.getControl().getCode());
			}
		});

		return dialog;
	}

	public void createMenu() {
		popUpMenu = new MenuManager();
		// The menu is emptied every time it opens, so this listener must add every item again from
		// the current selection.
		popUpMenu.setRemoveAllWhenShown(true);
		popUpMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				ISelection selection = elementsTree.getSelection();
				if (!selection.isEmpty()) {
					// Only the first element of a multi-selection decides which actions and
					// explore entries are shown.
					Object o = ((IStructuredSelection) selection)
							.getFirstElement();
					if (o instanceof Component) {
						mgr.add(newComponentAction);
						mgr.add(specializeComponentAction);
						mgr.add(newStyleAction);
						mgr.add(specializeStyleAction);
						mgr.add(newStyleVariationAction);
						mgr.add(newImplementationAction);

						mgr.add(new Separator());

						addExploreActionsComponent(mgr);

					} else if (o instanceof Implementation) {
						mgr.add(newComponentAction);
						mgr.add(newStyleAction);
						mgr.add(specializeStyleAction);
						mgr.add(newStyleVariationAction);
						mgr.add(specializeImplementationAction);
						mgr.add(newImplementationAction);

						mgr.add(new Separator());

						addExploreActionsImplementation(mgr);

					} else if (o instanceof Style) {
						mgr.add(newComponentAction);
						mgr.add(newStyleAction);
						mgr.add(specializeStyleAction);
						mgr.add(newStyleVariationAction);
						mgr.add(newImplementationAction);

						mgr.add(new Separator());

						addExploreActionsStyle(mgr);

					} else {
						mgr.add(newComponentAction);
						mgr.add(newStyleAction);
						mgr.add(specializeStyleAction);
						mgr.add(specializeStyleVariationAction);
						mgr.add(newStyleVariationAction);
						mgr.add(newImplementationAction);

						mgr.add(new Separator());

						addExploreActionsStyleVariation(mgr);
					}

					mgr.add(new Separator());

				} else {
					mgr.add(newComponentAction);
					mgr.add(newStyleAction);
					mgr.add(newStyleVariationAction);
					mgr.add(newImplementationAction);
					
					mgr.add(new Separator());
				}

			}
		});

		Menu menu = popUpMenu.createContextMenu(elementsTree.getControl());
		elementsTree.getControl().setMenu(menu);
		// Registering lets other plug-ins contribute entries to this context menu.
		getSite().registerContextMenu(popUpMenu, elementsTree);
		// The toolbar is filled here, once the actions exist.
		setMenuElements();
	}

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

	private void addExploreActionsImplementation(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);

		g.add(exploreImplementableWithInverse);
	}

	private void addExploreActionsStyle(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);

		g.add(exploreApplyToStyleInverse);
		g.add(exploreVariationForInverse);
	}
	
	private void addExploreActionsStyleVariation(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);

		g.add(exploreApplyToStyleVariationInverse);
		g.add(exploreIncompatibleWith);
	}

	private MenuManager addExploreActionsGeneric(IMenuManager mgr) {
		// add explore actions
		MenuManager g = new MenuManager("Explore");
		mgr.add(g);

		// add exploreGeneric
		g.add(exploreValues);
		g.add(exploreActions);
		g.add(exploreRelated);
		g.add(exploreRelatedInverse);
		return g;
	}

	private void setMenuElements() {
		IToolBarManager tmgr = getViewSite().getActionBars().getToolBarManager();
		// Cleared first so that calling this again does not duplicate the toolbar items.
		tmgr.removeAll();
		tmgr.add(newComponentAction);
		tmgr.add(newStyleAction);
		tmgr.add(newStyleVariationAction);
		tmgr.add(newImplementationAction);
		tmgr.add(deleteElementAction);
		tmgr.update(false);
	}

	private void addListeners() {
		elementsTree.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// A double-click behaves the same as choosing Edit Element.
				editElementAction.run();
			}
		});
		
		elementsTree.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				if (selection != null) {
					newComponentAction.setEnabled(true);
					newStyleAction.setEnabled(true);
					newStyleVariationAction.setEnabled(true);
					newImplementationAction.setEnabled(true);
					
					// An empty selection has no first element, so it reaches the last branch below
					// and only specializeImplementationAction is enabled.
					Object element = ((StructuredSelection)selection).getFirstElement();
					if (element instanceof Component) {
						specializeComponentAction.setEnabled(true);
						specializeStyleAction.setEnabled(false);
						specializeStyleVariationAction.setEnabled(false);
						specializeImplementationAction.setEnabled(false);
					}
					else if (element instanceof Style) {
						specializeComponentAction.setEnabled(false);
						specializeStyleAction.setEnabled(true);
						specializeStyleVariationAction.setEnabled(false);
						specializeImplementationAction.setEnabled(false);
					}
					else if (element instanceof StyleVariation) {
						specializeComponentAction.setEnabled(false);
						specializeStyleAction.setEnabled(false);
						specializeStyleVariationAction.setEnabled(true);
						specializeImplementationAction.setEnabled(false);
					}
					else {
						specializeComponentAction.setEnabled(false);
						specializeStyleAction.setEnabled(false);
						specializeStyleVariationAction.setEnabled(false);
						specializeImplementationAction.setEnabled(true);
					}
				}
				// Edit and delete depend only on whether the selection is empty, so they are
				// recomputed after the specialize actions are set.
				setEnabledActions();
			}
		});
	}

	private void setEnabledActions() {
		boolean enabledED = true;
		// Edit and delete are enabled only while at least one element is selected.
		if (elementsTree.getSelection().isEmpty()) {
			enabledED = false;
		} else
			enabledED = true;

		editElementAction.setEnabled(enabledED);
		deleteElementAction.setEnabled(enabledED);
	}

	private void setElements() {
		try {
			// Replaces the whole tree input with the current element set from the model.
			selectedElements = Model.getInstance().getElements();
			elementsTree.setInput(selectedElements);
		} catch (DomainException e) {
			// A DomainException without a cause shows only its message; with a cause, the stack
			// trace is shown in a details dialog.
			if (e.getCause() == null)
				showError("Error", e.getMessage());
			else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),
						StackTraceUtil.getStackTrace(e), MessageDialog.NONE,
						shell);
				dd.open();
			}
		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
					StackTraceUtil.getStackTrace(e), MessageDialog.NONE, shell);
			dd.open();
		}
	}

	public Set<Class> getSelectedTypes() {
		Set<Class> res = new HashSet<Class>();
		if (typeCheckboxes[COMPONENT_TYPE].getSelection())
			res.add(Component.class);
		if (typeCheckboxes[STYLE_TYPE].getSelection())
			res.add(Style.class);
		if (typeCheckboxes[STYLE_VARIATION_TYPE].getSelection())
			res.add(StyleVariation.class);
		if (typeCheckboxes[IMPLEMENTATION_TYPE].getSelection())
			res.add(Implementation.class);
		return res;
	}

	public Set<String> getSelectedViewNames() {
		Set<String> res = new HashSet<String>();
		for (int i=0; i < viewCheckboxes.length; i++) {
			// Relies on viewNames being filled for every checkbox index in createPartControl.
			if (viewCheckboxes[i].getSelection()) res.add(viewNames.get(i));
		}
		return res;
	}

	public TreeViewer getElementsTree() {
		return elementsTree;
	}

	/**
	 * While connected, every focus gain reloads the elements from the model.
	 */
	public void setFocus() {
		if (connected) {
			elementsTree.getControl().setFocus();
			setElements();
		}
	}

	public void refresh() {
		elementsTree.refresh();
		setElements();
	}
	
	/**
	 * The first database change after a disconnect reconnects the view and re-enables its
	 * controls.
	 */
	public void refreshFromDbChange() {
		refresh();
		if (!connected) {
			connected = true;
			setEnabled(true);
		}
	}

	public void disconnect() {
		// Guarded so a repeated disconnect does nothing.
		if (connected) {
			elementsTree.setInput(null);
			connected = false;
			setEnabled(false);
		}
	}

	public void dispose() {
		super.dispose();
		Activator.unregisterAsListener(this);
	}
	
	private void setEnabled(boolean enabled) {
		elementsTree.getTree().setEnabled(enabled);
		for (Button checkbox : typeCheckboxes) checkbox.setEnabled(enabled);
		for (Button checkbox : viewCheckboxes) checkbox.setEnabled(enabled);
		newComponentAction.setEnabled(enabled);
		newStyleAction.setEnabled(enabled);
		newStyleVariationAction.setEnabled(enabled);
		newImplementationAction.setEnabled(enabled);
		editElementAction.setEnabled(enabled);
		deleteElementAction.setEnabled(enabled);
		// When re-enabling, edit and delete follow the selection instead of staying on.
		if (enabled) setEnabledActions();
	}

	// Additional methods to easily use the dialogs
	public void setStatusError(String message) {
		getViewSite().getActionBars().getStatusLineManager().setErrorMessage(
				Activator.getImageDescriptor("errorIcon.gif")
						.createImage(), message);
	}

	public void removeStatusError() {
		getViewSite().getActionBars().getStatusLineManager().setErrorMessage(
				null, null);
	}

	private void showError(String title, String message) {
		MessageDialog.openError(shell, title, message);
	}

	/**
	 * Resource events can arrive off the UI thread, so disconnecting is posted to the display with
	 * asyncExec. Only PRE_DELETE of a project with the architech nature triggers it. The location
	 * is read now, while the project still exists.
	 */
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_DELETE) {
			if (event.getResource() instanceof IProject) {
				try {
					if (((IProject) event.getResource()).hasNature("architech.ProjectNature")) {
						final String location = Activator.getLocation((IProject) event.getResource());
						Display display = elementsTree.getControl().getDisplay();
						// The display may already be gone while the workbench is shutting down.
						if (!display.isDisposed()) {
							display.asyncExec(new Runnable() {
								public void run() {
									Activator.disconnect(location);
								}
							});
						}
					}
				} catch (CoreException e) {/** ignore **/}
			}
		}
	}

}
