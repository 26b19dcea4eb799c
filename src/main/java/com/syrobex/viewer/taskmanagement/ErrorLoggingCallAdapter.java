/*
 * Completion callback that logs any exception from a background call together with the fixed
 * message it was built with; success handling is left to CallAdapter.
 */
package com.syrobex.viewer.taskmanagement;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ErrorLoggingCallAdapter extends CallAdapter {

    private final String errorMessage;

    public ErrorLoggingCallAdapter(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void handleException(Exception exception) {
        Log.logException(errorMessage, exception);
    }
}
