/*
 * Uses the area's panel, not the area, as source, with a null initiator.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ViewingArea;

public class ViewingAreaDefaultEvent extends InitiatedEvent {

    public ViewingAreaDefaultEvent(final ViewingArea area) {
        super(area.getPanel(), null);
    }
}
