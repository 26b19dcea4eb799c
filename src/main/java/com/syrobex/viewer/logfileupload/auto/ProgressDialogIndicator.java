/*
 * Shows and removes one progress dialog. Hiding also resets the factory's shared progress model,
 * so the next dialog does not start from the old progress.
 */
package com.syrobex.viewer.logfileupload.auto;

import javax.swing.JDialog;

class ProgressDialogIndicator implements ProgressIndicator {

    final JDialog dialog;
    final ProgressDialogFactory owner;

    ProgressDialogIndicator(ProgressDialogFactory owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void show() {
        dialog.setVisible(true);
    }

    @Override
    public void hide() {
        owner.progressMeterModel.resetProgressMeterModel();
        dialog.dispose();
    }
}
