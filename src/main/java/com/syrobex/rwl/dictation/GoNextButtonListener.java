/*
 * Forwards a button's action event, unchanged, to whatever send listener the audio panel holds at
 * the moment.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.audio.ui.BasicAudioPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the microphone's send buttons to the send-to-transcriptionist listener of the audio
 * panel, which reads from the command whether to open the next order.
 */
class GoNextButtonListener implements ActionListener {

	private final BasicAudioPanel mAudioPanel;

	GoNextButtonListener(BasicAudioPanel audioPanel) {
		mAudioPanel = audioPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The listener is fetched on every press rather than at construction, and a press while
		// the panel has none does nothing.
		ActionListener sendListener = mAudioPanel.getSendToTranscriptionistListener();
		if (sendListener != null) {
			sendListener.actionPerformed(event);
		}
	}
}
