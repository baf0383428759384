/*
 * Dialog for creating or editing an architectural component type, on top of
 * GenericComponentDialog. The one-argument constructor is for a new type. The two-argument one
 * prefills the name and description and reloads the type by id from the DomainController. That
 * reloaded instance is then used to fill constraints and components, as the target of the update,
 * and for getElementId. On OK, doOkOk chooses between the controller's create and update calls by
 * isNew.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.HashSet;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalComponentType;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;

public class ArchitecturalComponentTypeDialog extends GenericComponentDialog {
	
	private ArchitecturalComponentType acType;
	
	public ArchitecturalComponentTypeDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public ArchitecturalComponentTypeDialog(Shell parentShell, ArchitecturalComponentType acType) throws DomainException{
		super(parentShell, acType.getName(), acType.getDescription());
		// Reassigns the parameter to the instance the controller returns for that id, so the field
		// holds the controller's object rather than the caller's.
		acType = DomainController.getInstance().getArchitecturalComponentTypeById(acType.getId());
		this.acType = acType;
	}
	
	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Architectural Component Type");
		this.setTitle("Architectural Component Type");
		this.setMessage("Enter the data for this Architectural Component Type");
		setTitleImage(Activator.getImage("architectureComponentIcon_48x48.png"));
	}

	/**
	 * Returns null: this element kind defines no dialog-specific error entries.
	 */
	public ErrorInfo[] getErrorsSpecific() {
		return null;
	}

	/**
	 * No extra tabs for component types.
	 */
	public void createOtherOtherTabs(TabFolder tabs) {}

	protected Point getInitialSize() {
		Point p = new Point(500, 600);
		return p;
	}

	public void initErrorsSpecific() {}

	public void fillValuesSpecificSpecific() throws DomainException {
		super.fillConstraintsAndComponents(acType);
	}

	/**
	 * acType is only used on the update path, so creating a new type never touches the null field.
	 */
	public void doOkOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap,
			HashSet<Component> components, boolean isNew) throws DomainException {
		if (isNew) {
			DomainController.getInstance().newArchitecturalComponentType(name, desc, restrictionsMap, conditionsMap, valuesMap, components);
		}
		else {
			DomainController.getInstance().updateArchitecturalComponentType(acType, name, desc, restrictionsMap, conditionsMap, valuesMap, components);
		}
	}

	public Class getClas() {
		return ArchitecturalComponentType.class;
	}

	/**
	 * Precondition: the dialog was built with the editing constructor, otherwise acType is null
	 * and this throws.
	 */
	public Long getElementId() {
		return acType.getId();
	}
}
