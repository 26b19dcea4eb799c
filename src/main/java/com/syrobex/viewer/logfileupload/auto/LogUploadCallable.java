/*
 * Runs one log upload as a Callable. It builds a new upload client from the task, uploads with the
 * task's progress model, and returns the response message on success.
 */
package com.syrobex.viewer.logfileupload.auto;

import MelvaVo.LogFileUploadClient;

import java.util.concurrent.Callable;

class LogUploadCallable implements Callable<String> {

    final LogUploadTask task;

    LogUploadCallable(LogUploadTask task) {
        this.task = task;
    }

    public String performUpload() throws Exception {
        final LogFileUploadClient uploader = task.createUploader();
        final boolean isUploaded = uploader.upload(task.progressMeterModel);
        final String response = uploader.getResponseMessage();
        if (isUploaded) {
            return response;
        } else {
            // On failure the response message becomes the exception's message, which
            // LogUploadCallListener passes on to onError.
            throw new Exception(response);
        }
    }

    @Override
    public String call() throws Exception {
        return performUpload();
    }
}
