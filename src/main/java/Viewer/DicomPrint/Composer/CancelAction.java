/*
 * Swing action that labels the Cancel button from localized text and, when triggered, calls cancel
 * on its dialog, which rolls back the image layout choice and closes it.
 */
package Viewer.DicomPrint.Composer;

import Viewer.DicomPrint.DicomPrintStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

    final FilmLayoutDialog dialog;

    CancelAction(FilmLayoutDialog dialog) {
        super(DicomPrintStrings.localize("FilmLayoutDialog.Cancel.Button.Text")); //$NON-NLS-1$
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Delegates to the dialog, so what Cancel restores is decided by FilmLayoutDialog.cancel.
        dialog.cancel();
    }

}
