/*
 * Dialog for creating or editing a concrete technology, on top of GenericTechnologyDialog. The
 * (shell, TechnologyProduct) constructor hands the parent product to the base class for a new
 * technology. The (shell, ConcreteTechnology) constructor prefills the name and description and
 * reloads the technology by id. On OK, doOkOkTechnology passes components, technological roles and
 * the parent name to the controller's create or update call, chosen by isNew. getTechnology
 * returns the edited instance, or null for a new one.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.HashSet;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ConcreteTechnology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalRole;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Technology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;

public class ConcreteTechnologyDialog extends GenericTechnologyDialog {

	private ConcreteTechnology concreteTechnology;
	
	public ConcreteTechnologyDialog(Shell parentShell, TechnologyProduct parent) throws DomainException {
		super(parentShell, parent);
	}

	public ConcreteTechnologyDialog(Shell parentShell, ConcreteTechnology concreteTechnology) throws DomainException {
		super(parentShell, concreteTechnology.getName(), concreteTechnology.getDescription());
		// Keeps the instance the controller returns for this id, not the caller's object, for the
		// later fill and update.
		concreteTechnology = DomainController.getInstance().getConcreteTechnologyById(concreteTechnology.getId());
		this.concreteTechnology = concreteTechnology;
	}

	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText() + "Concrete Technology");
		this.setTitle("Concrete Technology");
		this.setMessage("Enter the data for this Concrete Technology");
		setTitleImage(Activator.getImage("concreteTechnologyIcon_48x48.png"));
	}

	protected Point getInitialSize() {
		// Slightly larger than the sibling dialogs' 500 by 600.
		Point p = new Point(550, 650);
		return p;
	}

	/**
	 * Returns null: no dialog-specific error entries for concrete technologies.
	 */
	public ErrorInfo[] getErrorsSpecific() {
		return null;
	}

	/**
	 * Adds no tabs beyond those of the technology base dialog.
	 */
	public void createOtherOtherTechnologyTabs(TabFolder tabs) {}

	public void initErrorsSpecific() {}

	public void fillValuesSpecificSpecificTechnology()	throws DomainException {
		// Fills the technology attributes from the reloaded instance, so this needs the editing
		// constructor.
		super.fillTechnologyAttributes(concreteTechnology);
	}

	@Override
	public void doOkOkTechnology(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, HashSet<Component> components,
			HashSet<TechnologicalRole> techRoles, String parentName,
			boolean isNew) throws DomainException {
		if (isNew) {
			DomainController.getInstance().newConcreteTechnology(name, desc, restrictionsMap, conditionsMap, valuesMap, components, techRoles, parentName);
		}
		else {
			// Unlike the style dialog, the update also receives parentName, so editing can move
			// the technology to another product.
			DomainController.getInstance().updateConcreteTechnology(concreteTechnology, name, desc, restrictionsMap, conditionsMap, valuesMap, components, techRoles, parentName);	
		}
	}

	public Class getClas() {
		return ConcreteTechnology.class;
	}

	public Long getElementId() {
		// Precondition: only valid after the editing constructor; otherwise concreteTechnology is
		// null and this throws.
		return this.concreteTechnology.getId();
	}

	public Technology getTechnology() {
		return this.concreteTechnology;
	}

}
