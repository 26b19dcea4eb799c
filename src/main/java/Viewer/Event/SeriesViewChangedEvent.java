/*
 * Event from a series view that also records the initiator passed to InitiatedEvent.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.SeriesView;

public class SeriesViewChangedEvent extends InitiatedEvent {

    public SeriesViewChangedEvent(final SeriesView seriesView, final Object initiator) {
        super(seriesView, initiator);
    }
}
