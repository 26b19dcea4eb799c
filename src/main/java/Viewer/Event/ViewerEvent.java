/*
 * Plain event with no payload beyond its source, which may be any object.
 */
package Viewer.Event;

import java.util.EventObject;

public class ViewerEvent extends EventObject {

    public ViewerEvent(Object source) {
        super(source);
    }
}
