/*
 * Builds a resizable JFace title-area dialog that creates a new decision or edits an existing one,
 * across three tabs: name and description, elements each paired with an action, and quality
 * attributes each paired with an effect. The two maps are the data model. Their key sets are the
 * table inputs, the combos write a selection index into them, and -1 marks an entry whose value
 * has not been chosen yet. Dialog building runs createDialogArea (tabs, error flags, loaded
 * values) before createButtonsForButtonBar, whose validate call needs both the error flags and the
 * OK button. okPressed rejects any -1 entry and then hands both maps to DomainController to save.
 */
package upc.gessi.architech.gui.dialogs.decision;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.controller.properties.QualityAttributesContentProvider;
import upc.gessi.architech.controller.properties.QualityAttributesLabelProvider;
import upc.gessi.architech.controller.properties.QualityAttributesSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.dialogs.property.QualityAttributeSelectionDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.Decision;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decision.DecisionAction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.decisionEffect.DecisionEffect;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class DecisionDialog extends TitleAreaDialog {

	/**
	 * General components
	 */
	private Text nameText;
	private Text descriptionText;
	private Combo effectCombo;
	private TableViewer attributesList;
	private Combo actionCombo;
	private TableViewer elementsList;
	private Button delAttributeButton;
	private Button delElementButton;
	
	/**
	 * Data
	 */
	private boolean isNew;
	/**
	 * Null for a new decision. When editing, it is the copy reloaded by id in the constructor, and
	 * its id is passed to the duplicate-name check.
	 */
	private Decision decision;
	/**
	 * Maps each attribute to an index in the effect combo (0 to 3), or -1 while no effect has been
	 * chosen.
	 */
	private Map<QualityAttribute, Integer> effectsMap;
	/**
	 * Maps each element to an index in the action combo (0 or 1), or -1 while no action has been
	 * chosen.
	 */
	private Map<Element, Integer> actionsMap;
	/**
	 * The element and the attribute whose action and effect the combos show.
	 */
	private Element shownElement;
	private QualityAttribute shownAttribute;
	
	/**
	 * Others
	 */
	private Shell shell;
	
	/**
	 * ERROR VALIDATOR
	 */
	private static final int NUM_ERRORS = 2;
	/**
	 * The array index sets the priority in validate: an empty name is reported before a duplicate
	 * name.
	 */
	private static final int EMPTY_NAME = 0;
	private static final int ALREADY_EXISTS = 1;
	private ErrorInfo[] errors = new ErrorInfo[NUM_ERRORS];

	public DecisionDialog(Shell parentShell) {
		super(parentShell);
		isNew = true;
		effectsMap = new HashMap<QualityAttribute, Integer>();
		actionsMap = new HashMap<Element, Integer>();
		// allow the dialog to be resized
	    setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	/**
	 * The decision is fetched again by id instead of using the argument directly. Both maps are
	 * filled here, before createDialogArea hands their key sets to the tables.
	 */
	public DecisionDialog(Shell parentShell, Decision d) throws DomainException {
		super(parentShell);
		decision = DomainController.getInstance().getDecisionById(d.getId());
		isNew = false;
		effectsMap = new HashMap<QualityAttribute, Integer>();
		getDecisionEffectsInfo();
		actionsMap = new HashMap<Element, Integer>();
		getDecisionActionInfo();
		// allow the dialog to be resized
	    setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	protected Point getInitialSize() {
	    // Fixed starting size of 350 by 450 pixels; the user can still resize because of
	    // SWT.RESIZE.
	    Point p = new Point(350,450);
	    return p;
	}
	
	protected Control createContents(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "upc.gessi.ArchiTech.documentation.decisions");
		// Title, message and image are set only after super.createContents, because the title area
		// does not exist before that call.
		Control contents = super.createContents(parent);
        shell = this.getShell();
        if (isNew)
        	shell.setText("New Decision");
        else
        	shell.setText("Edit Decision");
        setTitle("Decision");
        setMessage("Enter the data for this decision");
 	    setTitleImage(Activator.getImage("decisionsIcon_48x48.png"));
		return contents;
	}
	
	protected Control createDialogArea(Composite parent) {
        Composite contents = (Composite) super.createDialogArea(parent);
        TabFolder tabs = new TabFolder(contents, SWT.TOP);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tabs.setLayout(new GridLayout());
        createInformationTab(tabs);
        createActionsTab(tabs);
        createEffectsTab(tabs);
        // The flags must exist before fillValues sets the name text, which fires the name modify
        // listener that reads them.
        initErrors();
	    if (!isNew)
	    	fillValues();
	    return contents;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Runs after super so the OK button exists. A new dialog therefore opens with the
		// empty-name message shown and OK disabled.
		validate();
	}
	
	private void createInformationTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Information");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
        layout.numColumns = 2;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		Label label1 = new Label(content, SWT.NONE);
		GridData gd0 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd0.horizontalSpan = 2;
		label1.setText("Name: ");
		label1.setLayoutData(gd0);
		
		nameText = new Text(content, SWT.BORDER);
		GridData gd1 = new GridData (SWT.FILL, SWT.LEFT, true, false);
		nameText.setLayoutData(gd1);
		// On every keystroke, both flags are recomputed, and the duplicate check asks
		// DomainController with the current text, the isNew flag and the edited id. validate runs
		// only when a flag actually changes. Example: typing the first letter of a new, unique
		// name turns EMPTY_NAME from true to false, so the message clears and OK is enabled.
		nameText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent arg0) {
				try {
					boolean oldErr1 = errors[EMPTY_NAME].isError;
					boolean newErr1 = nameText.getText().length()==0;
					boolean oldErr2 = errors[ALREADY_EXISTS].isError;
					Long id = null;
					if (!isNew)
						id = decision.getId();
					boolean newErr2 = DomainController.getInstance().decisionAlredyExists(nameText.getText(), isNew, id);
					if (!(oldErr1 == newErr1 && oldErr2 == newErr2)) {
						errors[EMPTY_NAME].isError = newErr1;
						errors[ALREADY_EXISTS].isError = newErr2;
						validate();
					}
				} catch (DomainException e) {
					// A failure during the duplicate lookup leaves both flags as they were and
					// only shows the details dialog.
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell());
					dd.open();
				}
			}
	    });
	    
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Description: ");
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd2.horizontalSpan = 2;
		label2.setLayoutData(gd2);
		
		descriptionText = new Text(content, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd3 = new GridData (SWT.FILL, SWT.FILL, true, true);
		gd3.horizontalSpan = 2;
		descriptionText.setLayoutData(gd3);
	}
	
	private void createActionsTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Decision Actions");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
        layout.numColumns = 3;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Elements:");
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.horizontalSpan = 3;
		label1.setLayoutData(gd);
		
		elementsList = new TableViewer(content, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		elementsList.setContentProvider(new ElementContentProvider());
		elementsList.setLabelProvider(new ElementLabelProvider());
		elementsList.setSorter(new ElementsSorter());
		// The input is a live key-set view of actionsMap, so a put or remove on the map followed
		// by refresh is enough to update the table.
		elementsList.setInput(actionsMap.keySet());
		GridData gd1 = new GridData (SWT.FILL, SWT.FILL, true, true);
		gd1.heightHint = 50;
		gd1.widthHint = 250;
		gd1.horizontalSpan = 2;
		gd1.verticalSpan = 2;
		elementsList.getTable().setLayoutData(gd1);
	    elementsList.getTable().addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}

			// Shows the stored action for the clicked element: -1 empties the combo, and any other
			// value selects that index (0 shows "Needs"). shownElement is recorded so that
			// focusLost stores under this element.
			public void widgetSelected(SelectionEvent event) {
				Element selElement = getSelectedElement();
				Integer val = actionsMap.get(selElement);
				if (val.equals(-1))actionCombo.deselectAll();
				else actionCombo.select(val);
				shownElement = selElement;
				delElementButton.setEnabled(true);
			}
	    });
	    
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Action: ");
		GridData gd0 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		label2.setLayoutData(gd0);
		actionCombo = new Combo(content, SWT.DROP_DOWN | SWT.READ_ONLY);
		fillActionComboValues();
		GridData gd2 = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd2.widthHint = 300;
		actionCombo.setLayoutData(gd2);
		actionCombo.addFocusListener(new FocusListener() {
			// With no row selected, focus is pushed back to the table, so an action cannot be
			// picked without an element to store it under.
			public void focusGained(FocusEvent e) {
				if (elementsList.getSelection().isEmpty())
					elementsList.getTable().setFocus();
			}
			// The chosen action is stored when the combo loses focus, under the element it shows (a
			// click on another row has already selected that row), and when it is chosen (a
			// choice made with the mouse gives the combo no focus on GTK). An empty combo gives
			// index -1, which keeps the element marked as incomplete.
			public void focusLost(FocusEvent e) {
				if (!elementsList.getSelection().isEmpty())
					actionsMap.put(shownElement, actionCombo.getSelectionIndex());
			}
		});
		actionCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Stores the index as soon as a choice is made, under the currently selected
				// element.
				if (!elementsList.getSelection().isEmpty())
					actionsMap.put(getSelectedElement(), actionCombo.getSelectionIndex());
			}
		});
		
		Button addElementButton = new Button(content, SWT.PUSH);
		addElementButton.setText("Add...");
		addElementButton.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
				/* do nothing */
			}

			// Collects the model elements whose names match, ignoring case, a name already in
			// actionsMap, and removes them so the chooser offers only unused elements. Example:
			// with "Server" already listed and model elements "server" and "DB", only "DB" is
			// offered.
			public void widgetSelected(SelectionEvent event) {
				try{
				    Set<Element> allElements = Model.getInstance().getElements();
				    Set<Element> usedElements = new HashSet<Element>();
				    Object[] items = getElementNames().toArray();
				    for (Element el:allElements) {
				    	for (int i=0; i<items.length; i++) {
				    		if (el.getName().equalsIgnoreCase((String)items[i])) {
				    			usedElements.add(el);
				    			break;
				    		}
				    	}
					}
					allElements.removeAll(usedElements);
					
					ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell,new ElementLabelProvider());
					dialog.setElements(allElements.toArray());
					dialog.setTitle("Browse Element");
					dialog.setMessage("Select an Element:");
					if (dialog.open() == ElementListSelectionDialog.OK) {
					   Element result = (Element)dialog.getFirstResult();
					   // A newly added element starts at -1, so okPressed rejects it until an
					   // action is chosen.
					   actionsMap.put(result, -1);
					   elementsList.refresh();
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				}
			}
	    });
		
		delElementButton = new Button(content, SWT.PUSH);
		delElementButton.setText("Delete...");
		delElementButton.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}

			// After removal no row is selected, so the delete button is disabled and the combo is
			// cleared to match.
			public void widgetSelected(SelectionEvent event) {
				Element selElement = getSelectedElement();
				actionsMap.remove(selElement);
				elementsList.refresh();
				delElementButton.setEnabled(false);
				actionCombo.deselectAll();
			}
	    });
		delElementButton.setEnabled(false);
	}
	
	private void createEffectsTab(TabFolder tabs) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText("Decision Effects");
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
        layout.numColumns = 3;
		content.setLayout(layout);
		tabItem.setControl(content);
		
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Quality Attributes:");
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.horizontalSpan = 3;
		label1.setLayoutData(gd);
		
		attributesList = new TableViewer(content, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gd1 = new GridData (SWT.FILL, SWT.FILL, true, true);
		attributesList.setContentProvider(new QualityAttributesContentProvider());
		attributesList.setLabelProvider(new QualityAttributesLabelProvider());
		attributesList.setSorter(new QualityAttributesSorter());
		// The input is a live key-set view of effectsMap, and changes to the map appear on
		// refresh.
		attributesList.setInput(effectsMap.keySet());
		gd1.heightHint = 50;
		gd1.widthHint = 250;
		gd1.horizontalSpan = 2;
		gd1.verticalSpan = 2;
		attributesList.getTable().setLayoutData(gd1);
	    attributesList.getTable().addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}

			// Works like the element table: -1 clears the effect combo, any other value selects
			// that index, and shownAttribute records the attribute that focusLost stores under.
			public void widgetSelected(SelectionEvent event) {
				QualityAttribute selAttribute = getSelectedQualityAttribute();
				Integer val = effectsMap.get(selAttribute);
				if (val.equals(-1))effectCombo.deselectAll();
				else effectCombo.select(val);
				shownAttribute = selAttribute;
				delAttributeButton.setEnabled(true);
			}
	    });
	    
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Effect: ");
		GridData gd0 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		label2.setLayoutData(gd0);
		effectCombo = new Combo(content, SWT.DROP_DOWN | SWT.READ_ONLY);
		fillEffectComboValues();
		GridData gd2 = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd2.widthHint = 300;
		effectCombo.setLayoutData(gd2);
		// Focus handling mirrors the action combo: focus goes back to the table while no attribute
		// is selected, and the index is stored on focus loss, under the attribute shown, and when it
		// is chosen.
		effectCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				if (attributesList.getSelection().isEmpty())
					attributesList.getTable().setFocus();
			}
			public void focusLost(FocusEvent e) {
				if (!attributesList.getSelection().isEmpty())
					effectsMap.put(shownAttribute, effectCombo.getSelectionIndex());
			}
		});
		effectCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Stores the effect index immediately when it is chosen, under the selected
				// attribute.
				if (!attributesList.getSelection().isEmpty())
					effectsMap.put(getSelectedQualityAttribute(), effectCombo.getSelectionIndex());
			}
		});
		
		Button addAttributeButton = new Button(content, SWT.PUSH);
		addAttributeButton.setText("Add...");
		addAttributeButton.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
				/* do nothing */
			}

			// Collects the model attributes already in effectsMap by case-insensitive name
			// matching. Unlike the element chooser, these are passed to the selection dialog
			// rather than removed from a list.
			public void widgetSelected(SelectionEvent event) {
				try{
					Set<QualityAttribute> allAttributes = Model.getInstance().getQualityAttributes();
				    HashSet<QualityAttribute> usedAttributes = new HashSet<QualityAttribute>();
				    Object[] items = getQualityAttributeNames().toArray();
				    for (QualityAttribute a:allAttributes) {
				    	for (int i=0; i<items.length; i++) {
				    		if (a.getName().equalsIgnoreCase((String)items[i])) {
				    			usedAttributes.add(a);
				    			break;
				    		}
				    	}
					}
				    // When editing, DomainController is told which attributes are still in use
				    // before the chooser opens. A new decision has nothing stored yet, so the call
				    // is skipped.
				    if (!isNew)
				    	DomainController.getInstance().removeUnusedEffects(decision, usedAttributes);
					QualityAttributeSelectionDialog dialog = new QualityAttributeSelectionDialog(shell, usedAttributes);
					dialog.setTitle("Browse Quality Attribute");
					dialog.setMessage("Here you can create, edit and delete Quality Attributes. Take into acount that:\n"+
							"\t- When an attribute is selected, the attributes will be created as specializations of it.\n"+
							"\t- You can \"drag & drop\" to manage the attributes hierarhcy.\n\nSelect a Quality Attribute:");
					// 0 is the JFace OK return code. The picked attribute enters the map at -1
					// until an effect is chosen.
					if (dialog.open() == 0) {
					   QualityAttribute result = (QualityAttribute)dialog.getFirstResult();
					   effectsMap.put(result, -1);
					   attributesList.refresh();
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				}
			}
	    });
		
		delAttributeButton = new Button(content, SWT.PUSH);
		delAttributeButton.setText("Delete...");
		delAttributeButton.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}

			// Mirrors the element delete: remove the entry, refresh, then disable delete and clear
			// the combo because nothing is selected.
			public void widgetSelected(SelectionEvent event) {
				QualityAttribute selAttribute = getSelectedQualityAttribute();
				effectsMap.remove(selAttribute);
				attributesList.refresh();
				delAttributeButton.setEnabled(false);
				effectCombo.deselectAll();
			}
	    });
		delAttributeButton.setEnabled(false);
	}
	
	/**
	 * Each stored effect value becomes the Integer index used by the effect combo, so its
	 * numbering must follow the combo's item order.
	 */
	public void getDecisionEffectsInfo() throws DomainException {
		for (DecisionEffect de: decision.getDecisionEffects())
			effectsMap.put(de.getAttribute(), Integer.valueOf(de.getValue()));
	}
	
	/**
	 * Copies each stored action of the decision into the map, keyed by its element.
	 */
	public void getDecisionActionInfo() throws DomainException {
		for (DecisionAction da: decision.getActions())
			actionsMap.put(da.getElement(), da.getAction());
	}
	
	private void fillValues() {
		// Setting the name fires the modify listener, which re-checks emptiness and duplicates
		// against the loaded name.
		nameText.setText(decision.getName());
		String pDescription = decision.getDescription();
		// A missing description leaves the field empty instead of passing null to the text widget.
		if (pDescription != null) descriptionText.setText(pDescription);
		// Shows the entries the constructor loaded into the maps.
		elementsList.refresh();
		attributesList.refresh();
	}
	
	private void fillActionComboValues() {
		// The item positions are the values kept in actionsMap and passed on save, so reordering
		// these items changes the meaning of stored actions.
		actionCombo.add("Needs", 0);
		actionCombo.add("Disallows", 1);
    }
	
	private void fillEffectComboValues() {
		// As with actions, the positions 0 to 3 are the effect values stored in effectsMap.
		effectCombo.add("Denies", 0);
		effectCombo.add("Weekly harms", 1);
		effectCombo.add("Weekly helps", 2);
		effectCombo.add("Makes", 3);
    }
	
	/**
	 * Returns false as soon as any attribute still holds -1. An empty map counts as valid.
	 */
	private boolean validEffects() {
		for (QualityAttribute key: effectsMap.keySet()) {
			Integer value = effectsMap.get(key);
			if (value.equals(-1)) return false;
		}
		return true;
	}
	
	/**
	 * Returns false as soon as any element still holds -1. An empty map counts as valid.
	 */
	private boolean validActions() {
		for (Element key: actionsMap.keySet()) {
			Integer value = actionsMap.get(key);
			if (value.equals(-1)) return false;
		}
		return true;
	}

	protected void okPressed() {
		try{
			String dName = nameText.getText();
			String dDescription = descriptionText.getText();
			// Effects are checked before actions, so only the first problem is reported, and the
			// dialog stays open until it is resolved.
			if (!validEffects())
				setErrorMessage("There is some problem with the effects");
			else if (!validActions())
				setErrorMessage("There is some problem with the actions");
			else {
				// super.okPressed closes the dialog only after the save call returns without an
				// exception.
				if (isNew) 
					DomainController.getInstance().newDecision(dName, dDescription, effectsMap, actionsMap);
				else
					DomainController.getInstance().updateDecision(decision, dName, dDescription, effectsMap, actionsMap);
				super.okPressed();
			}
		}catch(DomainException e){
			// A DomainException without a cause is shown as the title-area error message. One with
			// a cause opens the details dialog with its stack trace.
			if (e.getCause() == null)
				setErrorMessage(e.getMessage());
			else {				
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
				dd.open();
			}
		}catch(Exception e){
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
	}
	
	private void initErrors() {
		// EMPTY_NAME starts true only for a new decision, whose name field starts empty. When
		// editing, fillValues sets the loaded name.
		errors[EMPTY_NAME] = new ErrorInfo("The name can't be empty", IMessageProvider.ERROR, isNew);
		errors[ALREADY_EXISTS] = new ErrorInfo("A decision with the same name alredy exists", IMessageProvider.ERROR, false);
	}
	
	/**
	 * Shows the message of the first flagged error in array order, or clears the message if none
	 * is flagged. OK is enabled only when no flag is set.
	 */
	private void validate() {
		boolean error = false;
		for (ErrorInfo err: errors)
			if (err.isError) {
				setErrorMessage(err.message);
				error = true;
				break;
			}
		if (!error)
			setErrorMessage(null);
		getButton(IDialogConstants.OK_ID).setEnabled(!error);
	}
	
	/**
	 * Returns the first selected element, or null when the table has no selection.
	 */
	private Element getSelectedElement() {
		IStructuredSelection sel = (IStructuredSelection)elementsList.getSelection();
		return (Element)sel.getFirstElement();
	}
	
	/**
	 * The names are compared without regard to case in the element add handler to hide elements
	 * that are already listed.
	 */
	private Set<String> getElementNames(){
		Set<String> names = new HashSet<String>();
		for (Element e: actionsMap.keySet())
			names.add(e.getName());
		return names;
	}
	
	/**
	 * Returns the first selected quality attribute, or null when nothing is selected.
	 */
	private QualityAttribute getSelectedQualityAttribute() {
		IStructuredSelection sel = (IStructuredSelection)attributesList.getSelection();
		return (QualityAttribute)sel.getFirstElement();
	}
	
	/**
	 * Used by the attribute add handler to find, by case-insensitive name, the attributes already
	 * listed.
	 */
	private Set<String> getQualityAttributeNames(){
		Set<String> names = new HashSet<String>();
		for (QualityAttribute qa: effectsMap.keySet())
			names.add(qa.getName());
		return names;
	}

}
