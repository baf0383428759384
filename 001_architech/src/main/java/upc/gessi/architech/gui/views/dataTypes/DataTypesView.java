/*
 * Lists the data types through ConnectedListView, which handles the connection state, refreshing
 * and error display. This subclass supplies the providers and sorter, the type set from Model as
 * input, one creation action for each kind of type (integer, real, enumerate and string) and the
 * edit dialog that matches the selected type's kind.
 */
package upc.gessi.architech.gui.views.dataTypes;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.types.TypeContentProvider;
import upc.gessi.architech.controller.types.TypeLabelProvider;
import upc.gessi.architech.controller.types.TypeViewSorter;
import upc.gessi.architech.gui.dialogs.dataType.EnumerateTypeDialog;
import upc.gessi.architech.gui.dialogs.dataType.IntegerTypeDialog;
import upc.gessi.architech.gui.dialogs.dataType.RealTypeDialog;
import upc.gessi.architech.gui.dialogs.dataType.StringTypeDialog;
import upc.gessi.architech.gui.views.ConnectedListView;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.DataType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.EnumerateType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.IntegerType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.RealType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.StringType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

/**
 * Lists the data types, to create types of each kind, edit and delete them. A type in use is
 * refused with DomainController's message.
 */
public class DataTypesView extends ConnectedListView {

	/**
	 * Called by createPartControl before any input is set, so the list is sorted from its first
	 * fill.
	 */
	protected void configure(ListViewer list) {
		list.setContentProvider(new TypeContentProvider());
		list.setLabelProvider(new TypeLabelProvider());
		list.setSorter(new TypeViewSorter());
	}

	protected Object getInput() throws DomainException {
		return Model.getInstance().getTypes();
	}

	/**
	 * Each action opens its kind's creation dialog through openNew, which refreshes the list only
	 * when the dialog ends with OK; all four go into the toolbar and context menu and are enabled
	 * with the connection.
	 */
	protected Action[] createNewActions() {
		return new Action[] {
			new Action("New Integer Type", Activator.getImageDescriptor("integerTypeIcon_16x16.png")) {
				public void run() {
					openNew(new IntegerTypeDialog(shell));
				}
			},
			new Action("New Real Type", Activator.getImageDescriptor("realTypeIcon_16x16.png")) {
				public void run() {
					openNew(new RealTypeDialog(shell));
				}
			},
			new Action("New Enumerate Type", Activator.getImageDescriptor("enumerateTypeIcon_16x16.png")) {
				public void run() {
					openNew(new EnumerateTypeDialog(shell));
				}
			},
			new Action("New String Type", Activator.getImageDescriptor("stringTypeIcon_16x16.gif")) {
				public void run() {
					openNew(new StringTypeDialog(shell));
				}
			}};
	}

	/**
	 * Chooses the dialog by the runtime class of the selected type; any type that is not integer,
	 * real or enumerate is cast to StringType.
	 */
	protected Window editDialog(Object selected) throws DomainException {
		if (selected instanceof IntegerType) return new IntegerTypeDialog(shell, (IntegerType) selected);
		if (selected instanceof RealType) return new RealTypeDialog(shell, (RealType) selected);
		if (selected instanceof EnumerateType) return new EnumerateTypeDialog(shell, (EnumerateType) selected);
		return new StringTypeDialog(shell, (StringType) selected);
	}

	/**
	 * Deletes without asking; if DomainController throws, the delete action shows the exception
	 * and skips the refresh.
	 */
	protected void delete(Object selected) throws DomainException {
		DomainController.getInstance().remove((DataType) selected);
	}
}
