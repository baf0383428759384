package upc.gessi.architech.gui.dialogs.element;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import upc.gessi.architech.Activator;
import upc.gessi.architech.controller.elements.ElementContentProvider;
import upc.gessi.architech.controller.elements.ElementLabelProvider;
import upc.gessi.architech.controller.elements.ElementsSorter;
import upc.gessi.architech.gui.dialogs.DetailsDialog;
import upc.gessi.architech.hibernatehelper.domain.controller.DomainController;
import upc.gessi.architech.hibernatehelper.domain.controller.Model;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.ArchitecturalView;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Element;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.Style;
import upc.gessi.architech.hibernatehelper.domain.domainModel.element.StyleVariation;
import upc.gessi.architech.hibernatehelper.domain.domainModel.property.ElementProperty;
import upc.gessi.architech.hibernatehelper.exceptions.DomainException;
import upc.gessi.architech.hibernatehelper.utils.TupleRestriction;
import upc.gessi.architech.utils.ErrorInfo;
import upc.gessi.architech.utils.StackTraceUtil;

/**
 * Dialog that allows users to add, delete or modify a style variation element
 * 
 **/
public class StyleVariationDialog extends GenericElementDialog {

	private StyleVariation styleVariation;
	private TableViewer stylesList;
	private TableViewer incompatibleVariationsList; 
	private Button delIncompatibleVariation;
	private Style style;
	private Set<StyleVariation> incompatibleVariations;

	/**
	 * NUM_ERRORS sizes the errors array and must stay above the largest index below.
	 */
	private static final int NUM_ERRORS = 4;
	private static final int NO_STYLE = 0;
	private static final int BAD_INCOMPATIBLE = 1;
	private static final int BAD_STYLE = 2;
	private static final int CANNOT_CHANGE_VIEW = 3;

	/**
	 * Filled by initErrorsSpecific; the listeners read these entries, so it must run before any of
	 * them fire.
	 */
	private ErrorInfo errors[] = new ErrorInfo[NUM_ERRORS];

	/**
	 * Default creator that shows a new StyleVariation dialog
	 * 
	 * @param parent It is the parent element of the new variation
	 * @param parentShell Eclipse-specific
	 * @throws DomainException When taking form DomainController children fails
	 */	
	public StyleVariationDialog(Element parent, Shell parentShell)
			throws DomainException {
		super(parent, parentShell);
		incompatibleVariations = new HashSet<StyleVariation>();
	}

	/**
	 * Creator that shows an existing StyleVariation given an instance
	 * 
	 * @param parentShell Eclipse-specific
	 * @param styleVariation The instance of the element that the dialog will show
	 * @throws DomainException When there is an error taking controller
	 */
	public StyleVariationDialog(Shell parentShell, StyleVariation styleVariation)
			throws DomainException {
		super(parentShell, styleVariation.getName(),
				styleVariation.getDescription());
		// Reloads the variation through the controller; this reloaded instance, not the argument,
		// supplies the style and is the one edited and saved.
		styleVariation = DomainController.getInstance()
				.getStyleVariationById(styleVariation, true);
		style = styleVariation.getVariationFor();
		this.styleVariation = styleVariation;
		incompatibleVariations = new HashSet<StyleVariation>();

	}

	@Override
	public void createContentsSpecific(Shell shell, Composite parent) {

		// Help 
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				"upc.gessi.ArchiTech.documentation.style_variations");

		// Appends to whatever title the shell already has.
		shell.setText(shell.getText() + "Style Variation");
		setTitle("Style Variation");
		setMessage("Enter the data for this Style Variation");
		setTitleImage(Activator.getImage("styleVariationIcon_48x48.png"));

	}

	@Override
	public void createOtherTabs(TabFolder tabs) {

		// Style Variation Attributes tab
		TabItem tabItem;
		tabItem = new TabItem(tabs, SWT.NONE);

		tabItem.setText("Variation Attributes");

		Composite content = new Composite(tabs, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		content.setLayout(layout);

		tabItem.setControl(content);

		Label label = new Label(content, SWT.NONE);
		label.setText("Variation for...: ");

		GridData labelGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		label.setLayoutData(labelGridData);

		Label incompatibleLabel = new Label(content, SWT.NONE);
		incompatibleLabel.setText("Incompatible variations: ");

		GridData incompatibleLabelGridData = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		incompatibleLabelGridData.horizontalSpan = 2;
		incompatibleLabel.setLayoutData(incompatibleLabelGridData);

		// styles list
		stylesList = new TableViewer(content, SWT.BORDER | SWT.SINGLE);

		stylesList.setContentProvider(new ElementContentProvider());
		stylesList.setLabelProvider(new ElementLabelProvider());
		stylesList.setSorter(new ElementsSorter());
		GridData stylesGridData = new GridData(SWT.FILL, SWT.FILL, false, true);
		stylesGridData.verticalSpan = 2;
		stylesList.getTable().setLayoutData(stylesGridData);

		try {
			// If loading fails, the error is shown and the styles list is left without input.
			stylesList.setInput(Model.getInstance().getStyles());
		} catch (DomainException e) {
			DetailsDialog dd = new DetailsDialog("Error", e.getMessage(),
					StackTraceUtil.getStackTrace(e), SWT.NONE, this.getShell());
			dd.open();
		}

		stylesList.getTable().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			// Rechecks both style errors on every selection change; the table is single-select, so
			// the selection count is either 0 or 1.
			public void widgetSelected(SelectionEvent event) {
				// disable ok
				boolean oldErr1 = errors[NO_STYLE].isError;
				boolean newErr1 = stylesList.getTable().getSelectionCount() == 0;
				boolean oldErr2 = errors[BAD_STYLE].isError;
				boolean newErr2 = !validStyle(getSelectedViewName());
				if (oldErr1 != newErr1 || oldErr2 != newErr2) {
					errors[NO_STYLE].isError = newErr1;
					errors[BAD_STYLE].isError = newErr2;
					validate();
				}
			}
		});

		// incompatible list
		incompatibleVariationsList = new TableViewer(content, SWT.BORDER);
		incompatibleVariationsList
				.setContentProvider(new ElementContentProvider());
		incompatibleVariationsList.setLabelProvider(new ElementLabelProvider());
		incompatibleVariationsList.setSorter(new ElementsSorter());
		// The viewer shows this live set; every change to it must be followed by refresh() to
		// appear.
		incompatibleVariationsList.setInput(incompatibleVariations);
		GridData incompatibleListGridData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		incompatibleListGridData.verticalSpan = 2;
		incompatibleVariationsList.getTable().setLayoutData(
				incompatibleListGridData);

		incompatibleVariationsList.getTable().addSelectionListener(
				new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent event) {
					}

					public void widgetSelected(SelectionEvent event) {
						delIncompatibleVariation.setEnabled(true);
					}
				});

		// add incompatible button
		Button addButton = new Button(content, SWT.PUSH);

		addButton.setText("Add");
		addButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				try {
					ElementListSelectionDialog dg = new ElementListSelectionDialog(
							getShell(), new ElementLabelProvider());

					/* Element dialog with no incompatible repeated and the possibility to be incompatible */
					Set<StyleVariation> allVariations = Model.getInstance()
							.getStyleVariations();
					// calculates the valid variations
					Set<StyleVariation> validVariations = new HashSet<StyleVariation>();
					// for each item in the list, removes it if:
					// the item is in incompatible list (already selected) or
					// the item is the element
					Object[] items = getVariationNames().toArray();
					
					
					// Offers only variations not named like the one being edited and not already
					// listed as incompatible; names are compared ignoring case, so "LAYERED" is
					// left out when "Layered" is listed. For a new variation only the listed names
					// are excluded.
					for (StyleVariation sv : allVariations) {
						boolean add = true;
						add = styleVariation == null
								|| !sv.getName().equalsIgnoreCase(
										styleVariation.getName());
						if (add) // check the items in the list
							for (int i = 0; i < items.length && add; i++) {
								if (sv.getName().equalsIgnoreCase((String) items[i])) //remove in add variations
									add = false;
						}
						if(add){
							validVariations.add(sv);
						}						
						
					}
					dg.setElements(validVariations.toArray());
					
					dg.setTitle("Browse Style Variation");
					dg.setMessage("Select one or more incompatible style variations");

					// The results go into a HashSet, so picking a variation already in the set
					// does not list it twice; the view check runs again afterwards.
					if (dg.open() == Window.OK) {
						for (Object e : dg.getResult()) {
							incompatibleVariations.add((StyleVariation) e);
							incompatibleVariationsList.refresh();
						}
						boolean oldErr = errors[BAD_INCOMPATIBLE].isError;
						boolean newErr = !validIncompatibles(getSelectedViewName());
						// validate() runs only when the flag actually flips, here and in the other
						// listeners.
						if (oldErr != newErr) {
							errors[BAD_INCOMPATIBLE].isError = newErr;
							validate();
						}
					}
				} catch (DomainException e) {
					DetailsDialog dd = new DetailsDialog("Error",
							e.getMessage(), StackTraceUtil.getStackTrace(e),
							SWT.NONE, getShell());
					dd.open();
				} catch (Exception e) {
					DetailsDialog dd = new DetailsDialog("Error",
							"Unknown Exception", StackTraceUtil
									.getStackTrace(e), SWT.NONE, getShell());
					dd.open();
				}
			}
		});

		// delete incompatible button
		delIncompatibleVariation = new Button(content, SWT.PUSH);

		delIncompatibleVariation.setText("Delete");
		delIncompatibleVariation.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				if (!incompatibleVariationsList.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection) incompatibleVariationsList
							.getSelection();
					StyleVariation selElement = (StyleVariation) sel
							.getFirstElement();

					incompatibleVariations.remove(selElement);
					incompatibleVariationsList.refresh();
					delIncompatibleVariation.setEnabled(false);

					// valides the new incompatible list
					boolean oldErr = errors[BAD_INCOMPATIBLE].isError;
					boolean newErr = !validIncompatibles(getSelectedViewName());
					if (oldErr != newErr) {
						errors[BAD_INCOMPATIBLE].isError = newErr;
						validate();
					}

				}
			}
		});

		// Delete stays disabled until a row is selected in the incompatible list, and is disabled
		// again after each removal.
		delIncompatibleVariation.setEnabled(false);

	}

	@Override
	protected Point getInitialSize() {
		Point p = new Point(500, 600);
		return p;
	}

	/**
	 * Listener for the ok button that saves the StyleVariation in the system
	 * 
	 * @throws DomainException When can not get the selected element
	 * or can not take the controller
	 */
	@Override
	public void doOk(String name, String desc,
			Map<String, TupleRestriction> restrictionsMap,
			Map<ElementProperty, String> valuesMap,
			Set<Element> relatedElements, Element parent, ArchitecturalView view,
			boolean isNew) throws DomainException {

		// This local hides the field, so the saved style is the current selection, not the one
		// loaded when the dialog opened.
		Style style = (Style) ((IStructuredSelection) stylesList.getSelection())
				.getFirstElement();

		if (isNew)
			DomainController.getInstance().newStyleVariation(name, desc,
					restrictionsMap, valuesMap, relatedElements, parent, view,
					style, incompatibleVariations);
		else
			DomainController.getInstance().updateStyleVariation(
					styleVariation, name, desc, restrictionsMap, valuesMap,
					relatedElements, view, style, incompatibleVariations);
	}

	/**
	 * Sets all element values in the dialog
	 * 
	 * @throws DomainException When can not take values for the element
	 */
	@Override
	public void fillValuesSpecific() throws DomainException {
		super.fillConstraintsAndValues(styleVariation);
		// Relies on the style field, which only the editing constructor sets.
		stylesList.setSelection(new StructuredSelection(style), true);

		Set<StyleVariation> incompatibleWith = styleVariation
				.getIncompatibleWith();
		// Copies into the dialog's own set, so adding or removing here leaves the returned set
		// unchanged until doOk saves it.
		for (StyleVariation e : incompatibleWith)
			incompatibleVariations.add(e);

		incompatibleVariationsList.refresh();

	}
	
	/**
	 * Only updates the three flags; this method does not call validate() itself.
	 */
	@Override
	public void setViewErrorsSpecific(String selViewName) {
		boolean oldErr1 = errors[BAD_INCOMPATIBLE].isError;
		boolean newErr1 = !validIncompatibles(selViewName);
		boolean oldErr2 = errors[BAD_STYLE].isError;
		boolean newErr2 = !validStyle(selViewName);
		boolean oldErr3 = errors[CANNOT_CHANGE_VIEW].isError;
		// An existing variation may not move to another view; this compare is case-sensitive,
		// unlike the view checks in validIncompatibles and validStyle. A new variation never
		// raises this error.
		boolean newErr3 = isNew()? false : !styleVariation.getArchitecturalView().getName().equals(selViewName);

		if (oldErr1 != newErr1 || oldErr2 != newErr2 || oldErr3 != newErr3) {
			errors[BAD_INCOMPATIBLE].isError = newErr1;
			errors[BAD_STYLE].isError = newErr2;
			errors[CANNOT_CHANGE_VIEW].isError = newErr3;
		}		
	}

	/**
	 * Checks if a set of selected incompatible variations
	 * all belong to a given view
	 * 
	 * @param viewName View name to check incompatible variations
	 * @return Whether or not all incompatible variations belong
	 * to the given view or not
	 */
	public boolean validIncompatibles(String viewName) {
		// A null view name means no view is chosen yet, which counts as valid, as does an empty
		// incompatible set.
		if (viewName == null)
			return true;

		// checks that all incompatible variation are in the same view
		for (Element el : incompatibleVariations){
					
			if (!el.getArchitecturalView().getName().equalsIgnoreCase(viewName)){
								
				return false;
			
			}
		}

		return true;

	}
	
	/**
	 * Checks if an style selected belongs to a given view
	 * 
	 * @param viewName View name to check style
	 * @return Whether or not a style belongs to the given view or not
	 */
	public boolean validStyle(String viewName) {
		// No selected style counts as valid here; a missing style is reported by NO_STYLE instead.
		if (viewName == null || stylesList.getSelection().isEmpty())
			return true;

		Style selectedStyle = (Style) ((IStructuredSelection) stylesList
				.getSelection()).getFirstElement();

		return selectedStyle.getArchitecturalView().getName().equalsIgnoreCase(
				viewName);
	}

	/**
	 * Get the names of the incompatible variations
	 * 
	 * @return The names of the incompatible variations 
	 */
	private Set<String> getVariationNames() {
		Set<String> names = new HashSet<String>();
		
		for (Element el : incompatibleVariations) {
			names.add(el.getName());
		}

		return names;
	}

	@Override
	public Long getElementId() {
		return styleVariation.getId();
	}
	
	/**
	 * NO_STYLE starts as an error only for a new variation, because an existing one gets its style
	 * selected in fillValuesSpecific. The other errors start cleared.
	 */
	@Override
	public void initErrorsSpecific() {
		// style
		errors[NO_STYLE] = new ErrorInfo("A style needs to be selected",
				IMessageProvider.ERROR, isNew());
		// incompatibles
		errors[BAD_INCOMPATIBLE] = new ErrorInfo(
				"The incompatible variations must be from the same view",
				IMessageProvider.ERROR, false);
		// style
		errors[BAD_STYLE] = new ErrorInfo("The style must be from the same view",
				IMessageProvider.ERROR, false);
		// change view
		errors[CANNOT_CHANGE_VIEW] = new ErrorInfo(
				"It is not possible to change the view of an style variation, such this is dependant on the view of its style.\n\n"
						+ "If you want to change the view of this variation, it will be done automatically by changing the view of the style",
				IMessageProvider.ERROR, false);
	}

	@Override
	public ErrorInfo[] getErrorsSpecific() {
		return errors;
	}
	
	@Override
	public boolean hasParentOrChildren(){
		// True when the variation has a parent or at least one child.
		if (styleVariation.getParentElement() == null && styleVariation.getChildElements().isEmpty()) 
			return false;
		return true;
	}

	@Override
	public Element getElement() {
		return this.styleVariation;
	}
}
