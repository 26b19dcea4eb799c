package Viewer.Gui.ViewingArea;

/**
 * Listener that handles no events; it only holds a reference to its owning link listener.
 */
class ViewerHolder implements ViewEventListener {
    final ViewLinkListener owner;

    /**
     * Keeps the no-op defaults for every event.
     */
    ViewerHolder(ViewLinkListener linkListener) {
        owner = linkListener;
    }
}
