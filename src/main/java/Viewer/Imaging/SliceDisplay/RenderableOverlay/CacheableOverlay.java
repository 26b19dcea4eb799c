package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

/**
 * Output of this renderable can be cached until hasChanged reports that its inputs differ.
 */
public interface CacheableOverlay extends RenderableOverlay {
    /**
     * If parameters used to render the overlay have changed (radius, color etc.), overlay needs to be re-rendered.
     * 
     * @param indicator the parent indicator
     * @return <code>true</code> if overlay needs to be re-rendered
     */
    boolean hasChanged(Overlay indicator);
}
