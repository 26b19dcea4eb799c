/*
 * Event raised from a JPanel that also records, separately, whatever object initiated it.
 */
package Viewer.Event;

import java.util.EventObject;

import javax.swing.JPanel;

public class InitiatedEvent extends EventObject {

    private final Object initiator;

    public InitiatedEvent(JPanel source, Object initiator) {
        super(source);
        // No check is made, so the initiator may be null or of any type, and callers must cast it
        // themselves.
        this.initiator = initiator;
    }

    public Object getInitiator() {
        return initiator;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": source = " + source + ", initiator = " + initiator;
    }
}
