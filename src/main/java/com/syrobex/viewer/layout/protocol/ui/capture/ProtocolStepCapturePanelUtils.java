package com.syrobex.viewer.layout.protocol.ui.capture;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * Shared styling helpers for the capture and confirmation panels: a themed dashed border, a
 * centered message label, fonts scaled from a component's font, and a small test frame for showing
 * one panel on its own.
 */
public class ProtocolStepCapturePanelUtils {
	public static final int BUTTON_BORDER_WIDTH = 1;

	public static Border createDashedBorder() {
		// Dashes are 3 thick and 5 long with 3 of spacing, drawn with rounded ends.
		return BorderFactory.createDashedBorder(SyrobexTheme.getAlmCapturePanelBorderColor(), 3, 5, 3, true);
	}

	public static JLabel createMessageLabel(JComponent component, String text) {
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setForeground(SyrobexTheme.getAlmCapturePanelMessageForeground());
		label.setFont(getMessageFont(component.getFont()));
		return label;
	}

	public static Font getMessageFont(Font componentFont) {
		// Doubles the point size, so a 12-point font becomes 24; the button font below uses 1.5
		// and gives 18.
		return componentFont.deriveFont((float)componentFont.getSize() * 2);
	}

	public static Font getButtonFont(Font componentFont) {
		return componentFont.deriveFont((float)componentFont.getSize() * 1.5f);
	}

	public static void showTestFrame(JComponent component) {
		// The frame is built on the event thread, is 320 by 200, and closing it ends the JVM.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.setLocationRelativeTo(null);
			frame.setSize(320, 200);
			frame.setBackground(Color.BLACK);
			frame.getContentPane().add(component);
			frame.setVisible(true);
		});
	}
}
