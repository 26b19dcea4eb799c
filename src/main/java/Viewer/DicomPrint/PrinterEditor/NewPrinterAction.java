/*
 * Button action that calls addNewPrinter on the PrinterEditor it was built for. Its label comes
 * from the localized strings.
 */
package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.DicomPrintStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action for the "New Printer" button.
 * <br>
 */
class NewPrinterAction extends AbstractAction {
	final PrinterEditor editor;

	NewPrinterAction(PrinterEditor editor) {
		super(DicomPrintStrings.localize("PrinterEditor.NewPrinter.Button.Text"));
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		// Whatever addNewPrinter does happens inside the editor; the action passes nothing else to
		// it.
		editor.addNewPrinter();
	}
}
