/*
 * An event that carries the changed image view as its source. toString gives only the class name
 * and identity hash, so, unlike EventObject's default, it leaves out the source's text.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/**
 * Event whose source is always an ImageView.
 */
public class ImageViewChangeEvent extends EventObject {

    public ImageViewChangeEvent(ImageView source) {
        super(source);
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + hashCode();
    }

    /**
     * The cast holds because the constructor only accepts an ImageView.
     */
    public ImageView getImageView() {
        return (ImageView) getSource();
    }
}
