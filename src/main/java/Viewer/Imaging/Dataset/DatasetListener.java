/*
 * Callbacks delivered by DatasetEventDispatcher: image updates, expected-images status changes,
 * reader errors, a fully viewed dataset and per-image viewed changes.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface DatasetListener
{
    void updateImage(ImageUpdateEvent event);

    void datasetExpectedImagesReceivedStatusChanged();

    void readerError(Throwable error);

    void datasetCompletelyViewed();

    void imageViewed(ImageId image, boolean viewed);

}
