package upc.gessi.architech;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import upc.gessi.architech.PlugInManagement.ArchitechResourceChangeListener;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.gui.views.dataTypes.DataTypesView;
import upc.gessi.architech.gui.views.decisions.DecisionsView;
import upc.gessi.architech.gui.views.elements.ElementsView;
import upc.gessi.architech.gui.views.questions.QuestionsView;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.persistence.HibernateController;
import upc.gessi.architech.utils.StackTraceUtil;

public class Activator extends AbstractUIPlugin {

	private FormColors formColors;

	/**
	 * The identifier shared with the plug-in's view and perspective IDs, all of which begin
	 * "upc.gessi.ArchiTech".
	 */
	public static final String PLUGIN_ID = "upc.gessi.ArchiTech"; 	// The plug-in ID
	public static final String LOCATION_PREFERENCE = "last_db_location"; // Preference to know the database location of our data structures
	public static final String DEFAULT_LOCATION = "~/database";
	public static final String USER_PREFERENCE = "user_db_location";
	public static final String DEFAULT_USER = "test";
	public static final String PASS_PREFERENCE = "pass_db_location";
	public static final String DEFAULT_PASS = "test";
	/**
	 * When true, initHibernate also fills a new database with initial data after initialising it.
	 */
	public static final String CREATE_PREFERENCE = "create"; // Preference to know whether we had created a new database or accessed an existing one
	public static final String CONNECTED_PREFERENCE = "connected_db"; // Preference to know if we are connected to a database
	public static final String CURRENT_PROJECT_NAME_PREFERENCE = "current_project_name"; // Preference to know the name of the current project

	private static Activator plugin; // The shared instance

	private static Shell shell; // Shared instance of the application shell
	private static IPreferenceStore prefs; // Store with the different preferences
	private static ArchitechResourceChangeListener changeListener; // Listener that disconnects the database when an ArchiTech project is deleted
	private static boolean connected; // Shows if we are connected to a database or not

	/**
	 * Restores the last connection if the previous session ended connected, and registers the
	 * listener that disconnects when an ArchiTech project is deleted.
	 */
	public void start(BundleContext context) throws Exception {

		super.start(context);
		plugin = this;

		// Parent for the error dialogs; this is the shell active at start, so it may be null.
		shell = getWorkbench().getDisplay().getActiveShell();
		prefs = getPreferenceStore();

		changeListener = new ArchitechResourceChangeListener();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(changeListener);

		// Forced to false before the reconnect below, so restarting never recreates initial data
		// in an existing database.
		prefs.setValue(CREATE_PREFERENCE, false);
		connected = prefs.getBoolean(CONNECTED_PREFERENCE);
		if (connected) {
			connected = initHibernate(prefs.getString(LOCATION_PREFERENCE), prefs.getString(USER_PREFERENCE), prefs.getString(PASS_PREFERENCE), prefs.getBoolean(CREATE_PREFERENCE));
		}

		//Se imprime l'identificador del producte que s'està creant
		System.out.println(Platform.getProduct().getId());  

	}

	/**
	 * Removes the workspace listener and disposes the shared colours before the superclass stops
	 * the bundle.
	 */
	public void stop(BundleContext context) throws Exception {

		plugin = null;

		ResourcesPlugin.getWorkspace().removeResourceChangeListener(changeListener);

		if (this.formColors != null)
			this.formColors.dispose();

		super.stop(context);

	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 * 
	 * @param name the image file name inside the icons folder
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		String iconPath = "icons/";
		// Resolves "icons/" + name in the bundle, e.g. "a.gif" becomes icons/a.gif.
		ImageDescriptor descriptor = imageDescriptorFromPlugin(PLUGIN_ID, iconPath + name);
		// should not happen
		return descriptor != null ? descriptor : ImageDescriptor.getMissingImageDescriptor();
	}

	/**
	 * The image of a file in the icons folder, made once and kept in the plug-in's image registry,
	 * which disposes it when the plug-in stops; callers share it and do not dispose it.
	 */
	public static Image getImage(String name) {
		ImageRegistry images = getDefault().getImageRegistry();
		if (images.getDescriptor(name) == null) images.put(name, getImageDescriptor(name));
		return images.get(name);
	}

	/**
	 * Failures are shown in a dialog and not rethrown; the result tells callers whether it connected.
	 */
	public static boolean initHibernate(String dbLocation, String dbUser, String dbPass, boolean create) {
		try {
			// Initialize the database
			HibernateController.initialize(dbLocation, dbUser, dbPass, create);

			// Initial data is written only after the database has been initialised.
			if (create) {
				DomainController.getInstance().createInitialData();
			}

			System.out.println("Hibernate correctly initialized!");
			return true;
		}
		catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "There are some problmes with the connection to the database.", StackTraceUtil.getStackTrace (e), DetailsDialog.ERROR, shell);
			dd.open();	
			return false;
		}
	}

	public static void connectToDatabase(String projectName, boolean create) {
		try {
			// Open the file DB_connection.xml of the current project to get the database location, user and password
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External entities are switched off, so parsing DB_connection.xml never fetches
			// outside resources.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputStream fileContents = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).getFile("DB_connection.xml").getContents();
			Document doc = db.parse(fileContents);

			NodeList nodeList = doc.getElementsByTagName("database-connection");
			// We have only one database-connection element
			Node main = nodeList.item(0);
			String location = null;
			String user = null;
			String pass = null;
			if (main.getNodeType() == Node.ELEMENT_NODE) {
				Element connection = (Element) main;
				// Odd indices assume indented XML, where whitespace text nodes sit at even
				// indices: children 1, 3 and 5 must be location, user and password, in that order.
				location = connection.getChildNodes().item(1).getFirstChild().getNodeValue();
				user = connection.getChildNodes().item(3).getFirstChild().getNodeValue();
				pass = connection.getChildNodes().item(5).getFirstChild().getNodeValue();
			}

			// Hibernate is initialised only when all three values were read; otherwise the
			// defaults are only recorded.
			if (location != null && user != null && pass != null) {
				// A database that failed to initialise is neither recorded nor shown.
				if (!initHibernate(location, user, pass, create)) return;
			}
			else { //we use default values
				location = DEFAULT_LOCATION;
				user = DEFAULT_USER;
				pass = DEFAULT_PASS;
			}

			updatePreferences(location, user, pass, projectName, false, true);

			// The model is reset before the views refresh, so they reload from the new database.
			Model.getInstance().resetModel();
			Activator.refreshViewers();
		}
		catch (Exception e) {
			DetailsDialog dd = new DetailsDialog("Error", "There are some problmes with the connection to the database.", StackTraceUtil.getStackTrace (e), DetailsDialog.ERROR, shell);
			dd.open();	
		}	
	}

	/**
	 * The connection for this location is always closed, but the connected state is cleared only
	 * when it is the current location.
	 */
	public static void disconnectFromDatabase(String location) {
		HibernateController.closeConnection(location);
		if (prefs.getString(LOCATION_PREFERENCE).equals(location)) {
			prefs.setValue(CONNECTED_PREFERENCE, false);
			connected = false;
		}
	}

	/**
	 * Initialization of the default values preferences
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
		store.setDefault(LOCATION_PREFERENCE, DEFAULT_LOCATION);
		store.setDefault(USER_PREFERENCE, DEFAULT_USER);
		store.setDefault(PASS_PREFERENCE, DEFAULT_PASS);
		store.setDefault(CREATE_PREFERENCE, true);
		store.setDefault(CONNECTED_PREFERENCE, false);
	}

	/**
	 * The parameter connected hides the static field, hence the qualified assignment at the end.
	 */
	private static void updatePreferences (String dbLocation, String dbUser, String dbPass, String projectName, boolean dbCreate, boolean connected) {
		prefs.setValue(LOCATION_PREFERENCE, dbLocation);
		prefs.setValue(USER_PREFERENCE, dbUser);
		prefs.setValue(PASS_PREFERENCE, dbPass);
		prefs.setValue(CREATE_PREFERENCE, dbCreate);
		prefs.setValue(CURRENT_PROJECT_NAME_PREFERENCE, projectName);
		prefs.setValue(CONNECTED_PREFERENCE, connected);
		Activator.connected = connected;
	}

	/**
	 * findView returns null for views that are not open; those are skipped.
	 */
	private static void refreshViewers() {
		QuestionsView questionsView = (QuestionsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("upc.gessi.ArchiTech.QuestionsView");
		ElementsView elementsView = (ElementsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("upc.gessi.ArchiTech.ElementsView");
		DecisionsView decisionsView = (DecisionsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("upc.gessi.ArchiTech.DecisionsView");
		DataTypesView dataTypesView = (DataTypesView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("upc.gessi.ArchiTech.DataTypesView");

		if (questionsView != null) questionsView.refreshFromDbChange();
		if (elementsView != null) elementsView.refreshFromDbChange();
		if (decisionsView != null) decisionsView.refreshFromDbChange();
		if (dataTypesView != null) dataTypesView.refreshFromDbChange();
	}

	public static void refreshDecisionsViewer() {
		DecisionsView decisionsView = (DecisionsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("upc.gessi.ArchiTech.DecisionsView");
		if (decisionsView != null) decisionsView.refreshFromDbChange();
	}

	public static void refreshElementsViewer() {
		ElementsView elementsView = (ElementsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("upc.gessi.ArchiTech.ElementsView");
		if (elementsView != null) elementsView.refreshFromDbChange();
	}

	/**
	 * Created once per plug-in and marked shared so the forms that use it do not dispose it;
	 * stop() disposes it.
	 */
	public FormColors getFormColors(Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}

	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null) {
			return window.getShell();
		}
		return null;
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	public static String getCurrentProjectName() {
		return prefs.getString(CURRENT_PROJECT_NAME_PREFERENCE);
	}

	public static synchronized boolean isConnected() {
		return connected;
	}

	/**
	 * This method is used if it is interesting to register any kind of resource to be used when some changes that
	 * affect the loaded model occur in the Eclipse Workspace.
	 * @param listener the listener that will take actions when the workspace changes.
	 */
	public static void registerAsListener(IResourceChangeListener listener) {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener);
	}

	/**
	 * This method removes a listener previously registered on the Eclipse Workspace
	 * @param listener the listener to remove
	 */
	public static void unregisterAsListener(IResourceChangeListener listener) {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
	}

	/**
	 * Reads only the first child element (index 1) of database-connection. Any failure returns the
	 * same value as DEFAULT_LOCATION.
	 */
	public static String getLocation(IProject proj) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputStream fileContents = proj.getFile("DB_connection.xml").getContents();
			Document doc = db.parse(fileContents);

			NodeList nodeList = doc.getElementsByTagName("database-connection");
			// We have only one database-connection element
			Node main = nodeList.item(0);
			String location = null;
			if (main.getNodeType() == Node.ELEMENT_NODE) {
				Element connection = (Element) main;
				location = connection.getChildNodes().item(1).getFirstChild().getNodeValue();
			}

			return location;
		}
		catch (Exception e) {
			e.printStackTrace();
			return "~/database";
		}
	}
	
	public static String getCurrentLocation() {
		return prefs.getString(LOCATION_PREFERENCE);
	}

}
