/*
 * Shows lists of architecture model objects in resizable, non-modal table dialogs and lets the
 * user walk from a selected row to the objects linked with it; each walk opens a further dialog of
 * this same class. A creator passes the columns and width to the constructor, then sets input,
 * sorter, refresher, menu type and edit flag before open(), because the table, its context menu
 * and the Edit button are built while the dialog opens. The context menu is rebuilt on each
 * showing from the menu type. Its actions are made once per dialog in the constructor; they read
 * this dialog's selection, fetch the element again from the DomainController singleton and open a
 * child dialog whose parent is this dialog's shell. While registered as a model listener, the
 * dialog reloads its rows through the refresher on each model change notification and after each
 * edit. Once the refresher reports that the explored element is gone, the table is disabled and
 * flagged.
 */
package upc.gessi.architech.gui.dialogs;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

import upc.gessi.architech.Activator;
import upc.gessi.architech.gui.dialogs.element.ComponentDialog;
import upc.gessi.architech.gui.dialogs.element.ImplementationDialog;
import upc.gessi.architech.gui.dialogs.element.StyleDialog;
import upc.gessi.architech.gui.dialogs.element.StyleVariationDialog;
import upc.gessi.architech.gui.views.elements.ElementsView;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.ModelChangeListener;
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
 * A single instance is both the window on screen and the owner of the explore actions for its own
 * rows. The helper builders create the next level's dialog, so a chain of walks forms a stack of
 * dialogs, each parented on the one before.
 */
public class ExploreDialog extends TitleAreaDialog implements ModelChangeListener{

	/**
	 * Menu-type codes, read once by createViewer. NO_MENU is the constructor default and matches
	 * none of the branches there, so the table gets no context menu. Each of the other five codes
	 * picks one set of explore actions.
	 */
	public static final int NO_MENU = -1;
	public static final int GENERIC_ELEMENT_MENU = 0;
	public static final int COMPONENT_MENU = 1;
	public static final int STYLE_MENU = 2;
	public static final int STYLE_VARIATION_MENU = 3;
	public static final int IMPLEMENTATION_MENU = 4;
	/**
	 * Created only in createViewer while the dialog opens and null until then. refresh, the menu
	 * listeners and every action therefore assume the dialog is already open.
	 */
	private TableViewer viewer;
	private String title;
	private String message;
	private String iconPath;
	/**
	 * Rows handed to the table. Each refresh replaces them with the refresher's result, which is
	 * null once the explored element can no longer be found.
	 */
	private Object[] input;
	/**
	 * Summed column width chosen by the creator; getInitialSize adds a fixed margin to it.
	 */
	private int width;
	/**
	 * May stay null, which leaves the rows in array order. Every dialog built in this class gets a
	 * case-insensitive name comparator instead.
	 */
	private ViewerSorter sorter;
	/**
	 * Descriptors that createColumns turns into table columns, in list order, when the viewer is
	 * built.
	 */
	private List<TupleColumnDescriptor> columns;
	/**
	 * Supplies the current rows for the explored element. refresh calls it on each model change
	 * and after each edit, so it has to be set right after construction.
	 */
	private ExploreDialogRefresher refresher;
	/**
	 * Checked only inside createViewer, so a value set after open() has no effect.
	 */
	private int popUpMenuType;
	/**
	 * Checked only while the button bar is built. With the default false the dialog is read-only
	 * and shows just a Close button.
	 */
	private boolean canEdit;

	/**
	 * One Action per relation that can be explored. Each run method reads the first selected row
	 * of this dialog's viewer, so the actions belong to this instance.
	 */
	private Action exploreValues,exploreActions,exploreRelated,exploreRelatedInverse,exploreComposible, exploreComposibleInverse,
	exploreConnectible, exploreConnectibleInverse,exploreApplyToStyle,exploreApplyToStyleVariation,
	exploreImplementableWith,exploreImplementableWithInverse,exploreApplyToStyleInverse,
	exploreVariationForInverse,exploreApplyToStyleVariationInverse,exploreIncompatibleWith;
	
	/**
	 * Set in createContents and used as the parent of the edit and error dialogs; null until this
	 * dialog has been opened.
	 */
	private Shell shell;

	/**
	 * Only the texts, icon path, columns and width come through the constructor. The rest starts
	 * as no menu and no editing, and the setters change it before open().
	 */
	public ExploreDialog(Shell parentShell, String title,
			String message, String iconPath, 
			List<TupleColumnDescriptor> columns, int width) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.iconPath = iconPath;
		this.columns = columns;
		this.width = width;
		this.popUpMenuType = NO_MENU;
		this.canEdit = false;
		// The trim-plus-resize style replaces the default dialog style and adds no modality flag,
		// so the user can enlarge the table and still work with the dialogs behind it.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
		// With blocking off, open() returns at once. Each explore action therefore finishes right
		// after opening its child, and several explore dialogs can be in use together.
		setBlockOnOpen(false);
	    // Registration happens at construction, before open(), and is undone when the shell is
	    // disposed, by close() or with its parent's shell. From
	    // here on any model change calls modelChanged(), which uses both the refresher and the
	    // viewer. So a refresher must be set before the model can change, and the viewer exists
	    // only once the dialog is open. The explore actions set the refresher right after
	    // construction and then open the dialog at once.
	    DomainController.getInstance().registerListener(this);
	    // Actions are created per instance because their run methods read this dialog's viewer and
	    // shell fields.
	    createActions();
	}

	/**
	 * Has to be called before open(), because the array is given to the viewer only when the
	 * viewer is built; later refreshes replace it.
	 */
	public void setInput(Object[] input) {
		this.input = input;
	}

	public void setSorter(ViewerSorter sorter) {
		this.sorter = sorter;
	}
	
	public void setRefresher(ExploreDialogRefresher refresher){
		this.refresher = refresher;
	}
	
	public void setMenuType(int menuType){
		this.popUpMenuType = menuType;
	}
	
	public void setCanEdit(boolean canEdit){
		this.canEdit = canEdit;
	}
	
	/**
	 * Adds 35 pixels to the summed column width as margin and fixes the height at 400. For
	 * example, a width of 600 opens a 635 by 400 window.
	 */
	@Override
	protected Point getInitialSize() {
		Point p = new Point(this.width + 35, 400);
		return p;
	}

	/**
	 * Runs once while the dialog opens, so the Edit button exists only if setCanEdit(true) was
	 * called before open().
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		if(canEdit){
			Button editButton = new Button(parent, SWT.PUSH);
			GridData gd2 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			// Fixed 90-pixel hint so the Edit button gets a steady width beside the Close button.
			gd2.widthHint = 90;
			editButton.setText("Edit");
			editButton.setLayoutData(gd2);
			
			// The listener reads the viewer and shell fields when the button is clicked; both are
			// set by then because the dialog is already open.
			editButton.addSelectionListener(
				new SelectionListener() {

					// Default selection is ignored; only a plain press edits.
					@Override
					public void widgetDefaultSelected(
							SelectionEvent event) {
						
					}

					@Override
					public void widgetSelected(
							SelectionEvent event) {
						// With no row selected, a press does nothing, not even a refresh.
						if (!viewer.getSelection().isEmpty()) {
							
							// The table has no SWT.MULTI style, so it is single-select and the
							// first element is the selected row.
							IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
							Element selectedElement = (Element) sel
									.getFirstElement();
							
							try {
								// The row's runtime type picks the editing dialog, opened with
								// this dialog's shell as parent. An Element of any other type
								// opens nothing but still triggers the refresh below.
								if (selectedElement instanceof Component) {
									ComponentDialog cd = new ComponentDialog(shell, (Component) selectedElement);
									cd.open();
								} else if (selectedElement instanceof Style) {
									StyleDialog sd = new StyleDialog(shell, (Style) selectedElement);
									sd.open();
								} else if (selectedElement instanceof StyleVariation) {
									StyleVariationDialog svd = new StyleVariationDialog(shell, (StyleVariation) selectedElement);
									svd.open();
								} else if (selectedElement instanceof Implementation) {
									ImplementationDialog id = new ImplementationDialog(shell, (Implementation) selectedElement);
									id.open();
								} 
								
								// After editing, this table reloads through the refresher and the
								// main elements view is refreshed as well, so both reflect the
								// edit.
								refresh();
								Activator.refreshElementsViewer();
								
							} catch (DomainException e) {
								// A DomainException without a cause carries only a message, shown
								// in a plain error box. One that wraps another exception goes to
								// DetailsDialog together with its stack trace.
								if (e.getCause() == null){
								  showError("Error", e.getMessage());
								}else{
								  DetailsDialog dd = new DetailsDialog("Error",
										e.getMessage(), StackTraceUtil
											.getStackTrace(e), SWT.NONE,
										shell);
								  dd.open();
								}
							}catch (Exception e) {
							  // Any other exception thrown while an editor opens or while
							  // refreshing is reported as an unknown exception, with its trace.
							  DetailsDialog dd = new DetailsDialog("Error",
								"Unknown Exception", StackTraceUtil
										.getStackTrace(e), SWT.NONE, shell);
							 dd.open();
							}
						}
					}

				});
		}
		
		// Close uses the Cancel id, so pressing it goes through cancelPressed to close(), which
		// unregisters the listener. The true flag makes it the default button, so Enter also
		// closes the dialog.
		createButton(parent, IDialogConstants.CANCEL_ID,
				"Close", true);
	}
	
	@Override
	protected Control createContents(Composite parent) {

		// The superclass builds the title area, the dialog area with the table and the button bar
		// here. The shell and all widgets therefore exist before the title and message are set
		// below.
		Control contents = super.createContents(parent);

		// Stored because the listeners and actions run after this method and reach the shell only
		// through this field.
		shell = getShell();
		// A nested dialog's shell is disposed with its parent's without close() being called, so
		// the listener is also unregistered when the shell goes.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				DomainController.getInstance().unregisterListener(ExploreDialog.this);
			}
		});
		// The same text goes into the window bar and into the title area.
		shell.setText(title);
		setTitle(title);
		setMessage(message);
		// A title image is set only when an icon path is given.
		if(iconPath != null)
			setTitleImage(Activator.getImage(iconPath));

		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Called by the superclass during createContents; the table is placed in the composite it
		// returns.
		Composite contents = (Composite) super.createDialogArea(parent);
		createViewer(contents);
		return contents;
	}

	private void createViewer(Composite content) {
		try {
			// Fill-and-grab layout data on both axes, with a one-column grid, lets the table
			// follow the window when it is resized.
			content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			content.setLayout(layout);

			// FULL_SELECTION highlights whole rows. Without SWT.MULTI at most one row is selected,
			// which the Edit button and the actions rely on when they take the first element.
			viewer = new TableViewer(content, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

			// createTableViewerColumn attaches each column to the viewer field, so the viewer has
			// to be created before this call.
			createColumns(content);
			viewer.getTable().setHeaderVisible(true);
			viewer.getTable().setLinesVisible(true);
			// ArrayContentProvider turns the Object[] input into one row per element; a null input
			// gives an empty table.
			viewer.setContentProvider(new ArrayContentProvider());
			// A null sorter leaves rows in array order. The helper builders get that order from
			// Set.toArray, so it is not a fixed order.
			viewer.setSorter(sorter);
			viewer.setInput(input);
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			viewer.getTable().setLayoutData(gd);

			// The menu type set before open() picks which action set the context menu offers.
			// NO_MENU, or any other code, matches no branch and leaves the table without a menu.
			if (popUpMenuType == GENERIC_ELEMENT_MENU){
				setGenericElementPopUpMenu();
			}else if (popUpMenuType == COMPONENT_MENU){
				setComponentPopUpMenu();
			}else if (popUpMenuType == STYLE_MENU){
				setStylePopUpMenu();
			}else if (popUpMenuType == STYLE_VARIATION_MENU){
				setStyleVariationPopUpMenu();
			}else if (popUpMenuType == IMPLEMENTATION_MENU){
				setImplementationPopUpMenu();
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Columns appear in list order, and each descriptor's label provider turns a row object into
	 * that column's text.
	 */
	private void createColumns(Composite parent) {
		for (TupleColumnDescriptor column : columns) {
			TableViewerColumn col = createTableViewerColumn(column.name,
					column.index, column.width);
			col.setLabelProvider(column.labelProvider);
		}

	}

	/**
	 * The title and width come from the descriptor. The user can resize each column and drag it to
	 * a new position.
	 */
	private TableViewerColumn createTableViewerColumn(String title,
			int colNumber, int width) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer,
				SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(width);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}
	
	 @Override
	  public boolean close() {
	    // Unregistering before super.close() disposes the widgets stops later model changes from
	    // calling refresh on a viewer whose table is gone.
	    DomainController.getInstance().unregisterListener(this);
	    return super.close();
	  }

	@Override
	public void modelChanged() {
		refresh();
	}
	
	/**
	 * Asks the refresher for the current rows and passes them to the viewer. A null result means
	 * the explored element is gone. The error message is then shown, the table is disabled, and
	 * the viewer gets null, which empties it. Nothing in this class re-enables the table. If the
	 * refresher throws a DomainException, the error goes to a DetailsDialog, and input and table
	 * keep their previous rows.
	 */
	private void refresh() {
		try{
			input = refresher.refresh();
			if(input == null){
				setErrorMessage("The element you were exploring has been removed!!");
				viewer.getTable().setEnabled(false);
			}
			viewer.setInput(input);
		} catch(DomainException e){
			DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),
					StackTraceUtil.getStackTrace(e), SWT.NONE, getShell());
			dd.open();
		}
	}
	
	/**
	 * With remove-all-when-shown, the menu is emptied before each showing and refilled by the
	 * listener, so its entries are rebuilt for the current selection. An empty selection gives an
	 * empty menu.
	 */
	public void setGenericElementPopUpMenu() {
		MenuManager popUpMenu = new MenuManager();
		popUpMenu.setRemoveAllWhenShown(true);

		popUpMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager mgr) {
				if (!viewer.getSelection().isEmpty()) {
					addExploreActionsGeneric(mgr);
				}
			}
		});

		// Attached to the table control, so a right-click anywhere in the table shows it.
		Menu menu = popUpMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}
	
	/**
	 * Same mechanism as the generic menu, but the Explore submenu also gets the component
	 * relations.
	 */
	public void setComponentPopUpMenu() {
		MenuManager popUpMenu = new MenuManager();
		popUpMenu.setRemoveAllWhenShown(true);

		popUpMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager mgr) {
				if (!viewer.getSelection().isEmpty()) {
					addExploreActionsComponent(mgr);
				}
			}
		});

		Menu menu = popUpMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}
	
	/**
	 * Same mechanism, with the generic entries plus the two style entries.
	 */
	public void setStylePopUpMenu() {
		MenuManager popUpMenu = new MenuManager();
		popUpMenu.setRemoveAllWhenShown(true);

		popUpMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager mgr) {
				if (!viewer.getSelection().isEmpty()) {
					addExploreActionsStyle(mgr);
				}
			}
		});

		Menu menu = popUpMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}
	
	/**
	 * Same mechanism, with the generic entries plus the two style-variation entries.
	 */
	public void setStyleVariationPopUpMenu() {
		MenuManager popUpMenu = new MenuManager();
		popUpMenu.setRemoveAllWhenShown(true);

		popUpMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager mgr) {
				if (!viewer.getSelection().isEmpty()) {
					addExploreActionsStyleVariation(mgr);
				}
			}
		});

		Menu menu = popUpMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}
	
	/**
	 * Same mechanism, with the generic entries plus the one implementation entry.
	 */
	public void setImplementationPopUpMenu() {
		MenuManager popUpMenu = new MenuManager();
		popUpMenu.setRemoveAllWhenShown(true);

		popUpMenu.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager mgr) {
				if (!viewer.getSelection().isEmpty()) {
					addExploreActionsImplementation(mgr);
				}
			}
		});

		Menu menu = popUpMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}

	
	/**
	 * Adds an Explore submenu holding the four actions offered for any element. It returns that
	 * submenu so the type-specific builders can append their own actions after these four.
	 */
	public MenuManager addExploreActionsGeneric(IMenuManager mgr){
		MenuManager g = new MenuManager("Explore");
		
		mgr.add(g);
		g.add(exploreValues);	
		g.add(exploreActions);
		g.add(exploreRelated);
		g.add(exploreRelatedInverse);
		
		return g;
	}
	
	/**
	 * Components get seven more entries, 11 in all: composition and connection in both directions,
	 * the styles and style variations they apply to, and implementations. These actions cast the
	 * row to Component, so they are offered only from this menu.
	 */
	public void addExploreActionsComponent(IMenuManager mgr){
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
	 * Implementations get one extra entry, which casts the row to Implementation.
	 */
	private void addExploreActionsImplementation(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);
		g.add(exploreImplementableWithInverse);
	}
	
	/**
	 * Styles get two extra entries, both of which cast the row to Style.
	 */
	private void addExploreActionsStyle(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);
		g.add(exploreApplyToStyleInverse);
		g.add(exploreVariationForInverse);		
	}
	
	/**
	 * Style variations get two extra entries, both of which cast the row to StyleVariation.
	 */
	private void addExploreActionsStyleVariation(IMenuManager mgr) {
		MenuManager g = addExploreActionsGeneric(mgr);
		g.add(exploreApplyToStyleVariationInverse);
		g.add(exploreIncompatibleWith);
	}

	
	/**
	 * Builds a child dialog listing the given elements, with this dialog's shell as parent, but
	 * does not open it. Despite the name, the caller still sets the refresher, menu type and edit
	 * flag and then calls open(). showtype puts toString() in place of the plain name in the first
	 * column. showView adds a third column with the element's architectural view and switches to
	 * the wider total width.
	 */
	public ExploreDialog showExploreDialogGenericElement(final boolean showtype, boolean showView,Set<?> input, String title, String description){
		List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
		columns.add(new TupleColumnDescriptor("Element", 0, ElementsView.COL_NAME_WIDTH, new ColumnLabelProvider() {
		      @Override
		      public String getText(Object element) {
			     Element el = (Element) element;
			     // Every row is cast to Element, so the set must hold only Element objects.
			     if(showtype) return el.toString();
			     else
			    	 return el.getName();
		      }
		}));
		
		columns.add(new TupleColumnDescriptor("Description", 1, ElementsView.COL_DESCRIPTION_WIDTH, new ColumnLabelProvider() {
		      @Override
		      public String getText(Object element) {
			     Element el = (Element) element;
			     
			     return el.getDescription();
		      }
		}));
		
		if(showView){
			columns.add(new TupleColumnDescriptor("View", 2, ElementsView.COL_VIEW_WIDTH, new ColumnLabelProvider() {
			      @Override
			      public String getText(Object element) {
				     Element el = (Element) element;
		 	     
				     // Reads the view's name directly, so any element listed with showView must
				     // have an architectural view.
				     return el.getArchitecturalView().getName();
			      }
			}));
		}
		
		ExploreDialog dialog = new ExploreDialog(getShell(),title,description,
				null,columns, (showView?ElementsView.TOTAL_WIDTH_RELATED:ElementsView.TOTAL_WIDTH_ELEMENT));
		// The set is copied into an array once; after that, rows come only from the refresher.
		dialog.setInput(input.toArray());
		// Case-insensitive name order. "alpha" sorts before "Beta" here, whereas plain compareTo
		// would put "Beta" first because 'B' (66) is lower than 'a' (97).
		dialog.setSorter(new ViewerSorter() {
		       @Override
		       public int compare(Viewer viewer, Object o1, Object o2) {
		        Element e1 = (Element) o1;
		        Element e2 = (Element) o2;
		        
		        return e1.getName().compareToIgnoreCase(e2.getName());
		       }
		      });
		
		return dialog;
	}
	
	/**
	 * Like the generic builder, but every row is cast to StyleVariation, and a third column shows
	 * the name of the style it is a variation for. The dialog is also returned unopened, with no
	 * refresher, menu or edit flag set.
	 */
	public ExploreDialog showExploreDialogStyleVariation(Set<?> input, String title, String description){
		List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
		columns.add(new TupleColumnDescriptor("Element", 0, ElementsView.COL_NAME_WIDTH, new ColumnLabelProvider() {
		      @Override
		      public String getText(Object element) {
				StyleVariation el = (StyleVariation) element;
				return el.getName();
		      }
		}));
		
		columns.add(new TupleColumnDescriptor("Description", 1, ElementsView.COL_DESCRIPTION_WIDTH, new ColumnLabelProvider() {
		      @Override
		      public String getText(Object element) {
				StyleVariation el = (StyleVariation) element;
		     
				return el.getDescription();
		      }
		}));
		
		columns.add(new TupleColumnDescriptor("Variation for", 2, ElementsView.COL_DATATYPE_WIDTH, new ColumnLabelProvider() {
		      @Override
		      public String getText(Object element) {
				StyleVariation el = (StyleVariation) element;
		     
				// The name is read directly, so every listed variation must have a non-null
				// getVariationFor().
				return el.getVariationFor().getName();
		      }
		}));
		
		ExploreDialog dialog = new ExploreDialog(getShell(),title,description, null,
				columns, ElementsView.TOTAL_WIDTH_STYLE_VARIATION);
		dialog.setInput(input.toArray());
		// Same case-insensitive name order as the generic dialog.
		dialog.setSorter(new ViewerSorter() {
		       @Override
		       public int compare(Viewer viewer, Object o1, Object o2) {
		        Element e1 = (Element) o1;
		        Element e2 = (Element) o2;
		        
		        return e1.getName().compareToIgnoreCase(e2.getName());
		       }
		      });
		
		return dialog;
	}
	
	/**
	 * Builds every explore action of this dialog. Each action takes the first selected row of this
	 * dialog's viewer and fetches it again through DomainController, so the child starts from
	 * current data. It then builds a child dialog from one relation of the fetched object. The
	 * child's refresher looks the same object up again on each call and returns null once it is
	 * gone. For relation lists the action also sets the child's menu type and editing, and finally
	 * opens the child. Every action catches any exception and shows it as an unknown exception
	 * with its trace.
	 */
	public void createActions(){
		
		exploreRelatedInverse = new Action("Element related with this"){
			
			public void run(){
				try {
					Element selElement = (Element) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					// If the element has been deleted since the row was drawn, the lookup's null
					// makes the next call throw, and the catch below reports it.
					selElement = dc.getElementById(selElement.getId());
					// showtype and showView are both true, so the rows show toString() text plus a
					// View column, with the wider related width.
					ExploreDialog dialog = showExploreDialogGenericElement(true,true,selElement.getIsRelatedWith(),"Explore elements related with this",
							"these are the elements that have the selected element as a related one");
					// The refresher keeps the element only to look it up again on each call.
					// Changed links therefore appear, and a deleted element yields null, which
					// refresh turns into the removed message.
					final Element element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Element aux = dc.getElementById(element.getId());
							if(aux == null) return null;
							else
							   return aux.getIsRelatedWith().toArray();
						}
					});
					// The child gets the generic explore menu and the Edit button, so the user can
					// keep walking from its rows.
					dialog.setMenuType(GENERIC_ELEMENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};
		
		// The forward direction of the relation above: the elements the selected one lists as
		// related, shown the same way.
		exploreRelated =  new Action("Related elements"){
			
			public void run(){
				try {
					Element selElement = (Element) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getElementById(selElement.getId());	
					final Element element = selElement;
					ExploreDialog dialog = showExploreDialogGenericElement(true,true,selElement.getRelatedElements(),"Explore related elements",
							"these are the elements related to the selected element");
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Element aux = dc.getElementById(element.getId());
							if(aux == null) return null;
							else 
							  return aux.getRelatedElements().toArray();
						}
					});
					dialog.setMenuType(GENERIC_ELEMENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
			}
		};
		
		// Lists the decision actions on the selected element. It builds its own three-column
		// dialog instead of using a helper, and sets neither menu type nor editing, so the child
		// is read-only with no context menu.
		exploreActions = new Action("Decision actions"){
			
			public void run(){
				try {
					List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
					columns.add(new TupleColumnDescriptor("Decision", 0, ElementsView.COL_NAME_WIDTH, new ColumnLabelProvider() {
					      @Override
					      public String getText(Object element) {
						     DecisionAction da = (DecisionAction) element;
						     return da.getDecision().getName();
					      }
					}));
					
					columns.add(new TupleColumnDescriptor("Decision Description", 1, ElementsView.COL_DESCRIPTION_WIDTH, new ColumnLabelProvider() {
					      @Override
					      public String getText(Object element) {
					    	 DecisionAction da = (DecisionAction) element;
						     
					    	 return da.getDecision().getDescription();
					      }
					}));
					
					columns.add(new TupleColumnDescriptor("Action", 2, ElementsView.COL_DATATYPE_WIDTH, new ColumnLabelProvider() {
					      @Override
					      public String getText(Object element) {
						     DecisionAction da = (DecisionAction) element;
						    
						     // The action code is used as an index into the names array, so it
						     // must lie within Constants.ACTION_NAMES; otherwise drawing the row
						     // throws.
						     return Constants.ACTION_NAMES[da.getAction()];
					      }
					}));
					Element selElement = (Element) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getElementById(selElement.getId());	
					final Element element = selElement;
					// As with the helper-built dialogs, the parent is this dialog's shell.
					ExploreDialog dialog = new ExploreDialog(getShell(),"Explore decision actions",
							"These are the actions that decisions will do over this element",
							null,columns, ElementsView.TOTAL_WIDTH_DECISION_ACTIONS);
					dialog.setInput(selElement.getDecisionActions().toArray());
					
					// Rows are ordered case-insensitively by the name of the decision behind each
					// action.
					dialog.setSorter(new ViewerSorter() {
						 @Override
						 public int compare(Viewer viewer, Object o1, Object o2) {
							DecisionAction da1 = (DecisionAction) o1;
							DecisionAction da2 = (DecisionAction) o2;
							 
						    return da1.getDecision().getName().compareToIgnoreCase(da2.getDecision().getName());
						 }
					});
					
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Element aux = dc.getElementById(element.getId());
							
							if(aux == null) return null;
							else
							   return aux.getDecisionActions().toArray();
						}
					});
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}	
			}
		};
		
		// Lists the selected element's property values in four columns: property name,
		// description, type and the stored value. Like the decision list, the child is read-only
		// and has no menu.
		exploreValues = new Action("Property values"){
			
			public void run(){
				try {
					List<TupleColumnDescriptor> columns = new LinkedList<TupleColumnDescriptor>();
					
					columns.add(new TupleColumnDescriptor("Property", 0, ElementsView.COL_NAME_WIDTH, new ColumnLabelProvider() {
					      @Override
					      public String getText(Object element) {
						     PropertyValue pv = (PropertyValue) element;
						    
						     return pv.getProperty().getName();
					      }
					}));
					
					columns.add(new TupleColumnDescriptor("Property Description", 1, ElementsView.COL_DESCRIPTION_WIDTH, new ColumnLabelProvider() {
					      @Override
					      public String getText(Object element) {
					    	  PropertyValue pv = (PropertyValue) element;
						      
					    	  return pv.getProperty().getDescription();
					      }
					}));
					
					columns.add(new TupleColumnDescriptor("Property Type", 2, ElementsView.COL_DATATYPE_WIDTH, new ColumnLabelProvider() {
					      @Override
					      public String getText(Object element) {
					    	PropertyValue pv = (PropertyValue) element;
						    
						    // The type column shows whatever the property type's toString()
						    // returns.
						    return pv.getProperty().getType().toString();
					      }
					}));
					
					columns.add(new TupleColumnDescriptor("Value", 3, ElementsView.COL_VALUE_WIDTH, new ColumnLabelProvider() {
					      @Override
					      public String getText(Object element) {
					    	PropertyValue pv = (PropertyValue) element;
						   
					    	return pv.getValue();
					      }
					}));
					
					Element selElement = (Element) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getElementById(selElement.getId());	
					final Element element = selElement;
					ExploreDialog dialog = new ExploreDialog(getShell(),"Explore property values",
							"These are the values that the element puts over element properties",
							null,columns, ElementsView.TOTAL_WIDTH_PROPERTY_VALUES);
					dialog.setInput(selElement.getPropertyValues().toArray());
					
					dialog.setSorter(new ViewerSorter() {
						 @Override
						 public int compare(Viewer viewer, Object o1, Object o2) {
							PropertyValue pv1 = (PropertyValue) o1;
							PropertyValue pv2 = (PropertyValue) o2;
						     
							return pv1.getProperty().getName().compareToIgnoreCase(pv2.getProperty().getName());
						 }
					});
					
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Element aux = dc.getElementById(element.getId());
							
							if(aux == null) return null;
							else
							   return aux.getPropertyValues().toArray();
						}
					});
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// Component actions reload the row through getComponentById, passing the row object and
		// false. They use the generic builder with showtype and showView off, which gives the
		// narrower name-and-description table.
		exploreComposible = new Action("Composible components"){
			
			public void run(){
				try {
					Component selElement = (Component) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getComposableWith(),"Explore composible components",
							"the selected component can be composed with the following components");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Component aux = dc.getComponentById(element,false);
							if(aux == null) return null;
							else
							   return aux.getComposableWith().toArray();
						}
					});
					// The child gets the component menu, whose actions cast each row to Component,
					// plus the Edit button.
					dialog.setMenuType(COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// Components the selected one can connect to, built with the same steps as the composable
		// list.
		exploreConnectible = new Action("Connectible components"){
			
			public void run(){
				try {
					Component selElement = (Component) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getConnectedTo(),"Explore connectable components",
							"the selected component can be connected to the following components");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Component aux = dc.getComponentById(element,false);
							if(aux == null) return null;
							else
							   return aux.getConnectedTo().toArray();
						}
					});	
					dialog.setMenuType(COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// The reverse direction of composition, read from getComposableWithInverse, and shown with
		// the same component menu.
		exploreComposibleInverse = new Action("Components composable with this"){
			
			public void run(){
				try {
					Component selElement = (Component) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getComponentById(selElement, false);
					
					final Component element = selElement;
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getComposableWithInverse(),"Explore components composable with this",
							"the following components can be composed with the selected one");
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Component aux = dc.getComponentById(element,false);
							if(aux == null) return null;
							else 
							    return aux.getComposableWithInverse().toArray();
						}
					});	
					dialog.setMenuType(COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
				
		// The reverse direction of connection, read from getConnectedToInverse, and shown with the
		// same component menu.
		exploreConnectibleInverse = new Action("Components connectable to this"){
			
			public void run(){
				try {
					Component selElement = (Component) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getConnectedToInverse(),"Explore components connectable to this",
							"the following components can be connected to the selected one");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Component aux = dc.getComponentById(element,false);
							if(aux == null) return null;
							else 
							  return aux.getConnectedToInverse().toArray();
						}
					});	
					dialog.setMenuType(COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		
		// Uses the style-variation builder, so the child has the extra Variation for column, and
		// gets the style-variation menu, whose actions cast rows to StyleVariation.
		exploreApplyToStyleVariation = new Action("Style variations to which apply"){
			
			public void run(){
				try {
					Component selElement = (Component) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogStyleVariation(selElement.getApplyTo(),"Explore style variations to which apply",
							"the selected component applies to the following style variations");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Component aux = dc.getComponentById(element,false);
							if(aux == null) return null;
							else 
							   return aux.getApplyTo().toArray();
						}
					});	
					dialog.setMenuType(STYLE_VARIATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// The child lists styles with the generic builder and gets the style menu, whose actions
		// cast rows to Style.
		exploreApplyToStyle = new Action("Styles to which apply"){
			
			public void run(){
				try {
					Component selElement = (Component) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getApplyToStyle(),"Explore styles to which apply",
							"the selected component applies to the following styles");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Component aux = dc.getComponentById(element,false);
							if(aux == null) return null;
							else
							   return aux.getApplyToStyle().toArray();
						}
					});	
					dialog.setMenuType(STYLE_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// The child gets the implementation menu, whose one extra action casts rows to
		// Implementation.
		exploreImplementableWith = new Action("Implementations with which can be implemented"){
			
			public void run(){
				try {
					Component selElement = (Component) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getComponentById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getImplementableWith(),"Explore implementations with which can be implemented",
							"the selected component can be implemented using the following implementations");
					final Component element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Component aux = dc.getComponentById(element,false);
							if(aux == null) return null;
							else
							 return aux.getImplementableWith().toArray();
						}
					});	
					dialog.setMenuType(IMPLEMENTATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// Starts from an Implementation row, so it is offered only in the implementation menu. It
		// reloads the row through getImplementationById and lists its components under the
		// component menu.
		exploreImplementableWithInverse = new Action("Components implementable"){
			
			public void run(){
				try {
					Implementation selElement = (Implementation) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getImplementationById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getComponents(),"Explore components implementable",
							"these are the components which can be implemented using the selected implementation");
					final Implementation element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Implementation aux = dc.getImplementationById(element, false);
							if(aux == null) return null;
							else 
							   return aux.getComponents().toArray();
						}
					});	
					dialog.setMenuType(COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// Style-menu action: it reloads the style through getStyleById and lists its components
		// under the component menu.
		exploreApplyToStyleInverse = new Action("Components that apply"){
			
			public void run(){
				try {
					Style selElement = (Style) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getStyleById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getComponents(),"Explore components that apply",
							"these are the components which apply to the selected style");
					final Style element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Style aux = dc.getStyleById(element, false);
							if(aux == null) return null;
							else 
							   return aux.getComponents().toArray();
						}
					});	
					dialog.setMenuType(COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// Lists a style's variations with the generic builder. Unlike the other style-variation
		// lists, it has no Variation for column, yet it still gets the style-variation menu.
		exploreVariationForInverse = new Action("Style variations"){
			
			public void run(){
				try {
					Style selElement = (Style) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getStyleById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getStyleVariations(),"Explore style variations",
							"the selected style has the following variations");
					final Style element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							Style aux = dc.getStyleById(element, false);
							if(aux == null) return null;
							else 
							  return aux.getStyleVariations().toArray();
						}
					});	
					dialog.setMenuType(STYLE_VARIATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// Same label as the style action, but this one starts from a StyleVariation row, reloads
		// it through getStyleVariationById, and lists the components that apply to it.
		exploreApplyToStyleVariationInverse = new Action("Components that apply"){
			
			public void run(){
				try {
					StyleVariation selElement = (StyleVariation) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getStyleVariationById(selElement, false);
					ExploreDialog dialog = showExploreDialogGenericElement(false,false,selElement.getComponents(),"Explore components that apply",
							"these are the components which apply to the selected style variation");
					final StyleVariation element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							StyleVariation aux = dc.getStyleVariationById(element, false);
							
							if(aux == null) return null;
							else
							   return aux.getComponents().toArray();
						}
					});	
					dialog.setMenuType(COMPONENT_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
		// Uses the style-variation builder and gives the child the same menu, so incompatibility
		// can be followed from variation to variation.
		exploreIncompatibleWith = new Action("Incompatible style variations"){
			
			public void run(){
				try {
					StyleVariation selElement = (StyleVariation) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					DomainController dc = DomainController.getInstance();
					selElement = dc.getStyleVariationById(selElement, false);
					ExploreDialog dialog = showExploreDialogStyleVariation(selElement.getIncompatibleWith(),"Explore incompatible style variations",
							"the following style variations are incompatible with the selected one");
					final StyleVariation element = selElement;
					dialog.setRefresher(new ExploreDialogRefresher() {
						
						@Override
						public Object[] refresh() throws DomainException {
							DomainController dc = DomainController.getInstance();
							StyleVariation aux = dc.getStyleVariationById(element, false);
							if(aux == null) return null;
							else
							   return aux.getIncompatibleWith().toArray();
						}
					});	
					dialog.setMenuType(STYLE_VARIATION_MENU);
					dialog.setCanEdit(true);
					dialog.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
						StackTraceUtil.getStackTrace(e), SWT.NONE, shell);
					dd.open();
				}
				
			}
		};
		
	}
	
	/**
	 * Plain error box used when a DomainException has no cause. It is parented on the stored
	 * shell, which is already set because the Edit button exists only in an open dialog.
	 */
	private void showError(String title, String message) {
		MessageDialog.openError(shell, title, message);
	}
}
