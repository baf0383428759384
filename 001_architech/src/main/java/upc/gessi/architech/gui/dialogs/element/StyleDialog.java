/*
 * Edits one style element by supplying the GenericElementDialog hooks: help context, title, icon
 * and initial size, plus doOk, which asks DomainController to create a new style or update the
 * stored one. It adds no tabs and no errors of its own, and isStyle reports true.
 */
package upc.gessi.architech.gui.dialogs.element;

import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;

public class StyleDialog extends GenericElementDialog {

	/**
	 * Set only by the edit constructor; stays null when the dialog is built from a parent element.
	 */
	private Style style;

	public StyleDialog(Element parent, Shell parentShell) throws DomainException {
		super(parent, parentShell);
	}

	public StyleDialog(Shell parentShell, Style style) throws DomainException {
		super(parentShell, style.getName(), style.getDescription());
		// The dialog keeps and later updates the object DomainController returns, not the one
		// passed in.
		style = DomainController.getInstance().getStyleById(style, true);
		this.style = style;
	}

	@Override
	public void createContentsSpecific(Shell shell, Composite parent) {
		final IWorkbench platformUI = PlatformUI.getWorkbench();
		final IWorkbenchHelpSystem helpSystem = platformUI.getHelpSystem();
		
		helpSystem.setHelp(parent, "upc.gessi.ArchiTech.documentation.styles");

		// Appends to whatever title the shell already has.
		shell.setText(shell.getText() + "Style");
		
		setTitle("Style");
		setMessage("Enter the data for this Style");
		setTitleImage(Activator.getImage("styleIcon_48x48.png"));
	}
	
	/**
	 * Styles have no tabs beyond the base dialog's.
	 */
	@Override
	public void createOtherTabs(TabFolder tabs) {
		
	}
	
	@Override
	protected Point getInitialSize() {
		Point p = new Point(500,600);
		return p;
	}
	
	@Override
	public void doOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap,
			Set<Element> relatedElements, Element parent,
			ArchitecturalView view, boolean isNew) throws DomainException {
		
		// A new style gets the parent element; an update passes the stored style instead of a
		// parent.
		if (isNew) {
			DomainController.getInstance().newStyle(name, desc,
					restrictionsMap, valuesMap, relatedElements, parent, view);
			
		} else {
			DomainController.getInstance().updateStyle(style, name, desc,
					restrictionsMap, valuesMap, relatedElements, view);
		}
	}

	@Override
	public void fillValuesSpecific() throws DomainException {		
		// Loads only the base constraints and property values; styles have no extra fields.
		super.fillConstraintsAndValues(style);
	}

	@Override
	public void setViewErrorsSpecific(String selViewName) { }

	@Override
	public Long getElementId() {
		return style.getId();
	}

	@Override
	public void initErrorsSpecific() { }

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		// Returns null rather than an array, since this dialog defines no errors of its own.
		return  null;
	}
	
	@Override
	public boolean hasParentOrChildren() {
		// True when the style has a parent element or at least one child element.
		if (style.getParentElement() == null && style.getChildElements().isEmpty()) {
			return false;
		} else {
			return  true;
		}
	}

	@Override
	public boolean isStyle() {
		return true;
	}

	@Override
	public Element getElement() {
		return style;
	}
}
