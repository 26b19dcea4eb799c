/*
 * Lets an overlay-state contributor build indicator descriptors for a given slice renderer.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.List;

public interface OverlayProvider extends OverlayStateContributor {
    List<Viewer.Imaging.SliceDisplay.RenderableOverlay.IndicatorDescriptor> createRenderableOverlays(SliceRenderer renderer);
}
