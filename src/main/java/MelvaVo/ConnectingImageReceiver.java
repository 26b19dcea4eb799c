/*
 * Sends every receiver event to the thumbnail listener's error callback. Each of the three data
 * events builds an IllegalStateException describing the event and passes it to exceptionOccurred,
 * which forwards it to onError.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver.ReceivedImage;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

import java.util.List;

/**
 * Receives image events while connecting to the image source and reports each of them as an error.
 */
public class ConnectingImageReceiver implements SeriesImageReceiver {
    private final ThumbnailListener callback;

    public ConnectingImageReceiver(ThumbnailListener callback) {
        // A null listener fails here with a NullPointerException rather than later, when the first
        // event arrives.
        this.callback = Preconditions.checkNotNull(callback);
    }

    @Override
    public void seriesHeaderReceived(SeriesHeader header) {
        // The header is reported through the error path and never processed.
        exceptionOccurred(new IllegalStateException("Should have transitioned to image Streaming state"));
    }

    @Override
    public void seriesHeaderUpdated(List<ImageId> newImageIds) {
        exceptionOccurred(new IllegalStateException("Series header update while in connecting state"));
    }

    @Override
    public void imageReceived(ReceivedImage image) {
        exceptionOccurred(new IllegalStateException("Image update while in connecting state"));
    }

    @Override
    public void exceptionOccurred(Exception e) {
        callback.onError(e);
    }
}
