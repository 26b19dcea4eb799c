/*
 * Event reporting an ImageQualityStatus for one image, which is identified by its series UID
 * together with an ImageId.
 */
package Viewer.Event;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;

import java.util.EventObject;

public class ImageQualityEvent extends EventObject {

    private final String seriesUid;
    private final ImageId imageId;
    private final ImageQualityStatus status;

    public ImageQualityEvent(Object source, String seriesUid, ImageId imageId, ImageQualityStatus status) {
        super(source);
        // A null series UID or image id fails here with a NullPointerException from checkNotNull.
        // The status gets no such check and may be null.
        this.seriesUid = Preconditions.checkNotNull(seriesUid);
        this.imageId = Preconditions.checkNotNull(imageId);
        this.status = status;
    }

    public String getSeriesUid() {
        return seriesUid;
    }

    public ImageQualityStatus getStatus() {
        return status;
    }

    public ImageId getImageId() {
        return imageId;
    }

    @Override
    public String toString() {
        // Prints all three fields in brackets, so a null status shows as [null].
        return "ImageQualityEvent seriesUid=[" + seriesUid + "] imageId=[" + imageId + "] status=[" + status + "]";
    }
}
