/*
 * An HTML editor kit that builds one ChatDocument on first request and then keeps returning it, so
 * insertHtml writes into the same document the kit handed out.
 */
package com.syrobex.viewer.im.chat;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class ChatEditorKit extends HTMLEditorKit {

    private ChatDocument document;

    /**
     * IO and bad-location failures are printed and not rethrown, so callers of insertHtml never
     * see them.
     */
    public void insertHtml(final String html) {
        try {
            document.insertHtml(html);
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final BadLocationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Document createDefaultDocument() {
        // Later calls return the cached document instead of building a new one.
        if (document != null) {
            return document;
        }
        final StyleSheet styles = getStyleSheet();
        // A fresh sheet that includes the kit's sheet lets the document add its own rules without
        // touching the kit's shared styles.
        final StyleSheet ss = new StyleSheet();

        ss.addStyleSheet(styles);

        document = new ChatDocument(ss, this);
        document.setParser(getParser());
        document.setAsynchronousLoadPriority(4);
        document.setTokenThreshold(100);

        return document;
    }
}
