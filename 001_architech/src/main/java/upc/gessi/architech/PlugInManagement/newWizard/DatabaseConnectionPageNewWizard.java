/*
 * Backs the database step of the new-project wizard, collecting a database location, user,
 * password and a create-database flag that the wizard reads through the public getters. While the
 * "default connection" box is checked, the fields are disabled and filled from the project path
 * and fixed credentials. Unchecking restores the values saved when defaults were applied. Any edit
 * to a text field rechecks whether the page is complete. The project path is pulled from the
 * owning wizard in createControl and again whenever the page becomes visible, so the default
 * location follows the name and location entered on the previous page.
 */
package upc.gessi.architech.PlugInManagement.newWizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class DatabaseConnectionPageNewWizard extends WizardPage{
	/**
	 * Written into the user and password fields each time the default box is checked.
	 */
	private final String DEFAULT_USER = "test";
	private final String DEFAULT_PASS = "test";
	
	private Text locationText;
	private Text userText;
	private Text passText;
	
	private Button defaultCheck;
	private Button createCheck;
	private Button browseButton;
	
	/**
	 * Null until createControl runs, so getDefaultLocationPath must not be called before then.
	 */
	private IPath projectPath;
	
	/**
	 * Shared by all three text fields; programmatic setText also fires SWT.Modify, so setDefaults
	 * and setCustom update completeness through this listener too.
	 */
	private Listener fieldModifyListener= new Listener() {
		public void handleEvent(Event e) {
			boolean valid = validPage();
			setPageComplete(valid);
		}
	};
	
	/**
	 * Custom values saved by setDefaults and restored by setCustom; they start empty, so the first
	 * uncheck clears all three fields and leaves the page incomplete until they are filled.
	 */
	String location = "";
	String user = "";
	String pass = "";

	public DatabaseConnectionPageNewWizard(String pageName) {
		super(pageName);
	}

	public DatabaseConnectionPageNewWizard(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	@Override
	public void createControl(Composite parent) {
		// Must come before the location field is filled below, because getDefaultLocationPath
		// appends to this path.
		projectPath=((NewProjectWizard) getWizard()).getProjectPath();
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
        // The columns are label, field and browse button; rows without a button span their field
        // across two columns.
        layout.numColumns= 3;
        composite.setLayout(layout);
		
		defaultCheck = new Button(composite, SWT.CHECK);
		defaultCheck.setText("Use default connection");
		defaultCheck.setSelection(true);
		
		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd1.horizontalSpan=3;
		defaultCheck.setLayoutData(gd1);
		
		defaultCheck.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				boolean selected = defaultCheck.getSelection();
				// The fields are editable only while defaults are off.
				enableWidgets(!selected);
				if(selected){
					setDefaults();
				} else {
					setCustom();
					// Rechecked here as well as by the modify listener, since restored values may
					// be empty.
					setPageComplete(validPage());
				}
			}
		});
		
		Label locationLabel = new Label(composite, SWT.NONE);
		locationLabel.setText("Database location:");
		
		locationText = new Text(composite, SWT.BORDER);
		locationText.setText(getDefaultLocationPath());
		locationText.addListener(SWT.Modify, fieldModifyListener);
			
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		locationText.setLayoutData(gd2);
		
		// browse button
		browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				DirectoryDialog dd = new DirectoryDialog(locationText.getShell(), SWT.SHEET);
				dd.setText("Database directory");
				dd.setMessage("Select the location to store the DataBase files");
				String db_path = dd.open();
				// open returns null when the dialog is cancelled, and the current text is then
				// kept.
				if (db_path!=null) {
					// TextProcessor adds directional markers so the path displays correctly in
					// bidirectional locales.
					locationText.setText(TextProcessor.process(db_path));
				}
			}
		});
		
		Label userLabel = new Label(composite, SWT.NONE);
		userLabel.setText("User:");
		
		userText = new Text(composite, SWT.BORDER);
		GridData gd3 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		userText.setText("test");
		userText.addListener(SWT.Modify, fieldModifyListener);
		gd3.horizontalSpan=2;
		userText.setLayoutData(gd3);
		
		Label passLabel = new Label(composite, SWT.NONE);
		passLabel.setText("Password:");
		
		passText = new Text(composite, SWT.BORDER);
		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		passText.setText("test");
		passText.addListener(SWT.Modify, fieldModifyListener);
		passText.setEchoChar('*');
		gd4.horizontalSpan=2;
		passText.setLayoutData(gd4);
		
		createCheck = new Button(composite, SWT.CHECK);
		GridData gd5 = new GridData(GridData.CENTER, GridData.CENTER, false, false);
		gd5.horizontalSpan=3;
		createCheck.setLayoutData(gd5);
		createCheck.setText("Create a new Database on the specified location");
		createCheck.setSelection(true);
		
		// Starts disabled because the default box starts checked.
		enableWidgets(false);
		
		setControl(composite);
		// With a non-empty project path and "test" credentials, the page normally starts complete.
		setPageComplete(validPage());
	}

	@Override
	public void setVisible(boolean visible) {
		if(visible){
			// The previous page may have changed since the last visit, so the default location is
			// rebuilt; a custom location is left as typed.
			projectPath=((NewProjectWizard) getWizard()).getProjectPath();
			if(isUsingDefaults()){
				locationText.setText(getDefaultLocationPath());
			}
		}
		super.setVisible(visible);
	}
	
	public String getLocation(){
		return locationText.getText();
	}
	
	public String getUser(){
		return userText.getText();
	}
	
	public String getPass(){
		return passText.getText();
	}
	
	/**
	 * enableWidgets never touches this box, so it stays editable in both modes.
	 */
	public boolean isCreate(){
		return createCheck.getSelection();
	}
	
	/**
	 * Check for the page validity
	 * @return true if the page is valid
	 */
	private boolean validPage() {
		// All three fields must be non-empty; whitespace-only text still counts as filled.
		if(!isNotEmpty(locationText) || !isNotEmpty(userText) || !isNotEmpty(passText)){
			return false;
		} else return true;
	}
	
	/**
	 * Check if the text widget content is not empty nor null
	 * @param text the text widget to check
	 * @return true if a non empty text is found
	 */
	private boolean isNotEmpty(Text text){
		String content = text.getText();
		if(content==null || content.equals("")){
			return false;
		} else return true;
	}
	
	public boolean isUsingDefaults(){
		return defaultCheck.getSelection();
	}
	
	private void enableWidgets(boolean enabled){
		locationText.setEnabled(enabled);
		userText.setEnabled(enabled);
		passText.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}
	
	/**
	 * set the default attributes values to the UI
	 */
	private void setDefaults(){
		// Each field is read before it is overwritten so that custom values survive the switch to
		// defaults.
		location=locationText.getText();
		locationText.setText(getDefaultLocationPath());
		user=userText.getText();
		userText.setText(DEFAULT_USER);
		pass=passText.getText();
		passText.setText(DEFAULT_PASS);
	}
	
	/**
	 * set the custom attributes values to the UI
	 */
	private void setCustom(){
		locationText.setText(location);
		userText.setText(user);
		passText.setText(pass);
	}
	
	/**
	 * get the absolute path of the default database location
	 * @return a string representing the absolute path of the default database location
	 */
	public String getDefaultLocationPath(){
		// For a project path /ws/Proj this gives /ws/Proj/database, using the platform's
		// separator.
		return projectPath.append("database").toOSString();
	}
}
