/*
 * Event that carries one string value beside a source of any type, fixed at construction.
 */
package Viewer.Event;

import java.util.EventObject;

public class NamedStringEvent extends EventObject {

    private final String value;

    public NamedStringEvent(final Object source, final String value) {
        super(source);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
