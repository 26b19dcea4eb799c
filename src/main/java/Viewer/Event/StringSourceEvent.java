package Viewer.Event;

import java.util.EventObject;

public class StringSourceEvent extends EventObject {

    /**
     * The text is the source itself, so null text throws IllegalArgumentException.
     */
    public StringSourceEvent(final String text) {
        super(text);
    }

    /** Returns the String source of this event (same as getSource) */
    public String getText() {
        return (String)getSource();
    }
}
