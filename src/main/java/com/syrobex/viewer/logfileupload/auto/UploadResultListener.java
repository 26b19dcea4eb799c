package com.syrobex.viewer.logfileupload.auto;

/**
 * Receives the outcome of an upload: the response message on success, or an error message on
 * failure.
 */
public interface UploadResultListener {
    UploadResultListener NO_OP = new NoOpUploadResultListener();

    void onSuccess(String responseMessage);
    void onError(String errorMessage);
}
