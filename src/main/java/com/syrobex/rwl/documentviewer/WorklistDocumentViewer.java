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
}
