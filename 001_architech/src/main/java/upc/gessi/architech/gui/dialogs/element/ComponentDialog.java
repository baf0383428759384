/*
 * Provides the dialog for creating or editing a Component. It adds two tabs to a generic element
 * dialog: one for composable and connectable components, and one for style variations,
 * implementations and styles. Each of the five relation sets is the live input of its TableViewer.
 * Add buttons filter the model's elements by name and add what the user picks, and Delete buttons
 * remove the selected row. After either action the handler recomputes the same-view error flags in
 * the errors array and calls validate only when a flag changes. For an existing component,
 * fillValuesSpecific copies its relations into the sets; doOk hands the sets and the two
 * self-relation checkboxes to DomainController.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.HashSet;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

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
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class ComponentDialog extends GenericElementDialog {

	/**
	 * Viewers and their Delete buttons are created in the tab builders; each Delete starts
	 * disabled and is enabled by a row selection in its table.
	 */
	private TableViewer composibleComponentsList;
	private Button delComposibleComponent;
	private Button selfComposable;
	private TableViewer connectableComponentsList;
	private Button delConnectableComponent;
	private Button selfConnectable;
	
	private TableViewer styleVariationsList;
	private Button delStyleVariation;
	private TableViewer stylesList;
	private Button delStyle;
	private TableViewer implementationsList;
	private Button delImplementation;
	
	/**
	 * These sets are the viewers' input objects, so handlers change them in place and must call
	 * refresh on the matching viewer before the table shows the change.
	 */
	private Set<Component> composableComponents;
	private Set<Component> connectableComponents;
	private Set<StyleVariation> styleVariations;
	private Set<Style> styles;
	private Set<Implementation> implementations;
	
	/**
	 * Null when the dialog was built with the constructor for a new element; set to the freshly
	 * loaded component for an existing one.
	 */
	private Component component;
	
	/**
	 * Sizes the errors array; the six index constants below cover slots 0 to 5, one per
	 * dialog-specific error.
	 */
	private static final int NUM_ERRORS_SPECIFIC = 6;
	private static final int BAD_STYLE_VARIATION = 0;
	private static final int BAD_IMPLEMENTATION = 1;
	private static final int BAD_COMPOSABLE = 2;
	private static final int BAD_CONNECTABLE = 3;
	private static final int BAD_STYLE = 4;
	private static final int NO_STYLE = 5;
	/**
	 * Each slot is null until initErrorsSpecific fills it, so no handler that reads isError may
	 * run before that call.
	 */
	private ErrorInfo[] errors;
	
	/**
	 * Used for a new component: component stays null and every relation set starts empty.
	 */
	public ComponentDialog(Element container, Shell parentShell) throws DomainException{
		super(container, parentShell);
		errors = new ErrorInfo[NUM_ERRORS_SPECIFIC];
		composableComponents = new HashSet<Component>();
		connectableComponents = new HashSet<Component>();
		styleVariations = new HashSet<StyleVariation>();
		styles = new HashSet<Style>();
		implementations = new HashSet<Implementation>();
	}
	
	/**
	 * Loads the data from the database for existing Components. 
	 * @param parentShell
	 * @param _component
	 * @throws DomainException
	 */
	public ComponentDialog(Shell parentShell, Component _component) throws DomainException{
		super(parentShell,_component.getName(),_component.getDescription());
		errors = new ErrorInfo[NUM_ERRORS_SPECIFIC];
		composableComponents = new HashSet<Component>();
		connectableComponents = new HashSet<Component>();
		styleVariations = new HashSet<StyleVariation>();
		styles = new HashSet<Style>();
		implementations = new HashSet<Implementation>();
		// Replaces the caller's instance with the one returned by DomainController, so
		// fillValuesSpecific later reads the relations of the fetched object rather than the
		// argument.
		_component = DomainController.getInstance().getComponentById(_component, true);
		component = _component;
	}

	@Override
	public void createContentsSpecific(Shell shell, Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "upc.gessi.ArchiTech.documentation.components");
		shell.setText(shell.getText() + "Component");
		this.setTitle("Component");
		this.setMessage("Enter the data for this Component");
		this.setTitleImage(Activator.getImage("componentIcon_48x48.png"));
	}

	@Override
	public void createOtherTabs(TabFolder tabs) {
		// The components tab is added before the other-attributes tab, which fixes their order in
		// the tab folder.
		createComponentsTab(tabs);
		createOtherTab(tabs);
	}
	
	/**
	 * Builds a 4-column grid, and GridLayout places widgets in the order they are created. Row 1
	 * holds two labels of 2 columns each. Row 2 holds the composable table (2 rows tall), the two
	 * Add buttons and the connectable table (2 rows tall). Row 3 holds the two Delete buttons
	 * between the tables, and row 4 holds the two checkboxes. Moving a constructor call moves the
	 * widget to another cell.
	 */
	private void createComponentsTab(TabFolder tabs){
		TabItem tabItem=new TabItem(tabs,SWT.NONE);
		tabItem.setText("Related Components");
		
		final Composite content=new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		GridLayout layout=new GridLayout();
		layout.numColumns=4;
		content.setLayout(layout);
		tabItem.setControl(content);

		Label label=new Label(content, SWT.NONE);
		label.setText("Composable components:");
		GridData data=new GridData(GridData.FILL, GridData.CENTER, true, false);
		data.horizontalSpan=2;
		label.setLayoutData(data);
		
		label=new Label(content, SWT.NONE);
		label.setText("Connectable components:");
		data=new GridData(SWT.RIGHT, GridData.CENTER, false, false);
		data.horizontalSpan=2;
		label.setLayoutData(data);
		
		composibleComponentsList = new TableViewer(content, SWT.BORDER);
		composibleComponentsList.setContentProvider(new ElementContentProvider());
		composibleComponentsList.setLabelProvider(new ElementLabelProvider());
		composibleComponentsList.setSorter(new ElementsSorter());
		composibleComponentsList.setInput(composableComponents);
		GridData data3 = new GridData(GridData.FILL, GridData.FILL, true, true);
		data3.verticalSpan=2;
		composibleComponentsList.getTable().setLayoutData(data3);
		// Selecting a row only enables Delete; Delete disables itself again after removing a row.
		composibleComponentsList.getTable().addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {delComposibleComponent.setEnabled(true);}
		});
		
		Button addComposableButton = new Button(content, SWT.PUSH);
		addComposableButton.setText("Add");
		addComposableButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try{
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(),new ElementLabelProvider());
	
					// Offers every model component except the one being edited and those already
					// listed, comparing names without case. For example, if "Server" is being
					// edited, the list holds "Cache" and the model has "cache", "DB" and "Server",
					// only "DB" is offered.
					Set<Component> allComponents = Model.getInstance().getComponents();
					Set<Component> validComponents = new HashSet<Component>();
					Object[] items = getComposableNames().toArray();
					for (Component el: allComponents){
						// A new dialog has a null component, so no self-exclusion happens; a
						// component relates to itself through the self-composable checkbox, not
						// this list.
						boolean add = component == null || !el.getName().equalsIgnoreCase(component.getName());
						if (add)
							for (int i=0; i< items.length;i++)
								if (el.getName().equalsIgnoreCase((String)items[i]))
									add = false;
						if (add)
							validComponents.add(el);
					}
					
					dg.setElements(validComponents.toArray());
					dg.setTitle("Browse Component");
					dg.setMessage("Select a component that can be composed");
					
					if (dg.open() == Window.OK){
						// Picks go into a HashSet, so a pick equal to an element already present
						// is not added twice.
						for( Object e : dg.getResult()){
							composableComponents.add((Component)e);
							composibleComponentsList.refresh();
						}
						// Recomputes the composable-view error and calls validate only when the
						// flag actually flips, avoiding a refresh of the message area on every
						// add.
						boolean oldErr = errors[BAD_COMPOSABLE].isError;
						boolean newErr = ! validComposables(getSelectedViewName());
						if (oldErr != newErr){
							errors[BAD_COMPOSABLE].isError = newErr;
							validate();
						}
						
					}
					
				} catch (DomainException e1) {
					DetailsDialog dd = new DetailsDialog("Error",e1.getMessage(),StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				} catch (Exception e1) {
					DetailsDialog dd = new DetailsDialog("Error","Unknown Exception",StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				}
			}
		});
		
		// Created after the composable Add button so it lands in column 3 of the second grid row.
		Button addConnectableButton = new Button(content, SWT.PUSH);
		addConnectableButton.setText("Add");
		data=new GridData(SWT.RIGHT, GridData.CENTER, false, false);
		addConnectableButton.setLayoutData(data);
		addConnectableButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try{
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(),new ElementLabelProvider());
	
					Set<Component> allComponents = Model.getInstance().getComponents();
					Set<Component> validComponents = new HashSet<Component>();
					// Same filter as the composable Add, but it checks against the names already
					// in the connectable list.
					Object[] items = getConnectableNames().toArray();
					for (Component el: allComponents){
						boolean add = component == null || !el.getName().equalsIgnoreCase(component.getName());
						if (add)
							for (int i=0; i< items.length;i++)
								if (el.getName().equalsIgnoreCase((String)items[i]))
									add = false;
						if (add)
							validComponents.add(el);
					}
					
					dg.setElements(validComponents.toArray());
					dg.setTitle("Browse Component");
					dg.setMessage("Select a component that can be connected");
					
					if (dg.open() == Window.OK){
						for( Object e : dg.getResult()){
							connectableComponents.add((Component)e);
							connectableComponentsList.refresh();
						}
						boolean oldErr = errors[BAD_CONNECTABLE].isError;
						boolean newErr = ! validConnectables(getSelectedViewName());
						if (oldErr != newErr){
							errors[BAD_CONNECTABLE].isError = newErr;
							validate();
						}
						
					}
				} catch (DomainException e1) {
					DetailsDialog dd = new DetailsDialog("Error",e1.getMessage(),StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				} catch (Exception e1) {
					DetailsDialog dd = new DetailsDialog("Error","Unknown Exception",StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				}
			}
		});
		
		// Created after both Add buttons so the table fills column 4 and spans rows 2 and 3.
		connectableComponentsList = new TableViewer(content, SWT.BORDER);
		connectableComponentsList.setContentProvider(new ElementContentProvider());
		connectableComponentsList.setLabelProvider(new ElementLabelProvider());
		connectableComponentsList.setSorter(new ElementsSorter());
		connectableComponentsList.setInput(connectableComponents);
		GridData data4 = new GridData(GridData.FILL, GridData.FILL, true, true);
		data4.verticalSpan=2;
		connectableComponentsList.getTable().setLayoutData(data4);
		connectableComponentsList.getTable().addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {delConnectableComponent.setEnabled(true);}
		});
		
		delComposibleComponent=new Button(content, SWT.PUSH);
		delComposibleComponent.setText("Delete");
		delComposibleComponent.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}

			public void widgetSelected(SelectionEvent event) {
				// Removes only the first selected row; the tables are created without SWT.MULTI,
				// so SWT allows a single selection anyway.
				if (!composibleComponentsList.getSelection().isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) composibleComponentsList.getSelection();
					Component selElement = (Component)sel.getFirstElement();
					composableComponents.remove(selElement);
					composibleComponentsList.refresh();
					delComposibleComponent.setEnabled(false);
					// Removing a component can only clear a same-view error, never raise one, but
					// the flag is recomputed the same way as on add.
					boolean oldErr = errors[BAD_COMPOSABLE].isError;
					boolean newErr = ! validComposables(getSelectedViewName());
					if (oldErr != newErr){
						errors[BAD_COMPOSABLE].isError = newErr;
						validate();
					}
					
				}
			}		
		});
		delComposibleComponent.setEnabled(false);
		
		delConnectableComponent=new Button(content, SWT.PUSH);
		delConnectableComponent.setText("Delete");
		data=new GridData(SWT.RIGHT, GridData.CENTER, false, false);
		delConnectableComponent.setLayoutData(data);
		delConnectableComponent.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}

			public void widgetSelected(SelectionEvent event) {
				if (!connectableComponentsList.getSelection().isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) connectableComponentsList.getSelection();
					Component selElement = (Component)sel.getFirstElement();
					connectableComponents.remove(selElement);
					connectableComponentsList.refresh();
					delConnectableComponent.setEnabled(false);
					boolean oldErr = errors[BAD_CONNECTABLE].isError;
					boolean newErr = ! validConnectables(getSelectedViewName());
					if (oldErr != newErr){
						errors[BAD_CONNECTABLE].isError = newErr;
						validate();
					}
					
				}
			}		
		});
		delConnectableComponent.setEnabled(false);
		
		// The two checkboxes are not tied to any set; fillValuesSpecific sets them from
		// self-references, and doOk reads them.
		selfComposable = new Button(content, SWT.CHECK );
		selfComposable.setText("Is self-composable?");
		data=new GridData(SWT.LEFT, GridData.CENTER, false, false);
		data.horizontalSpan=2;
		selfComposable.setLayoutData(data);
		
		selfConnectable = new Button(content, SWT.CHECK);
		selfConnectable.setText("Is self-connectable?");
		data=new GridData(SWT.RIGHT, GridData.CENTER, false, false);
		data.horizontalSpan=2;
		selfConnectable.setLayoutData(data);
	}
	
	/**
	 * Uses the same 4-column pattern as the components tab for style variations (left) and
	 * implementations (right). Below them come a full-width label and the styles table, which
	 * spans 1 column and 2 rows; its Add and Delete buttons each span the remaining 3 columns.
	 */
	private void createOtherTab(TabFolder tabs){
		TabItem tabItem=new TabItem(tabs,SWT.NONE);
		tabItem.setText("Other Attributes");
		
		final Composite content=new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		GridLayout layout=new GridLayout();
		layout.numColumns=4;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		Label label=new Label(content, SWT.NONE);
		label.setText("Applies to the style variations...:");
		GridData data=new GridData(GridData.FILL, GridData.CENTER, true, false);
		data.horizontalSpan=2;
		label.setLayoutData(data);
		
		label=new Label(content, SWT.NONE);
		label.setText("Implementable with:");
		data=new GridData(SWT.RIGHT, GridData.CENTER, false, false);
		data.horizontalSpan=2;
		label.setLayoutData(data);
		
		styleVariationsList = new TableViewer(content, SWT.BORDER);
		styleVariationsList.setContentProvider(new ElementContentProvider());
		styleVariationsList.setLabelProvider(new ElementLabelProvider());
		styleVariationsList.setSorter(new ElementsSorter());
		styleVariationsList.setInput(styleVariations);
		GridData data5 = new GridData(GridData.FILL, GridData.FILL, true, true);
		data5.verticalSpan=2;
		styleVariationsList.getTable().setLayoutData(data5);
		styleVariationsList.getTable().addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {delStyleVariation.setEnabled(true);}
		});
		
		Button addStyleVariationButton = new Button(content, SWT.PUSH);
		addStyleVariationButton.setText("Add");
		addStyleVariationButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(),new ElementLabelProvider());
	
					Set<StyleVariation> allStyleVariations = Model.getInstance().getStyleVariations();
					Set<StyleVariation> validStyleVariations = new HashSet<StyleVariation>();
					Object[] items = getStyleVariationNames().toArray();
					for (StyleVariation el: allStyleVariations){
						// Style variations are not components, so there is no self-exclusion here;
						// only names already listed, compared without case, are filtered out.
						boolean add = true;
						if (add)
							for (int i=0; i< items.length;i++)
								if (el.getName().equalsIgnoreCase((String)items[i]))
									add = false;
						if (add)
							validStyleVariations.add(el);
					}
					
					dg.setElements(validStyleVariations.toArray());
					dg.setTitle("Browse Style Variation");
					dg.setMessage("Select one or more Style Variations to which the component applies");
					
					// Multiple picks are added one by one with a refresh each time. The same-view
					// check runs once after the loop.
					if (dg.open() == Window.OK){
						for( Object e : dg.getResult()){
							styleVariations.add((StyleVariation)e);
							styleVariationsList.refresh();
						}
						boolean oldErr = errors[BAD_STYLE_VARIATION].isError;
						boolean newErr = ! validStyleVariations(getSelectedViewName());
						if (oldErr != newErr){
							errors[BAD_STYLE_VARIATION].isError = newErr;
							validate();
						}
						
					}
				} catch (DomainException e1) {
					DetailsDialog dd = new DetailsDialog("Error",e1.getMessage(),StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				} catch (Exception e1) {
					DetailsDialog dd = new DetailsDialog("Error","Unknown Exception",StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				}
				
			}
		});
		
		Button addImplementationButton = new Button(content, SWT.PUSH);
		addImplementationButton.setText("Add");
		data=new GridData(SWT.RIGHT, GridData.CENTER, false, false);
		addImplementationButton.setLayoutData(data);
		addImplementationButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(),new ElementLabelProvider());
	
					Set<Implementation> allImplementations = Model.getInstance().getImplementations();
					Set<Implementation> validImplementations = new HashSet<Implementation>();
					// Builds the exclusion list from the implementations already chosen, so the
					// picker never offers a name that differs only in case from one listed.
					Object[] items = getImplementationNames().toArray();
					for (Implementation el: allImplementations){
						boolean add = true;
						if (add)
							for (int i=0; i< items.length;i++)
								if (el.getName().equalsIgnoreCase((String)items[i]))
									add = false;
						if (add)
							validImplementations.add(el);
					}
					
					dg.setElements(validImplementations.toArray());
					dg.setTitle("Browse Implementation");
					dg.setMessage("Select one or more Implementations which can implement the component");
					
					if (dg.open() == Window.OK){
						for( Object e : dg.getResult()){
							implementations.add((Implementation)e);
							implementationsList.refresh();
						}
						boolean oldErr = errors[BAD_IMPLEMENTATION].isError;
						boolean newErr = ! validImplementations(getSelectedViewName());
						if (oldErr != newErr){
							errors[BAD_IMPLEMENTATION].isError = newErr;
							validate();
						}
						
					}
				} catch (DomainException e1) {
					DetailsDialog dd = new DetailsDialog("Error",e1.getMessage(),StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				} catch (Exception e1) {
					DetailsDialog dd = new DetailsDialog("Error","Unknown Exception",StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				}
			}
		});
		
		// Created after the implementation Add button so it takes column 4 of the row beside the
		// style variation table.
		implementationsList = new TableViewer(content, SWT.BORDER);
		implementationsList.setContentProvider(new ElementContentProvider());
		implementationsList.setLabelProvider(new ElementLabelProvider());
		implementationsList.setSorter(new ElementsSorter());
		implementationsList.setInput(implementations);
		GridData data6 = new GridData(GridData.FILL, GridData.FILL, true, true);
		data6.verticalSpan=2;
		implementationsList.getTable().setLayoutData(data6);
		implementationsList.getTable().addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {delImplementation.setEnabled(true);}
		});
		
		delStyleVariation = new Button(content, SWT.PUSH);
		delStyleVariation.setText("Delete");
		delStyleVariation.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				// Deleting a style variation cannot make the set empty in a way that raises an
				// error; only BAD_STYLE_VARIATION is rechecked.
				if (!styleVariationsList.getSelection().isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) styleVariationsList.getSelection();
					StyleVariation selElement = (StyleVariation)sel.getFirstElement();
					styleVariations.remove(selElement);
					styleVariationsList.refresh();
					delStyleVariation.setEnabled(false);
					boolean oldErr = errors[BAD_STYLE_VARIATION].isError;
					boolean newErr = ! validStyleVariations(getSelectedViewName());
					if (oldErr != newErr){
						errors[BAD_STYLE_VARIATION].isError = newErr;
						validate();
					}
					
				}
			}		
		});
		delStyleVariation.setEnabled(false);
		
		delImplementation = new Button(content, SWT.PUSH);
		delImplementation.setText("Delete");
		data=new GridData(SWT.RIGHT, GridData.CENTER, false, false);
		delImplementation.setLayoutData(data);
		delImplementation.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				// Mirrors the style variation delete: the first selected implementation is
				// removed, Delete is disabled, and the same-view flag is rechecked.
				if (!implementationsList.getSelection().isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) implementationsList.getSelection();
					Implementation selElement = (Implementation)sel.getFirstElement();
					implementations.remove(selElement);
					implementationsList.refresh();
					delImplementation.setEnabled(false);
					boolean oldErr = errors[BAD_IMPLEMENTATION].isError;
					boolean newErr = ! validImplementations(getSelectedViewName());
					if (oldErr != newErr){
						errors[BAD_IMPLEMENTATION].isError = newErr;
						validate();
					}
					
				}
			}		
		});
		delImplementation.setEnabled(false);
		
		// Spans all 4 columns so the styles section starts on its own row below the two upper
		// tables.
		label=new Label(content, SWT.NONE);
		label.setText("Applies To the Styles...:");
		data=new GridData(GridData.FILL, GridData.CENTER, true, false);
		data.horizontalSpan=4;
		label.setLayoutData(data);
		
		stylesList = new TableViewer(content, SWT.BORDER);
		stylesList.setContentProvider(new ElementContentProvider());
		stylesList.setLabelProvider(new ElementLabelProvider());
		stylesList.setSorter(new ElementsSorter());
		stylesList.setInput(styles);
		GridData data7 = new GridData(GridData.FILL, GridData.FILL, true, true);
		data7.verticalSpan=2;
		data7.horizontalSpan=1;
		stylesList.getTable().setLayoutData(data7);
		stylesList.getTable().addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {delStyle.setEnabled(true);}
		});
		
		Button addStyleButton = new Button(content, SWT.PUSH);
		addStyleButton.setText("Add");
		data=new GridData(SWT.LEFT, GridData.CENTER, false, false);
		data.horizontalSpan=3;
		addStyleButton.setLayoutData(data);
		addStyleButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(),new ElementLabelProvider());
	
					// Same name filter as the other Add handlers, run against the styles already
					// listed.
					Set<Style> allStyles = Model.getInstance().getStyles();
					Set<Style> validStyles = new HashSet<Style>();
					Object[] items = getStyleNames().toArray();
					for (Style el: allStyles){
						boolean add = true;
						if (add)
							for (int i=0; i< items.length;i++)
								if (el.getName().equalsIgnoreCase((String)items[i]))
									add = false;
						if (add)
							validStyles.add(el);
					}
					
					dg.setElements(validStyles.toArray());
					dg.setTitle("Browse Styles");
					dg.setMessage("Select one or more Styles to which the component applies");
					
					if (dg.open() == Window.OK){
						for( Object e : dg.getResult()){
							styles.add((Style)e);
							stylesList.refresh();
						}
						// Adding styles clears NO_STYLE unconditionally and rechecks BAD_STYLE;
						// both flags are written and validate runs once if either changed.
						boolean oldErr1 = errors[BAD_STYLE].isError;
						boolean newErr1 = ! validStyles(getSelectedViewName());
						boolean oldErr2 = errors[NO_STYLE].isError;
						boolean newErr2 = false;
						if (oldErr1 != newErr1 || oldErr2 != newErr2){
							errors[BAD_STYLE].isError = newErr1;
							errors[NO_STYLE].isError = newErr2;
							validate();
						}
					}
					
				} catch (DomainException e1) {
					DetailsDialog dd = new DetailsDialog("Error",e1.getMessage(),StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				} catch (Exception e1) {
					DetailsDialog dd = new DetailsDialog("Error","Unknown Exception",StackTraceUtil.getStackTrace(e1),SWT.NONE,getShell());
					dd.open();
				}
			}
		});
		
		delStyle = new Button(content, SWT.PUSH);
		delStyle.setText("Delete");
		data=new GridData(SWT.LEFT, GridData.CENTER, false, false);
		data.horizontalSpan=3;
		delStyle.setLayoutData(data);
		delStyle.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				if (!stylesList.getSelection().isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) stylesList.getSelection();
					Style selElement = (Style)sel.getFirstElement();
					styles.remove(selElement);
					stylesList.refresh();
					delStyle.setEnabled(false);
					boolean oldErr1 = errors[BAD_STYLE].isError;
					boolean newErr1 = ! validStyles(getSelectedViewName());
					boolean oldErr2 = errors[NO_STYLE].isError;
					// NO_STYLE is raised again as soon as the last style is removed. For example,
					// deleting the only style makes styles empty, so newErr2 becomes true and
					// validate runs.
					boolean newErr2 = styles.isEmpty();
					if (oldErr1 != newErr1 || oldErr2 != newErr2){
						errors[BAD_STYLE].isError = newErr1;
						errors[NO_STYLE].isError = newErr2;
						validate();
					}
					
				}
			}		
		});
		delStyle.setEnabled(false);
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 500 by 600 pixels for the dialog window.
		Point p = new Point(500,600);
		return p;
	}
	
	@Override
	public void doOk(String name, String desc, Map<String,TupleRestriction> restrictionsMap, Map<ElementProperty,String> valuesMap, Set<Element> relatedElements, Element parent, ArchitecturalView view, boolean isNew) throws DomainException{
		// Local variables shadow the checkbox fields; they hold the checkbox states that are
		// passed on.
		boolean selfComposable = this.selfComposable.getSelection();
		boolean selfConnectable = this.selfConnectable.getSelection();
		
		// isNew picks the path: a new component gets the parent element, while an update passes
		// the loaded component and no parent. Both calls take implementations before styles.
		if (isNew)
			DomainController.getInstance().newComponent(name, desc, restrictionsMap, valuesMap, relatedElements, parent, view, composableComponents, connectableComponents, styleVariations, implementations, styles, selfComposable, selfConnectable);
		else
			DomainController.getInstance().updateComponent(component, name, desc, restrictionsMap, valuesMap, relatedElements, view, composableComponents, connectableComponents, styleVariations, implementations, styles, selfComposable, selfConnectable);
		
	}

	@Override
	public void fillValuesSpecific() throws DomainException {
		// Needs the viewers to exist already, because it refreshes every table; it must run after
		// createOtherTabs.
		super.fillConstraintsAndValues(component);
		for(StyleVariation e : component.getApplyTo())
			styleVariations.add(e);
		styleVariationsList.refresh();
		for(Style e : component.getApplyToStyle())
			styles.add(e);
		stylesList.refresh();
		for(Implementation e : component.getImplementableWith())
			implementations.add(e);
		implementationsList.refresh();
		// A self-reference is shown by ticking the checkbox rather than as a list row. For
		// example, if the component is composable with itself and with B, the box is ticked and
		// only B is listed.
		for(Component e : component.getComposableWith())
			if (e.equals(component))
				selfComposable.setSelection(true);
			else
				composableComponents.add(e);
		composibleComponentsList.refresh();
		// Connected components are split the same way: the component itself ticks the
		// self-connectable box, and all others fill the connectable list.
		for(Component e : component.getConnectedTo())
			if (e.equals(component))
				selfConnectable.setSelection(true);
			else
				connectableComponents.add(e);
		connectableComponentsList.refresh();
		
	}

	@Override
	public void setViewErrorsSpecific(String selViewName) {
		boolean oldErr1 = errors[BAD_COMPOSABLE].isError;
		boolean newErr1 = ! validComposables(selViewName);
		boolean oldErr2 = errors[BAD_CONNECTABLE].isError;
		boolean newErr2 = ! validConnectables(selViewName);
		boolean oldErr3 = errors[BAD_STYLE_VARIATION].isError;
		boolean newErr3 = ! validStyleVariations(selViewName);
		boolean oldErr4 = errors[BAD_IMPLEMENTATION].isError;
		boolean newErr4 = ! validImplementations(selViewName);
		boolean oldErr5 = errors[BAD_STYLE].isError;
		boolean newErr5 = ! validStyles(selViewName);
		if (oldErr1 != newErr1 || oldErr2 != newErr2 || oldErr3 != newErr3 || oldErr4 != newErr4 || oldErr5 != newErr5){
			errors[BAD_COMPOSABLE].isError = newErr1;
			errors[BAD_CONNECTABLE].isError = newErr2;
			errors[BAD_STYLE_VARIATION].isError = newErr3;
			errors[BAD_IMPLEMENTATION].isError = newErr4;
			errors[BAD_STYLE].isError = newErr5;
		}
	}
	
	/**
	 * A null view name skips the check. Otherwise every composable component must belong to a view
	 * whose name matches, ignoring case, and an empty set passes. For example, with view
	 * "Logical", elements in "logical" pass, but one in "Physical" returns false.
	 */
	public boolean validComposables(String selViewName){
		if (selViewName == null)
			return true;
		else
			for(Element el : composableComponents)
				if (!el.getArchitecturalView().getName().equalsIgnoreCase(selViewName))
					return false;
		return true;
	}
	
	/**
	 * Same rule as validComposables, applied to the connectable components: the first element from
	 * another view returns false.
	 */
	public boolean validConnectables(String selViewName){
		if (selViewName == null)
			return true;
		else
			for(Element el : connectableComponents)
				if (!el.getArchitecturalView().getName().equalsIgnoreCase(selViewName))
					return false;
		return true;
	}
	
	/**
	 * Same rule applied to the chosen style variations; the view names are compared without case.
	 */
	public boolean validStyleVariations(String selViewName){
		if (selViewName == null)
			return true;
		else
			for(Element el : styleVariations)
				if (!el.getArchitecturalView().getName().equalsIgnoreCase(selViewName))
					return false;
		return true;
	}
	
	/**
	 * Same rule applied to the chosen styles. NO_STYLE is handled separately by the style
	 * handlers.
	 */
	public boolean validStyles(String selViewName){
		if (selViewName == null)
			return true;
		else
			for(Element el : styles)
				if (!el.getArchitecturalView().getName().equalsIgnoreCase(selViewName))
					return false;
		return true;
	}
	
	/**
	 * Same rule applied to the chosen implementations: a null view passes, and so does an empty
	 * set.
	 */
	public boolean validImplementations(String selViewName){
		if (selViewName == null)
			return true;
		else
			for(Element el : implementations)
				if (!el.getArchitecturalView().getName().equalsIgnoreCase(selViewName))
					return false;
		return true;
	}
	
	/**
	 * Collects the names for the Add filter's case-insensitive comparison; the HashSet merges only
	 * names that are exactly equal.
	 */
	private Set<String> getComposableNames(){
		Set<String> names = new HashSet<String>();
		for (Element el: composableComponents)
			names.add(el.getName());
		return names;
	}
	
	/**
	 * Name list used to exclude already connectable components from the picker.
	 */
	private Set<String> getConnectableNames(){
		Set<String> names = new HashSet<String>();
		for (Element el: connectableComponents)
			names.add(el.getName());
		return names;
	}
	
	/**
	 * Name list used to exclude already chosen style variations from the picker.
	 */
	private Set<String> getStyleVariationNames(){
		Set<String> names = new HashSet<String>();
		for (Element el: styleVariations)
			names.add(el.getName());
		return names;
	}
	
	/**
	 * Name list used to exclude already chosen styles from the picker.
	 */
	private Set<String> getStyleNames(){
		Set<String> names = new HashSet<String>();
		for (Element el: styles)
			names.add(el.getName());
		return names;
	}

	/**
	 * Name list used to exclude already chosen implementations from the picker.
	 */
	private Set<String> getImplementationNames(){
		Set<String> names = new HashSet<String>();
		for (Element el: implementations)
			names.add(el.getName());
		return names;
	}
	
	@Override
	public Long getElementId() {
		return component.getId();
	}

	@Override
	public void initErrorsSpecific() {
		errors[BAD_CONNECTABLE] = new ErrorInfo("The connectable components must be from the same view",IMessageProvider.ERROR,false);
		errors[BAD_COMPOSABLE] = new ErrorInfo("The composable componenst must be from the same view",IMessageProvider.ERROR,false);
		errors[BAD_STYLE_VARIATION] = new ErrorInfo("The style variations must be from the same view",IMessageProvider.ERROR,false);
		errors[BAD_STYLE] = new ErrorInfo("The styles must be from the same view",IMessageProvider.ERROR,false);
		errors[BAD_IMPLEMENTATION] = new ErrorInfo("The implementations must be from the same view",IMessageProvider.ERROR,false);
		errors[NO_STYLE] = new ErrorInfo("The component must apply to at least 1 style",IMessageProvider.ERROR,isNew());
	}

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		return errors;
	}

	@Override
	public boolean hasParentOrChildren() {
		if (component.getParentElement() == null && component.getChildElements().isEmpty())
			return false;
		return true;
	}

	@Override
	public Element getElement() {
		return component;
	}
}
