package Viewer.KeyImage;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

/**
 * Contract for a key image composer view, backed by the frame from getFrame.
 */
public interface KeyImageComposerView {
    void refresh();
    /**
     * Empties the view of all the images currently inside.
     */
    void clearImages();
    KeyImageComposerFrame getFrame();
    /**
     * Returns a list of {@link ClosingMetadata} containing instructional information
     * required for this view to fully close.
     */
    List<ClosingMetadata> getClosingMetadata();
}
