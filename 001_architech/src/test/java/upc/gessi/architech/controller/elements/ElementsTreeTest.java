/*
 * Builds a small set of elements with parents and architectural views, shows them in a TreeViewer
 * on a real SWT shell with the Elements content provider, sorter and type and view filters, and
 * checks which names appear, in what order and at what depth. A mocked ElementsView supplies the
 * selected types and view names, and each call to shown stubs both before it sets the input.
 */
package upc.gessi.architech.controller.elements;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import upc.gessi.architech.gui.views.elements.ElementsView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Component;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Implementation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;

/**
 * The Elements view's tree, with its providers, sorter and filters, on a real SWT tree (under Xvfb).
 */
public class ElementsTreeTest {

	private Shell shell;
	private TreeViewer tree;
	/**
	 * Mocked so that each check picks the selection both filters ask for.
	 */
	private ElementsView view = mock(ElementsView.class);
	/**
	 * Holds children as well as roots, yet the expected lists show each child only under its
	 * parent.
	 */
	private Set<Element> elements = new HashSet<Element>();

	/**
	 * Every call creates a new ArchitecturalView with no id, so two elements with the same view
	 * name get views that are equal only by identity.
	 */
	private <E extends Element> E element(E e, String name, String viewName, Element parent) {
		e.setName(name);
		e.setArchitecturalView(new ArchitecturalView(viewName));
		if (parent != null) parent.addChildElement(e);
		elements.add(e);
		return e;
	}

	@Before
	public void createTree() {
		shell = new Shell(Display.getDefault());
		Component server = element(new Component(), "Server", "Logical View", null);
		element(new Component(), "Web server", "Logical View", server);
		element(new Component(), "Node", "Deployment View", null);
		Style layers = element(new Style(), "Layers", "Logical View", null);
		element(new StyleVariation(), "Strict layers", "Logical View", null);
		element(new Implementation(), "Spring", "Platform View", null);
		element(new Style(), "Strict", "Logical View", layers);

		tree = new TreeViewer(shell);
		tree.setContentProvider(new ElementsTreeContentProvider());
		tree.setLabelProvider(new LabelProvider());
		tree.setSorter(new ElementsSorter());
		tree.addFilter(new ElementsTreeTypeFilter(view));
		tree.addFilter(new ElementsTreeViewFilter(view));
	}

	@After
	public void dispose() {
		shell.dispose();
	}

	private List<String> shown(Class<?>[] types, String... views) {
		// Stubbed before setInput so that the filters see this call's selection when the tree is
		// rebuilt.
		when(view.getSelectedTypes()).thenReturn(new HashSet<Class>(Arrays.asList(types)));
		when(view.getSelectedViewNames()).thenReturn(new HashSet<String>(Arrays.asList(views)));
		tree.setInput(elements);
		// Expands every level so that collect also reaches the child items.
		tree.expandAll();
		List<String> names = new ArrayList<String>();
		collect(tree.getTree().getItems(), "", names);
		return names;
	}

	/**
	 * Walks the items depth first and adds two spaces per level, so "  Web server" is a child of
	 * the name listed just before it.
	 */
	private void collect(TreeItem[] items, String indent, List<String> names) {
		for (TreeItem item : items) {
			names.add(indent + ((Element) item.getData()).getName());
			collect(item.getItems(), indent + "  ", names);
		}
	}

	@Test
	public void treeShowsTheSpecializationsOfTheSelectedTypesInTheSelectedViews() {
		// Node is left out because its view is Deployment View.
		assertEquals(Arrays.asList("Server", "  Web server"),
				shown(new Class<?>[] {Component.class}, "Logical View"));
		// Node sorts before Server.
		assertEquals(Arrays.asList("Node", "Server", "  Web server"),
				shown(new Class<?>[] {Component.class}, "Logical View", "Deployment View"));
		// Both types are kept, and Strict stays under Layers.
		assertEquals(Arrays.asList("Layers", "  Strict", "Strict layers"),
				shown(new Class<?>[] {Style.class, StyleVariation.class}, "Logical View"));
		// Only Spring is in Platform View, so the selected Component type adds nothing.
		assertEquals(Arrays.asList("Spring"),
				shown(new Class<?>[] {Implementation.class, Component.class}, "Platform View"));
		assertEquals(Arrays.asList(), shown(new Class<?>[] {}, "Logical View"));
	}
}
