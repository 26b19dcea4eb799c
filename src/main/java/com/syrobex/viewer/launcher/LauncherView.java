/*
 * Operations a launcher view offers: row selection, title, credentials, refresh, password editing,
 * disposal and its AWT component.
 */
package com.syrobex.viewer.launcher;

import java.awt.Component;

public interface LauncherView {
	void setSelectedRow(int row);

	void setTitle(String value);

	void dispose();

	void setCredentials(String username, String encryptedPassword);

	void refresh();

	boolean editPassword(ConnectionInfo connectionInfo);

	Component getComponent();
}
