/*
 * Supplies the element first selected in a viewer as a drag's data, to be carried by
 * ElementTransfer. Every drag is allowed to start, whatever is selected.
 */
package upc.gessi.architech.dnd;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

public class ElementDragListener extends DragSourceAdapter implements
		DragSourceListener {

	private StructuredViewer viewer;

	public ElementDragListener(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	public void dragFinished(DragSourceEvent event) {
		if (!event.doit) {
			return;
		}
	}

	public void dragSetData(DragSourceEvent event) {
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();

		Element element = (Element) sel.getFirstElement();

		// Data is set only when the element transfer format is requested. For any other format,
		// event.data is left unset.
		if (ElementTransfer.getInstance().isSupportedType(event.dataType))
			event.data = element;
	}

	public void dragStart(DragSourceEvent event) {
		// Unlike the quality attribute listener, the selection is not checked before the drag
		// starts.
		event.doit = true;
	}
}
