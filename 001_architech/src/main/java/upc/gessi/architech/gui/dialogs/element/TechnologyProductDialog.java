/*
 * Builds the dialog for creating or editing a technology product on top of
 * `GenericTechnologyDialog`, which supplies the shared technology tabs and fields. It adds no tabs
 * and no specific errors. When editing, it loads the product by id and fills the technology
 * attributes from it. On OK, it creates or updates the product through `DomainController` with the
 * components, roles and parent name gathered by the base dialog.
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
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalRole;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Technology;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologyProduct;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;

public class TechnologyProductDialog extends GenericTechnologyDialog  {

	private TechnologyProduct techProduct;
	
	/**
	 * Constructor for a new product; the parameter order (product first) tells it apart from the
	 * edit constructor. `techProduct` stays null in this mode.
	 */
	public TechnologyProductDialog(TechnologyProduct parent, Shell parentShell) throws DomainException {
		super(parentShell, parent);
	}
	
	/**
	 * Constructor for editing. Name and description come from the passed product, which is then
	 * replaced by the copy loaded by id.
	 */
	public TechnologyProductDialog(Shell parentShell, TechnologyProduct techProduct) throws DomainException {
		super(parentShell, techProduct.getName(), techProduct.getDescription());
		techProduct = DomainController.getInstance().getTechnologyProductById(techProduct.getId());		
		this.techProduct = techProduct;
	}		
		
	@Override
	public void createContentsSpecific(Shell parent) {
		parent.setText(parent.getText() + "Technology Product");
        setTitle("Technology Product");
        setMessage("Enter the data for this Technology Product");
        setTitleImage(Activator.getImage("technologyProductIcon_48x48.png"));			
	}
	
	@Override
	protected Point getInitialSize() {
		Point p = new Point(550,650);
		return p;
	}

	/**
	 * Products add no tabs beyond those of the base technology dialog.
	 */
	@Override
	public void createOtherOtherTechnologyTabs(TabFolder tabs) {

	}

	@Override
	public void fillValuesSpecificSpecificTechnology() throws DomainException {
		super.fillTechnologyAttributes(techProduct);
	}

	@Override
	public void doOkOkTechnology(String name, String desc, Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap, Map<String, String> valuesMap, HashSet<Component> components,
			HashSet<TechnologicalRole> techRoles, String parentName, boolean isNew) throws DomainException {
		// `isNew` chooses between creating a product and updating `techProduct` with the same set
		// of values.
		if (isNew) DomainController.getInstance().newTechnologyProduct(name, desc, restrictionsMap, conditionsMap, valuesMap, components, techRoles, parentName);
		else DomainController.getInstance().updateTechnologyProduct(techProduct, name, desc, restrictionsMap, conditionsMap, valuesMap, components, techRoles, parentName);
		
	}
	
	@Override
	public Class getClas() {
		return TechnologyProduct.class;
	}

	@Override
	public Long getElementId() {
		return techProduct.getId();
	}

	@Override
	public Technology getTechnology() {
		return techProduct;
	}

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		// Products define no specific errors, so this returns null and `initErrorsSpecific` sets
		// nothing up.
		return null;
	}

	@Override
	public void initErrorsSpecific() {
	}

}
