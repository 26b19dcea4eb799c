/*
 * Event that holds only its source, which may be any object.
 */
package Viewer.Event;

import java.util.EventObject;

public class PlainEvent extends EventObject {

    public PlainEvent(final Object source) {
        super(source);
    }
}
