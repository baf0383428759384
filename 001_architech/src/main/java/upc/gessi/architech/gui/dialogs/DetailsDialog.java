/*
 * Shows a non-blocking message dialog with one of four stock icons, a Close button and a Details
 * button that toggles a read-only, scrollable text area holding extra details. The constructor
 * validates every input and stores it; JFace then calls configureShell for the title,
 * createDialogArea for the icon and message, createButtonsForButtonBar for the two buttons, and
 * getImage for the icon chosen by tipoIcono. Each Details press flips textoDetallesCreado, either
 * creating or disposing the text widget, and then resizes the shell in height only.
 */
package upc.gessi.architech.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DetailsDialog extends IconAndMessageDialog{
	
	/**
	 * Index 0 to 3 matching ERROR, WARNING, INFORMATION and QUESTION; the constructor rejects
	 * anything outside that range.
	 */
	protected int tipoIcono;
	protected String detalles;
	protected Text textoDetalles;
	/**
	 * True while textoDetalles exists; buttonPressed flips it after each toggle.
	 */
	protected boolean textoDetallesCreado = false;
	public static final int ERROR = 0;
	public static final int WARNING = 1;
	public static final int INFORMATION = 2;
	public static final int QUESTION = 3;
	protected Button botonDetalles;
	protected String titulo;
	
	public DetailsDialog(String titulo, String mensaje, String detalles, int tipoIcono, Shell parentShell) {
		this(titulo, mensaje, detalles, tipoIcono, parentShell, SWT.CLOSE | SWT.MAX | SWT.RESIZE);
	}

	public DetailsDialog(String titulo, String mensaje, String detalles, int tipoIcono, Shell parentShell, int estiloShell) {
		super(parentShell);
		
		if (mensaje == null) {
			throw new IllegalArgumentException("The input message cannot be null");
		}
		this.message = mensaje;
		if (tipoIcono < ERROR || tipoIcono > QUESTION) {
			throw new IllegalArgumentException("Invalid image type");
		}
		if (detalles == null) {
			throw new IllegalArgumentException("Details cannot be null");
		}
		if (titulo == null) {
			throw new IllegalArgumentException("Title cannot be null");
		}
		this.detalles = detalles;
		this.tipoIcono = tipoIcono;
		this.titulo = titulo;
		// open() returns right away instead of running an event loop until the dialog closes.
		this.setBlockOnOpen(false);
		this.setShellStyle(estiloShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		return createMessageArea(parent);
	}

	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
		botonDetalles = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.SHOW_DETAILS_LABEL, false);
	}
	

	@Override
	protected void buttonPressed(int buttonId) {
		// Si se pulsa sobre el boton Details/Hide Details 
		if (buttonId == IDialogConstants.DETAILS_ID) {
			// Obtenemos las dimensiones actuales del Shell del Dialog
			Point dimensionAnteriorDialogo = getShell().getSize();
			// Si el texto de los detalles está creado se elimina
			if (textoDetallesCreado) {
				botonDetalles.setText(IDialogConstants.SHOW_DETAILS_LABEL);
				textoDetalles.dispose();
			} else { // Si el texto de los detalles no está creado se crea
				botonDetalles.setText(IDialogConstants.HIDE_DETAILS_LABEL);
				// Added last to the dialog's top-level contents composite, so it appears below the
				// button bar, with fill data so it takes the spare space.
				textoDetalles = new Text((Composite) this.getContents(), SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
				textoDetalles.setText(this.detalles);
				GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
				textoDetalles.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				data.horizontalSpan = 2;
				textoDetalles.setLayoutData(data);
			}
			
			// Lays out again so the created or disposed widget is taken into account before the
			// preferred size is measured.
			this.getContents().getShell().layout();
			textoDetallesCreado = !textoDetallesCreado;

			// Obtenemos las dimensiones necesarias con el texto de
			// los detalles aparecido o desaparecido según corresponda
			Point dimensionNuevaDialogo = this.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);

			// Obtenemos el alto de la pantalla 
			int altoPantalla = Display.getCurrent().getClientArea().height;
			
			// The width stays as the user had it, and the height becomes the preferred height
			// capped at the screen height; for example, a preferred 900 on a 768-pixel-high screen
			// gives 768.
			getShell().setSize(new Point(dimensionAnteriorDialogo.x, Math.min(dimensionNuevaDialogo.y, altoPantalla)));
			
		} else {
			close();
		}
		// Close presses also pass through here, so the return code is the id of whichever button
		// was pressed.
		setReturnCode(buttonId);
	}

	@Override
	protected Image getImage() {
		switch (this.tipoIcono) {
		case ERROR:
			return this.getErrorImage();
		case WARNING:
			return this.getWarningImage();
		case INFORMATION:
			return this.getInfoImage();
		case QUESTION:
			return this.getQuestionImage();
		default:
			throw new RuntimeException("Invalid image type");
		}
	}
	
	@Override
	protected void configureShell(Shell shell) {
	    super.configureShell(shell);
	    shell.setText(titulo);
	}

}
