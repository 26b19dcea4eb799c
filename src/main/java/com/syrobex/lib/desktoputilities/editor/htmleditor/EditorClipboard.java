/*
 * Moves text between the editor and the system clipboard. Outgoing text is placed as a plain
 * StringSelection with the singleton as owner. Incoming text is read in the string flavor, wrapped
 * as string EditorContent and converted to IMS HTML before it is returned. Read failures are
 * logged and produce an empty string.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class EditorClipboard implements ClipboardOwner {

    private static final String FAILURE_MESSAGE = "Failed to extract clipboard contents.";

    @VisibleForTesting
    static final EditorClipboard EDITOR_CLIPBOARD = new EditorClipboard();

    /**
     * Not final, so tests can swap in another Clipboard through setClipboard.
     */
    private static Clipboard CLIPBOARD = Toolkit.getDefaultToolkit().getSystemClipboard();

    private EditorClipboard() {
        // private constructor
    }

    @Override
    public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
        // Nothing to do when ownership is lost.
    }

    /**
     * Empty content leaves the clipboard's previous contents in place.
     */
    static void setClipboardContents(final String content) {
        if (StringCheck.isStringEmpty(content)) {
            return;
        }

        final Transferable transferable = new StringSelection(content);
        CLIPBOARD.setContents(transferable, EDITOR_CLIPBOARD);

    }

    static String getClipboardContents() {
        // AWT clipboards do not use the requestor argument, so null is accepted.
        final Transferable contents = CLIPBOARD.getContents(null);
        if (contents == null || contents.getTransferDataFlavors().length == 0) {
            return "";
        }

        try {
            // A clipboard holding only non-text data, such as an image, makes this throw
            // UnsupportedFlavorException, which is logged and yields "".
            final EditorContent content = EditorContent.newStringContent((String) contents.getTransferData(DataFlavor.stringFlavor));
            return EditorContentConverterUtils.convertToImsHtmlFormat(content).getContent();
        } catch (UnsupportedFlavorException e) {
            HtmlEditorLogger.printException(FAILURE_MESSAGE, e);
        } catch (IOException e) {
            HtmlEditorLogger.printException(FAILURE_MESSAGE, e);
        } catch (ContentConverterException e) {
            HtmlEditorLogger.printException(FAILURE_MESSAGE, e);
        }
        return "";
    }

    @VisibleForTesting
    static void setClipboard(Clipboard clipboard) {
        CLIPBOARD = clipboard;

    }
}
