/*
 * Lets a quality attribute be dragged out of a viewer. dragStart allows the drag only when the
 * first selected item is a QualityAttribute. dragSetData then hands that same attribute over as
 * the data, which QualityAttributeTransfer carries.
 */
package upc.gessi.architech.dnd;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

import upc.gessi.architech.hibernatehelper.domain.domainModel.property.QualityAttribute;

public class QualityAttributeDragListener extends DragSourceAdapter implements
		DragSourceListener {

	private StructuredViewer viewer;

	public QualityAttributeDragListener(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	public void dragFinished(DragSourceEvent event) {
		if (!event.doit) {
			return;
		}
	}

	public void dragSetData(DragSourceEvent event) {
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();

		QualityAttribute property = (QualityAttribute) sel.getFirstElement();

		// The attribute is handed over only for the quality attribute transfer format. Other
		// formats get no data.
		if (QualityAttributeTransfer.getInstance().isSupportedType(event.dataType))
			event.data = property;
	}

	public void dragStart(DragSourceEvent event) {
		boolean canStart = false;
		// An empty selection, or one whose first item is another type, leaves canStart false and
		// cancels the drag.
		if (!viewer.getSelection().isEmpty()) {
			IStructuredSelection sel = (IStructuredSelection) viewer
					.getSelection();
			if (sel.getFirstElement() instanceof QualityAttribute) {
				canStart = true;
			}
		}
		event.doit = canStart;
	}
}
