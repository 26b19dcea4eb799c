/*
 * Receives the section label and rejected status of each directive whose expiry date failed
 * validation.
 */
package com.syrobex.viewer.logfileupload.auto;

public interface InvalidDateListener {
	void notifyInvalidDate(String configSectionLabel, DirectiveProvider.ExpiryDateStatus dateStatus);
}
