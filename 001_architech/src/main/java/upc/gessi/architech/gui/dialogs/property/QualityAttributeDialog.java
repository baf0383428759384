package upc.gessi.architech.gui.dialogs.property;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

public class QualityAttributeDialog extends TitleAreaDialog {
	/**
	 * Attribute's name
	 */
    private Text nameText;
    /**
     * Attribute's description
     */
    private Text descriptionText;
    /**
     * When a new dialog is opened
     */
    private boolean isNew;
    /**
     * The attribute that will be edited
     */
    private QualityAttribute attribute;
    
    /**
     * The parent of the new attribute
     */
    private QualityAttribute parent;
    /**
     * The container of the dialog components
     */
    private Shell shell;
    
   /**
    * Errors Attributes
    * 	- Number of errors that can exists
    * 	- The identifier for each type of error
    */
    private static final int NUM_ERRORS = 2;
    /**
     * These constants index errors[], so NUM_ERRORS must be one more than the highest index.
     * validate shows the first raised entry, so the empty-name message takes priority over the
     * duplicate-name message.
     */
    private static final int EMPTY_NAME = 0;
    private static final int ALREADY_EXISTS = 1;
        
    /**
     * Error message informations
     */
    private ErrorInfo errors[] = new ErrorInfo[NUM_ERRORS];

    /**
     * Constructor for the dialogbox of a new quality attribute.
     *
     * @param parent
     *            The quality attribute parent
     * @param parentShell
     *            The shell to which the dialog belongs
     */
    public QualityAttributeDialog(QualityAttribute parent, Shell parentShell) throws DomainException {
        super(parentShell);
        isNew = true;
        if (parent != null) {
        	// The parent is replaced by the instance the controller loads by id. A null parent is
        	// kept and passed as null to newQualityAttribute.
        	parent = DomainController.getInstance().getQualityAttributeById(parent, true);
        	this.parent = parent;
        }
        else
        	this.parent = null;
        this.setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /**
     * Constructor for the dialogbox of a edit quality attribute
     *
     * @param parentShell
     *            The shell to which the dialog belongs
     * @param qAttribute
     *            The quality attribute to be edited
     */
    public QualityAttributeDialog(Shell parentShell, QualityAttribute qAttribute) throws DomainException{
        super(parentShell);
        // The edited attribute is reloaded through the controller, and the reloaded instance is
        // what gets updated on OK.
        qAttribute = DomainController.getInstance().getQualityAttributeById(qAttribute, true);

		this.attribute = qAttribute;
        isNew = false;
        this.setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    protected Point getInitialSize() {
        Point p = new Point(400, 450);
        return p;
    }

    /**
     * Creation of the contents panel
     */
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        shell = getShell();

        if (isNew)
            shell.setText("New Quality Attribute");
        else
            shell.setText("Edit Quality Attribute");

        setTitle("Quality Attribute");
        setMessage("Enter the data for this quality attribute");

        return contents;
    }

    protected Control createDialogArea(Composite parent) {
        Composite contents = (Composite) super.createDialogArea(parent);

        try {
			TabFolder tabs = new TabFolder(contents, SWT.TOP);
			tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tabs.setLayout(new GridLayout());
			createInformationTab(tabs);
			// Errors must exist before fillValues, because setting the name text fires the modify
			// listener, which reads errors[].
			initErrors();
			fillValues();
			return contents;
		} catch (DomainException e) {
			DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e),SWT.NULL,shell);
			dd.open();
			return contents;
		}

    }
    
	/** 
	 * Create dialog buttons
	 * 
	 * @param parent the parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Runs after super creates the buttons, because validate enables or disables
		// getButton(OK). Dialog creates the button bar after the dialog area, so errors are
		// already set here.
		validate();
	}

    /**
     * Creation of the "Information" tab
     *
     * @param tabs
     *            The tab container to add
     */
    private void createInformationTab(TabFolder tabs) {
        TabItem tabItem = new TabItem(tabs, SWT.NULL);
        tabItem.setText("Information");

        Composite content = new Composite(tabs, SWT.NULL);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        content.setLayout(layout);
        tabItem.setControl(content);

        org.eclipse.swt.widgets.Label label1 = new Label(content, SWT.NULL);
        label1.setText("Name: ");
        nameText = new Text(content, SWT.BORDER);
        GridData gd1 = new GridData(SWT.FILL,SWT.CENTER, true, false);
        gd1.horizontalSpan = 2;
        nameText.setLayoutData(gd1);
        nameText.addModifyListener(new ModifyListener() {		
			
			public void modifyText(ModifyEvent event) {
				try {
					boolean oldErr1 = errors[EMPTY_NAME].isError;
					boolean newErr1 = nameText.getText().length() == 0;
					boolean oldErr2 = errors[ALREADY_EXISTS].isError;
					Long id = null;
					// A new attribute has no id, so null is passed; in edit mode the edited
					// attribute's id is passed to the existence check.
					if (!isNew) id = attribute.getId();
					boolean newErr2 = DomainController.getInstance().qualityAttributeAlredyExists(nameText.getText(), isNew, id);
		            // validate is only reached when one of the two flags flips, not on every
		            // keystroke.
		            if (oldErr1 != newErr1 || oldErr2 != newErr2) {
		            	errors[EMPTY_NAME].isError = newErr1;
		            	errors[ALREADY_EXISTS].isError = newErr2;
		            	validate();
		            }										
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e),SWT.NULL,getShell());
					dd.open();
				}
			}
        });

        Label label4 = new Label(content, SWT.NULL);
        label4.setText("Description: ");
        GridData gd6 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The description label and text span all three columns, so each takes a full row under
        // the name.
        gd6.horizontalSpan = 3;
        label4.setLayoutData(gd6);

        descriptionText = new Text(content, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gd7 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd7.horizontalSpan = 3;
        descriptionText.setLayoutData(gd7);

    }

    /**
     * Fills the fields of the dialog with the values of the edited attribute.
     */
    private void fillValues() throws DomainException {
        if (!isNew) {
            nameText.setText(attribute.getName());
            String pDescription = attribute.getDescription();
            // SWT Text.setText rejects null, so a missing description leaves the field empty.
            if(pDescription != null)
            	descriptionText.setText(pDescription);
        }
    }

    protected void okPressed() {

        try {
            String pName = nameText.getText();
            String pDescription = descriptionText.getText();

			if(isNew)
				DomainController.getInstance().newQualityAttribute(pName, pDescription, parent == null ? null : parent.getName());
			else
				DomainController.getInstance().updateQualityAttribute(attribute, pName, pDescription);
			// The dialog closes only after the create or update succeeds; on failure it stays open
			// with the user's input.
			super.okPressed();

        } catch (DomainException e) {
            // A DomainException with no cause is shown in the title area's error line; one with a
            // cause opens a details dialog with the stack trace.
            if (e.getCause() == null){
            	this.setErrorMessage(e.getMessage());
            }
            else {
            	DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),StackTraceUtil.getStackTrace(e),SWT.NULL,shell);
				dd.open();
            }
        } catch (Exception e){
			DetailsDialog dd = new DetailsDialog("Error", "Unknown Exception",StackTraceUtil.getStackTrace(e),SWT.NULL,shell);
			dd.open();
        }
    }

    /**
     * Initializes the logical table that maps the errors identifier and its
     * information about the activation and message for visualization.
     */
    private void initErrors() {
        // A new attribute starts with an empty name, so this error is raised from the start and OK
        // begins disabled. An edited attribute starts with no error raised.
        errors[EMPTY_NAME] = new ErrorInfo("The name can't be empty", IMessageProvider.ERROR, isNew);
        errors[ALREADY_EXISTS] = new ErrorInfo("A quality attribute with the same name alredy exists", IMessageProvider.ERROR, false);
    }

    /**
     * Validate the input. If whatever is wrong a message will appear at the top
     * of the dialog and the OK button will be disabled.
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
        if (!error)
            setErrorMessage(null);

        // OK is disabled while any error flag is raised.
        getButton(OK).setEnabled(!error);
    }

}
