package upc.gessi.architech.PlugInManagement;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URI;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates the projects of the plug-in: with its nature and the DB_connection.xml that
 * Activator.connectToDatabase reads.
 */
public class ArchiTechProjectSupport {

	public static final String NATURE_ID = "architech.ProjectNature";

	/**
	 * @param location where the project goes, or null for the workspace's default place
	 */
	public static IProject createProject(String name, URI location, String dbLocation, String dbUser, String dbPass)
			throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		description.setLocationURI(location);
		description.setNatureIds(new String[] {NATURE_ID});
		project.create(description, null);
		project.open(null);
		String xml = connectionXml(dbLocation, dbUser, dbPass);
		project.getFile("DB_connection.xml").create(new ByteArrayInputStream(xml.getBytes("UTF-8")), true, null);
		return project;
	}

	/**
	 * Indented, so that the location, user and password are the children 1, 3 and 5 of the
	 * database-connection element, with whitespace between them.
	 */
	static String connectionXml(String dbLocation, String dbUser, String dbPass) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element connection = doc.createElement("database-connection");
		doc.appendChild(connection);
		String[][] values = {{"location", dbLocation}, {"user", dbUser}, {"password", dbPass}};
		for (String[] value : values) {
			Element child = doc.createElement(value[0]);
			child.setTextContent(value[1]);
			connection.appendChild(child);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}
