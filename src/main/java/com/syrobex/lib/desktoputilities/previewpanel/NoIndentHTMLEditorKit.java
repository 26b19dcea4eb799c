/*
 * Overrides only document creation. Each new document gets its own style sheet, which links the
 * kit's sheet and adds the no-indent rules on top.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * HTML kit whose documents do not indent block quotes and paragraphs, so a preview uses the whole
 * width of the pane. The kit's shared default style sheet is left untouched.
 */
class NoIndentHTMLEditorKit extends HTMLEditorKit
{
	private static final String NO_INDENT_RULES =
			"blockquote { margin-left: 0; margin-right: 0 } p { margin-left: 0; margin-right: 0 }";

	@Override
	public Document createDefaultDocument()
	{
		// A new sheet is created per document, so the added rule reaches only this document's
		// styles and never the sheet that getStyleSheet returns.
		StyleSheet styles = new StyleSheet();
		styles.addStyleSheet(getStyleSheet());
		styles.addRule(NO_INDENT_RULES);
		HTMLDocument document = new HTMLDocument(styles);
		// The document is built with the plain HTMLDocument constructor, so its parser, load
		// priority and token threshold are set here, as the superclass does for its own documents.
		document.setParser(getParser());
		document.setAsynchronousLoadPriority(4);
		document.setTokenThreshold(100);
		return document;
	}
}
