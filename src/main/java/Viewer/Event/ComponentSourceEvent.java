/*
 * Event whose source is an AWT component, with no data of its own.
 */
package Viewer.Event;

import java.awt.Component;
import java.util.EventObject;

public class ComponentSourceEvent extends EventObject {

    public ComponentSourceEvent(final Component source) {
        super(source);
    }

}
