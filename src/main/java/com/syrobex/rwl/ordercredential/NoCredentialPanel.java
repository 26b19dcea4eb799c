/*
 * Shows a fixed-size warning panel for the dictation area: an info icon on the left and a wrapped,
 * read-only localized message beside it. The panel is built once in the constructor. The same
 * instance is then returned on every getComponent call and always reports the warning-panel mode.
 */
package com.syrobex.rwl.ordercredential;

import GuiUtilities.Layouts.GridBagBuilder;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class NoCredentialPanel implements AudioPanel {

	private static final String MSG = OrderCredentialLocalization.getString("OrderCredential.DictationPanel.Message");
	private static final Dimension PANEL_SIZE = new Dimension(350, 70);
	private static final String INFO_ICON = "info_icon.png";

	private final JPanel mMainPanel = new JPanel(new GridBagLayout());

	public NoCredentialPanel() {
		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		// Column 0 holds the icon, anchored top-left with a 5-pixel right gap so it does not touch
		// the text.
		mMainPanel.add(createLabel(), gbb.setLocation(0, 0).setInsets(0, 0, 0, 5).getConstraints());

		// A non-editable, transparent text area is used instead of a label so the message
		// word-wraps inside the panel's fixed width.
		JTextArea textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setText(MSG);
		// Horizontal fill with weight 1 gives the text area all the width the icon leaves over,
		// which is the width it wraps against.
		mMainPanel.add(textArea, gbb.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

		mMainPanel.setPreferredSize(PANEL_SIZE);
		mMainPanel.setMinimumSize(PANEL_SIZE);
	}

	@Override
	public JComponent getComponent() {
		return mMainPanel;
	}

	@Override
	public AudioPanelMode getAudioPanelMode() {
		return AudioPanelMode.WARNING_PANEL;
	}

	private static JLabel createLabel() {
		return new JLabel("", JLabel.LEFT) {

			@Override
			public void updateUI() {
				super.updateUI();
				setIcon(GuiUtilities.getColoredImageIcon(GuiCache.loadImage(INFO_ICON),
						UIManager.getColor("TextPane.foreground")));
			}
		};
	}

}
