/*
 * Reads and writes one boolean preference on a node the caller supplies; reading gives true when
 * the key is unset.
 */
package com.syrobex.rwl.documentviewer;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The document viewer's preferences, read from and written to its roaming preference node.
 */
public final class DocumentViewerPreferenceUtils {

    private static final String SHOW_DOCUMENT_VIEWER_WINDOW_KEY = "Show Document Viewer Window";
    private static final boolean SHOW_DOCUMENT_VIEWER_WINDOW_DEFAULT = true;

    private DocumentViewerPreferenceUtils() {
    }

    /**
     * Whether the viewer's window comes to the front when a document is shown.
     */
    public static boolean shouldShowDocumentViewerWindow(PreferenceNodeInterface documentViewerNode) {
        return documentViewerNode.getBoolean(SHOW_DOCUMENT_VIEWER_WINDOW_KEY, SHOW_DOCUMENT_VIEWER_WINDOW_DEFAULT);
    }

    public static void setShowDocumentViewerWindow(PreferenceNodeInterface documentViewerNode, boolean show) {
        // The same default constant is passed here as on reading, so the two stay in step if it
        // changes.
        documentViewerNode.putBoolean(SHOW_DOCUMENT_VIEWER_WINDOW_KEY, show, SHOW_DOCUMENT_VIEWER_WINDOW_DEFAULT);
    }
}
