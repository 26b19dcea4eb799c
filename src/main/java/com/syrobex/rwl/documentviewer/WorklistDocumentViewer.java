package com.syrobex.rwl.documentviewer;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;
import com.syrobex.rwl.workflow.scanneddoc.ui.RenderedComponent;

/**
 * Common interface for document viewers that are used in the Worklist.
 *
 * @param <T> The component type being used.
 */
public interface WorklistDocumentViewer<T> extends DeIdentificationable {

    /**
     * Shows the rendered component in the document viewer under the tab associated with the documentType.
     * <p>
     * Whether the enclosing frame is shown is configured with showType. {@link ShowType}.
     *
     * @param key The key associated with the rendered component being displayed.
     * @param documentType The documentType for this tab's display.
     * @param renderedComponent The rendered component to be displayed in the tab.
     * @param showType Visibility management for the document viewer's frame.
     */
    void show(UniversalWorkflowItemId key, DocumentType documentType, RenderedComponent<T> renderedComponent,
            ShowType showType);

    /**
     * Shows the message in the tab associated with the documentType in place of a document. The
     * frame keeps its current visibility.
     *
     * @param documentType The documentType of the tab.
     * @param message The message telling why no document is shown.
     */
    void showNoDocuments(DocumentType documentType, String message);

    /**
     * Show the viewer
     *
     * @param visible The desired visibility.
     */
    void setVisible(boolean visible);

    /**
     * Check if the document viewer is visible.
     *
     * @return true if the document viewer is visible.
     */
    boolean isVisible();

    /**
     * If the document type exists in the document viewer it will be cleared.
     *
     * @param documentType The {@link DocumentType} to clear.
     */
    void clear(DocumentType documentType);

    /**
     * Disposes the viewer and its window.
     */
    void dispose();

    /**
     * The kinds of document the viewer has a tab for.
     */
    enum DocumentType {
        SCANNED_DOC
    }

    /**
     * Whether showing a document brings the viewer's frame to the front: always, when the user's
     * preference says so, or only when the frame is already shown.
     */
    enum ShowType {
        ALWAYS_SHOW,
        FOLLOW_PREFERENCE,
        FOLLOW_CURRENT_STATE
    }
}
