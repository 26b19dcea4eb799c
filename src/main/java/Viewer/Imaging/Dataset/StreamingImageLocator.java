package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;

/**
 * Used to get {@link IncomingStreamingImage} instances.
 */
public interface StreamingImageLocator {

    /**
     * Retrieve the {@link IncomingStreamingImage} for the requested {@link ImageId}.
     * @param imageId
     * @return The {@link IncomingStreamingImage} or {@code null} if no image has been received.
     */
    IncomingStreamingImage getStreamingImage(ImageId imageId);
}
