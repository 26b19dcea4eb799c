/*
 * On/off flag that runUploads reads and sets to decide whether to upload at start.
 */
package com.syrobex.viewer.logfileupload.auto;

interface AutoUploadState {
	boolean isEnabled();

	void setEnabled(boolean enabled);
}
