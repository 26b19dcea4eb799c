package com.syrobex.audio.ui;

/**
 * Told when a dictation audio panel leaves the addendum mode for a new dictation.
 */
public interface AudioPanelModeListener {

	/**
	 * The panel was set to dictation while it recorded an addendum.
	 */
	void newDictationReplacedAddendum(BasicAudioPanel panel);

	/**
	 * The user went back from the addendum to the dictation.
	 */
	void newDictationCanceledAddendum(BasicAudioPanel panel);
}
