/*
 * Swing action behind the printer editor's verify button: the label comes from a localized string,
 * and a click calls the editor's verifyConnection method.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import Viewer.DicomPrint.DicomPrintStrings;

class VerifyConnectionAction extends AbstractAction {
    final PrinterEditor editor;

    VerifyConnectionAction(final PrinterEditor editor) {
        super(DicomPrintStrings.localize("PrinterEditor.VerifyConnection.Button.Text"));
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        editor.verifyConnection();
    }
}
