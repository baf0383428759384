/*
 * Builds the dialog for creating or editing a technological unit, adding a "Unit Attributes" tab
 * where the roles the unit uses are picked. The constructor for a new unit reloads the parent
 * style by id, and the constructor for an existing unit reloads the unit by id. The `roles` set is
 * shared by the table viewer (as its input), the Add and Delete handlers, `getRoleNames` and
 * `doOkOk`, which hands it to `DomainController`. Add and Delete switch the single specific error,
 * "at least one role", and call `validate()` when it changes. `fillValuesSpecificSpecific`
 * refreshes `rolesList`, so the tab must already be built when it runs.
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
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalRole;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalStyle;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalUnit;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class TechnologicalUnitDialog extends GenericUnitDialog  {

		 /**
	     * Used roles widgets;
	     */
		private TableViewer rolesList;
		/**
		 * Enabled by any table selection and disabled again after each deletion, so Delete acts
		 * only on a freshly selected row.
		 */
		private Button buttonDelete;
		
	    /**
	     * Roles.
	     */
		private HashSet<TechnologicalRole> roles;

		/**
		 * Current Technological Unit.
		 */
		private TechnologicalUnit technologicalUnit;
		
	    /**
	     * Current Technological Style.
	     */
		private TechnologicalStyle parent;		
		
	    /**
	     * Errors specific for this type of element.
	     */
		private static final int NUM_ERRORS_SPECIFIC = 1;
		private static final int NO_ROLES = 0;
		/**
		 * Holds a single entry: index 0 is the "no roles" error, created in `initErrorsSpecific`
		 * and switched by the Add and Delete handlers.
		 */
		private ErrorInfo [] errorsSpecific = new ErrorInfo[NUM_ERRORS_SPECIFIC]; 		
		
		/**
		 * Constructor for a new unit. A non-null style is replaced by the copy `DomainController`
		 * returns for its id. A null style leaves `parent` null, which `doOkOk` rejects.
		 */
		public TechnologicalUnitDialog(Shell parentShell, TechnologicalStyle parent) throws DomainException {
			super(parentShell)	;
			roles = new HashSet<TechnologicalRole>();	
			if (parent != null) { 	
				parent = DomainController.getInstance().getTechnologicalStyleById(parent.getId());
				this.parent = parent;
			}
			else this.parent = null;
		}
		
		/**
		 * Constructor for editing. Name and description go to the base dialog from the passed
		 * object, before it is replaced by the copy loaded by id, so `techUnit` must not be null.
		 */
		public TechnologicalUnitDialog(Shell parentShell, TechnologicalUnit techUnit) throws DomainException {
			super(parentShell, techUnit.getName(), techUnit.getDescription());
			techUnit = DomainController.getInstance().getTechnologicalUnitById(techUnit.getId());			
			roles = new HashSet<TechnologicalRole>();	
			this.technologicalUnit = techUnit;
		}				
		
		@Override
		public void createContentsSpecific(Shell parent) {
			// Appends to the shell's existing title text rather than replacing it.
			parent.setText(parent.getText() + "Technological Unit");
	        setTitle("Technological Unit");
	        setMessage("Enter the data for this Technological Unit");
	        setTitleImage(Activator.getImage("technologicalUnitIcon_48x48.png"));			
		}
		
		
		/**
		 * Lays out a 3-column grid: the label spans all three columns, and the table spans two
		 * columns and two rows. Add and Delete stack in the third column, in the rows beside the
		 * table.
		 */
		@Override
		public void createOtherOtherTabs(TabFolder tabs) {
        	GridData gd;

			TabItem tabItem = new TabItem(tabs, SWT.NONE);
			tabItem.setText("Unit Attributes");

		    Composite content = new Composite(tabs, SWT.NONE); 	    
		    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true)) ;
		    
		    GridLayout layout = new GridLayout();
		    layout.numColumns = 3;
		    content.setLayout(layout);
		    
		    tabItem.setControl(content);     

			Label label4 = new Label(content, SWT.NONE);
			label4.setText("Uses the roles: ");
			gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gd.horizontalSpan = 3;
			label4.setLayoutData(gd);
			
		    rolesList = new TableViewer(content, SWT.BORDER);
			rolesList.setContentProvider(new ElementContentProvider());	
			rolesList.setLabelProvider(new ElementLabelProvider());
			rolesList.setSorter(new ElementsSorter());
			// The viewer's input is the live `roles` set, so each change to the set needs a
			// `refresh()` to appear in the table.
			rolesList.setInput(roles);
			
		    gd =  new GridData(SWT.FILL, SWT.FILL, true, true);
		    gd.verticalSpan = 2;
		    gd.horizontalSpan = 2;
		    rolesList.getTable().setLayoutData(gd);	
		    
		    rolesList.getTable().addSelectionListener(new SelectionListener() {
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0) {
					
				}
				
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					buttonDelete.setEnabled(true);
				}
		    	
		    });					

		    Button butt = new Button(content, SWT.PUSH);
		    butt.setText("Add");
		    butt.addSelectionListener(new SelectionListener(){
		    	
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}
				
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					try {	
								
						ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(), new ElementLabelProvider());
						
						//Take all roles and remove the ones that are already used by the unit.
						HashSet<TechnologicalRole> allRoles = Model.getInstance().getTechnologicalRoles();
						// Roles are matched by name, not identity. If the unit already uses a role
						// named "Server", every model role named "Server" is left out of the
						// choices.
						HashSet<TechnologicalRole> validRoles = new HashSet<TechnologicalRole>();
						Object [] items = getRoleNames().toArray();
						boolean add;
						for (TechnologicalRole tr: allRoles) {
							add = true;
							for (int i = 0; i<items.length; i++) {
								if (tr.getName().equals(items[i])) add = false;
							}
							if (add) validRoles.add(tr);
						}
						dg.setElements(validRoles.toArray());
											
						dg.setTitle("Browse Technological Roles");
						dg.setMessage("Select one or more roles to add to the Unit");
						if (dg.open() == Window.OK) {				
							// Each chosen role is added to the set; because the set is a
							// `HashSet`, a role already present is not added again.
							for (Object e: dg.getResult()) {
								roles.add((TechnologicalRole)e);
								rolesList.refresh();
							}

							// After an OK, the error flag is cleared, and `validate()` runs only
							// when the flag actually goes from true to false.
							boolean oldErr = errorsSpecific[0].isError;
							boolean newErr = false; //if we add a role, then there are not any errors
							if (oldErr != newErr) {
								errorsSpecific[0].isError = newErr;
								validate();
								 }	
						}
					} catch (DomainException e) {
                        // A `DomainException` is shown with its own message and stack trace; any
                        // other exception gets the generic "Unknown Exception" text.
                        DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), SWT.NONE, getShell());
                        dd.open(); 							
					} catch (Exception e) {
                        DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), SWT.NONE, getShell());
                        dd.open(); 								
					}

				}
				
			});		    
		    
		    buttonDelete = new Button(content, SWT.PUSH);
		    buttonDelete.setText("Delete");
		    gd = new GridData(SWT.END, SWT.CENTER, false, false);
		    buttonDelete.setLayoutData(gd);
		    buttonDelete.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				@Override
				public void widgetSelected(SelectionEvent arg0) {
					// Only the first selected element is removed; the table is created without
					// `SWT.MULTI`, so it allows one selection at a time.
					if (!rolesList.getSelection().isEmpty()) {					
						IStructuredSelection sel;
						sel = (IStructuredSelection) rolesList.getSelection();
						Element selRole = (Element) sel.getFirstElement();
						roles.remove(selRole);
						rolesList.refresh();
						
						buttonDelete.setEnabled(false);

						// `oldErr` is fixed at false because a deletion can only create the error,
						// never clear it. With one role left, deleting it makes `roles` empty, so
						// `newErr` is true and `validate()` runs; with two roles, nothing changes.
						boolean oldErr = false;
						boolean newErr = roles.isEmpty();
						if (oldErr != newErr) {
							errorsSpecific[0].isError = newErr;
							validate();
							 }
					}
				}
		    	
		    	
		    });		    
		    buttonDelete.setEnabled(false);
		}
		
	
		
		@Override
		protected Point getInitialSize() {
			// Fixed starting size of 500 by 600 pixels for this dialog.
			Point p = new Point(500,600);
			return p;
		}

		@Override
		public void fillValuesSpecificSpecific() throws DomainException {
			super.fillConstraintsAndValues(technologicalUnit);
			
			//Roles
			Set<TechnologicalRole> roles = technologicalUnit.getTechnologicalRoles();
			for (TechnologicalRole aux : roles) this.roles.add(aux);
			//Refresh widgets correspondingly
			rolesList.refresh();
			
			//Style
			TechnologicalStyle parent = technologicalUnit.getTechnologicalStyle();
			parent = DomainController.getInstance().getTechnologicalStyleById(parent.getId());
			this.parent = parent;			
		}

		@Override
		public void fillValuesWhenNew() {

		}


		@Override
		public void doOkOk(String name, String desc, Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, boolean isNew) throws DomainException {	
			String styleName=null;
			if (parent!=null) styleName = parent.getName();
			if (styleName==null)
				throw new DomainException("You have to select a style");
			
			if (isNew) {
				DomainController.getInstance().newTechnologicalUnit(name, desc, restrictionsMap, conditionsMap, valuesMap,
								roles, styleName);
			}
			else {
				DomainController.getInstance().updateTechnologicalUnit(technologicalUnit, name, desc, restrictionsMap, conditionsMap, valuesMap,
						roles, styleName);
			}
		}


		@Override
		public Class getClas() {
			return TechnologicalUnit.class;
		}

		@Override
		public Long getElementId() {
			return technologicalUnit.getId();
		}	
		
		/**
		 * Collects the names of the roles now in use; the Add handler compares each model role
		 * against these names.
		 */
		private Set<String> getRoleNames() {
			Set<String> roleNames = new HashSet<String>(); 			
			for (Element aux : roles) {
				roleNames.add(aux.getName());
			}
			return roleNames;
		}

		@Override
		public void initErrorsSpecific() {
			// The error text is fixed here; the third argument passes `isNew()`, so the error's
			// starting state can differ between creating and editing.
			errorsSpecific[0] = new ErrorInfo("The Unit must use at least one roles", IMessageProvider.ERROR, isNew());
		}

		@Override
		public ErrorInfo[] getErrorsSpecific() {
			return errorsSpecific;
		}
	}
