/*
 * Keeps one border-layout panel whose single child is replaced on each swap, and remembers the
 * panel swapped in last so that it can answer for the mode.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An audio panel whose content is replaced by another audio panel on each swap. Its mode is the
 * mode of the panel swapped in last.
 */
class SwapPanel implements AudioPanel {

	private final JPanel mPanel = new JPanel(new BorderLayout());
	private AudioPanel mCurrent;

	void swap(AudioPanel audioPanel) {
		mCurrent = audioPanel;
		mPanel.removeAll();
		mPanel.add(audioPanel.getComponent(), BorderLayout.CENTER);
		// Both removeAll and add change the hierarchy of a panel that may already be shown.
		// revalidate lays it out again, and repaint clears what the old child drew.
		mPanel.revalidate();
		mPanel.repaint();
	}

	@Override
	public JComponent getComponent() {
		return mPanel;
	}

	@Override
	public AudioPanelMode getAudioPanelMode() {
		return mCurrent == null ? AudioPanelMode.EMPTY_PANEL : mCurrent.getAudioPanelMode();
	}
}
