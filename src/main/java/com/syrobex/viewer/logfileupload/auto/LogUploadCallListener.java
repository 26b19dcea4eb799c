/*
 * Passes the result of a finished upload call to a result listener. Then, in handleFinally, it
 * clears the controller's in-progress flag and lets the controller remove its progress indicator.
 */
package com.syrobex.viewer.logfileupload.auto;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class LogUploadCallListener extends CallAdapter<String> {

    final UploadResultListener resultListener;
    final LogUploadController controller;

    LogUploadCallListener(LogUploadController controller, UploadResultListener resultListener) {
        this.controller = controller;
        this.resultListener = resultListener;
    }

    @Override
    public void handleSuccess(String result) {
        resultListener.onSuccess(result);
    }

    @Override
    public void handleException(Exception e) {
        resultListener.onError(e.getMessage());
    }

    @Override
    public void handleFinally() {
        // The flag is cleared before finishUpload, so that a later run can start a new upload
        // again.
        controller.uploadInProgress.setActive(false);
        controller.finishUpload();
    }
}
