/*
 * Modeless dialog whose ok and cancel hooks forward to actions supplied by the caller, each
 * wrapped in an ActionAdapter and fired with this dialog as the source and the command "ok" or
 * "cancel".
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.guiutilities.actions.ActionAdapter;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.Action;

public class ManageTemplateMatchingDialog extends EnhancedDialog {
	private final ActionAdapter mCancelAction;
	private final ActionAdapter mEditMatchAction;

	/**
	 * Package-private, so only code in this ui package can build it.
	 */
	ManageTemplateMatchingDialog(Window parent, String rsTitle, Action actionCancel, Action actionEditTemplateMatch) {
		super(parent, rsTitle, Dialog.ModalityType.MODELESS);

		mCancelAction = new ActionAdapter(actionCancel);
		mEditMatchAction = new ActionAdapter(actionEditTemplateMatch);
	}

	@Override
	public void ok() {
		// Confirming the dialog runs the edit-match action instead of closing the dialog here.
		mEditMatchAction.actionPerformed(this, "ok");
	}

	@Override
	public void cancel() {
		mCancelAction.actionPerformed(this, "cancel");
	}
}
