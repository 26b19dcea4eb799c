/*
 * An immutable holder of three button labels that returns exactly what the constructor was given,
 * nulls included. RenamedButtonCloseCommand extends it to pair these labels with the close
 * callbacks.
 */
package com.syrobex.lib.desktoputilities.workflow;

/**
 * Button label overrides given at construction.
 */
public class DefaultButtonCloseCommand implements ButtonLabelOverrides {

	private final String mSaveButtonLabel;
	private final String mDiscardButtonLabel;
	private final String mCancelButtonLabel;

	public DefaultButtonCloseCommand(String saveButtonLabel, String discardButtonLabel, String cancelButtonLabel) {
		mSaveButtonLabel = saveButtonLabel;
		mDiscardButtonLabel = discardButtonLabel;
		mCancelButtonLabel = cancelButtonLabel;
	}

	@Override
	public String getSaveButtonLabel() {
		return mSaveButtonLabel;
	}

	@Override
	public String getDiscardButtonLabel() {
		return mDiscardButtonLabel;
	}

	@Override
	public String getCancelButtonLabel() {
		return mCancelButtonLabel;
	}
}
