package com.syrobex.audio.ui;

/**
 * Told when a dictation audio panel starts its addendum or leaves it for a new dictation.
 */
public interface AudioPanelModeListener {

	/**
	 * The panel was set to dictation while it recorded an addendum.
	 */
	void newDictationReplacedAddendum(BasicAudioPanel panel);

	/**
	 * The user started the addendum: the addendum card gets its recording controls.
	 */
	void newDictationCanceledAddendum(BasicAudioPanel panel);
}
