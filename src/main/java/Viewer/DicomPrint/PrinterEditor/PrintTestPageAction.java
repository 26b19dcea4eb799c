/*
 * Swing action behind the printer editor's test page button: the label comes from a localized
 * string, and a click calls the editor's exportPrinter method.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import Viewer.DicomPrint.DicomPrintStrings;

class PrintTestPageAction extends AbstractAction {
    final PrinterEditor editor;

    PrintTestPageAction(final PrinterEditor editor) {
        super(DicomPrintStrings.localize("PrinterEditor.PrintTestPage.Button.Text"));
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        editor.exportPrinter();
    }
}
