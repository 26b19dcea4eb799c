/*
 * Builds a see-through panel holding a gray, translucent box with a centered white message above
 * an endless progress bar. The static build method is the only way to create one. The constructor
 * hands its label to buildProgressBarPanel and keeps a reference to it, so getText and setText
 * later read and change the shown message.
 */
package com.syrobex.lib.guiutilities.progress;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This creates a transparent panel that is populated with a progress bar.
 */
public class ProgressBarNotificationPanel extends JPanel {

	private JLabel mMessageLabel;

	private ProgressBarNotificationPanel(String message) {
		setOpaque(false);
		// Not painting the outer panel and giving it a fully transparent color means only the
		// inner box covers what lies beneath.
		setBackground(new Color(0, 0, 0, 0));
		setLayout(new BorderLayout(0, 0));
		mMessageLabel = new JLabel(message, null, SwingConstants.CENTER);
		mMessageLabel.setForeground(Color.WHITE);
		JPanel panel = buildProgressBarPanel(mMessageLabel);
		panel.setBackground(Color.GRAY);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), new EmptyBorder(20, 60, 20, 60)));
		add(panel);
	}

	public static ProgressBarNotificationPanel build(String message) {
		return new ProgressBarNotificationPanel(message);
	}

	private static JPanel buildProgressBarPanel(JLabel label) {
		// The panel fills itself with its background color at 0.8 opacity, so the gray set by the
		// constructor lets some of the view behind show through.
		JPanel panel = TransparentBlockingPanel.buildTransparentPanel(0.8f);
		panel.setLayout(new BorderLayout(5, 5));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setBackground(Color.DARK_GRAY);
		bar.setBorder(BorderFactory.createEmptyBorder());
		panel.add(label, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		return panel;
	}

	public String getText() {
		return mMessageLabel.getText();
	}

	public void setText(String text) {
		mMessageLabel.setText(text);
	}
}
