/*
 * Forwards a ready image set, together with the stored image source holder and the thumbnail
 * listener, to the owning CompressedSeriesTask.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

class ImageSourceCallback implements SeriesReadyListener {

    private final ThumbnailListener callback;
    private final InvokerPolicy guard;
    private SeriesImageSourceHolder source;
    final CompressedSeriesTask owner;

    ImageSourceCallback(CompressedSeriesTask owner, ThumbnailListener callback, InvokerPolicy guard) {
        this.owner = owner;
        this.callback = Preconditions.checkNotNull(callback);
        this.guard = Preconditions.checkNotNull(guard);
    }

    /**
     * Must run on the policy's thread and before onSeriesReady, which fails its state check while
     * source is still null.
     */
    void setSource(SeriesImageSourceHolder source) {
        guard.checkThread();
        this.source = Preconditions.checkNotNull(source);
    }

    @Override
    public void onSeriesReady(SeriesImageSet imageSet) {
        guard.checkThread();
        Preconditions.checkState(source != null);
        // Forwards a ready image set, together with the stored source holder and the thumbnail
        // listener, to the owning CompressedSeriesTask.
        owner.onImageSetReady(imageSet, source, callback);
    }

}
