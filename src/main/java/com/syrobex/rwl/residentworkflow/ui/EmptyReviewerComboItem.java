/*
 * Placeholder dropdown entry meaning no reviewer is chosen, shown and printed as the text
 * "Select...".
 */
package com.syrobex.rwl.residentworkflow.ui;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

class EmptyReviewerComboItem extends ReviewerComboItem {

	private final String LABEL_TEXT = "Select...";

	EmptyReviewerComboItem() {
		super(EmptyReviewerComboItem.class.getName());
	}

	@Override
	public JComponent getComponent(final Color background, final Color foreground, final Color border,
			final Color selection, final boolean selected) {
		// Ignores every colour and selection argument and returns a plain label.
		return new JLabel(LABEL_TEXT);
	}

	@Override
	public String toString() {
		return LABEL_TEXT;
	}

}
