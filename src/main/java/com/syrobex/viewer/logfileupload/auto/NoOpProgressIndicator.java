/*
 * A progress indicator that does nothing. It serves as ProgressIndicator.NO_OP when no progress
 * should be shown.
 */
package com.syrobex.viewer.logfileupload.auto;

final class NoOpProgressIndicator implements ProgressIndicator {

    @Override
    public void show() {
        // no op
    }

    @Override
    public void hide() {
        // no op
    }
}
