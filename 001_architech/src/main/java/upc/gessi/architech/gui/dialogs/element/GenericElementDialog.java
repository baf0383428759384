/*
 * Runs the shared create-or-edit dialog for architectural elements: a resizable, tabbed title-area
 * dialog whose Information, Restrictions and Property Values tabs edit the name, description,
 * view, related elements, restrictions and property values, while subclasses add their own tabs,
 * errors and saving through the abstract hooks at the end. The constructor that runs sets isNew,
 * and createDialogArea builds the tabs, initialises the error table and then fills the fields, in
 * that order. Widget listeners recompute entries of the shared errors array and call validate,
 * which shows the first active message and switches OK on or off. okPressed collects the edited
 * state and hands it to the subclass's doOk.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.controller.archViews.ArchitecturalViewContentProvider;
import upc.gessi.architech.controller.archViews.ArchitecturalViewLabelProvider;
import upc.gessi.architech.controller.archViews.ArchitecturalViewSorter;
import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.controller.properties.ElementPropertiesContentProvider;
import upc.gessi.architech.controller.properties.ElementPropertiesLabelProvider;
import upc.gessi.architech.controller.properties.ElementPropertiesSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.constraint.RestrictionDialog;
import upc.gessi.architech.gui.dialogs.property.ElementPropertySelectionDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.constraint.Restriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.PropertyValue;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

/**
 * Generic Element dialog class
 * This is an abstract class that contains all the basic parts used
 * to create or edit elements
 *
 */
public abstract class GenericElementDialog extends TitleAreaDialog {
	
	private Text nameText;
	private Text valueText;
	private Text descriptionText;
	private org.eclipse.swt.widgets.List restrictionsList;
	
	/**
	 * Its input is valuesMap.keySet(), a live view of the map, so adding or removing a map entry
	 * followed by refresh updates the rows.
	 */
	private TableViewer propertiesList;
	private Button delPropertyButton;
	private Label infoLabel;
	private TableViewer relatedElementsViewer;
	private Button delRelatedElement;
	private TableViewer viewsList;
	
	/**
	 * True only when the parent-taking constructor ran; it selects the title, the initial error
	 * states, the fill path and the id passed to the duplicate-name check.
	 */
	private boolean isNew;
	private String name;
	private String desc;
	/**
	 * The element's view as loaded by fillConstraintsAndValues; okPressed compares the selected
	 * view against it to detect a view change.
	 */
	private ArchitecturalView view;
	
	/**
	 * Keyed by restriction name; the keys are kept in step with the items of restrictionsList.
	 */
	private Map<String, TupleRestriction> restrictionsMap;
	/**
	 * Maps each property shown in propertiesList to its value text; a newly added property starts
	 * with an empty string.
	 */
	private Map<ElementProperty, String> valuesMap;
	/**
	 * The property whose value valueText currently displays, set when a table row is selected and
	 * used as the key when the field's text is stored.
	 */
	private ElementProperty shownProperty;
	/**
	 * Backing set of relatedElementsViewer; every change to it is followed by a refresh of that
	 * viewer.
	 */
	private Set<Element> relatedElements;
	/**
	 * Only set by the creation constructor; when present it fixes the view selection and is passed
	 * to doOk.
	 */
	private Element parent;
	
	private Shell shell;
	/**
	 * Size of errors and the count of general error indices 0 to 4 below; validate copies exactly
	 * this many general entries.
	 */
	private static final int NUM_ERRORS = 5;
	
	//General Errors
	private static final int EMPTY_NAME = 0;
	private static final int ALREADY_EXISTS = 1;
	private static final int BAD_RELATED_ELEMENT = 2;
	private static final int NO_VIEW = 3;
	private static final int CYCLES_ON_RELATED = 4;
	
	/**
	 * Ordered by priority: validate shows the message of the first entry whose isError is set.
	 */
	private ErrorInfo[] errors;
	
	/**
	 * Constructor for creating a new element; the optional parent is fetched again by id through
	 * DomainController, so the dialog holds the instance returned there rather than the argument.
	 */
	public GenericElementDialog(Element parent, Shell parentShell) throws DomainException {
		super(parentShell);
		this.errors = new ErrorInfo[NUM_ERRORS];
		this.isNew = true;
		this.restrictionsMap = new HashMap<String, TupleRestriction>();
		this.valuesMap = new HashMap<ElementProperty, String>();
		this.relatedElements = new HashSet<Element>();
		if (parent != null) {
			parent = DomainController.getInstance().getElementById(parent.getId());
			this.parent = parent;
		}
		else
			this.parent = null;
		// Adds SWT.RESIZE to the default shell style so the user can resize the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	/**
	 * Constructor for editing an existing element whose current name and description are given;
	 * parent stays null here.
	 */
	public GenericElementDialog(Shell parentShell, String name, String desc) {
		super(parentShell);
		this.errors = new ErrorInfo[NUM_ERRORS];
		this.isNew = false;
		this.name = name;
		this.desc = desc;
		this.restrictionsMap = new HashMap<String, TupleRestriction>();
		this.valuesMap = new HashMap<ElementProperty, String>();
		this.relatedElements = new HashSet<Element>();
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 400 by 400 pixels regardless of the content's preferred size.
		Point p = new Point(400, 400);
	    return p;
	}

	@Override
	protected Control createContents(Composite parent) {
		// The superclass builds the dialog area and the button bar here, so createContentsSpecific
		// runs after all tabs and the OK button exist.
		Control contents = super.createContents(parent);
		this.shell = getShell();
		if (isNew)
			shell.setText("New ");
		else
			shell.setText("Edit ");
		createContentsSpecific(shell, parent);
		return contents;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);
		try {
			TabFolder tabs = new TabFolder(contents, SWT.TOP);
			tabs.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
			tabs.setLayout(new GridLayout());
			
			
			createInformationTab(tabs);
			
			createConstrainTabs(tabs);
			
			createValuesTab(tabs);
			
			createOtherTabs(tabs);
			
			// The errors must exist before the fill step, because setting nameText fires its
			// modify listener, which reads errors entries.
			initErrors();
			
			if (!isNew)
				fillValues();
			else
				fillValuesWhenNew();
			
		} catch (DomainException e) {
			// A domain failure while building the tabs is reported in a details dialog, and the
			// partly built area is still returned.
			DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
		return contents;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// validate enables or disables the OK button through getButton, which only returns it once
		// the superclass has created the buttons here.
		validate();
	}
	
	private void createInformationTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Information");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
	    layout.numColumns = 3;
	    content.setLayout(layout);
		tabItem.setControl(content);
		//Name
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Name: ");
		nameText = new Text(content, SWT.BORDER);
		GridData gd1 = new GridData(GridData.FILL, SWT.BEGINNING, true, false);
		gd1.horizontalSpan = 2;
		nameText.setLayoutData(gd1);
		
		// On every edit both name errors are recomputed: empty text sets EMPTY_NAME, and the
		// domain duplicate check, given isNew and, when editing, the subclass's element id, sets
		// ALREADY_EXISTS; validate runs only when one of the two flags flips.
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				try {
					boolean oldErr1 = errors[EMPTY_NAME].isError;
					boolean newErr1 = nameText.getText().length() == 0;
					boolean oldErr2 = errors[ALREADY_EXISTS].isError;
					Long id = null;
					if (!isNew)
						id = getElementId();
					boolean newErr2 = DomainController.getInstance().elementAlredyExists(nameText.getText(), isNew, id);
					if (oldErr1 != newErr1 || oldErr2 != newErr2) {
						errors[EMPTY_NAME].isError = newErr1;
						errors[ALREADY_EXISTS].isError = newErr2;
						validate();
					}				
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				}
			}
		});
		//Description
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Description: ");
		GridData gd0 = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gd0.horizontalSpan = 3;
		label2.setLayoutData(gd0);
		descriptionText = new Text(content, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData gd2 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd2.horizontalSpan = 3;
		descriptionText.setLayoutData(gd2);
		//Views
		Label label6 = new Label(content, SWT.NONE);
		label6.setText("Architectural View: ");
		GridData gd13 = new GridData(GridData.FILL, SWT.CENTER, true, false);
		label6.setLayoutData(gd13);
		Label label5 = new Label(content, SWT.NONE);
		label5.setText("Related Elements (from other views): ");
		GridData gd11 = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gd11.horizontalSpan = 2;
		label5.setLayoutData(gd11);
		viewsList = new TableViewer(content, SWT.BORDER | SWT.SINGLE);
		viewsList.setContentProvider(new ArchitecturalViewContentProvider());
		viewsList.setLabelProvider(new ArchitecturalViewLabelProvider());
		viewsList.setSorter(new ArchitecturalViewSorter());
		GridData gd14 = new GridData(SWT.CENTER, SWT.FILL, false, true);
		gd14.verticalSpan = 2;
		gd14.heightHint = 50;
		gd14.widthHint = 150;
		viewsList.getTable().setLayoutData(gd14);
		try {
			viewsList.setInput(Model.getInstance().getViews());
		} catch (DomainException e) {
			DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
		// A view selection change rechecks NO_VIEW and BAD_RELATED_ELEMENT, since the
		// related-elements rule depends on the chosen view, then tells the subclass the new view
		// name and always calls validate.
		viewsList.getTable().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}
			public void widgetSelected(SelectionEvent event) {
				boolean oldErr1 = errors[NO_VIEW].isError;
				boolean newErr1 = viewsList.getTable().getSelectionCount() == 0;
				boolean oldErr2 = errors[BAD_RELATED_ELEMENT].isError;
				boolean newErr2 = !validRelatedElements();
				if (oldErr1 != newErr1 || oldErr2 != newErr2) {
					errors[NO_VIEW].isError = newErr1;
					errors[BAD_RELATED_ELEMENT].isError = newErr2;
				}
				if (viewsList.getTable().getSelectionCount() != 0)
					setViewErrorsSpecific(((ArchitecturalView)((IStructuredSelection)viewsList.getSelection()).getFirstElement()).getName());
				validate();
			}
		});
		if (parent != null) {
			// With a parent the view is fixed to the parent's view and the table is disabled; this
			// programmatic selection fires no widgetSelected event, which is why initErrors starts
			// NO_VIEW as inactive when a parent is set.
			viewsList.setSelection(new StructuredSelection(parent.getArchitecturalView()), true);
			viewsList.getTable().setEnabled(false);
		}
		relatedElementsViewer = new TableViewer(content, SWT.BORDER);
		relatedElementsViewer.setContentProvider(new ElementContentProvider());
		relatedElementsViewer.setLabelProvider(new ElementLabelProvider());
		relatedElementsViewer.setSorter(new ElementsSorter());
		relatedElementsViewer.setInput(relatedElements);
		GridData gd12 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd12.verticalSpan = 2;
		gd12.heightHint = 120;
		gd12.widthHint = 200;
		relatedElementsViewer.getTable().setLayoutData(gd12);
		relatedElementsViewer.getTable().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				// Delete is enabled only after a related element row has been selected.
				delRelatedElement.setEnabled(true);
			}
		});
		Button butt5 = new Button(content, SWT.PUSH);
		butt5.setText("Add");
		butt5.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			// The candidate list leaves out the element being edited, matched by name ignoring
			// case, and every element already related; for a new element name is null, so only the
			// related ones are dropped. For example with name "A" and related {"B"}, elements A,
			// B, C offer only C.
			public void widgetSelected(SelectionEvent event) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(getShell(), new ElementLabelProvider());
					Set<Element> allElements = Model.getInstance().getElements();
					Set<Element> validElements = new HashSet<Element>();
					Object[] items = getRelatedElementNames().toArray();
					for (Element el : allElements) {
						boolean add = name == null || !el.getName().equalsIgnoreCase(name);
						if (add) {			
							for (int i=0; i<items.length; ++i)
								if (el.getName().equalsIgnoreCase((String)items[i]))
									add = false;
						}
						if (add)
							validElements.add(el);
					}
					dg.setElements(validElements.toArray());
					dg.setTitle("Browse Element");
					dg.setMessage("Select one or more related elements");
					int result = dg.open();
					if (result == IDialogConstants.OK_ID) {
						for (Object e : dg.getResult()) {
							// Each chosen element is fetched again by id before it joins
							// relatedElements.
							relatedElements.add(DomainController.getInstance().getElementById(((Element)e).getId()));
							relatedElementsViewer.refresh();
						}
						// After adding, both the same-view rule and the cycle check are
						// re-evaluated, and validate runs only if either flag changed.
						boolean oldErr1 = errors[BAD_RELATED_ELEMENT].isError;
						boolean newErr1 = !validRelatedElements();
						boolean oldErr2 = errors[CYCLES_ON_RELATED].isError;
						boolean newErr2 = noCyclesRelatedElements();
						if (oldErr1 != newErr1 || oldErr2 != newErr2) {
							errors[BAD_RELATED_ELEMENT].isError = newErr1;
							errors[CYCLES_ON_RELATED].isError = newErr2;
							validate();
						}
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),
							StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
							StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				}
			}
		});
		delRelatedElement = new Button(content, SWT.PUSH);
		delRelatedElement.setText("Delete");
		delRelatedElement.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				// Removes only the first selected element, then disables Delete until another row
				// is selected and re-evaluates the two related-element errors.
				if (!relatedElementsViewer.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection) relatedElementsViewer.getSelection();
					Element selElement = (Element)sel.getFirstElement(); 
					relatedElements.remove(selElement);
	                relatedElementsViewer.refresh();
	                delRelatedElement.setEnabled(false);
	                boolean oldErr1 = errors[BAD_RELATED_ELEMENT].isError;
					boolean newErr1 = !validRelatedElements();
					boolean oldErr2 = errors[CYCLES_ON_RELATED].isError;
					boolean newErr2 = noCyclesRelatedElements();
					if (oldErr1 != newErr1 || oldErr2 != newErr2) {
						errors[BAD_RELATED_ELEMENT].isError = newErr1;
						errors[CYCLES_ON_RELATED].isError = newErr2;
						validate();
					}
				}
			}
		});
		delRelatedElement.setEnabled(false);
	}
	
	private void createConstrainTabs(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Restrictions");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
	    layout.numColumns = 2;
	    content.setLayout(layout);
		tabItem.setControl(content);
		//Restrictions
		Label label3 = new Label(content, SWT.NONE);
		label3.setText("Restrictions: ");
		GridData gd3 = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gd3.horizontalSpan = 2;
		label3.setLayoutData(gd3);
		// Items are restriction names and match the keys of restrictionsMap.
		restrictionsList = new org.eclipse.swt.widgets.List(content, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd5 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd5.verticalSpan = 2;
		restrictionsList.setLayoutData(gd5);
		
		// Final reference to this dialog so the anonymous listeners can hand it to
		// RestrictionDialog.
		final GenericElementDialog me = this;
		restrictionsList.addMouseListener(new MouseListener() {
			// Double-click edits the selected restriction: the old name is removed from both map
			// and list and the result is inserted under the possibly new name at the same index,
			// so list order is kept across renames.
			public void mouseDoubleClick(MouseEvent e) {
				if (restrictionsList.getSelectionCount() == 0)
					return;
				String selRestriction = restrictionsList.getSelection()[0];
				int selIndex = restrictionsList.getSelectionIndex();
				try {
					RestrictionDialog dialog = new RestrictionDialog(shell, selRestriction, restrictionsMap.get(selRestriction), me, name);
					if (dialog.open() == IDialogConstants.OK_ID) {
						TupleRestriction res = dialog.getResult();
						restrictionsMap.remove(selRestriction);
						restrictionsList.remove(selRestriction);
						String restrictionName = dialog.getNameResult();
						restrictionsMap.put(restrictionName, res);					
						restrictionsList.add(restrictionName, selIndex);
					}		
				} catch (Exception ex) {
					new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(ex), DetailsDialog.ERROR, shell).open();
				}
			}
			public void mouseDown(MouseEvent e) {}
			public void mouseUp(MouseEvent e) {}
		});
		Button butt = new Button(content, SWT.PUSH);
		butt.setText("Add Restriction");
		GridData gd7 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		butt.setLayoutData(gd7);
		butt.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				try {
					// Opens an empty RestrictionDialog and, on OK, appends the resulting name and
					// restriction to both the list and the map.
					RestrictionDialog dialog = new RestrictionDialog(shell, me, name);
					if (dialog.open() == IDialogConstants.OK_ID) {
						TupleRestriction res = dialog.getResult();
						String restrictionName = dialog.getNameResult();
						restrictionsMap.put(restrictionName, res);
						restrictionsList.add(restrictionName);
					}
				} catch (Exception e) {
					new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell).open();
				}
			}	
		});
		Button butt2 = new Button(content, SWT.PUSH);
		butt2.setText("Delete Restriction");
		GridData gd9 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		butt2.setLayoutData(gd9);
		butt2.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			// Removes the selected restriction by name from both the list and the map, keeping
			// them in step.
			public void widgetSelected(SelectionEvent event) {
				if (restrictionsList.getSelectionCount() == 0)
					return;
				String rName = restrictionsList.getSelection()[0];
				restrictionsList.remove(rName);
				restrictionsMap.remove(rName);
			}	
		});
	}
	
	private void createValuesTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Property Values");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
	    layout.numColumns = 3;
	    content.setLayout(layout);
		tabItem.setControl(content);
		//Properties
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Properties:");
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.horizontalSpan = 3;
		label1.setLayoutData(gd);
		propertiesList = new TableViewer(content, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
		GridData gd1 = new GridData(GridData.FILL, GridData.FILL, true, true);
		propertiesList.setContentProvider(new ElementPropertiesContentProvider());
		propertiesList.setLabelProvider(new ElementPropertiesLabelProvider());
		propertiesList.setSorter(new ElementPropertiesSorter());
		propertiesList.setInput(valuesMap.keySet());
		gd1.heightHint = 50;
		gd1.widthHint = 250;
		gd1.horizontalSpan = 2;
		gd1.verticalSpan = 3;
		propertiesList.getTable().setLayoutData(gd1);
		propertiesList.getTable().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			// Selecting a property loads its stored value into the field, records it as
			// shownProperty, enables Delete and shows the property's type in infoLabel.
			public void widgetSelected(SelectionEvent event) {
				try {
					ElementProperty selProperty = getSelectedProperty();
					valueText.setText(valuesMap.get(selProperty));
					shownProperty = selProperty;
					delPropertyButton.setEnabled(true);
					setLabelInfo(selProperty);
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				}
			}
		});
		//Value
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Value: ");
		GridData gd0 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		label2.setLayoutData(gd0);
		valueText = new Text(content, SWT.BORDER);
		GridData gd2 = new GridData(GridData.FILL, SWT.CENTER, true, false);
		gd2.widthHint = 300;
		valueText.setLayoutData(gd2);
		valueText.addFocusListener(new FocusListener() {		
			public void focusGained(FocusEvent e) {
				// If no property is selected, focus is sent back to the table so text cannot be
				// typed without a property to store it under.
				if (propertiesList.getSelection().isEmpty())
					propertiesList.getTable().setFocus();
			}
			// Values reach valuesMap when the field loses focus or OK is pressed, under the property
			// the field shows: a click on another row has already selected that row. Typing alone
			// stores nothing.
			public void focusLost(FocusEvent e) {
				if (!propertiesList.getSelection().isEmpty())
					valuesMap.put(shownProperty, valueText.getText());
			}
		});
		// Shows the type text of the selected property, cleared when that property is deleted.
		infoLabel = new Label(content, SWT.WRAP);
		GridData gd3 = new GridData(GridData.FILL, SWT.CENTER, true, false);
		infoLabel.setLayoutData(gd3);
		Button addPropertyButton = new Button(content, SWT.PUSH);
		addPropertyButton.setText("Add...");
		addPropertyButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
                //Let the user pick an element property not used yet
                try {
                	// Properties whose names match an existing key, ignoring case, are collected
                	// as used and passed to the selection dialog.
                	Set<ElementProperty> allProperties = Model.getInstance().getElementProperties();
                	HashSet<ElementProperty> usedProperties = new HashSet<ElementProperty>();
                	Object[] items = getPropertiesNames().toArray();
                	for (ElementProperty p : allProperties) {
						for (int i=0; i<items.length; ++i)
							if (p.getName().equalsIgnoreCase((String)items[i])) {
								usedProperties.add(p);
								break;
							}
                	}
                	ElementPropertySelectionDialog dialog = new ElementPropertySelectionDialog (shell, usedProperties);
                    dialog.setTitle("Browse Element Property");
                    dialog.setMessage("Here you can create, edit and delete Element Properties.\n\nSelect an Element Property:");
                    if (dialog.open() == IDialogConstants.OK_ID) {
                    	ElementProperty result = (ElementProperty) dialog.getFirstResult();
                    	// The chosen property starts with an empty value, which validValues
                    	// rejects, so OK fails until a value is entered for it.
                    	valuesMap.put(result, "");
                    	propertiesList.refresh();
                    }
                } catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",
							StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				}
			}	
		});	
		delPropertyButton = new Button(content, SWT.PUSH);
		delPropertyButton.setText("Delete...");
		delPropertyButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent event) {
				// Removes the selected property and its value, then clears the value field and the
				// type label; Delete stays disabled until another row is selected.
				ElementProperty selProperty = getSelectedProperty();
				valuesMap.remove(selProperty);
				propertiesList.refresh();
				delPropertyButton.setEnabled(false);
				valueText.setText("");
				infoLabel.setText("");
			}
		});
		delPropertyButton.setEnabled(false);
	}
	
	/**
	 * Fill all fields when we are editing
	 * @throws DomainException
	 */
	private void fillValues() throws DomainException {
		// Editing path: name and description come from the constructor arguments, a null
		// description leaving the field empty, and the subclass fills the rest.
		nameText.setText(name);
		if (desc != null) 
			descriptionText.setText(desc);
		//Specific editing fields
		fillValuesSpecific();
	}
	
	/**
	 * Fill values when the element is not new
	 * @param element
	 * @throws DomainException
	 */
	public void fillConstraintsAndValues(Element element) throws DomainException {
		// Loads restrictions and values into their maps first, then mirrors them into the list and
		// table, copies the related elements, and records and selects the element's view; the
		// selection fires no event, so error flags are not recomputed here.
		getElementRestrictionsInfo(element);
		getElementValuesInfo(element);
		propertiesList.refresh();
		for (String c : restrictionsMap.keySet())
			restrictionsList.add(c);	
		for (Element e : element.getRelatedElements())
			relatedElements.add(e);
		relatedElementsViewer.refresh();
		view = element.getArchitecturalView();
		viewsList.setSelection(new StructuredSelection(view), true);
	}
	
	/**
	 * Get the restrictions of an element
	 * @param element
	 */
	public void getElementRestrictionsInfo(Element element) {
		for (Restriction r : element.getRestrictions()) {
			// Each restriction becomes a TupleRestriction holding its decisions, keyed by
			// restriction name, so a later restriction with the same name replaces an earlier one.
			TupleRestriction res = new TupleRestriction();
			this.restrictionsMap.put(r.getName(), res);
			for (Decision d : r.getDecisions())
				res.decisions.add(d);
		}
	}

	/**
	 * Get the property values of an element
	 * @param element
	 * @throws DomainException
	 */
	public void getElementValuesInfo(Element element) throws DomainException {	
		// Copies each property value into valuesMap under its property; a repeated property keeps
		// the last value.
		for (PropertyValue pv : element.getPropertyValues())
			this.valuesMap.put(pv.getProperty(), pv.getValue());
	}
	
	/**
	 * Return true if another restriction with the same name alredy exists
	 * @param newName
	 * @return
	 */
	public boolean alredyHaveRestriction(String newName, String oldName) {
		// Names are compared ignoring case; with no old name any match counts, otherwise a match
		// equal to the old name is ignored. For example, renaming "Sec" to "sec" returns false,
		// but renaming "Sec" to "Perf" when "perf" exists returns true.
		String[] rests = restrictionsList.getItems();
		if (oldName == null)
			for (String r : rests)
				if (r.equalsIgnoreCase(newName))
					return true;
		for (String r : rests)		
			if (r.equalsIgnoreCase(newName) && !r.equalsIgnoreCase(oldName))
				return true;
		
		return false;
	}
	
	public boolean isNew() {
		return isNew;
	}
	
	/**
	 * Return true if related elements are correct
	 * @return
	 */
	public boolean validRelatedElements() {
		// With no view selected this reports valid, leaving that case to NO_VIEW; otherwise any
		// related element whose view name equals the selected one, ignoring case, makes it
		// invalid.
		if (viewsList.getTable().getSelectionCount() == 0)
			return true;

		String selViewName = ((ArchitecturalView)((IStructuredSelection)viewsList.getSelection()).getFirstElement()).getName();
		for (Element el : relatedElements) {
			if (el.getArchitecturalView().getName().equalsIgnoreCase(selViewName))
				return false; //related element from the same view
		}
		return true;
	}
	
	/**
	 * Return true if the the values for the properties are correct 
	 * (empty values are not correct)
	 * @return
	 */
	private boolean validValues() {
		// Each value must be non-empty and accepted by its property type's isTypeOf; a single
		// failing entry rejects them all.
		for( ElementProperty key : valuesMap.keySet() ) {
		    String value = valuesMap.get(key);
			if (value.equals("") || !key.getType().isTypeOf(value))
				return false;
		}
		return true;
	}
	
	/**
	 * Return true if the related elements produce a related-elements cycle
	 */
	public boolean noCyclesRelatedElements() {
		// Returns true when cycles exist, and the result is stored directly as the
		// CYCLES_ON_RELATED flag; a new element is never flagged because there is no element to
		// check yet.
		if (isNew)
			return false;
		else {
			return getElement().cyclesOnRelatedElements(relatedElements);
		}
	}
	
	@Override
	protected void okPressed() {
		// Invalid property values keep the dialog open with a message; when editing and the view
		// changed the user must confirm first, and only after doOk succeeds does super.okPressed
		// close the dialog.
		try {
			boolean canceled = false;
			ArchitecturalView archView = (ArchitecturalView)((IStructuredSelection)viewsList.getSelection()).getFirstElement();
			String eName = nameText.getText();
			String eDescription = descriptionText.getText();
			// Enter in the value field presses OK without the field losing focus, so the value it
			// shows is stored here too.
			if (!propertiesList.getSelection().isEmpty())
				valuesMap.put(shownProperty, valueText.getText());
			if (!validValues()) {
				setErrorMessage("Some of the property values are not correct");
			} else {
				boolean ok = true;
				if (!isNew && !archView.equals(view)) {
					String message = "You want to change the view of the element, but there may be some other elements that are counting on this not to change its view. " +
							"This may affect these elements.";
					
					// This local flag shadows the parent field inside this block and only shapes
					// the message; doOk below receives the parent field.
					boolean parent = false;
					if (hasParentOrChildren()) {
						message += " Specially note that:" +
								"\n\t- The specialized or parent elements will change the view accordingly.";
						parent = true;
					}
					if (isStyle()) {
						if (!parent) {
							message += " Specially note that:";
						}
						message += "\n\t- The style variations for this style ";
						if (parent)
							message += "(and its specialized and parent styles)";
						
						message += " will change the view accordingly.";
					}
					ok = MessageDialog.openConfirm(shell, "Update Property", message + "\n\nDo yo want to continue?");
				}
				if (ok)
					doOk(eName, eDescription, restrictionsMap, valuesMap, relatedElements, parent, archView, isNew);	
				else
					canceled = true;
				if (!canceled)
					super.okPressed();
			}
		} catch (DomainException e) {
			// A domain exception without a cause is shown in the title area and keeps the dialog
			// open; one with a cause opens a details dialog.
			if (e.getCause() == null) {
				setErrorMessage(e.getMessage());
			} else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
				dd.open();
			}
		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknow Exception",
					StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
	}

	private void initErrors() {
		// EMPTY_NAME starts active only for a new element, whose name field is empty, and NO_VIEW
		// only for a new element without a parent; the other general errors start inactive before
		// the subclass adds its own.
		this.errors[EMPTY_NAME] = new ErrorInfo("The name can't be empty", IMessageProvider.ERROR, isNew);
		this.errors[ALREADY_EXISTS] = new ErrorInfo("An element with the same name alredy exists", IMessageProvider.ERROR, false);
		this.errors[BAD_RELATED_ELEMENT] = new ErrorInfo("The related elements must be from different views", IMessageProvider.ERROR, false);
		this.errors[NO_VIEW] = new ErrorInfo("A view needs to be selected", IMessageProvider.ERROR, isNew && parent == null);
		this.errors[CYCLES_ON_RELATED] = new ErrorInfo("One of the related elements is producing a \"related-elements cycle\"", IMessageProvider.ERROR, false);
		initErrorsSpecific();
	}
	
	private void setLabelInfo(ElementProperty selProperty) throws DomainException {
		infoLabel.setText(selProperty.getType().toString());		
	}

	/**
	 * Shows the first active error and enables the OK button only when there is none
	 */
	public void validate() {
		boolean error = false;
		// Subclass errors, when any, are appended after the five general ones, so a general error
		// always takes precedence. For example, with NO_VIEW and a subclass error both active, the
		// view message is the one shown.
		ErrorInfo[] errorsSpecific = getErrorsSpecific();
		ErrorInfo[] allErrors = null;
		if (errorsSpecific != null) {
			int numErrorsSpecific = errorsSpecific.length;
			allErrors = new ErrorInfo[NUM_ERRORS+numErrorsSpecific];
			System.arraycopy(errors, 0, allErrors, 0, NUM_ERRORS);
			System.arraycopy(errorsSpecific, 0, allErrors, NUM_ERRORS, numErrorsSpecific);
		} else {
			allErrors = errors;
		}
		for (ErrorInfo err : allErrors) {
			if (err.isError) {
				setErrorMessage(err.message);
				error = true;
				break;
			}
		}
		if (!error) setErrorMessage(null);
		getButton(IDialogConstants.OK_ID).setEnabled(!error);
	}

	/**
	 * @return relatedElements names
	 */
	private Set<String> getRelatedElementNames() {
		Set<String> elementNames = new HashSet<String>();
		for (Element el : relatedElements)
			elementNames.add(el.getName());
		return elementNames;
	}
	
	/**
	 * Returns null when no view is selected.
	 */
	public String getSelectedViewName() {
		if (viewsList.getTable().getSelectionCount() != 0)
			return ((ArchitecturalView)((IStructuredSelection)viewsList.getSelection()).getFirstElement()).getName();
		return null;
	}
	
	/**
	 * Return the selected property
	 * @return
	 */
	private ElementProperty getSelectedProperty() {
		// Returns null when nothing is selected, since an empty structured selection has no first
		// element.
		IStructuredSelection sel = (IStructuredSelection) propertiesList.getSelection();
		return (ElementProperty)sel.getFirstElement();
	}
	
	/**
	 * Return all properties names
	 * @return
	 */
	private Set<String> getPropertiesNames() {
		Set<String> names = new HashSet<String>();
		for (ElementProperty ep : valuesMap.keySet())
			names.add(ep.getName());
		return names;
	}
	
	//Specific dialog methods
	//******************************************************
	public void fillValuesWhenNew() {
		//Specific does nothing here
	}

	/**
	 * Only adds the style-variation note to the view-change confirmation in okPressed; this
	 * default returns false.
	 */
	public boolean isStyle() {
		return false;
	}
	/**
	 * Called from createContents after the tabs and buttons exist.
	 */
	public abstract void createContentsSpecific(Shell shell, Composite parent);	
	public abstract void createOtherTabs(TabFolder tabs);
	public abstract void fillValuesSpecific() throws DomainException;
	/**
	 * Receives the live maps and set edited by this dialog and performs the save; a
	 * DomainException it throws keeps the dialog open.
	 */
	public abstract void doOk(String name, String desc, Map<String, TupleRestriction> restrictions, Map<ElementProperty, String> values, Set<Element> related, 
			Element par, ArchitecturalView view, boolean isNew) throws DomainException;
	/**
	 * Used by the name-duplicate check when editing, and not called for a new element.
	 */
	public abstract Long getElementId();
	public abstract void initErrorsSpecific();
	/**
	 * May return null, in which case validate checks only the general errors.
	 */
	public abstract ErrorInfo[] getErrorsSpecific();
	/**
	 * Called with the selected view's name after each view selection that leaves a view selected.
	 */
	public abstract void setViewErrorsSpecific(String viewName);
	public abstract boolean hasParentOrChildren();
	/**
	 * Called only when editing, to run the related-elements cycle check.
	 */
	public abstract Element getElement();
	//******************************************************
	
}
