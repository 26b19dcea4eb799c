/*
 * Event filter that accepts a string event only when its text names an action the given viewing
 * frame can find.
 */
package Viewer.Event;

import GuiUtilities.Event.EventFilter;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

public class MainframeEventFilter implements EventFilter {

    private final ViewingFrame mainframe;

    public MainframeEventFilter(final ViewingFrame frame) {
        this.mainframe = frame;
    }

    public boolean acceptsStringEvent(final StringSourceEvent event) {
        return mainframe.findAction(event.getText()) != null;
    }

    @Override
    public boolean acceptEvent(final EventObject event) {
        // Casts without a type check, so an event that is not a StringSourceEvent throws
        // ClassCastException here.
        return acceptsStringEvent((StringSourceEvent)event);
    }

}
