/*
 * Builds a two-tab dialog that creates or edits an element property: the Information tab holds the
 * name, the description and a single-choice list of data type names, and the Rules tab edits the
 * rules kept in rulesMap. While the user works, selection and focus-lost listeners write the edits
 * into rulesMap, not into the database. okPressed validates the fields and rules, and only then
 * hands the map to DomainController's newElementProperty or updateElementProperty. The editing
 * constructor loads the property and its rules by id before any widget exists, and fillValues
 * copies them into the widgets once both tabs are built.
 */
package upc.gessi.architech.gui.dialogs.property;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

import upc.gessi.architech.controller.questions.QuestionLabelProvider;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TuplePropertyRulesMap;
import upc.gessi.architech.utils.StackTraceUtil;

/**
 * Creates or edits an element property: its name, description, data type and property rules.
 * Each rule has a condition on the property and restrictions on the answers of questions.
 */
public class ElementPropertyDialog extends TitleAreaDialog {

	private Text nameText;
	private Text descriptionText;
	private Text conditionText;
	private Text restrictionText;
	/**
	 * Holds data type names, not objects, so the chosen type reaches DomainController by its name.
	 */
	private List typesList;
	/**
	 * Holds the same names as the keys of rulesMap; selecting one drives questionsList,
	 * conditionText and restrictionText.
	 */
	private List rulesList;
	/**
	 * Shows the question texts that the selected rule restricts, which are the keys of its
	 * ifQuestions.
	 */
	private List questionsList;

	/**
	 * True only through the first constructor; in that case property stays null.
	 */
	private boolean isNew;
	private ElementProperty property;
	/**
	 * Rule name to its condition and its restrictions, keyed by question text, as
	 * DomainController takes them.
	 */
	private HashMap<String, TuplePropertyRulesMap> rulesMap;
	/**
	 * The rule and the question whose condition and restriction the texts show.
	 */
	private TuplePropertyRulesMap shownRule;
	/**
	 * Text of the question last selected in questionsList; together with shownRule it tells where
	 * a focus-lost edit of restrictionText goes.
	 */
	private String shownQuestion;
	/**
	 * Set in createContents and used as the parent of nested dialogs; it is null before that.
	 */
	private Shell shell;

	/**
	 * Starts with an empty rule map and a null property, so okPressed calls newElementProperty.
	 */
	public ElementPropertyDialog(Shell parentShell) {
		super(parentShell);
		isNew = true;
		rulesMap = new HashMap<String, TuplePropertyRulesMap>();
		// Adds resizing to the default style; the fill layouts below let the lists and texts grow
		// with the shell.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Reloads the property by the id of p, and loads its rules as a map the dialog edits; either
	 * call can throw DomainException before any widget exists.
	 */
	public ElementPropertyDialog(Shell parentShell, ElementProperty p) throws DomainException {
		super(parentShell);
		isNew = false;
		property = DomainController.getInstance().getElementPropertyById(p.getId());
		rulesMap = DomainController.getInstance().getPropertyRulesInfo(property);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * A fixed starting size of 500 by 550 pixels, whatever size the content prefers.
	 */
	protected Point getInitialSize() {
		return new Point(500, 550);
	}

	/**
	 * The window title is set after super has built the shell, because getShell returns null
	 * before that.
	 */
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		shell = getShell();
		shell.setText(isNew ? "New Element Property" : "Edit Element Property");
		setTitle("Element Property");
		setMessage("Enter the data for this element property");
		return contents;
	}

	/**
	 * fillValues must run after both tabs are built, since it writes into widgets of each tab.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);
		TabFolder tabs = new TabFolder(contents, SWT.TOP);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createInformationTab(tabs);
		createRulesTab(tabs);
		if (!isNew) fillValues();
		return contents;
	}

	/**
	 * Adds a tab whose page is a grid with the given number of columns, not forced to equal
	 * widths, and returns the page for the caller's widgets.
	 */
	private Composite createTab(TabFolder tabs, String name, int columns) {
		TabItem tabItem = new TabItem(tabs, SWT.NONE);
		tabItem.setText(name);
		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayout(new GridLayout(columns, false));
		tabItem.setControl(content);
		return content;
	}

	/**
	 * GridData of the given style spanning the given columns; for example, span(FILL_BOTH, 2)
	 * gives a widget a full row of the two-column Information tab.
	 */
	private GridData span(int style, int columns) {
		GridData gd = new GridData(style);
		gd.horizontalSpan = columns;
		return gd;
	}

	/**
	 * Labels take the first column; the description and the type list span both columns, so each
	 * sits on its own row under its label.
	 */
	private void createInformationTab(TabFolder tabs) {
		Composite content = createTab(tabs, "Information", 2);
		new Label(content, SWT.NONE).setText("Name: ");
		nameText = new Text(content, SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(content, SWT.NONE).setText("Description: ");
		descriptionText = new Text(content, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		descriptionText.setLayoutData(span(GridData.FILL_BOTH, 2));
		new Label(content, SWT.NONE).setText("Type: ");
		typesList = new List(content, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		typesList.setLayoutData(span(GridData.FILL_BOTH, 2));
		try {
			for (DataType t : Model.getInstance().getTypes()) typesList.add(t.getName());
		} catch (DomainException e) {
			new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, getShell()).open();
		}
	}

	/**
	 * Three columns: rulesList fills the first column for six rows, and the other widgets take the
	 * two columns to its right in creation order, so reordering these calls changes the layout.
	 */
	private void createRulesTab(TabFolder tabs) {
		Composite content = createTab(tabs, "Rules", 3);
		new Label(content, SWT.NONE).setText("Rules:");
		new Label(content, SWT.NONE).setText("IF:");
		// An empty label fills the third cell of the header row.
		new Label(content, SWT.NONE);

		rulesList = new List(content, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData gdRules = new GridData(SWT.FILL, SWT.FILL, false, true);
		gdRules.verticalSpan = 6;
		gdRules.widthHint = 100;
		rulesList.setLayoutData(gdRules);
		rulesList.addSelectionListener(new SelectionAdapter() {
			// Clears the question panel first, so nothing stale from the previous rule stays;
			// shownRule is set here, so the focus-lost listeners write into the rule now shown.
			public void widgetSelected(SelectionEvent event) {
				questionsList.removeAll();
				restrictionText.setText("");
				TuplePropertyRulesMap rule = selectedRule();
				if (rule == null) return;
				shownRule = rule;
				conditionText.setText(rule.condition);
				for (String q : rule.ifQuestions.keySet()) questionsList.add(q);
			}
		});

		questionsList = new List(content, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gdQuestions = new GridData(SWT.FILL, SWT.FILL, true, true);
		gdQuestions.verticalSpan = 2;
		questionsList.setLayoutData(gdQuestions);
		questionsList.addSelectionListener(new SelectionAdapter() {
			// Shows the restriction stored for the selected question and records that question as
			// shownQuestion.
			public void widgetSelected(SelectionEvent event) {
				TuplePropertyRulesMap rule = selectedRule();
				if (rule != null && questionsList.getSelectionCount() != 0) {
					shownQuestion = questionsList.getSelection()[0];
					restrictionText.setText(rule.ifQuestions.get(shownQuestion));
				}
			}
		});

		Button addQuestion = new Button(content, SWT.PUSH);
		addQuestion.setText("Add");
		addQuestion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				addQuestion();
			}
		});
		Button delQuestion = new Button(content, SWT.PUSH);
		delQuestion.setText("Delete");
		delQuestion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Removes the question from both the list widget and the rule's map, keeping the
				// two in step.
				TuplePropertyRulesMap rule = selectedRule();
				if (rule != null && questionsList.getSelectionCount() != 0) {
					String q = questionsList.getSelection()[0];
					questionsList.remove(q);
					rule.ifQuestions.remove(q);
					restrictionText.setText("");
				}
			}
		});

		new Label(content, SWT.NONE).setText("Restriction on the answer: ");
		new Label(content, SWT.NONE);
		restrictionText = new Text(content, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		restrictionText.setLayoutData(span(GridData.FILL_BOTH, 2));
		// edits reach the rule and question shown when the text loses focus (a click on another row
		// has already selected that row)
		restrictionText.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Without a selected rule and question there is nowhere to store the text.
				if (selectedRule() != null && questionsList.getSelectionCount() != 0)
					shownRule.ifQuestions.put(shownQuestion, restrictionText.getText());
			}
		});

		new Label(content, SWT.NONE).setText("Property condition: ");
		new Label(content, SWT.NONE);
		conditionText = new Text(content, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		conditionText.setLayoutData(span(GridData.FILL_BOTH, 2));
		conditionText.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// The condition follows the same pattern: it is stored into shownRule when focus
				// leaves the text while a rule is selected.
				if (selectedRule() != null) shownRule.condition = conditionText.getText();
			}
		});

		Button newRule = new Button(content, SWT.PUSH);
		newRule.setText("New Rule");
		newRule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				InputDialog dg = new InputDialog(shell, "New Rule", "Introduce a name for the rule: ", "",
						new IInputValidator() {
							// Rejects an empty name and a name already in rulesMap, so each rule
							// name has one entry and one list row; typing "r1" a second time is
							// refused.
							public String isValid(String newText) {
								if (newText == null || newText.equals("")) return "Introduce a name";
								if (rulesMap.containsKey(newText)) return "A rule with the same name already exists";
								return null;
							}
						});
				if (dg.open() == Window.OK) {
					rulesList.add(dg.getValue());
					// The new rule starts with TuplePropertyRulesMap's own defaults; validRules
					// requires its condition and questions to be filled in before OK succeeds.
					rulesMap.put(dg.getValue(), new TuplePropertyRulesMap());
				}
			}
		});
		Button delRule = new Button(content, SWT.PUSH);
		delRule.setText("Delete Rule");
		delRule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (rulesList.getSelectionCount() == 0) return;
				// The map entry is removed by name and the list row by index; the panels are then
				// cleared, since no rule stays selected.
				rulesMap.remove(rulesList.getSelection()[0]);
				rulesList.remove(rulesList.getSelectionIndex());
				questionsList.removeAll();
				restrictionText.setText("");
				conditionText.setText("");
			}
		});
	}

	/**
	 * Returns null when no rule is selected; the rule-tab listeners go through it, so without a
	 * selection their actions do nothing.
	 */
	private TuplePropertyRulesMap selectedRule() {
		if (rulesList.getSelectionCount() == 0) return null;
		return rulesMap.get(rulesList.getSelection()[0]);
	}

	/**
	 * Adds to the selected rule a question that it does not restrict yet, with an empty
	 * restriction to be filled in.
	 */
	private void addQuestion() {
		TuplePropertyRulesMap rule = selectedRule();
		if (rule == null) return;
		try {
			HashSet<Question> validQuestions = new HashSet<Question>();
			// Questions are matched by text, so a question whose text is already a key of this
			// rule is left out of the choices.
			for (Question q : Model.getInstance().getQuestions()) {
				if (!rule.ifQuestions.containsKey(q.getText())) validQuestions.add(q);
			}
			ElementListSelectionDialog dg = new ElementListSelectionDialog(shell, new QuestionLabelProvider());
			dg.setElements(validQuestions.toArray());
			dg.setTitle("Browse Question");
			dg.setMessage("Select a Question:");
			dg.setMultipleSelection(false);
			if (dg.open() == Window.OK) {
				// Only the text is stored, matching the keys DomainController takes for
				// restrictions.
				String qText = ((Question) dg.getFirstResult()).getText();
				questionsList.add(qText);
				rule.ifQuestions.put(qText, "");
			}
		} catch (DomainException e) {
			// A failure to read the questions shows the details and leaves the rule unchanged.
			new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell).open();
		}
	}

	private void fillValues() {
		nameText.setText(property.getName());
		// The description is optional, and Text.setText rejects null, so a null description is
		// skipped.
		if (property.getDescription() != null) descriptionText.setText(property.getDescription());
		// The type is selected by name, matching the names that createInformationTab listed.
		typesList.setSelection(new String[] {property.getType().getName()});
		// Rule names come out of the map in no set order.
		for (String rule : rulesMap.keySet()) rulesList.add(rule);
	}

	/**
	 * A rule is valid with a condition and at least one question, each with a restriction.
	 */
	private static boolean validRules(HashMap<String, TuplePropertyRulesMap> rules) {
		// For example, a rule with condition "x > 3" and one question with an empty restriction
		// fails at the containsValue check; an empty map of rules passes.
		for (TuplePropertyRulesMap rule : rules.values()) {
			if (rule.ifQuestions.isEmpty() || rule.condition.equals("")) return false;
			if (rule.ifQuestions.containsValue("")) return false;
		}
		return true;
	}

	/**
	 * The checks run in order, and the first failure sets the message and keeps the dialog open:
	 * empty name, no type, invalid rules, then the name-clash query, which passes the property's
	 * own id when editing. The dialog closes through super.okPressed only after the create or
	 * update call returns.
	 */
	protected void okPressed() {
		try {
			String pName = nameText.getText();
			String typeName = typesList.getSelectionCount() == 0 ? null : typesList.getSelection()[0];
			if (pName.equals("")) setErrorMessage("The name can't be empty");
			else if (typeName == null) setErrorMessage("You have to select a type");
			else if (!validRules(rulesMap)) setErrorMessage("There is some problem with the rules.\nCheck them");
			else if (DomainController.getInstance().elementPropertyAlredyExists(pName, isNew, isNew ? null : property.getId()))
				setErrorMessage("An element property with the same name alredy exists");
			else {
				if (isNew)
					DomainController.getInstance().newElementProperty(typeName, pName, descriptionText.getText(), rulesMap);
				else
					DomainController.getInstance().updateElementProperty(property, typeName, pName, descriptionText.getText(), rulesMap);
				super.okPressed();
			}
		} catch (DomainException e) {
			// A DomainException without a cause shows as the title-area message; one with a cause
			// opens a details dialog with its stack trace. The dialog stays open in both cases.
			if (e.getCause() == null) setErrorMessage(e.getMessage());
			else new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell).open();
		}
	}
}
