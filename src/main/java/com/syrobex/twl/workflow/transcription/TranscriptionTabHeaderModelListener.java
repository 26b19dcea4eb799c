/*
 * Connects a tab header model to its TranscriptionTabHeader: any change to the model, whatever it
 * is, triggers a label refresh on the header.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;

/**
 * Shows each new title of the model in its tab header.
 */
final class TranscriptionTabHeaderModelListener implements TabHeaderModelListener {

	private final TranscriptionTabHeader mTabHeader;

	TranscriptionTabHeaderModelListener(TranscriptionTabHeader tabHeader) {
		mTabHeader = tabHeader;
	}

	@Override
	public void modelChanged() {
		mTabHeader.updateLabel();
	}
}
