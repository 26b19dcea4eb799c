/*
 * Lets rename actions depend on three methods instead of on a concrete dialog class.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import javax.swing.JDialog;

/**
 * What the rename actions need from their dialog: the name typed, a way to close it, and the
 * dialog to cover while the rename runs.
 */
interface RenameActionsContext {

	String getNewName();

	void close();

	JDialog getComponent();
}
