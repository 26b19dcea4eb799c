/*
 * Event that carries a name string beside its source; the name is set once, in the constructor.
 */
package Viewer.Event;

import java.util.EventObject;

public class NamedEvent extends EventObject {

    private String name;

    public NamedEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
