package com.syrobex.viewer.logfileupload.auto;

/**
 * Creates a new progress indicator for each upload that should show progress.
 */
public interface ProgressIndicatorFactory {

    ProgressIndicator createIndicator();
}
