package upc.gessi.architech.PlugInManagement;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ArchiTechPerspectiveFactory implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {

		// Then we create the different folders in which our views are going to appear  
		IFolderLayout left = layout.createFolder("left",IPageLayout.LEFT, 0.2f, layout.getEditorArea());
		// Splits what remains to the editor after the left split; 0.8 leaves the right folder 20%
		// of that.
		IFolderLayout right = layout.createFolder("right",IPageLayout.RIGHT, 0.8f, layout.getEditorArea());
		// Splits the editor's remaining area; the bottom folder gets 30% of its height and only
		// the editor's width.
		IFolderLayout bottom = layout.createFolder("bottom",IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
		
		// The questions view goes first in the bottom folder
		bottom.addView("upc.gessi.ArchiTech.QuestionsView");
		
		// In each of them we add our views
		left.addView("upc.gessi.architech.navigator");
		// Added after QuestionsView, so it appears as the second tab.
		right.addView("upc.gessi.ArchiTech.ElementsView");
		bottom.addView("upc.gessi.ArchiTech.DecisionsView");

		// And also to some default views in order to be loaded in the Windows->Show Views menu
		layout.addShowViewShortcut("upc.gessi.ArchiTech.ElementsView");
		layout.addShowViewShortcut("upc.gessi.ArchiTech.DecisionsView");
		layout.addShowViewShortcut("upc.gessi.ArchiTech.QuestionsView");
		// DataTypesView is placed in no folder and is opened only through this shortcut.
		layout.addShowViewShortcut("upc.gessi.ArchiTech.DataTypesView");
		
		// Perspective
		layout.addPerspectiveShortcut("upc.gessi.ArchiTech.architechPerspective");
		layout.addPerspectiveShortcut("org.eclipse.jdt.ui.JavaPerspective");
		
		// Then we add the Architech project wizard
		layout.addNewWizardShortcut("upc.gessi.ArchiTech.ArchiTechProjectNewWizard");
		
	}
	
}
