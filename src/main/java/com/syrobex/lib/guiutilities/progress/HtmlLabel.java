/*
 * Wraps label text in html tags before JLabel stores it.
 */
package com.syrobex.lib.guiutilities.progress;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label whose text is shown as HTML, so that a long text wraps onto several lines. Text that
 * already starts with an html tag is shown as it is.
 */
public class HtmlLabel extends JLabel {

	public HtmlLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	@Override
	public void setText(String text) {
		// The check ignores case, so text starting with <HTML> is kept as is, and null passes
		// through. JLabel's constructor sets its text through setText, so the constructor's text
		// is wrapped too.
		super.setText(text == null || text.regionMatches(true, 0, "<html>", 0, 6) ? text : "<html>" + text + "</html>");
	}
}
