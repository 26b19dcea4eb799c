/*
 * Minimal event wrapper: the source, of any type, is all it holds.
 */
package Viewer.Event;

import java.util.EventObject;

public class SourceEvent extends EventObject {
    public SourceEvent(final Object source) {
        super(source);
    }

}
