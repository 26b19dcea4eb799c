/*
 * Hook run when the session closes. NO_OP does nothing and is returned when no directive applies.
 */
package com.syrobex.viewer.logfileupload.auto;

public interface UploadSession {
	UploadSession NO_OP = () -> {};

	void onSessionClose();
}
