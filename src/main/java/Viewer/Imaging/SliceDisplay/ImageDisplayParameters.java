/*
 * Holds a current and a committed DisplayParameters for one image. setParameters and reset write
 * into the current object through copyState, and commit takes a new snapshot of it.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.rendering.DisplayParameters;

/**
 * The display parameters of one image: the current ones, which the view changes, and the committed
 * ones that reset returns to. The current object is kept and updated in place, so references handed
 * out by getParameters stay live.
 */
public class ImageDisplayParameters {
    private final DisplayParameters current;
    private DisplayParameters committed;

    public ImageDisplayParameters(DisplayParameters parameters) {
        current = new DisplayParameters(parameters);
        committed = new DisplayParameters(parameters);
    }

    public ImageDisplayParameters(ImageDisplayParameters other) {
        current = new DisplayParameters(other.current);
        committed = new DisplayParameters(other.committed);
    }

    public DisplayParameters getParameters() {
        return current;
    }

    public void setParameters(DisplayParameters parameters) {
        current.copyState(parameters);
    }

    public void commit() {
        // A fresh object is made here, so committed and current are never the same instance.
        committed = new DisplayParameters(current);
    }

    public void reset() {
        // current keeps its identity; only its state is replaced.
        current.copyState(committed);
    }
}
