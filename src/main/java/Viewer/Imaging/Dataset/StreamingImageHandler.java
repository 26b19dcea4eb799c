package Viewer.Imaging.Dataset;

import com.syrobex.lib.waveletclient.IncomingStreamingImage;

/**
 * Handles streamed image data.
 */
public interface StreamingImageHandler {

    /**
     * Process a streaming image.
     * @param streamingImage
     * @return true if the streaming image should be closed afterwards, false otherwise.
     */
    boolean handleImage(IncomingStreamingImage streamingImage);

}
