/*
 * Login form contract: validate, focus the invalid field, enable, build a LoginRequest, expose
 * submit.
 */
package com.syrobex.viewer.launcher;

import javax.swing.JButton;

public interface LoginState
{
	void focusInvalidField();
	void setEnabled(boolean enabled);

	String getValidationError();
	LoginRequest createCredentials();
	JButton getSubmitButton();
}
