/*
 * Reports the outcome of one upload for one directive; AutoUploadLauncher's callback calls it once
 * per directive.
 */
package com.syrobex.viewer.logfileupload.auto;

interface UploadReporter {

	void reportSuccess(DirectiveExpiry directive, String message);

	void reportFailure(DirectiveExpiry directive, String message);
}
