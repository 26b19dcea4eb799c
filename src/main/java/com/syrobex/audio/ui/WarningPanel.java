/*
 * An AudioPanel holding only a centered warning label, shown for an order that cannot be dictated;
 * its mode is always WARNING_PANEL. The optional StreamerState is only stored and returned by
 * getStreamerState.
 */
package com.syrobex.audio.ui;

import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows why the order cannot be dictated, in place of the audio controls.
 */
public class WarningPanel implements AudioPanel {

	private final JPanel mPanel;
	private final StreamerState mStreamerState;

	public WarningPanel(String warningMessage) {
		// Without a streamer state, getStreamerState returns null.
		this(warningMessage, null);
	}

	/**
	 * @param streamerState the state that stands for the order's audio while the warning is shown,
	 *            or null
	 */
	public WarningPanel(String warningMessage, StreamerState streamerState) {
		mStreamerState = streamerState;
		mPanel = new JPanel(new BorderLayout());
		// Not opaque, like BasicAudioPanel, so the parent's background shows behind the label.
		mPanel.setOpaque(false);
		mPanel.add(new JLabel(warningMessage, SwingConstants.CENTER), BorderLayout.CENTER);
	}

	public StreamerState getStreamerState() {
		return mStreamerState;
	}

	@Override
	public JComponent getComponent() {
		return mPanel;
	}

	@Override
	public AudioPanelMode getAudioPanelMode() {
		return AudioPanelMode.WARNING_PANEL;
	}
}
