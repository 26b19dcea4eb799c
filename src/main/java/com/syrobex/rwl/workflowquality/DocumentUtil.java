/*
 * Null-tolerant helpers that read the whole text of a Swing Document and clear it.
 */
package com.syrobex.rwl.workflowquality;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class DocumentUtil {
    public static String getDocumentText(Document document) {
        if (document == null) {
            return "";
        }
        try {
            // Trimming makes whitespace-only text read as an empty string, the same result as a
            // null document.
            return document.getText(0, document.getLength()).trim();
        } catch (BadLocationException e) {
            throw new IllegalStateException("This should never happen");
        }
    }

    public static void resetDocumentText(Document document) {
        if (document == null) {
            return;
        }
        try {
            // Removing the full range fires remove notifications to the document's listeners;
            // offsets 0 and getLength lie within the document, hence the unchecked wrap.
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException("This should never happen");
        }
    }
}
