package com.syrobex.viewer.layout.protocol.ui.util;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * This is a JScrollPane but it can display a message like "Drag and drop items here" in the center of
 * the pane.
 */
@SuppressWarnings("serial")
public class MessageScrollPane extends JScrollPane {

	private String mMessage;

	public MessageScrollPane() {
		super();
	}

	public MessageScrollPane(Component view) {
		super(view);
	}

	/**
	 * A null or empty message shows no overlay. The repaint makes a change visible at once.
	 */
	public void setMessage(String message) {
		mMessage = message;
		repaint();
	}

	@Override
	public void paint(Graphics graphics) {
		// The message is painted after super.paint so it lies over the view and scrollbars.
		super.paint(graphics);
		if ((mMessage != null) && !mMessage.isEmpty()) {
			// Alpha 128 of 255 draws the text at about half the opacity of the foreground colour.
			GuiUtilities.drawCenteredText(mMessage, getFont().deriveFont(Font.ITALIC),
				new Color(
					getForeground().getRed(),
					getForeground().getGreen(),
					getForeground().getBlue(),
					128
				),
				getWidth(), getHeight(), graphics
			);
		}
	}
}
