/*
 * Event whose source is an image view; getView casts the source back to that type.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewEvent extends EventObject {

    public ImageViewEvent(final ImageView source) {
        super(source);
    }

    public ImageView getView() {
        return (ImageView)getSource();
    }
}
