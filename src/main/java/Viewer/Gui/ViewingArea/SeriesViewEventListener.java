package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import java.awt.Component;
import java.util.EventObject;

/**
 * Remembers only the most recent series view that produced an event. Earlier ones are overwritten.
 */
class SeriesViewEventListener implements EventListener {

    private SeriesView activeSeriesView = null;

    /**
     * Takes the last SeriesView that received an event and forgets it.
     *
     * @return the SeriesView. Can be null.
     */
    final SeriesView takeSeriesView() {
        try {
            return activeSeriesView;
        } finally {
            // The finally block clears the field after its value is taken as the return value.
            activeSeriesView = null;
        }
    }

    @Override
    public void eventReceived(EventObject event) {
        // The event source must be a Component or the cast throws. The view is null when no
        // SeriesView ancestor exists.
        Component component = (Component) event.getSource();
        activeSeriesView = GuiUtilities.getAncestorOfClass(component, SeriesView.class);
    }
}
