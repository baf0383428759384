/*
 * Creates or edits a technological role. On top of the inherited "Composed Components" tab, it
 * adds an "Implementable By" tab that keeps a set of technologies, with the same Add and Delete
 * pattern. When editing, the constructor reloads the role by id, and fillValuesSpecificSpecific
 * copies its components and technologies into the working sets. On OK, doOkOk creates or updates
 * the role with both sets. getClas returns TechnologicalRole.class, so the inherited Add button
 * offers other technological roles as sub-components.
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalRole;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Technology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class TechnologicalRoleDialog extends GenericComponentDialog{

	private TableViewer technologiesList;
	private Button buttonDel;
	/**
	 * Working set shown by technologiesList and passed to the domain controller on OK. The Add
	 * handler and fillValuesSpecificSpecific fill it; Delete shrinks it.
	 */
	private HashSet<Technology> technologies=new HashSet<Technology>();
	/**
	 * Role being edited; set only by the editing constructor.
	 */
	private TechnologicalRole techRole;
	


	/**
	 * Constructor for a new Technological Role
	 * @param parentShell
	 */
	public TechnologicalRoleDialog(Shell parentShell){
		// Leaves techRole null and gives the base dialog no name, so the inherited Add list
		// applies no self-name exclusion.
		super(parentShell);

	}
	
	
	/**
	 * Constructor for Editing
	 * @param parentShell
	 * @param techRole
	 * @throws DomainException
	 */
	public TechnologicalRoleDialog(Shell parentShell, TechnologicalRole techRole) throws DomainException{
		// Name and description for the base dialog come from the argument as given. That name
		// drives the inherited self-exclusion in the component Add list.
		super(parentShell, techRole.getName(), techRole.getDescription());
		// Reloads the role by id through the domain controller. This instance is the one later
		// read for components and technologies and passed to updateTechnologicalRole.
		techRole = DomainController.getInstance().getTechnologicalRoleById(techRole.getId());
		this.techRole=techRole;
	}

	
	
	
	@Override
	public void createContentsSpecific(Shell shell) {
		// Appends to the existing shell text rather than replacing it.
		shell.setText(shell.getText()+"Technological Role");
		setTitle("Technological Role");
		setMessage("Enter the data for this Technological Role");
		setTitleImage(Activator.getImage("technologicalRoleIcon_48x48.png"));
		
	}

	@Override
	public void createOtherOtherTabs(TabFolder tabs) {
		TabItem tabItem;
		Composite content;
		Button buttonAdd;
		
		tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Implementable By");
		content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		// Three columns: the table spans two, and the Add and Delete buttons stack in the third.
		layout.numColumns=3;
		content.setLayout(layout);
		tabItem.setControl(content);

		Label label4;
		label4 = new Label(content, SWT.NONE);
		label4.setText("Implementable by the technologies...: ");

		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd1.horizontalSpan=3;
		label4.setLayoutData(gd1);

		technologiesList = new TableViewer(content, SWT.BORDER);
		technologiesList.setContentProvider(new ElementContentProvider());
		technologiesList.setLabelProvider(new ElementLabelProvider());
		technologiesList.setSorter(new ElementsSorter());
		technologiesList.setInput(technologies);

		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd2.verticalSpan=2;
		gd2.horizontalSpan=2;
		// Preferred size hints of 150x50 pixels for the technologies table.
		gd2.heightHint=50;
		gd2.widthHint=150;
		technologiesList.getTable().setLayoutData(gd2);
		technologiesList.getTable().addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
			@Override
			public void widgetSelected(SelectionEvent event) {
				buttonDel.setEnabled(true);
			}
		});

		buttonAdd = new Button(content, SWT.PUSH); 
		buttonAdd.setText("Add");
		buttonAdd.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				try{

					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(), new ElementLabelProvider());
					// Candidates are every technology the model holds; unlike the component tab,
					// there is no per-class lookup.
					HashSet<Technology> allTechnologies = Model.getInstance().getTechnologies();
					HashSet<Technology> validTechnologies = new HashSet<Technology>();
					Object[] items = getTechnologyNames().toArray();
					TechnologyProduct notC = DomainController.getInstance().getNotClassifiedProduct();
					boolean add;
					
					for(Technology t: allTechnologies)
					{
						// Drops the not-classified product, then any technology whose name is
						// already chosen. For example, with "X" chosen, from X and Y only Y is
						// offered.
						add = (!t.equals(notC));
						if(add){
							for(int i=0; i<items.length;i++){
								if(t.getName().equals(items[i]))
									add=false;	
							}	
						}
						if(add)
							validTechnologies.add(t);
					}

					dg.setElements(validTechnologies.toArray());
					dg.setTitle("Browse Technological Role");
					dg.setMessage ("Select one or more roles to add to the Technology");

					if(dg.open() == Window.OK){
						for(Object e : dg.getResult()){

							// A technology already in the set is not added twice.
							technologies.add((Technology) e);
							technologiesList.refresh();
						}
					}
				}
				catch (DomainException e){
					// Error reporting matches the component tab: domain message for
					// DomainException, "Unknown Exception" otherwise.
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE,getShell());
					dd.open();

				} 

				catch(Exception e){
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE,getShell());
					dd.open();
				}

			}

		});

		buttonDel = new Button(content, SWT.PUSH); 
		buttonDel.setText("Delete");
		buttonDel.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Removes only the first selected technology and disables Delete until another row
				// is selected.
				if(!technologiesList.getSelection().isEmpty()){
					IStructuredSelection sel = (IStructuredSelection) technologiesList.getSelection();
					Technology selTech = (Technology)sel.getFirstElement();
					technologies.remove(selTech);
					technologiesList.refresh();	
					buttonDel.setEnabled(false);
				}
			}
		});
		// Disabled at first because no row is selected yet.
		buttonDel.setEnabled(false);

	}

	@Override
	protected Point getInitialSize() {
		// Fixed 500x600 starting size for the dialog, replacing the default computed size.
		Point p = new Point(500, 600);
		return p;
	}
	
	

	@Override
	public void fillValuesSpecificSpecific() throws DomainException {
		// Loads techRole's constraints, values and composed components first, then its
		// technologies; each table is refreshed after its set is filled.
		super.fillConstraintsAndComponents(techRole);

		Set<Technology> technologies = techRole.getTechnologies();

		for(Technology aux : technologies){
			this.technologies.add(aux);
		}
		
		this.technologiesList.refresh();
	}
	
	
	

	@Override
	public void doOkOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, HashSet<Component> components, boolean isNew) throws DomainException {
		// isNew chooses create or update; only the update receives techRole. Both calls get the
		// current components and technologies sets.
		if(isNew)
			DomainController.getInstance().newTehcnologicalRole(name, desc, restrictionsMap, conditionsMap, valuesMap, components, technologies);
		else
			DomainController.getInstance().updateTechnologicalRole(techRole, name, desc, restrictionsMap, conditionsMap, valuesMap, components, technologies);
		
	}
	
	

	@Override
	public void initErrorsSpecific() {
	}



	@Override
	public Class getClas() {
		return TechnologicalRole.class;
	}
	
	public Long getElementId(){
		return this.techRole.getId();
	}


	@Override
	public ErrorInfo[] getErrorsSpecific() {
		// Returns null rather than an array of role-specific errors.
		return null;
	}
	
	/**
	 * Names of chosen technologies, used by the Add handler to filter candidates by name.
	 */
	private Set<String> getTechnologyNames(){
		Set<String> technologyNames = new HashSet<String>();	
		for (Technology aux : technologies){
			technologyNames.add(aux.getName());
		}
		return technologyNames;
	}

}
