package Viewer.Event;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.util.EventObject;

public class LayoutZoomEvent extends EventObject {

    /**
     * A one-up zoom of the layout has started or is done.
     */
    public enum EventState {
        STARTED,
        DONE;
    }

    private final EventState state;

    public LayoutZoomEvent(final AbstractMainframe source, final EventState state) {
        super(source);
        this.state = state;
    }

    /**
     * Any other state, including null, counts as not done.
     */
    public boolean isDone() {
        return state == EventState.DONE;
    }

}
