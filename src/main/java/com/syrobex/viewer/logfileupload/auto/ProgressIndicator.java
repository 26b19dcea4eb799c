package com.syrobex.viewer.logfileupload.auto;

/**
 * Something shown while an upload runs and hidden when it ends; NO_OP does neither.
 */
interface ProgressIndicator {

    ProgressIndicator NO_OP = new NoOpProgressIndicator();

    void show();
    void hide();
}
