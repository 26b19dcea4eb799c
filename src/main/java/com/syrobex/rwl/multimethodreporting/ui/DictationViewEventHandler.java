/*
 * Callbacks from the dictation view for signing, saving a draft and sending to a transcriptionist.
 */
package com.syrobex.rwl.multimethodreporting.ui;

/**
 * Handles the user's actions on the dictation view.
 */
public interface DictationViewEventHandler {

	void handleSignReport();

	void handleSaveDraft();

	void handleSendToTranscriptionist();
}
