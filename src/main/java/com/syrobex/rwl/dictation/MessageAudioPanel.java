/*
 * Wraps a message in a label that fills a border-layout panel, and reports the fixed mode given at
 * construction.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * An audio panel that only shows a message, in the given mode.
 */
class MessageAudioPanel implements AudioPanel {

	private final AudioPanelMode mAudioPanelMode;
	private final JPanel mPanel;

	MessageAudioPanel(AudioPanelMode audioPanelMode, String message) {
		mAudioPanelMode = audioPanelMode;
		mPanel = new JPanel(new BorderLayout());
		// SwingConstants.CENTER centres the text within the label, while BorderLayout.CENTER makes
		// the label take up the whole panel.
		mPanel.add(new JLabel(message, SwingConstants.CENTER), BorderLayout.CENTER);
	}

	@Override
	public JComponent getComponent() {
		return mPanel;
	}

	@Override
	public AudioPanelMode getAudioPanelMode() {
		return mAudioPanelMode;
	}
}
