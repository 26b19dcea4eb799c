/*
 * Plain holder of one public, final value; it has no source and does not extend EventObject.
 */
package Viewer.Event;

public class ValueHolderEvent {

    public final Object value;

    public ValueHolderEvent(Object value) {
        this.value = value;
    }
}
