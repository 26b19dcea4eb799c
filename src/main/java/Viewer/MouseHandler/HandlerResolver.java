package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * A callback responsible for determining a handler for a view, given a fallback handler.
 */
public interface HandlerResolver
{
    /**
     * Resolves a given interaction based on fallback.
     */
    ImageViewMouseMotionHandler selectHandler(ImageView contextView, ImageViewMouseMotionHandler fallback);
}
