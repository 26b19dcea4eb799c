package com.syrobex.viewer.logfileupload.auto;

/**
 * A result listener that ignores both outcomes. It is exposed as UploadResultListener.NO_OP for
 * callers that don't need the upload result.
 */
final class NoOpUploadResultListener implements UploadResultListener {

    @Override
    public void onSuccess(String responseMessage) {
        // no op
    }

    @Override
    public void onError(String errorMessage) {
        // no op
    }

}
