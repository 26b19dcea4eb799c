/*
 * Swing action behind the printer editor's save button: the label comes from a localized string,
 * and a click calls the editor's applySettings method.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import Viewer.DicomPrint.DicomPrintStrings;

class SaveChangesAction extends AbstractAction {
    final PrinterEditor editor;

    SaveChangesAction(final PrinterEditor editor) {
        super(DicomPrintStrings.localize("PrinterEditor.SaveChanges.Button.Text"));
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        editor.applySettings();
    }
}
