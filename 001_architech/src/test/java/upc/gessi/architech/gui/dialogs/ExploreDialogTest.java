package upc.gessi.architech.gui.dialogs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.utils.TupleColumnDescriptor;

/**
 * Explore dialogs on a real SWT shell (under Xvfb), told of model changes as DomainController tells them.
 */
public class ExploreDialogTest {

	private int refreshes = 0;

	private ExploreDialog open(Shell parent) {
		ExploreDialog dialog = new ExploreDialog(parent, "Explore", "", null, new ArrayList<TupleColumnDescriptor>(), 100);
		dialog.setRefresher(new ExploreDialogRefresher() {
			public Object[] refresh() {
				refreshes++;
				return new Object[0];
			}
		});
		dialog.open();
		return dialog;
	}

	@Test
	public void nestedDialogClosedWithItsParentIsToldOfNoMoreChanges() {
		Shell shell = new Shell(Display.getDefault());
		ExploreDialog parent = open(shell);
		open(parent.getShell());
		DomainController.getInstance().notifyModelChange();
		assertEquals(2, refreshes);

		// closing the parent disposes the nested dialog's shell without its close()
		parent.close();
		DomainController.getInstance().notifyModelChange();
		assertEquals(2, refreshes);
		shell.dispose();
	}
}
