/*
 * Dialog for creating or editing an architectural style, on top of GenericStyleDialog. The
 * (parent, shell) constructor is for a new style, optionally under a parent style that is reloaded
 * by id. The (shell, style) constructor prefills the name and description and reloads the edited
 * style by id. On OK, doOkOk either creates the style under the parent's name, or null when there
 * is no parent, or updates the edited style.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalStyle;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;

public class ArchitecturalStyleDialog extends GenericStyleDialog {

	private ArchitecturalStyle architecturalStyle;
	private ArchitecturalStyle parent;
	
	public ArchitecturalStyleDialog(ArchitecturalStyle parent, Shell parentShell) throws DomainException {
		super(parentShell);
		// A null parent is accepted; it leads to a null parent name when the style is created.
		if (parent != null) {
			parent = DomainController.getInstance().getArchitecturalStyleById(parent.getId());
			this.parent = parent;
		}
		else {
			this.parent = null;
		}
	}
	
	/**
	 * This constructor never sets parent, so for an edited style the parent field stays null.
	 */
	public ArchitecturalStyleDialog(Shell parentShell, ArchitecturalStyle archStyle) throws DomainException {
		super(parentShell, archStyle.getName(), archStyle.getDescription());
		archStyle = DomainController.getInstance().getArchitecturalStyleById(archStyle.getId());
		this.architecturalStyle = archStyle;
	}

	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Architectural Style");
		this.setTitle("Architectural Style");
		this.setMessage("Enter the data for this Architectural Style");
		setTitleImage(Activator.getImage("architecturalStyleIcon_48x48.png"));
	}

	public ErrorInfo[] getErrorsSpecific() {
		return null;
	}

	public void createOtherOtherTabs(TabFolder tabs) {}

	protected Point getInitialSize() {
		Point p = new Point(500, 600);
		return p;
	}

	public void initErrorsSpecific() {}

	public void fillValuesSpecificSpecific() throws DomainException {
		super.fillConstraintsAndValues(architecturalStyle);
	}

	public void doOkOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, boolean isNew)
			throws DomainException {
		// The parent name is only derived here, from the reloaded parent; with no parent it stays
		// null.
		String parentName = null;
		if (parent != null) {
			parentName = parent.getName();
		}
		if (isNew) {
			DomainController.getInstance().newArchitecturalStyle(name, desc, restrictionsMap, conditionsMap, valuesMap, parentName);
		}
		else {
			// The update call takes no parent name, so editing a style cannot change its parent.
			DomainController.getInstance().updateArchitecturalStyle(architecturalStyle, name, desc, restrictionsMap, conditionsMap, valuesMap);
		}
	}

	public Class getClas() {
		return ArchitecturalStyle.class;
	}

	/**
	 * Precondition: only valid for the editing constructor; for a new style architecturalStyle is
	 * null.
	 */
	public Long getElementId() {
		return architecturalStyle.getId();
	}
}
