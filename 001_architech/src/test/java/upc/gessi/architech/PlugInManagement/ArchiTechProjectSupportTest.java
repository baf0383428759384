/*
 * Checks that the XML built by ArchiTechProjectSupport.connectionXml parses back and yields the
 * location, user and password exactly as given, even when they hold XML special characters such as
 * & and <.
 */
package upc.gessi.architech.PlugInManagement;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.NodeList;

public class ArchiTechProjectSupportTest {

	/**
	 * Activator.connectToDatabase takes the children 1, 3 and 5 of database-connection as the
	 * location, the user and the password.
	 */
	@Test
	public void connectionFileHoldsLocationUserAndPasswordWhereTheActivatorReadsThem() throws Exception {
		String xml = ArchiTechProjectSupport.connectionXml("/ws/a&b/database", "test", "p<w>");
		NodeList children = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.getElementsByTagName("database-connection").item(0).getChildNodes();
		// An unescaped & or < would make the parse above fail, so a match here shows that
		// connectionXml escapes them and the parser reads them back as written.
		assertEquals("/ws/a&b/database", children.item(1).getFirstChild().getNodeValue());
		assertEquals("test", children.item(3).getFirstChild().getNodeValue());
		assertEquals("p<w>", children.item(5).getFirstChild().getNodeValue());
	}
}
