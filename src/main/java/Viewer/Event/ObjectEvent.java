/*
 * Event with any object as source and no data of its own.
 */
package Viewer.Event;

import java.util.EventObject;

public class ObjectEvent extends EventObject {

    public ObjectEvent(Object source) {
        super(source);
    }
}
