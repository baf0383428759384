/*
 * Adapts the generic element dialog for unit elements, adding no tab or state of its own.
 * createOtherTabs, doOk and fillValuesSpecific each forward unchanged to the subclass hooks
 * createOtherOtherTabs, doOkOk and fillValuesSpecificSpecific. fillConstraints wraps the base
 * class loader, and getClas lets subclasses name the element class they edit.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;

public abstract class GenericUnitDialog extends GenericElementDialog{

	public GenericUnitDialog(Shell parentShell) {
		super(parentShell);
	}

	public GenericUnitDialog(Shell parentShell, String name, String desc) {
		super(parentShell, name, desc);
	}

	@Override
	public void createOtherTabs(TabFolder tabs) {
		createOtherOtherTabs(tabs);
		
	}

	@Override
	public void doOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, boolean isNew) throws DomainException {
		doOkOk(name, desc, restrictionsMap, conditionsMap, valuesMap,isNew);		
	}
	
	
	public abstract void doOkOk(String name, String desc, 
			Map<String, TupleRestriction> restrictionsMap, Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, boolean isNew) throws DomainException;
	
	
	
	
	
	@Override
	public void fillValuesSpecific() throws DomainException {
		fillValuesSpecificSpecific();
	}
	
	
	public abstract void fillValuesSpecificSpecific() throws DomainException;
	
	
	
	/**
	 * Wraps the base fillConstraintsAndValues for subclasses that load an existing element from
	 * fillValuesSpecificSpecific.
	 */
	public void fillConstraints(Component c) throws DomainException
	{
		super.fillConstraintsAndValues(c);
	}

	public abstract void createOtherOtherTabs(TabFolder tabs);

	public abstract Class getClas();
	
	

	
	

}
