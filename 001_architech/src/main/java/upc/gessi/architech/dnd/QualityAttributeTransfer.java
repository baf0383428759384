package upc.gessi.architech.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public class QualityAttributeTransfer extends ByteArrayTransfer {

	// Make a singleton
	public static QualityAttributeTransfer instance = new QualityAttributeTransfer();

	private static final String TYPE_NAME = "quality-property-transfer-format";
	/**
	 * Registered once by name; drop targets recognize the data only through this same name.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	public static QualityAttributeTransfer getInstance() {
		return instance;
	}

	private QualityAttributeTransfer() {
	}

	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	// Converts the dragged quality attribute into its native representation
	protected void javaToNative(Object object, TransferData transferData) {
		// A null result means serialization failed, and nothing is written to transferData.
		byte[] bytes = toByteArray((QualityAttribute) object);
		if (bytes != null)
			super.javaToNative(bytes, transferData);
	}

	protected byte[] toByteArray(QualityAttribute prop) {
		// Store the quality attribute data in the bytes array using a
		// DataOutputStream
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		// Stays null if writing fails, which javaToNative reads as nothing to transfer.
		byte[] bytes = null;
		try {
			writeProperty(prop, out);
			out.close();
			bytes = byteOut.toByteArray();
		} catch (IOException e) {
		}
		return bytes;
	}

	/**
	 * writeUTF takes at most 65535 encoded bytes; a longer name throws, and toByteArray then
	 * returns null.
	 */
	private void writeProperty(QualityAttribute prop, DataOutputStream dataOut)
			throws IOException {
		// Only the name is stored; it identifies the quality attribute
		dataOut.writeUTF(prop.getName());

	}

	// It is called when a Drop occurs on a widget using this transfer listener
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}

	/**
	 * Null when the stream cannot be read, the lookup throws, or no attribute has that name.
	 */
	protected QualityAttribute fromByteArray(byte[] bytes) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			// Look up the quality attribute by the name read from the stream
			QualityAttribute qp = readProperty(in);

			// Return the quality attribute
			if (qp != null)
				return qp;
		} catch (IOException ex) {
			return null;
		} catch (DomainException e) {
			return null;
		}
		return null;
	}

	private QualityAttribute readProperty(DataInputStream dataIn)
			throws IOException, DomainException {
		String name = dataIn.readUTF();
		// Only the name travels, so it must identify one attribute for the lookup to return the
		// dragged one.
		return DomainController.getInstance().getQualityAttributeFromName(name);

	}
}
