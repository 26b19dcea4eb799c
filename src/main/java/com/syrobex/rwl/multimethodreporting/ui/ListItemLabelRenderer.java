/*
 * Renders list items as labels and lets subclasses shape each row through four hooks: text,
 * transparency, indent level and separator. The base hooks give plain text, opaque rows, no indent
 * and no separator.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders list items as labels; subclasses choose each item's text, indent, background and
 * separator.
 */
public class ListItemLabelRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;
	private static final int INDENT_WIDTH = 15;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The hook's text replaces the value before the superclass call, so selection and focus
		// colours still come from DefaultListCellRenderer.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, getValueDisplayLabel(list, value), index,
				isSelected, cellHasFocus);
		// A transparent row lets the list's background show instead of the cell colour.
		label.setOpaque(!isTransparent(list, value));
		int bottom = hasSeparatorBelow(list, value) ? 1 : 0;
		// The compound border replaces the border the superclass set, including its focus border.
		// The separator is a one-pixel gray line outside the padding.
		label.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, bottom, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(1, 1 + getIndent(list, value) * INDENT_WIDTH, 1, 1)));
		return label;
	}

	protected String getValueDisplayLabel(JList list, Object value) {
		return value == null ? "" : value.toString();
	}

	protected boolean isTransparent(JList list, Object item) {
		return false;
	}

	protected int getIndent(JList list, Object item) {
		return 0;
	}

	protected boolean hasSeparatorBelow(JList list, Object item) {
		return false;
	}
}
