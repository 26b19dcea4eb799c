/*
 * Event whose source is a series view, with no data of its own.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class ViewingAreaEvent extends EventObject {

    public ViewingAreaEvent(final SeriesView area) {
        super(area);
    }

}
