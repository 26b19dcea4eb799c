/*
 * Wraps a streamed wavelet image and its descriptor as a received image. No pixel data is produced
 * until copyImageData is called, which decompresses the streamed image into the caller's sample
 * sink through an adapter.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.imagesource.ImageDescriptor;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver.ReceivedImage;
import com.syrobex.lib.imaging.imagesource.SeriesImageSourceException;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.StreamingImageException;

class ReceivedStreamingImage implements ReceivedImage {

    public ReceivedStreamingImage(
            final ImageDescriptor imageDescriptor,
            final IncomingStreamingImage streamingImage)
    {

        // Both arguments are required, so a null fails at construction with NullPointerException
        // rather than later in copyImageData.
        mImageDescriptor = Preconditions.checkNotNull(imageDescriptor);
        mStreamingImage = Preconditions.checkNotNull(streamingImage);
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        return mImageDescriptor;
    }

    @Override
    public void copyImageData(final SampleSink sampleSink) throws SeriesImageSourceException
    {
        try {

            // Samples per pixel is read from the streamed image's own sample model, so the sink
            // gets as many samples per pixel as the image carries.
            int imageSamplesPerPixel = mStreamingImage.getImageSampleModel().getImageSamplesPerPixel();

            mStreamingImage.decompressImage(new SampleSinkAdapter(sampleSink),imageSamplesPerPixel,1.0,0.0);

        } catch (StreamingImageException e) {

            // Streaming failures are rewrapped with the cause kept, so callers only see the image
            // source exception type that this method declares.
            throw new SeriesImageSourceException("Error while decompressing streaming image", e);
        }
    }


    private final ImageDescriptor mImageDescriptor;

    private final IncomingStreamingImage mStreamingImage;
}
