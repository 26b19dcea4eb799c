/*
 * Runs an upload, with or without showing progress, and reports the outcome to the listener.
 */
package com.syrobex.viewer.logfileupload.auto;

public interface UploadTask {
	void run(boolean showProgress, UploadResultListener resultListener);
}
