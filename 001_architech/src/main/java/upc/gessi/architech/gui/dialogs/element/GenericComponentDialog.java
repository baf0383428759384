/*
 * Extends the generic element dialog with a "Composed Components" tab where the user builds a set
 * of sub-components, then hands that set to subclasses when the dialog is confirmed.
 * createOtherTabs builds the tab: a table bound directly to the components set, an Add button that
 * offers matching components not yet chosen, and a Delete button. It then calls
 * createOtherOtherTabs so subclasses can add tabs after this one. doOk and fillValuesSpecific
 * forward to the doOkOk and fillValuesSpecificSpecific hooks. fillConstraintsAndComponents loads
 * an existing component's sub-components into the same set, so it needs the table to exist first.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.StackTraceUtil;

public abstract class GenericComponentDialog extends GenericElementDialog {
	/**
	 * Its input is the components set itself, so each change to the set is followed by refresh()
	 * to make the table re-read it.
	 */
	private TableViewer componentsList;
	private Button buttonDelete;
	/**
	 * Working set of chosen sub-components, shared by the table, the Add and Delete handlers,
	 * fillConstraintsAndComponents and doOk. Adding a component already present leaves the set
	 * unchanged.
	 */
	private HashSet<Component> components = new HashSet<Component>();
	/**
	 * Name of the element being edited, or null for a new one. The Add handler uses it so an
	 * element is not offered as its own sub-component.
	 */
	private String name;


	public GenericComponentDialog(Shell parentShell) {
		super(parentShell);
		// A null name makes the Add handler skip the self-name check.
		name = null;
	}
	
	public GenericComponentDialog(Shell parentShell, String name, String desc) {
		super(parentShell, name, desc);
		this.name = name;
	}
	
	
	
	
	
	

	@Override
	public void createOtherTabs(TabFolder tabs) {
		
		Composite content;
		Label label4;
		TabItem tabItem;
		
		tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Composed Components");
		content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns=2;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		
		
		label4 = new Label(content, SWT.NONE);
		label4.setText("This Component is composed of...: ");
		
		
		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd4.horizontalSpan=2;
		label4.setLayoutData(gd4);
		
		
		
		componentsList = new TableViewer(content, SWT.BORDER);
		componentsList.setContentProvider(new ElementContentProvider());
		componentsList.setLabelProvider(new ElementLabelProvider());
		componentsList.setSorter(new ElementsSorter());
		componentsList.setInput(components);
		
		GridData gd5 = new GridData(SWT.FILL, SWT.FILL, true, true);	
		// Spanning two rows leaves the second column free for the Add and Delete buttons beside
		// the table.
		gd5.verticalSpan=2;
		componentsList.getTable().setLayoutData(gd5);
		
		componentsList.getTable().addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Any selection enables Delete; the Delete handler disables it again after
				// removing a row.
				buttonDelete.setEnabled(true);
				
			}
			
		});
		
		
		
		Button butt = new Button(content, SWT.PUSH); 
		butt.setText("Add");
		
		butt.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				try{
					
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(), new ElementLabelProvider());
					// Candidates come from the model's map of element class to elements, keyed by
					// the subclass's getClas(). Only elements registered under that class are
					// offered.
					HashSet<Component> allComponents = (HashSet) Model.getInstance().getMappingElements().get(getClas());
					HashSet<Component> validComponents = new HashSet<Component>();
					// Already chosen names; candidates are filtered by name, not by object
					// equality.
					Object[] items = getComponentNames().toArray();
					TechnologyProduct notC = DomainController.getInstance().getNotClassifiedProduct();
					for(Component q: allComponents)
					{
						// A candidate is dropped if it has the edited element's name or equals the
						// not-classified product. For example, editing "A" with "B" already
						// chosen, from A, B and C only C is offered.
						boolean add = ((name==null ||!q.getName().equals(name)) &&  !q.equals(notC));
						if(add){
							for(int i=0; i<items.length;i++){
								if(q.getName().equals(items[i]))
									add=false;	
							}
						}
						if(add)
							validComponents.add(q);
					}
					
					dg.setElements(validComponents.toArray());
					dg.setTitle("Browse Component");
					dg.setMessage ("Select one or more components to add to the Component");
					if(dg.open() == Window.OK){
						for(Object e : dg.getResult()){
							
							// Set semantics mean a component picked twice is stored once; the cast
							// relies on the selection list holding only validComponents.
							components.add((Component) e);
							componentsList.refresh();
						}
					}
				}
				catch (DomainException e){
					// Domain errors show their own message and stack trace in a details dialog;
					// any other exception is shown as "Unknown Exception".
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE,getShell());
					dd.open();
				} 
				
				catch(Exception e){
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE,getShell());
					dd.open();
					
				}
			}
			
		});
		
		buttonDelete = new Button(content, SWT.PUSH); 
		buttonDelete.setText("Delete");
		buttonDelete.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				if(!componentsList.getSelection().isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) componentsList.getSelection();
					Element selComponent = (Element)sel.getFirstElement();
					// Removes only the first selected element; the table was created without
					// SWT.MULTI, so at most one row can be selected.
					components.remove(selComponent);
					componentsList.refresh();	
					buttonDelete.setEnabled(false);
				}
			}
			
		});
		// Starts disabled because nothing is selected when the tab is first shown.
		buttonDelete.setEnabled(false);
		
		// Subclass tabs are created here, so they come after "Composed Components".
		createOtherOtherTabs(tabs);
		
	}

	
	

	@Override
	public void doOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, boolean isNew) throws DomainException {
		// Passes the live set, so the subclass persists exactly what the table shows at
		// confirmation.
		doOkOk(name, desc, restrictionsMap, conditionsMap, valuesMap, components, isNew);
	}
	
	
	/**
	 * Persistence hook for subclasses; it receives the collected sub-components along with the
	 * base dialog's values.
	 */
	public abstract void doOkOk(String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, HashSet<Component> components, boolean isNew) throws DomainException;
	
	
	
	
	

	
	@Override
	public void fillValuesSpecific() throws DomainException {
		fillValuesSpecificSpecific();
	}
	
	
	/**
	 * Hook where subclasses load an existing element, usually through
	 * fillConstraintsAndComponents.
	 */
	public abstract void fillValuesSpecificSpecific() throws DomainException;
	
	
	
	/**
	 * Loads c's base constraints and values, then copies c's composed-by components into the
	 * working set and refreshes the table. componentsList must already exist, so call this only
	 * after createOtherTabs.
	 */
	public void fillConstraintsAndComponents(Component c) throws DomainException
	{

		super.fillConstraintsAndValues(c);
		Set<Component> components = c.getComponentsComposedBy();
		for(Component aux : components){
			this.components.add(aux);
		}
		this.componentsList.refresh();
		
	}
	
	/**
	 * Builds the name set that the Add handler filters candidates against.
	 */
	private Set<String> getComponentNames(){
		Set<String> componentNames = new HashSet<String>();	
		for (Component aux : components){
			componentNames.add(aux.getName());
		}
		return componentNames;
	}


	public abstract void createOtherOtherTabs(TabFolder tabs);



	/**
	 * Class used as the key into the model's element map when listing Add candidates.
	 */
	public abstract Class getClas();


	
	
	
	
}
