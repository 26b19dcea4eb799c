/*
 * Reports navigation in an image view, recording which originator caused it and a linked flag.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;
import java.util.Objects;

public class ImageNavigationEvent extends EventObject {

    private final Originator originator;
    private final boolean linked;

    public ImageNavigationEvent(ImageView imageView, Originator originator, boolean linked) {
        super(imageView);
        // A null originator is rejected here with NullPointerException, so the stored originator
        // is never null.
        this.originator = Objects.requireNonNull(originator);
        this.linked = linked;
    }

    public ImageView getView() {
        return (ImageView)getSource();
    }

    public boolean isOriginatedBy(Originator originator) {
        // Compares by identity, not equals; passing null throws NullPointerException instead of
        // returning false.
        return this.originator == Objects.requireNonNull(originator);
    }

    public boolean isLinked() {
        return linked;
    }
}
