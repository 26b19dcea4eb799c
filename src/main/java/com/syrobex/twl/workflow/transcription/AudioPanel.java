/*
 * Abstracts the audio area of a transcription, so a fetcher can swap a message for playback
 * controls without knowing which widget shows them.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;

import javax.swing.JComponent;

/**
 * Plays the dictation of a transcription once it is fetched, and shows a message until then or in
 * its place.
 */
interface AudioPanel {

	JComponent getComponent();

	/**
	 * Shows the message in place of the audio controls.
	 */
	void setMessage(String message);

	/**
	 * Shows the controls that play the audio.
	 */
	void setAudio(AudioBuffer audioBuffer);
}
