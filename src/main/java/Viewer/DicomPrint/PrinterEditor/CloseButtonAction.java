/*
 * Swing action behind the printer editor's close button: the label comes from a localized string,
 * and a click calls the editor's close method.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import Viewer.DicomPrint.DicomPrintStrings;

class CloseButtonAction extends AbstractAction {
    final PrinterEditor editor;

    CloseButtonAction(final PrinterEditor editor) {
        super(DicomPrintStrings.localize("PrinterEditor.Close.Button.Text"));
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        editor.close();
    }
}
