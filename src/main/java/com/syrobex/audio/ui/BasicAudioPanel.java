/*
 * A Swing panel that shows one card per AudioPanelMode and holds the listeners that microphone
 * commands are relayed to. Both mode setters go through switchTo, which records the mode and flips
 * the card; they differ in which change they report to the AudioPanelModeListener.
 * setAudioPanelMode reports a change from ADDENDUM to DICTATION, and changeMode reports any switch
 * into ADDENDUM.
 */
package com.syrobex.audio.ui;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The InteleDictation audio panel: one card per mode, keyed by the mode's toString(), and the
 * listeners the microphone buttons are relayed to.
 */
public class BasicAudioPanel extends JPanel implements AudioPanel {

	private AudioPanelMode mAudioPanelMode;
	private AudioPanelModeListener mDictationPanelModeListener;
	private PriorityPromotionActionListener mPromoteOrderPriorityListener;
	private ActionListener mSendToTranscriptionistListener;

	public BasicAudioPanel() {
		// Not opaque, so the container's background shows through around the cards.
		setOpaque(false);
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public AudioPanelMode getAudioPanelMode() {
		return mAudioPanelMode;
	}

	/**
	 * Sets the mode from outside the panel. Leaving an addendum for a dictation tells the mode
	 * listener that the new dictation replaced the addendum.
	 */
	public void setAudioPanelMode(AudioPanelMode mode) {
		// switchTo reads the previous mode before overwriting the field; reading the field after
		// the switch would always give the new mode.
		final AudioPanelMode previous = switchTo(mode);
		if (isAddendumLeftForDictation(previous, mode)) {
			mDictationPanelModeListener.newDictationReplacedAddendum(this);
		}
	}

	/**
	 * Changes the mode on the user's request. Starting the addendum tells the mode listener, which
	 * puts the recording controls in place of the Start Addendum button.
	 */
	public void changeMode(AudioPanelMode mode) {
		switchTo(mode);
		// Unlike setAudioPanelMode, this reports even when the mode was already ADDENDUM, because
		// the previous mode is not checked.
		if (mDictationPanelModeListener != null && AudioPanelMode.ADDENDUM.equals(mode)) {
			mDictationPanelModeListener.newDictationCanceledAddendum(this);
		}
	}

	public void setDictationPanelModeListener(AudioPanelModeListener listener) {
		mDictationPanelModeListener = listener;
	}

	public PriorityPromotionActionListener getPromoteOrderPriorityListener() {
		return mPromoteOrderPriorityListener;
	}

	public void setPromoteOrderPriorityListener(PriorityPromotionActionListener listener) {
		mPromoteOrderPriorityListener = listener;
	}

	public ActionListener getSendToTranscriptionistListener() {
		return mSendToTranscriptionistListener;
	}

	public void setSendToTranscriptionistListener(ActionListener listener) {
		mSendToTranscriptionistListener = listener;
	}

	private AudioPanelMode switchTo(AudioPanelMode mode) {
		final AudioPanelMode previous = mAudioPanelMode;
		mAudioPanelMode = mode;
		final LayoutManager layout = getLayout();
		// Cards are flipped only when the layout is a CardLayout; in that case the mode must not
		// be null, because its toString names the card to show.
		if (layout instanceof CardLayout) {
			((CardLayout) layout).show(this, mode.toString());
		}
		return previous;
	}

	private boolean isAddendumLeftForDictation(AudioPanelMode previous, AudioPanelMode mode) {
		return mDictationPanelModeListener != null && AudioPanelMode.ADDENDUM.equals(previous)
				&& AudioPanelMode.DICTATION.equals(mode);
	}
}
