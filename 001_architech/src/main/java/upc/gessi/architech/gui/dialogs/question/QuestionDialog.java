/*
 * Edits one question in a JFace title-area dialog with two tabs: an Information tab for the
 * question text, its data type and its place after an existing question, and a Rules tab where
 * each named rule maps earlier questions to a restriction text on their answers. The constructors
 * prepare rulesMap, loading it from the stored question when editing, then createDialogArea builds
 * both tabs and runs initErrors and fillValues. Field listeners flip entries of the errors array
 * and call validate, which shows the first active error and enables OK only when none is active.
 * okPressed checks the rules with validRules and passes text, type, order and rulesMap to
 * DomainController to create or update the question.
 */
package upc.gessi.architech.gui.dialogs.question;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.questions.QuestionContentProvider;
import upc.gessi.architech.controller.questions.QuestionLabelProvider;
import upc.gessi.architech.controller.questions.QuestionSorter;
import upc.gessi.architech.controller.types.TypeContentProvider;
import upc.gessi.architech.controller.types.TypeLabelProvider;
import upc.gessi.architech.controller.types.TypeSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.views.questions.QuestionsView;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.question.Question;
import upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule.QuestionRule;
import upc.gessi.architech.hibernatehelper.domain.domainModel.questionRule.qrQuestionRestriction;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class QuestionDialog extends TitleAreaDialog {

	/**
	 * invalidOrder asks this view for the question at each position the edited question would move
	 * past.
	 */
	QuestionsView qView;
	
	/**
	 * Index 0 reads "in the first place" and index i reads "after" the question whose order is i,
	 * so the selected index plus one is the order given to this question.
	 */
	private Combo orderCombo;

	private Text questionText;
	private Text restrictionText;

	private List rulesList;

	private TableViewer questionsList;

	private TableViewer typesList;
	
	private boolean isNew;

	private Question question;
	/**
	 * Keys are rule names, kept unique by the New Rule validator, and values map each question of
	 * the rule to its restriction text. The rules list, questions table and restriction text all
	 * edit this one map, which okPressed passes to DomainController as it stands.
	 */
	private Map<String, Map<Question, String>> rulesMap;
	/**
	 * The restrictions of the rule and the question whose restriction the text shows.
	 */
	private Map<Question, String> shownRestrictions;
	/**
	 * Key into shownRestrictions that focusLost writes under; set when a row of the questions
	 * table is selected.
	 */
	private Question shownQuestion;
	
	private Shell shell;
	
	/**
	 * Indexes into errors; validate scans them in this order, so when both the text is empty and
	 * no type is chosen only "The text can't be empty" is shown.
	 */
	private static final int NUM_ERRORS = 4;
	private static final int EMPTY_NAME = 0;
	private static final int NO_TYPE = 1;
	private static final int ALREADY_EXISTS = 2;
	private static final int INVALID_ORDER = 3;
	
	/**
	 * Return codes of validRules: okPressed treats any value of 0 or more as a failure, and a
	 * value equal to PARSING_ERROR picks the parsing message while any other picks the generic
	 * rules message.
	 */
	private static final int NO_ERROR = -1;
	private static final int PARSING_ERROR = 0;
	
	private ErrorInfo[] errors = new ErrorInfo[NUM_ERRORS];
	/**
	 * Returned by validRules for every failing rule; being 2, okPressed shows the generic rules
	 * message for it.
	 */
	private static final int ERROR = 2;
	
	// NEW DIALOG
	public QuestionDialog(Shell parentShell, QuestionsView qView) {
		super(parentShell);
		isNew = true;
		this.qView = qView;
		rulesMap = new HashMap<String, Map<Question, String>>();
		// The style is set in the constructor because it takes effect when the shell is created,
		// which happens later on open.
		setShellStyle(getShellStyle()|SWT.RESIZE);  

	}

	// EDIT DIALOG
	public QuestionDialog(Shell parentShell, Question q, QuestionsView qView) throws DomainException {
		super(parentShell);
		// The question is reloaded through DomainController before its rules are read, and this
		// reloaded object replaces the one passed in for the rest of the dialog.
		q = DomainController.getInstance().getQuestionById(q,true);
		this.question = q;
		this.qView = qView;
		isNew = false;
		rulesMap = new HashMap<String, Map<Question, String>>();
		// Fill the rules map using the rule's information
		getQuestionRulesInfo();
		setShellStyle(getShellStyle()|SWT.RESIZE);  

	}

	@Override
	protected Point getInitialSize() {
		// The dialog always opens at 550 by 550 pixels; SWT.RESIZE lets the user change that.
		Point p = new Point(550, 550);
		return p;
	}

	@Override
	protected Control createContents(Composite parent) {

		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				parent,
				"upc.gessi.ArchiTech.documentation.questions");
		// super.createContents builds the title area, dialog area and buttons first, so the shell
		// and title area exist for the calls below.
		Control contents = super.createContents(parent);

		shell = getShell();
		if (isNew) {
			shell.setText("New Question");
		} else {
			shell.setText("Edit Question");
		}

		setTitle("Question");
		setMessage("Enter the data for this question");
		setTitleImage(Activator.getImage("questionIcon_48x48.png"));

		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);

		// TABS
		TabFolder tabs = new TabFolder (contents, SWT.TOP);
		tabs.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		tabs.setLayout(new GridLayout());

		createInformationTab(tabs);
		createRulesTab(tabs);

		// initErrors must run before fillValues, because setText on questionText there fires its
		// modify listener, which reads errors[EMPTY_NAME] and errors[ALREADY_EXISTS].
		initErrors();
		fillValues();

		return contents;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// validate is called here rather than in createDialogArea because it enables or disables
		// getButton(OK), which exists only after super has created the buttons.
		validate();
	}

	// ************************** INFORMATION TAB ************************** 

	private void createInformationTab(TabFolder tabs) {

		// **** TABITEM ****
		TabItem tabItem = new TabItem(tabs,SWT.NONE);
		tabItem.setText("Information");
		Composite content = new Composite(tabs,SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		content.setLayout(layout);
		tabItem.setControl(content);

		// **** ORDER ****
		Label l1= new Label (content, SWT.NONE);
		l1.setText("Order this question: ");
		orderCombo = new Combo (content, SWT.DROP_DOWN|SWT.READ_ONLY);
		GridData gd0 = new GridData (GridData.FILL,  SWT.CENTER, true, false);
		gd0.horizontalSpan = 2;
		orderCombo.setLayoutData(gd0);
		// Items come from every stored question; see fillComboValues for how their order places
		// them.
		fillComboValues();
		orderCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				// The flag is recomputed on each change, and validate runs only when it flips, so
				// repeated identical results do not redraw the message.
				boolean oldErr = errors[INVALID_ORDER].isError;
				boolean newErr = invalidOrder();
				if (oldErr != newErr) {
					errors[INVALID_ORDER].isError = newErr;
					validate();
				}
			}
		});
		
		// **** QUESTION TEXT ****
		Label l2 = new Label(content, SWT.NONE);
		l2.setText("Question: ");
		GridData gd1 = new GridData (GridData.FILL,  SWT.CENTER, true, false); 
		gd1.horizontalSpan = 3; 
		l2.setLayoutData(gd1);
		questionText = new Text(content, SWT.BORDER);
		GridData gd2 = new GridData (GridData.FILL,  SWT.CENTER, true, false); 
		gd2.horizontalSpan = 3; 
		questionText.setLayoutData(gd2);
		questionText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				try {
					boolean oldErr1 = errors[EMPTY_NAME].isError;
					// Both checks run on every keystroke, and the existence check queries
					// DomainController with isNew and, for an edit, the question's id.
					boolean newErr1 = questionText.getText().length() == 0;
					boolean oldErr2 = errors[ALREADY_EXISTS].isError;
					Long id = null;
					if (!isNew) id = question.getId();
					boolean newErr2 = DomainController.getInstance().questionAlredyExists(questionText.getText(), isNew, id);
					if (oldErr1 != newErr1 || oldErr2 != newErr2) {
						errors[EMPTY_NAME].isError = newErr1;
						errors[ALREADY_EXISTS].isError = newErr2;
						validate();
					}

				} catch (DomainException e) {
					// A domain failure only shows the details dialog; both flags keep their
					// previous values.
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, QuestionDialog.this.getShell());
					dd.open();
				}
			}
		});
		
		Label l3 = new Label(content, SWT.NONE);
		l3.setText("Type: ");
		GridData gd3 = new GridData (GridData.FILL,  SWT.CENTER, true, false); 
		gd3.horizontalSpan = 3; 
		l3.setLayoutData(gd3);

		// **** TYPES LIST ****
		typesList = new TableViewer (content, SWT.BORDER | SWT.SINGLE);
		typesList.setContentProvider(new TypeContentProvider());
		typesList.setLabelProvider(new TypeLabelProvider());
		typesList.setSorter(new TypeSorter());
		GridData gd4 = new GridData (SWT.CENTER, GridData.FILL, false, true); 
		gd4.heightHint = 50;
		gd4.widthHint = 250;
		typesList.getTable().setLayoutData(gd4);		
		try {
			// If loading fails the table stays empty, so no type can be selected and NO_TYPE
			// cannot be cleared by the user.
			typesList.setInput(Model.getInstance().getTypes());
		} catch (DomainException e) {
			DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
		typesList.getTable().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				boolean oldErr = errors[NO_TYPE].isError;
				// SWT.SINGLE limits the selection count to 0 or 1.
				boolean newErr = typesList.getTable().getSelectionCount() == 0;
				if (oldErr != newErr) {
					errors[NO_TYPE].isError = newErr;
					validate();
				}
			}
		});		

	}

	// *************************** RULES TAB *****************************
	private void createRulesTab(TabFolder tabs) {
		// **** TABITEM ****
		TabItem tabitem = new TabItem(tabs,SWT.NONE);
		tabitem.setText("Rules");
		Composite content = new Composite(tabs,SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		content.setLayout(layout);
		tabitem.setControl(content);

		// **** RULES LIST ****
		Label l1_1 = new Label(content, SWT.NONE);
		l1_1.setText("Rules:");
		Label l1_2 = new Label(content, SWT.NONE);
		l1_2.setText("IF:");
		GridData gd1 = new GridData (GridData.FILL,  SWT.CENTER, true, false); 
		gd1.horizontalSpan = 2; 
		l1_2.setLayoutData(gd1);

		// Holds the rule names; its first selected item is the key every rules listener uses to
		// look up rulesMap.
		rulesList = new List(content, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL|SWT.SINGLE);
		GridData gd2 = new GridData (SWT.CENTER,  SWT.FILL, false, true);
		gd2.verticalSpan = 4;
		gd2.heightHint = 100;
		gd2.widthHint = 60;
		rulesList.setLayoutData(gd2);	
		rulesList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// getCurrentQuestions indexes getSelection()[0], so it must only run while a rule
				// is selected.
				if (rulesList.getSelection().length != 0) {
					// The input is the live key set of the rule's map, so questions added or
					// removed from that map appear after questionsList.refresh().
					questionsList.setInput(getCurrentQuestions());
					restrictionText.setText("");
					// A question of the old rule that this rule also has stays selected.
					shownRestrictions = rulesMap.get(rulesList.getSelection()[0]);
				}
			}
		});


		// **** QUESTIONS LIST ****
		questionsList = new TableViewer(content, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL|SWT.SINGLE);
		GridData gd3 = new GridData (SWT.CENTER, SWT.CENTER, false, false);
		questionsList.setContentProvider(new QuestionContentProvider());
		questionsList.setLabelProvider(new QuestionLabelProvider());
		questionsList.setSorter(new QuestionSorter());
		// Null input leaves the table empty until a rule is selected.
		questionsList.setInput(null);

		gd3.verticalSpan = 2; 
		gd3.heightHint = 120; 
		gd3.widthHint = 200; 
		questionsList.getTable().setLayoutData(gd3);
		questionsList.getTable().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				if (rulesList.getSelection().length != 0) {
					// Shows the stored restriction of the chosen question and records the map and
					// question so focusLost later writes the edited text back to the same entry.
					Map<Question, String> res = rulesMap.get(rulesList.getSelection()[0]);
					Question selQuestion = getSelectedQuestion();
					restrictionText.setText(res.get(selQuestion));
					shownRestrictions = res;
					shownQuestion = selQuestion;
				}
			}
		});

		// **** ADD QUESTION ****
		Button addQuestionButton = new Button (content, SWT.PUSH);
		addQuestionButton.setText("Add");
		addQuestionButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					if (rulesList.getSelection().length != 0) {
						ElementListSelectionDialog dg = new ElementListSelectionDialog(shell, new QuestionLabelProvider());
						// Offers every stored question except those whose text matches, ignoring
						// case, a question already in the rule; a stored "size?" is left out if
						// the rule holds "Size?". Question order is not checked here, only by
						// validRules when OK is pressed.
						Set<Question> allQuestions = Model.getInstance().getQuestions();
						Set<Question> validQuestions = new HashSet<Question>();
						Object[] items = getQuestionNames().toArray();
						for (Question q: allQuestions) {
							boolean add = true;
							for (int i = 0; i<items.length && add; ++i) {
								if (q.getText().equalsIgnoreCase((String) items[i])) add = false;
							}
							if (add) validQuestions.add(q);
						}
						dg.setElements(validQuestions.toArray());
						dg.setTitle("Browse Question");
						dg.setMessage("Select a Question:");
						dg.setMultipleSelection(false);
						if (dg.open() == Window.OK) {
							Question result = (Question) dg.getFirstResult();
							Map<Question, String> res = rulesMap.get(rulesList.getSelection()[0]);
							// A new entry starts with an empty restriction, which validRules
							// rejects until the user types one.
							res.put(result, "");
							// refresh re-reads the map's key set, which setInput gave the table.
							questionsList.refresh();
						}
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				} catch (Exception e){
					DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
					dd.open();
				}

			}
		});	

		// **** DELETE QUESTION ****
		Button delQuestionButton = new Button (content, SWT.PUSH);
		delQuestionButton.setText("Delete");
		delQuestionButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				if (rulesList.getSelection().length != 0) {
					Map<Question, String> res = rulesMap.get(rulesList.getSelection()[0]);
					// With no row selected this is null, and removing a null key from the HashMap
					// changes nothing.
					Question selQuestion = getSelectedQuestion();

					res.remove(selQuestion);
					restrictionText.setText("");
					questionsList.refresh();
				}
			}
		});		

		// **** RESTRICTION ****
		Label l2 = new Label(content, SWT.NONE);
		l2.setText("Restriction on the answer: ");
		GridData gd4 = new GridData (GridData.FILL,  SWT.CENTER, true, false); 
		gd4.horizontalSpan = 2; 
		l2.setLayoutData(gd4);

		restrictionText = new Text(content, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd5 = new GridData (GridData.FILL,  GridData.FILL, true, true);
		gd5.horizontalSpan = 2;
		restrictionText.setLayoutData(gd5);
		restrictionText.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) { 
				// Focus is sent back to the table when no question row is selected, so text cannot
				// be typed without a question to store it under.
				if (questionsList.getSelection().isEmpty()) questionsList.getTable().setFocus();
			}

			@Override
			public void focusLost(FocusEvent e) {						
				// Restriction text is stored only when the field loses focus, under the rule and
				// question it shows: a click on another row has already selected that row. Edits
				// that never leave the field are not written into rulesMap.
				if (!questionsList.getSelection().isEmpty()) {
					shownRestrictions.put(shownQuestion, restrictionText.getText());
				}
			}
		});
		
		// **** ADD RULE ****
		Button addRule = new Button (content, SWT.PUSH);
		addRule.setText("New Rule");
		GridData gd6 = new GridData (SWT.BEGINNING,  SWT.CENTER, false, false);
		gd6.horizontalSpan = 3;
		addRule.setLayoutData(gd6);
		addRule.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				InputDialog dg = new InputDialog(shell,
						"New Rule", "Introduce a name for the rule: ", "",
						new IInputValidator()
						{
							@Override
							public String isValid(String newText) {
								// InputDialog keeps its OK button disabled while this returns a
								// message, so only a non-empty name not already in rulesMap gets
								// through.
								if (newText == null || newText.equals("")) return "Introdue a Name";
								if (rulesMap.containsKey(newText)) return "There is already a rule with the same name";	
								return null;
							}
						});
				if (dg.open() == Window.OK) {
					String rName = dg.getValue();
					// The list item and the map key are added together so the two stay in step;
					// the new rule starts with no questions, which validRules rejects until one is
					// added.
					rulesList.add(rName);
					HashMap<Question,String> questions = new HashMap<Question,String>(); 
					rulesMap.put(rName, questions);
				}
			}
		});

		// **** DELETE RULE ****
		Button delRule = new Button (content, SWT.PUSH);
		delRule.setText("Delete Rule");
		GridData gd7 = new GridData (SWT.BEGINNING,  SWT.CENTER, false, false);
		gd7.horizontalSpan = 3;
		delRule.setLayoutData(gd7);
		delRule.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				if (rulesList.getSelection().length != 0) {
					String rName = rulesList.getSelection()[0];
					// Names are unique, so this removes exactly one item; the table and
					// restriction text are cleared because they showed the deleted rule.
					rulesList.remove(rName);
					questionsList.setInput(null);
					restrictionText.setText("");
					rulesMap.remove(rName);
				}
			}
		});	
	}

	/**
	 * Builds one restriction map per stored rule, keyed by the rule's name; a later rule with the
	 * same name would replace an earlier one. The edit constructor calls it before any widget
	 * exists.
	 */
	public void getQuestionRulesInfo() {
		for (QuestionRule qr: question.getQuestionRules()) {
			Map<Question,String> res = new HashMap<Question,String>();
			rulesMap.put(qr.getName(), res);
			for (qrQuestionRestriction qrq: qr.getQuestionRestrictions()) {
				res.put(qrq.getQuestion(), qrq.getRestriction());
			}
		}
	}

	private void fillValues() {
		if (!isNew) {
			questionText.setText(question.getText());
			// A programmatic selection sends no SWT selection event, so the NO_TYPE listener does
			// not run and that flag keeps the value initErrors gave it.
			typesList.setSelection(new StructuredSelection(question.getQuestionType()), true);
			// Rule names are listed in HashMap key order, not the stored order of the rules.
			for (String qr: rulesMap.keySet()) {
				rulesList.add(qr);
			}
			
			// A question with order 3 selects index 2, the item "after" the question of order 2,
			// which keeps its current place.
			orderCombo.select(question.getOrder()-1);
		}
		else {
			// A new question defaults to the last item, after the question with the highest order,
			// so with n questions it gets order n+1.
			orderCombo.select(orderCombo.getItemCount()-1);
		}
	}

	private void fillComboValues() {
		try {
			Set<Question> allQ = Model.getInstance().getQuestions();
			// Each question is written at the index equal to its order, so the orders must fill 1
			// to n; with orders 1, 2 and 3 the array is "in the first place" followed by "after"
			// each of the three texts, and an order above n throws ArrayIndexOutOfBoundsException.
			String[] toAdd = new String[allQ.size()+1];
			toAdd[0] = "in the first place";
			for (Question q:allQ) {
				toAdd[q.getOrder()] = "after \"" + q.getText() + "\"";
			}
			orderCombo.setItems(toAdd);
		}
		catch (DomainException e) {
			DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
	}

	private int validRules() {

		// A rule may only refer to questions placed before this one: with combo index 2, qOrder is
		// 3, so questions of order 1 and 2 pass and order 3 or more fails. The first failure found
		// is returned: a rule with no questions, a later question, or an empty restriction.
		int qOrder = orderCombo.getSelectionIndex()+1;
		for (String rule: rulesMap.keySet()) {
			Map<Question,String> res = rulesMap.get(rule);
			if (res.isEmpty()) return ERROR;
			for (Question q: res.keySet() ) {
				if (q.getOrder() >= qOrder ) return ERROR;
				if (res.get(q).equals("")) return ERROR;
			}
		}
		return NO_ERROR;
	}

	/**
	 * Checks that order changes are correct in the questions views.
	 * @return True if the order is incorrect, false otherwise
	 */
	private boolean invalidOrder() {
		// if it is new, order can't be changed so the order will be correct
		if (isNew)
			return false;
		// if it's not newer but the order we are trying to give is invalid it will be -1 and 
		// we don't have to check anything
		if (orderCombo.getSelectionIndex() == -1) {
			return false;
		}
		// if the user is trying to change of order
		int initialOrder = question.getOrder();
		int actualOrder = orderCombo.getSelectionIndex();
		
		for (int i = initialOrder + 1; i <= actualOrder; ++i) {
			Question q = qView.getQuestionAt(i);
			if (q.appearInRules(question))
				return true;
		}
		return false;
		
	}
	
	@Override
	protected void okPressed() {
		try {
			boolean canceled = false;
			DataType type = (DataType) ((IStructuredSelection)typesList.getSelection()).getFirstElement();
			String qText = questionText.getText();
			int qOrder = orderCombo.getSelectionIndex()+1;

			// Rules are checked only here, not by validate, so the dialog stays open with an error
			// message until they pass.
			int err = validRules();
			if (err >= 0) {
				if (err == PARSING_ERROR) setErrorMessage("Error parsing one of the restrictions"); 
				else setErrorMessage("There is some problem with the rules");
			}
			else {
				if (isNew) {
					DomainController.getInstance().newQuestion(type, qText, qOrder, rulesMap);	
				}
				else { 
					boolean ok = true;
					// Only a change of type asks for confirmation; declining sets canceled so the
					// dialog stays open without saving.
					if (!type.equals(question.getQuestionType())) {
						ok = MessageDialog.openConfirm(shell,
							"Update Question", "You want to change the type of this question, but the question may be being used in some question or property rules. " +
							"This may affect these rules by deleting the affected restrictions.\n\nDo yo want to continue?");
					}
					if (ok) DomainController.getInstance().updateQuestion(question,type, qText, qOrder, rulesMap);
					else canceled = true;
				}
				// The dialog closes only after the domain call returns without throwing.
				if (!canceled) super.okPressed();	
			}
		} 
		catch (DomainException e) {
			// A DomainException without a cause is shown as the title-area error message; one with
			// a cause opens the details dialog with its stack trace.
			if(e.getCause() == null) {
				setErrorMessage(e.getMessage());
			}
			else {
				DetailsDialog dd = new DetailsDialog("Error", e.getMessage(), StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
				dd.open();
			}
		} 
		catch (Exception e){
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception", StackTraceUtil.getStackTrace(e), DetailsDialog.ERROR, shell);
			dd.open();
		}
	}

	private void initErrors() {
		// isNew is passed for the two errors that a new question starts with, since an edit fills
		// the text and type in fillValues.
		errors[EMPTY_NAME] = new ErrorInfo("The text can't be empty", IMessageProvider.ERROR, isNew);
		errors[NO_TYPE] = new ErrorInfo("You have to select a type", IMessageProvider.ERROR, isNew);
		errors[ALREADY_EXISTS] = new ErrorInfo("A Question with the same text alredy exists", IMessageProvider.ERROR, false);
		errors[INVALID_ORDER] = new ErrorInfo("You are trying to change the question order, but this would provoke some rules from other questions to be incorrect", IMessageProvider.ERROR, false);		
	}
	
	/**
	 * Shows only the first active error in index order; when none is active it clears the message,
	 * which also removes any message okPressed set.
	 */
	private void validate() {
		boolean error = false;
		for (ErrorInfo err : errors) {
			if (err.isError) {
				setErrorMessage(err.message);
				error = true;
				break;
			}
		}
		if (!error) setErrorMessage(null);
		getButton(OK).setEnabled(!error);
	}
	
	/**
	 * Texts of the selected rule's questions; the set drops duplicate texts, and the Add button
	 * compares against them ignoring case.
	 */
	private Set<String> getQuestionNames() {
		Set<String> names = new HashSet<String>();
		for (Question q : getCurrentQuestions()) {
			names.add(q.getText());
		}
		return names;
	}
	
	private Set<Question> getCurrentQuestions() {
		// Returns the live key set of the selected rule's map, so callers must check that a rule
		// is selected first.
		return rulesMap.get(rulesList.getSelection()[0]).keySet();
	}
	
	private Question getSelectedQuestion() {
		// Returns the first selected question, or null when no row is selected.
		IStructuredSelection sel = (IStructuredSelection)  questionsList.getSelection();
		return (Question) sel.getFirstElement();
	}
}
