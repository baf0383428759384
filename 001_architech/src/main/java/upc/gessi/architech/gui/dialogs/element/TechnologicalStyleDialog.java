/*
 * Creates or edits a technological style, optionally as a child of a parent style, with no tabs
 * beyond those of the generic element dialog. The creation constructor reloads the parent by id,
 * and doOkOk passes the parent's name, or null, to newTechnologicalStyle. The editing constructor
 * reloads the style by id, and both fillValuesSpecificSpecific and updateTechnologicalStyle work
 * on that instance.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.TechnologicalStyle;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleCondition;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;

public class TechnologicalStyleDialog extends GenericStyleDialog{

	private TechnologicalStyle technologicalStyle;
	/**
	 * Parent for a new style; set only by the creation constructor and read only when isNew is
	 * true.
	 */
	private TechnologicalStyle parent;
	
	/**
	 * Constructor for the creation of new Technological Styles
	 * @param parent
	 * @param parentShell
	 * @throws DomainException when there is a Domain Exception.
	 */
	public TechnologicalStyleDialog(TechnologicalStyle parent, Shell parentShell) throws DomainException {
		super(parentShell);
		if(parent != null){
			// Reloads the parent by id through the domain controller; only its name is used later.
			parent = DomainController.getInstance().getTechnologicalStyleById(parent.getId());
			this.parent=parent;
		}
		else this.parent =null;
		
	}
	/**
	 * Constructor for the edition
	 * @param parentShell
	 * @param pattern
	 * @throws DomainException when there is a Domain Exception.
	 */
	public TechnologicalStyleDialog(Shell parentShell, TechnologicalStyle pattern)	throws DomainException {
		super(parentShell, pattern.getName(), pattern.getDescription());
		// Reloads the style by id; the name and description already given to super come from the
		// argument.
		pattern = DomainController.getInstance().getTechnologicalStyleById(pattern.getId());
		this.technologicalStyle=pattern;
	}

	@Override
	public void createContentsSpecific(Shell shell) {
		shell.setText(shell.getText()+"Technological Style");
		setTitle("Technological Style");
		setMessage("Enter the data for this Technological Style");
		setTitleImage(Activator.getImage("technologicalStyleIcon_48x48.png"));
		
	}
	
	@Override
	public ErrorInfo[] getErrorsSpecific() {
		return null;
	}

	@Override
	public void initErrorsSpecific() {
		
	}

	@Override
	public void createOtherOtherTabs(TabFolder tabs) {
	}

	@Override
	protected Point getInitialSize() {
		Point p = new Point(500, 600);
		return p;
	}
	
	

	@Override
	public void fillValuesSpecificSpecific() throws DomainException {
		super.fillConstraintsAndValues(technologicalStyle);
	}
	
	

	@Override
	public void doOkOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<String, TupleCondition> conditionsMap,
			Map<String, String> valuesMap, boolean isNew)
			throws DomainException {
		
		// Only the parent's name reaches the domain controller; it stays null when no parent was
		// given.
		String parentName = null;
		if(this.parent!=null)
			parentName=parent.getName();
		// No parent is passed on update, so this dialog never changes an existing style's parent.
		if(isNew)
			DomainController.getInstance().newTechnologicalStyle(name, desc, restrictionsMap, conditionsMap, valuesMap, parentName);
		else
			DomainController.getInstance().updateTechnologicalStyle(technologicalStyle, name, desc, restrictionsMap, conditionsMap, valuesMap);
		
	}
	
	
	

	@Override
	public Class getClas() {
		return TechnologicalStyle.class;
	}
	@Override
	public Long getElementId() {
		// Reads the style set by the editing constructor.
		return technologicalStyle.getId();
	}



}
