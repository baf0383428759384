package upc.gessi.architech.controller.elements;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import upc.gessi.architech.Activator;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;

/**
 * The name, and the icon that getIconPath names; the icons are disposed with the provider.
 */
public class ElementLabelProvider extends LabelProvider {

	private ResourceManager images = new LocalResourceManager(JFaceResources.getResources());

	@Override
	public String getText(Object element) {
		return ((Element) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		String icon = ((Element) element).getIconPath();
		return icon == null ? null : images.createImage(Activator.getImageDescriptor(icon));
	}

	@Override
	public void dispose() {
		images.dispose();
		super.dispose();
	}
}
