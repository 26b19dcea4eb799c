package Viewer.KeyImage;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

/**
 * Contract for a key image composer view, backed by the frame from getFrame.
 */
public interface KeyImageComposerView {
    /**
     * Shows the key image frame.
     */
    void openKeyImageFrame();
    /**
     * Adds the current image of the current series view to the key images.
     */
    void addKeyImage();
    KeyImageComposerFrame getFrame();
    /**
     * Returns a list of {@link ClosingMetadata} containing instructional information
     * required for this view to fully close.
     */
    List<ClosingMetadata> getClosingMetadata();
}
