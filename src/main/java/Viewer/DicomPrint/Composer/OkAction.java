/*
 * Swing action that labels the OK button from localized text and, when triggered, calls ok on its
 * dialog, which closes it and keeps the chosen layout.
 */
package Viewer.DicomPrint.Composer;

import Viewer.DicomPrint.DicomPrintStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {

    final FilmLayoutDialog dialog;

    OkAction(FilmLayoutDialog dialog) {
        super(DicomPrintStrings.localize("FilmLayoutDialog.Ok.Button.Text")); //$NON-NLS-1$
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Delegates to the dialog; OK itself restores nothing.
        dialog.ok();
    }

}
