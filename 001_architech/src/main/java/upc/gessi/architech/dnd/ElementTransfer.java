package upc.gessi.architech.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class ElementTransfer extends ByteArrayTransfer {

	// Make a singleton
	public static ElementTransfer instance = new ElementTransfer();

	private static final String TYPE_NAME = "element-transfer-format";
	/**
	 * Registered once by name; drop targets recognize the data only through this same name.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	public static ElementTransfer getInstance() {
		return instance;
	}

	private ElementTransfer() {
	}

	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	// Converts the dragged element into its native representation
	protected void javaToNative(Object object, TransferData transferData) {
		// A null result means serialization failed, and nothing is written to transferData.
		byte[] bytes = toByteArray((Element) object);
		if (bytes != null)
			super.javaToNative(bytes, transferData);
	}

	protected byte[] toByteArray(Element element) {
		// Store the element data in the bytes array using a
		// DataOutputStream
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		// Stays null if writing fails, which javaToNative reads as nothing to transfer.
		byte[] bytes = null;
		try {
			writeElement(element, out);
			out.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e) {
		}
		return bytes;
	}

	/**
	 * writeUTF accepts at most 65535 encoded bytes; a longer name throws, and toByteArray then
	 * returns null.
	 */
	private void writeElement(Element element, DataOutputStream dataOut)
			throws IOException {
		// Only the name is stored; it identifies the element
		dataOut.writeUTF(element.getName());

	}

	// It is called when a Drop occurs on a widget using this transfer listener
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}

	/**
	 * Null when the stream cannot be read, the lookup throws, or no element has that name.
	 */
	protected Element fromByteArray(byte[] bytes) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			// Look up the Element by the name read from the stream
			Element element = readElement(in);
			// Return the Element
			if (element != null)
				return element;
		} catch (IOException ex) {
			return null;
		} catch (DomainException e) {
			return null;
		}
		return null;
	}

	private Element readElement(DataInputStream dataIn) throws IOException,
			DomainException {
		String name = dataIn.readUTF();
		// Only the name travels, so it must identify one element for the lookup to return the
		// dragged one.
		return DomainController.getInstance().getElementFromName(name);
	}
}
