/*
 * Event sourced from an image view with no data of its own; toString prints the class name and the
 * source.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewStringEvent extends EventObject {

    public ImageViewStringEvent(final ImageView view) {
        super(view);
    }

    @Override
    public String toString() {
        return getClass().getName() + ": source = " + getSource();
    }
}
