/*
 * Abstract source of a fresh item array; refresh may throw DomainException.
 */
package upc.gessi.architech.gui.dialogs;

import upc.gessi.architech.hibernatehelper.exceptions.DomainException;

public abstract class ExploreDialogRefresher {
	
	public abstract Object[] refresh() throws DomainException;

}
