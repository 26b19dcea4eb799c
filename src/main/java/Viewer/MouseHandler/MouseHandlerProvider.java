package Viewer.MouseHandler;

/**
 * Provides a mouse handler.
 */
public interface MouseHandlerProvider
{
    /**
     * Gets a configured mouse-handler.
     *
     * @return mouse handler configured for the viewer.
     */
    ViewerMouseController getMouseHandler();
}
