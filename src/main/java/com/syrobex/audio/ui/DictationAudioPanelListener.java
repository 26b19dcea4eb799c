package com.syrobex.audio.ui;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;

import javax.sound.sampled.AudioFormat;

/**
 * Listens to the dictation audio panel.
 */
@SuppressWarnings("PMD.MethodNamingConventions")
public interface DictationAudioPanelListener {

	/**
	 * Tells the listener it should start an addendum to the current dictation.
	 */
	void startAddendum();

	/**
	 * Notify the listener that the dictation was completed.
	 * 
	 * @param format
	 *            the format of the dictation
	 * @param audioData
	 *            the data of the dictation
	 * @param autoNextOrder
	 *            whether the next order should be opened
	 * @param isAddendum
	 *            whether the dictation is an addendum
	 * @param closingIntention
	 *            the intention that lead to creating this callback
	 */
	void dictationCompleted(final AudioFormat format, final byte[] audioData,
			final boolean autoNextOrder, boolean isAddendum, ClosingIntention closingIntention);
}
