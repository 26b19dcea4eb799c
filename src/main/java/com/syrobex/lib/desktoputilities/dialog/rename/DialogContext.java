/*
 * Package-private holder of a dialog's OK and Cancel actions and its input control; the fields are
 * final and read directly, without getters.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import java.awt.Component;

import javax.swing.Action;

/**
 * The parts a name input dialog is built from: its OK and Cancel actions and its input control.
 */
class DialogContext {

	final Action mOkAction;
	final Action mCancelAction;
	final Component mInputControl;

	DialogContext(Action okAction, Action cancelAction, Component inputControl) {
		mOkAction = okAction;
		mCancelAction = cancelAction;
		mInputControl = inputControl;
	}
}
