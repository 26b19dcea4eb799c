/*
 * Holds immutable labels for the closing dialog and reports which optional buttons it has. There
 * is no canDiscard, so the discard button is never treated as optional here.
 */
package com.syrobex.lib.desktoputilities.workflow;

/**
 * The labels of the closing dialog's buttons. A null save or cancel label leaves that button out.
 */
public class ConfirmationDialogLabels {

	private final String mSaveButtonLabel;
	private final String mDiscardButtonLabel;
	private final String mCancelButtonLabel;

	public ConfirmationDialogLabels(String saveButtonLabel, String discardButtonLabel) {
		// The two-label form passes a null cancel label, so canCancel is false and only save and
		// discard are offered.
		this(saveButtonLabel, discardButtonLabel, null);
	}

	public ConfirmationDialogLabels(String saveButtonLabel, String discardButtonLabel, String cancelButtonLabel) {
		mSaveButtonLabel = saveButtonLabel;
		mDiscardButtonLabel = discardButtonLabel;
		mCancelButtonLabel = cancelButtonLabel;
	}

	public String getSaveButtonLabel() {
		return mSaveButtonLabel;
	}

	public String getDiscardButtonLabel() {
		return mDiscardButtonLabel;
	}

	public String getCancelButtonLabel() {
		return mCancelButtonLabel;
	}

	/**
	 * An empty but non-null label still counts as a present button.
	 */
	public boolean canSave() {
		return mSaveButtonLabel != null;
	}

	public boolean canCancel() {
		return mCancelButtonLabel != null;
	}
}
