/*
 * Event with any source; toString gives the class name and an identity-based hash, not the source.
 */
package Viewer.Event;

import java.util.EventObject;

public class ObjectSourceEvent extends EventObject {

    public ObjectSourceEvent(Object source) {
        super(source);
    }

    @Override
    public String toString() {
        return getClass().getName() + '@' + hashCode();
    }
}
