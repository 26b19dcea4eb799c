/*
 * Receives a LoginRequest; LauncherController.setCallback installs one.
 */
package com.syrobex.viewer.launcher;

public interface CredentialsCallback
{
	void onCredentials(LoginRequest credentials);
}
