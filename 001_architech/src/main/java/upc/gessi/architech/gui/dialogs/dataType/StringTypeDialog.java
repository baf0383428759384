/*
 * Dialog for creating or editing a plain string data type, which has only the name and description
 * that GenericTypeDialog handles, so the attributes, value-filling and error hooks do nothing.
 * When editing, the type is reloaded by id from the DomainController singleton, and doOk creates
 * or updates it with just the name and description.
 */
package upc.gessi.architech.gui.dialogs.dataType;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.domainModel.type.StringType;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.utils.ErrorInfo;

public class StringTypeDialog extends GenericTypeDialog {
	
	StringType type;
	
	public StringTypeDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public StringTypeDialog(Shell parentShell, StringType type) throws DomainException {
		super(parentShell, type.getName(), type.getDescription());
		// The field holds the reloaded entity, which doOk's update path and getTypeId use.
		type = DomainController.getInstance().getStringTypeById(type.getId());
		this.type = type;
	}

	@Override
	public void createContentsSpecific(Shell shell) {
		// Set title in the shell
		shell.setText(shell.getText() + "String Type");
		setTitle("String Type");
		setMessage("Enter the data fot this String Type");
		setTitleImage(Activator.getImage("stringTypeIcon_48x48.png"));
	}

	@Override
	public void createAttributesTab(TabFolder tabs) {
	}

	@Override
	public void fillValuesSpecific() {
	}

	@Override
	public void doOk(String name, String desc, boolean isNew) throws DomainException {
		if (isNew)
			DomainController.getInstance().newStringType(name, desc);
		else
			DomainController.getInstance().updateStringType(type, name, desc);
	}

	@Override
	public Long getTypeId() {
		return type.getId();
	}

	@Override
	public void initErrorsSpecific() {
	}
	
	@Override
	public ErrorInfo[] getErrorsSpecific() {
		// Returns null rather than an array, as this type has no specific error conditions.
		return null;
	}

}
