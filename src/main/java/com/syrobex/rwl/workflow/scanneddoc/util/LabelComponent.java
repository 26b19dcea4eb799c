/*
 * Wraps a JTextArea that is set up to act as a label. getComponent always returns that same area,
 * for adding to a layout.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A read-only text that wraps at word boundaries to the width it is given, on a transparent
 * background.
 */
public class LabelComponent {

	private final JTextArea mTextArea;

	public LabelComponent(String text, Color foreground, Font font) {
		mTextArea = new JTextArea(text);
		mTextArea.setEditable(false);
		// Being unfocusable keeps tab navigation from stopping here, and being non-opaque lets the
		// parent's background show through.
		mTextArea.setFocusable(false);
		mTextArea.setOpaque(false);
		// Wrapping depends on the width that the surrounding layout gives the area.
		mTextArea.setLineWrap(true);
		mTextArea.setWrapStyleWord(true);
		mTextArea.setForeground(foreground);
		mTextArea.setFont(font);
	}

	public JComponent getComponent() {
		return mTextArea;
	}
}
