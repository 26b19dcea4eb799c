package Viewer.Gui.Upgrade;

import MelvaVo.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Button action that closes the dialog without checking for updates.
 */
class CancelAction extends AbstractAction {

    final CheckForUpdateDialog dialog;

    CancelAction(CheckForUpdateDialog dialog) {
        super(Messages.getString("CheckForUpdateDialog.Cancel.Button.Label"));
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.cancel();
    }
}
