/*
 * An HTML document that appends HTML strings at its end through the editor kit that created it.
 */
package com.syrobex.viewer.im.chat;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

class ChatDocument extends HTMLDocument {

    private final ChatEditorKit editorKit;

    public ChatDocument(final StyleSheet styles, final ChatEditorKit editorKit) {
        super(styles);
        this.editorKit = editorKit;
    }

    public void insertHtml(final String html) throws IOException, BadLocationException {
        final StringReader reader = new StringReader(html);
        // Reading at getLength() puts each new fragment after all earlier content.
        editorKit.read(reader, ChatDocument.this, this.getLength());
    }
}
