/*
 * Event whose source is a viewing area, with no data of its own.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.util.EventObject;

public class ViewingAreaSourceEvent extends EventObject {

    public ViewingAreaSourceEvent(final ViewingArea source) {
        super(source);
    }
}
