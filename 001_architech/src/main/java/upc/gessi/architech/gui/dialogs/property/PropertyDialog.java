package upc.gessi.architech.gui.dialogs.property;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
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

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.questions.QuestionLabelProvider;
import upc.gessi.architech.domain.controller.DomainController;
import upc.gessi.architech.domain.controller.Model;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domainModel.property.Property;
import upc.gessi.architech.hibernatehelper.domainModel.property.Requirement;
import upc.gessi.architech.hibernatehelper.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.StackTraceUtil;
import upc.gessi.architech.utils.TuplePropertyRulesMap;

/**
 * <p>Dialog used for creating or editing properties</p>
 * 
 */

public class PropertyDialog extends TitleAreaDialog {

	private Text nameText;
	private Text descriptionText;
	private Text restrictionText;
	private Text conditionText;
	
	private List rulesList;
	private List questionsList;
	private List typesList;
	private List requirementsList;
	
	private boolean isNew;

	// Objects to store the important data
	private Property property;
	private DataType type;
	private Requirement requirement;	
	/**
	 * Keys are rule names and must match the entries in rulesList. Each tuple holds the rule
	 * condition and ifQuestions, which maps question text to its restriction text.
	 */
	private HashMap<String, TuplePropertyRulesMap> rulesMap;
	private Shell shell;

	/**
	 * Constructor to create new properties
	 * 
	 * 
	 * @param parentShell
	 */
	public PropertyDialog(Shell parentShell) {
		super(parentShell);
		isNew = true;
		rulesMap = new HashMap<String, TuplePropertyRulesMap>();
		// Adds resizing to the default TitleAreaDialog shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Constructor to edit existing properties
	 * 
	 * 
	 * @param parentShell
	 * @param p
	 * @throws DomainException 
	 */
	public PropertyDialog(Shell parentShell, Property p) throws DomainException {
		super(parentShell);
		isNew = false;
		
		// recover the property
		p = DomainController.getInstance().getPropertyById(p.getId());
		property = p;
		
		// recover the type and the requirement
		type = DomainController.getInstance().getTypeById(p.getType().getId());
		if (p.getRequirement() != null) {
			requirement = DomainController.getInstance().getRequirementyById(p.getRequirement().getId());
		}
		else {
			requirement = null;
		}
		
		// get the rules information for this property
		rulesMap = DomainController.getInstance().getPropertyRulesInfo(p);
		
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Method to override the size of the dialog
	 */
	protected Point getInitialSize() {
		// Initial dialog size in pixels: 500 wide, 650 high.
		Point p = new Point(500, 650);
		return p;
	}

	/**
	 * Method to override the create content method
	 */
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);

		shell = this.getShell();
		
		if (isNew) {
			shell.setText("New Property");
		}
		else {
			shell.setText("Edit Property");
		}
		
		setTitle("Property");
		setMessage("Enter the data for this property");
		setTitleImage(Activator.getImage("propertiesIcon_48x48.png"));

		return contents;
	}

	/**
	 * Method to create the main dialog area to insert all the system properties 
	 */
	protected Control createDialogArea(Composite parent) {

		Composite contents = (Composite) super.createDialogArea(parent);
		
		// Create the tab folder
		TabFolder tabs = new TabFolder (contents, SWT.TOP);
		GridData gdTabs = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabs.setLayoutData(gdTabs);
		tabs.setLayout(new GridLayout());  

		// Create the tabs
		createInformationTab(tabs);
		createRulesTab(tabs);
		
		// FILL THE ASSOCIATED VALUES IF EDITING
		if (!isNew) {			
			// Runs after both tabs exist, because fillValues writes to widgets on both of them.
			fillValues();
		}		
		
		return contents;

	}

	/**
	 * Method to create the main tab
	 * @param tabs folder to create the tabs
	 */
	private void createInformationTab(TabFolder tabs) {
		
		// Create the first tab and its elements
		TabItem tabItem = new TabItem (tabs, 0);
	    tabItem.setText ("Information");
	    
	    // Create the composite and its layout
	    Composite content = new Composite(tabs, SWT.NONE);
	    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    GridLayout layout = new GridLayout();
	    // Three columns. Each row's horizontalSpan values add up to 3.
	    layout.numColumns = 3;
	    content.setLayout(layout);
	    tabItem.setControl (content); 

	    // Content of the first tab
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Name: ");
		
		nameText = new Text(content, SWT.BORDER);	
		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd1.horizontalSpan = 2;
		nameText.setLayoutData(gd1);	
		
		Label label4 = new Label(content, SWT.NONE);
		label4.setText("Description: ");
		GridData gd6 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd6.horizontalSpan = 3;
		label4.setLayoutData(gd6);
		
		descriptionText = new Text(content, SWT.BORDER | SWT.MULTI);	
		GridData gd7 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd7.horizontalSpan = 3;
		descriptionText.setLayoutData(gd7);		
		
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("Type: ");
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd2.horizontalSpan = 1;
		label2.setLayoutData(gd2);
		
		Label label3 = new Label(content, SWT.NONE);
		label3.setText("Requirement: ");
		GridData gd3 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd3.horizontalSpan = 2;
		label3.setLayoutData(gd3);
		
		typesList = new List(content, SWT.BORDER | SWT.SINGLE); 
		GridData gd4 = new GridData(SWT.CENTER, SWT.FILL, false, true);
		gd4.heightHint = 50;
		gd4.widthHint = 150;
		typesList.setLayoutData(gd4);
		
		// Fill the list of types
		try {
			// Model.getTypes refills one shared set on each call.
			HashSet<DataType> types = Model.getTypes();
			for (DataType t: types) {
				typesList.add(t.getName());
			}
		} catch (DomainException e2) {
			DetailsDialog dd = new DetailsDialog("Error", e2.getMessage(), StackTraceUtil.getStackTrace(e2), DetailsDialog.ERROR, shell);
			dd.open();
		}

		requirementsList = new List(content, SWT.BORDER | SWT.SINGLE); 
		GridData gd5 = new GridData(SWT.CENTER, SWT.FILL, false, true);
		gd5.heightHint = 50;
		gd5.widthHint = 150;
		requirementsList.setLayoutData(gd5);
		
		// Fill the list of requirements
		try {
			HashSet<Requirement> reqs = Model.getRequirements();
			// The not-classified requirement is never listed. With no selection, okPressed passes
			// a null requirement name.
			Requirement notC = DomainController.getInstance().getNotClassifiedRequirement();
			for (Requirement r: reqs) {
				if (!r.equals(notC)) {
					requirementsList.add(r.getName());
				}
			}
		} catch (DomainException e2) {
			DetailsDialog dd = new DetailsDialog("Error", e2.getMessage(), StackTraceUtil.getStackTrace(e2), DetailsDialog.ERROR, shell);
			dd.open();
		}
		
		Button butt2 = new Button(content, SWT.PUSH);
		butt2.setText("Unselect Requirement");
		
		butt2.addSelectionListener(new SelectionListener() {

			// Clearing the selection makes okPressed send a null requirement name.
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Clear the requirement selection
				requirementsList.deselectAll();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});		

	}
	
	private void createRulesTab(TabFolder tabs) {
		// Create the second tab and its elements
		TabItem tabitem = new TabItem (tabs, 0);
	    tabitem.setText ("Rules");
	    
	    // Create the composite and its layout
	    Composite content = new Composite(tabs, SWT.NONE);
	    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 3;
	    content.setLayout(layout);	    
	    tabitem.setControl (content); 
		    
	    // Content of the second tab
		Label label1 = new Label(content, SWT.NONE);
		label1.setText("Rules:");
	    
		Label label2 = new Label(content, SWT.NONE);
		label2.setText("IF:");
		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd1.horizontalSpan = 2;
		label2.setLayoutData(gd1);		
		
		rulesList = new List(content, SWT.BORDER | SWT.SINGLE); 
		GridData gd2 = new GridData(SWT.CENTER, SWT.FILL, false, true);
		// The rules list runs down the left side across the next six grid rows.
		gd2.verticalSpan = 6;
		gd2.heightHint = 125;
		gd2.widthHint = 70;
		rulesList.setLayoutData(gd2);
		
		rulesList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				
				// Get the selected rule
				if (rulesList.getSelection().length != 0) {
					
					// DESELECTION
					// First deselect all the components of the right part
					questionsList.removeAll();
					// The restriction is cleared because no question is selected once the list is
					// rebuilt.
					restrictionText.setText("");
					
					// SELECT THE CORRESPONDING INFORMATION
					String selRule = rulesList.getSelection()[0];
					
					// Get the entry for this rule
					TuplePropertyRulesMap res = rulesMap.get(selRule);
					
					// Fill the condition text
					conditionText.setText(res.condition);
					
					// Fill the rest of the questions with the rule information
					for (String q: res.ifQuestions.keySet()) {
						// The question text shown here is also its key in ifQuestions. The order
						// follows the map's key order.
						questionsList.add(q);
					}
				}
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});		

		questionsList = new List(content, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE); 
		GridData gd3 = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gd3.verticalSpan = 2;
		gd3.heightHint = 120;
		gd3.widthHint = 200;
		questionsList.setLayoutData(gd3);
		
		questionsList.addSelectionListener(new SelectionListener() {

			// Shows the restriction stored for the selected question under the currently selected
			// rule.
			@Override
			public void widgetSelected(SelectionEvent event) {
				
				// SELECT THE CORRESPONDING INFORMATION
				String selRule = rulesList.getSelection()[0];
				
				// Get the entry for this rule
				TuplePropertyRulesMap res = rulesMap.get(selRule);
								
				// Fill the restrictions with the restriction information
				restrictionText.setText(res.ifQuestions.get(questionsList.getSelection()[0]));
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});		
	
		Button addQuestionButton = new Button(content, SWT.PUSH);
		addQuestionButton.setText("Add");
		
		addQuestionButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				
				try {	
					
					if (rulesList.getSelection().length != 0) {
					
						// Select a question not yet included in the rule
						ElementListSelectionDialog  dg = new ElementListSelectionDialog(shell, new QuestionLabelProvider());
						
						// Questions already in the rule are matched by text. Two questions with
						// equal text both count as present.
						HashSet<Question> allQuestions = Model.getQuestions();
						HashSet<Question> validQuestions = new HashSet<Question>();
						String[] items = questionsList.getItems();					
						for (Question q: allQuestions) {
							boolean add = true;
							for (int i = 0; i < items.length; i++) {
								if (q.getText().equals(items[i])) {
									add = false;
								}
							}
							if (add) {
								validQuestions.add(q);
							}
						}					
						
						dg.setElements(validQuestions.toArray());
						dg.setTitle("Browse Question");
						dg.setMessage("Select a Question:");
						dg.setMultipleSelection(false);
						if (dg.open() == Window.OK) {
							Question result = (Question) dg.getFirstResult();
							String qText = result.getText();
							// insert the question into the list of questions
							questionsList.add(qText);
							// select the rule corresponding to this question
							String selRule = rulesList.getSelection()[0];
							TuplePropertyRulesMap res = rulesMap.get(selRule);
							// A new question starts with an empty restriction. validRules rejects
							// it until a restriction is typed and saved.
							res.ifQuestions.put(qText, "");
						} 
					}				
	
				} catch (DomainException e1) {
					DetailsDialog dd = new DetailsDialog("Error", e1.getMessage(), StackTraceUtil.getStackTrace(e1), DetailsDialog.ERROR, shell);
					dd.open();
				} 
				catch (Exception e2) {
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e2), DetailsDialog.ERROR, shell);
					dd.open();
	
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
		
		Button delQuestionButton = new Button(content, SWT.PUSH);
		delQuestionButton.setText("Delete");
		
		delQuestionButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				
				// SELECT THE CORRESPONDING INFORMATION
				if (rulesList.getSelection().length != 0 && questionsList.getSelection().length != 0) {
					// The question is removed from both the list and the rule's map so the two
					// stay in step.
					String selRule = rulesList.getSelection()[0];
					
					// Get the entry for this rule
					TuplePropertyRulesMap res = rulesMap.get(selRule);

					// Remove the question from the list and the rule
					String selQuestion = questionsList.getSelection()[0];
					questionsList.remove(selQuestion);
					res.ifQuestions.remove(selQuestion);
					restrictionText.setText("");
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
		
		Label label3 = new Label(content, SWT.NONE);
		label3.setText("Restriction on the answer: ");
		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd4.horizontalSpan = 2;
		label3.setLayoutData(gd4);
		
		restrictionText = new Text(content, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		GridData gd5 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd5.horizontalSpan = 2;
		restrictionText.setLayoutData(gd5);
		
		restrictionText.addFocusListener(new FocusListener() {
			
			// Edits to the restriction reach the map only here, when the text loses focus. They
			// are stored under the rule and question selected at that moment, if both are.
			@Override
			public void focusLost(FocusEvent e) {
				// Save the modifications in the restriction in the map
				if (rulesList.getSelection().length == 0 || questionsList.getSelection().length == 0)
					return;
				// SELECT THE CORRESPONDING INFORMATION
				TuplePropertyRulesMap selRes = rulesMap.get(rulesList.getSelection()[0]);
				// insert the text
				selRes.ifQuestions.put(questionsList.getSelection()[0], restrictionText.getText());
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// Select the corresponding question in the question list
				if (questionsList.getSelection().length == 0) {
					questionsList.setFocus();
				}
			}
		});
		
		Label label4 = new Label(content, SWT.NONE);
		label4.setText("Property Condition: ");
		GridData gd8 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd8.horizontalSpan = 2;
		label4.setLayoutData(gd8);
		
		conditionText = new Text(content, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		GridData gd9 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd9.horizontalSpan = 2;
		conditionText.setLayoutData(gd9);		
		
		conditionText.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Save the modifications in the condition in the map
				if (rulesList.getSelection().length == 0)
					return;
				// SELECT THE CORRESPONDING INFORMATION
				String selRule = rulesList.getSelection()[0];
				// The condition is saved to the selected rule only when the text loses focus.
				TuplePropertyRulesMap selRes = rulesMap.get(selRule);
				// insert the text
				selRes.condition = conditionText.getText();
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// Select the corresponding rule in the rules list
				if (rulesList.getSelection().length == 0) {
					rulesList.setFocus();
				}
			}
		});		
		
		Button addRule = new Button(content, SWT.PUSH);
		addRule.setText("New Rule");
		GridData gd6 = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd6.horizontalSpan = 3;
		addRule.setLayoutData(gd6);
		
		addRule.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				InputDialog dg = new InputDialog(shell,
						"New Rule",
						"Introduce a name for the rule: ",
						"", new IInputValidator() {
							@Override
							public String isValid(String newText) {
								// Null and empty names are rejected, and so is a name already in
								// use, whose rule would be replaced by an empty one.
								if (newText != null && rulesMap.containsKey(newText))
									return "A rule with the same name already exists";
								if (newText != null && !newText.equals(""))
									return null;
								else
									return "Introdue a Name";
							}});
				// The new rule starts with no questions and an empty condition, so validRules
				// fails until both are filled.
				if (dg.open() == Window.OK) {
					// Get the name of the rule
					String rName = dg.getValue();
					// Add it to the list
					rulesList.add(rName);
					// Add it to the map
					rulesMap.put(rName, new TuplePropertyRulesMap());
				} 
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		
		Button delRule = new Button(content, SWT.PUSH);
		delRule.setText("Delete Rule");
		GridData gd7 = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd7.horizontalSpan = 3;
		delRule.setLayoutData(gd7);
		
		delRule.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The rule is removed by name from the list, then every rule-specific field is
				// cleared. With no rule selected there is nothing to delete.
				if (rulesList.getSelection().length == 0)
					return;
				String rName = rulesList.getSelection()[0];
				// Delete the rule from the list
				rulesList.remove(rName);
				// deselect all the parts corresponding to the rule
				questionsList.removeAll();
				// Clears the right side so it no longer shows data from the deleted rule.
				restrictionText.setText("");
				conditionText.setText("");
				// remove the rule from the associated map
				rulesMap.remove(rName);
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});		
		
	}
	
	/**
	 * Method to fill the values in case the dialog is used for editing a property
	 */	
	private void fillValues() {
		// Name
		nameText.setText(property.getName());
		
		// Save the description
		String pDescription = property.getDescription();
		if (pDescription != null)
			descriptionText.setText(pDescription);
		
		// Select the correct type
		String[] selType = new String[1];
		// Selects the list item whose text equals the type name.
		selType[0] = type.getName();
		typesList.setSelection(selType);
		
		// Select the correct requirement
		if (requirement != null) {
			String[] selReq = new String[1];
			selReq[0] = requirement.getName();
			requirementsList.setSelection(selReq);
		}
		
		// Rules
		for (String qr: rulesMap.keySet()) {
			// Rules appear in the map's key order, not in their creation order.
			rulesList.add(qr);
		}
		
	}

	/**
	 * Method to check if the rules are valid.
	 * Returns true if all of them have association and restrictions
	 * 
	 * @return true if all the rules are valid
	 */
	private boolean validRules() {

		// Review the rules one by one to see if they have a question associated
		for (String rule: rulesMap.keySet()) {
			// get the entry for this rule
			TuplePropertyRulesMap res = rulesMap.get(rule);
			// A rule is valid only if it has at least one question, a non-empty condition, and a
			// non-empty restriction on every question. An empty map counts as valid.
			if (res.ifQuestions.isEmpty())
				return false;
			else if (res.condition.equals(""))
				return false;
			// One blank restriction makes the whole set invalid.
			for (String q: res.ifQuestions.keySet()) {
				if (res.ifQuestions.get(q).equals("")) {
					return false;
				}
			}
		}
		
		return true;
	}	

	/**
	 * Method to handle the button ok pressed
	 */
	protected void okPressed() {

		try {
						
			// Basic information
			String pName = nameText.getText();
			String pDescription = descriptionText.getText();
			String typeName = null;			
			if (typesList.getSelection().length != 0) {
				typeName = typesList.getSelection()[0];
			}
			String rName = null;
			Long id = null;
			// id stays null for a new property.
			if (!isNew)
				id = property.getId();
			if (requirementsList.getSelection().length != 0) {
				rName = requirementsList.getSelection()[0];
			}
			
			// Checks run in this order: name, type, rules, then name uniqueness through the
			// controller. The first failure shows an error and leaves the dialog open.
			if (pName == null || pName.equals("")) {
				showError("Error", "The name can't be empty");
			}
			else if (typeName == null) {
				showError("Error", "You have to select a type");
			}
			else if (!validRules()) {
				showError("Error", "There is some problem with the rules.\nCheck them");				
			}
			else {
				// Check if the property already exists
				boolean propertyExists = DomainController.getInstance().propertyAlredyExists(pName, isNew, id);
				
				// super.okPressed closes the dialog only after the controller has created or
				// updated the property.
				if (propertyExists) {
					showError("Error", "A property with the same name alredy exists");
				}
				else {					
					// Update if the property is new or edited
					if (isNew) {
						DomainController.getInstance().newProperty(typeName, rName, pName, pDescription, rulesMap);
					}
					else {
						DomainController.getInstance().updateProperty(property, typeName, rName, pName, pDescription, rulesMap);
					}
					// close the shell
					super.okPressed();						
				}
			}

		} catch (DomainException be) {
			// A DomainException without a cause is shown as a plain message. One with a cause
			// opens the details dialog with its stack trace.
			if (be.getCause() == null){
				showError("Error", be.getMessage());
			}
			else {
				DetailsDialog dd = new DetailsDialog("Error", be.getMessage(), StackTraceUtil.getStackTrace(be), DetailsDialog.ERROR, shell);
				dd.open();
			}
		} catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
	}
	
	private void showError(String title, String message) {
		MessageDialog.openError(shell, title, message);
	}

}
