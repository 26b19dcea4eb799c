package Viewer.Gui.ViewingArea;

/**
 * Listens to all kinds of events most relevant to domain logic.
 */
@SuppressWarnings("checkstyle:MissingJavadocMethod")
interface ViewEventListener {
    /**
     * Both methods do nothing by default, so implementers override only the events they handle.
     */
    default void onLocationEvent(final Viewer.Event.Cursor3DMoveEvent event) {
    }

    default void onStackEvent(final Viewer.Event.ImageNavigationEvent event) {
    }
}
