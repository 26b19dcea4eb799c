/*
 * Shows only the lock request button, centred in a flow-layout panel, and always reports
 * DICTATION_REQUEST mode. The button's action is not wired here.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The audio panel of an order that can be dictated once the user asks for its lock.
 */
class RequestAudioPanel implements AudioPanel {

	private final JPanel mPanel;

	RequestAudioPanel(JButton requestLockButton) {
		mPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		mPanel.add(requestLockButton);
	}

	@Override
	public JComponent getComponent() {
		return mPanel;
	}

	@Override
	public AudioPanelMode getAudioPanelMode() {
		return AudioPanelMode.DICTATION_REQUEST;
	}
}
