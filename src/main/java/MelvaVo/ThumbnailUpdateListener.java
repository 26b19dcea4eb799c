/*
 * Bridges dataset events to a SliceChangeListener through invokeNowOrLater. Image updates become
 * onImageChanged, a completely viewed dataset becomes onRefresh, and reader errors and
 * viewed-state changes are ignored.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;

import com.syrobex.lib.imaging.ImageId;

public class ThumbnailUpdateListener implements DatasetListener {

    final SliceChangeListener listener;
    /**
     * Set by cancel and checked inside each queued runnable, so callbacks queued before cancel but
     * run after it do nothing.
     */
    boolean cancelled = false;

    public ThumbnailUpdateListener(SliceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateImage(final ImageUpdateEvent event) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                // The event's image id is passed as is; a null id is treated by the base listener
                // as matching the current image.
                listener.onImageChanged(event.getImageId());
            }
        });
    }

    @Override
    public void datasetCompletelyViewed() {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                listener.onRefresh();
            }
        });
    }

    @Override
    public void readerError(Throwable e) {
        // no action
    }

    @Override
    public void datasetExpectedImagesReceivedStatusChanged() {
        // no action
    }

    @Override
    public void imageViewed(ImageId imageId, boolean wasViewed) {
        // no action
    }

    /**
     * Must run on the event dispatch thread. It only mutes callbacks; removing the listener from
     * the dataset is left to the owner.
     */
    public void cancel() {
        EventQueueUtilities.ensureEventDispatcherThread();
        cancelled = true;
    }

}
