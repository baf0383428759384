/*
 * Shared integer codes and string identifiers: effect and action codes double as indexes into
 * their name arrays, while the strings name views, perspectives, tags, an attribute and
 * documentation dialogs.
 */
package upc.gessi.architech.utils;

public class Constants {

	/**
	 * Effect codes run 0 to 3 and index EFFECT_NAMES, so EFFECT_NAMES[WEAKLY_HELP] is "Weakly
	 * helps"; changing one order without the other mislabels effects.
	 */
	public static final int DENY=0;
	public static final int WEAKLY_HARM =1;
	public static final int WEAKLY_HELP =2;
	public static final int MAKE=3;
	public static final String[] EFFECT_NAMES={"Denies","Weakly harms","Weakly helps","Makes"};

	/**
	 * Action codes likewise index ACTION_NAMES, for example ACTION_NAMES[USES] is "Uses"; adding
	 * an action needs a code and a name at the same position.
	 */
	public static final int NEEDS = 0;
	public static final int DISALLOWS = 1;
	public static final int ALLOWS = 2;
  public static final int USES = 3;
	public static final String[] ACTION_NAMES={"Needs", "Disallows", "Allows", "Uses"};
	
	/**
	 * View and perspective identifiers; JAVA_PERSPECTIVE_ID is the Eclipse Java development
	 * perspective.
	 */
	public static final String QUESTIONS_VIEW_ID = "upc.gessi.ArchiTech.QuestionsView";	
	public static final String DATATYPES_VIEW_ID = "upc.gessi.ArchiTech.DataTypesView";
	public static final String DECISIONS_VIEW_ID = "upc.gessi.ArchiTech.DecisionsView";
	public static final String ELEMENTS_VIEW_ID = "upc.gessi.ArchiTech.ElementsView";
	public static final String NAVIGATOR_VIEW_ID = "upc.gessi.architech.navigator";
	public static final String ARCHITECH_PERSPECTIVE_ID = "upc.gessi.ArchiTech.architechPerspective";
	public static final String JAVA_PERSPECTIVE_ID = "org.eclipse.jdt.ui.JavaPerspective";
	
	/**
	 * Tag and attribute names, then documentation dialog identifiers; each must match the string
	 * used wherever it is looked up.
	 */
	public static final String REASONING_TAG = "reasoning";
	public static final String NEEDED_ELEMENTS_TAG = "needed-elements";
	public static final String BANNED_ELEMENTS_TAG = "banned-elements";
	public static final String ELEMENT_TAG = "element";
	public static final String ANSWERS_TAG = "answers";
	public static final String QUESTION_TAG = "question";
	public static final String ID_ATTRIBUTE = "id";
	public static final String QUESTION_DIALOG_ID = "upc.gessi.ArchiTech.documentation.questions";
	public static final String DATA_TYPE_DIALOG_ID = "upc.gessi.ArchiTech.documentation.data_types";
	public static final String DECISION_DIALOG_ID = "upc.gessi.ArchiTech.documentation.decisions";
	public static final String COMPONENT_DIALOG_ID = "upc.gessi.ArchiTech.documentation.components";
	public static final String STYLE_DIALOG_ID = "upc.gessi.ArchiTech.documentation.styles";
  public static final String STYLE_VARIATION_DIALOG_ID = "upc.gessi.ArchiTech.documentation.style_variations";
	public static final String IMPLEMENTATION_DIALOG_ID = "upc.gessi.ArchiTech.documentation.implementations";

}
