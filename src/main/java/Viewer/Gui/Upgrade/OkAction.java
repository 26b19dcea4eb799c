/*
 * A button action, labelled from the message bundle, that passes every click to the dialog's ok
 * method.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Button action that starts the upgrade check on the chosen track and closes the dialog.
 */
class OkAction extends AbstractAction {

    /**
     * The dialog is set once, in the constructor, and receives every click.
     */
    final CheckForUpdateDialog dialog;

    OkAction(CheckForUpdateDialog dialog) {
        super(Messages.getString("CheckForUpdateDialog.Ok.Button.Label"));
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.ok();
    }
}
