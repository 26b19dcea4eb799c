/*
 * Event whose only payload is the ImageView that raised it, kept as its source.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewActionEvent extends EventObject {
    public ImageViewActionEvent(ImageView source) {
        super(source);
    }
}
