/*
 * Keeps an ImageStack in step with a LocalSeries by rebuilding its image list lazily. Every read
 * override first calls refresh, which rebuilds only when the plane's state source reports a change
 * since the last rebuild, so each read is checked against the plane's current state.
 */
package MelvaVo;

import DataStructures.StateWatcher;

import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

/**
 * The slice stack of a reslice: the images of its plane in slice order. The stack is rebuilt whenever the plane has
 * changed since it was last read.
 */
public class ResliceSliceProvider extends ImageStack {
    private final LocalSeries plane;
    private final StateWatcher stateWatcher;

    public ResliceSliceProvider(LocalSeries plane) {
        this.plane = plane;
        stateWatcher = new StateWatcher(plane.getStateSource());
        refresh();
    }

    /**
     * Synchronized so that two readers cannot rebuild at once; the superclass read that follows in
     * each override runs outside this lock.
     */
    private synchronized void refresh() {
        if (!stateWatcher.hasChanged()) {
            return;
        }
        // The watcher is marked current before the images are copied. The copy reads ids from 0 to
        // getNumberOfImages() - 1 in order, and that order becomes the stack order.
        stateWatcher.update();
        List<ImageId> images = new ArrayList<ImageId>();
        for (int i = 0; i < plane.getNumberOfImages(); i++) {
            images.add(plane.getImageId(i));
        }
        setImages(images);
    }

    @Override
    public int size() {
        refresh();
        return super.size();
    }

    @Override
    public boolean isValidPosition(StackPosition position) {
        refresh();
        return super.isValidPosition(position);
    }

    @Override
    public boolean containsImage(ImageId image) {
        refresh();
        return super.containsImage(image);
    }

    @Override
    public ImageId getImageAt(StackPosition position) {
        refresh();
        return super.getImageAt(position);
    }

    @Override
    public StackPosition getPosition(ImageId image) {
        refresh();
        return super.getPosition(image);
    }

    @Override
    public List<ImageId> getImages() {
        refresh();
        return super.getImages();
    }
}
