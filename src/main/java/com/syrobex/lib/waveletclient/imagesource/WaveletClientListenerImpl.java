/*
 * Receives callbacks from the wavelet client and turns them into calls on the owning series image
 * source's receiver. prepareForDataTransfer has to run first: it fetches the series header, builds
 * the overlay processor and sets the default compression fraction, and later image and overlay
 * callbacks rely on that state. Each image update first reports its change in compressed size.
 * Then, once streaming is complete and the image is still requested for streaming or
 * decompression, it builds a descriptor from the header and gives a ReceivedStreamingImage to the
 * receiver. Only after that is the image cleared in the stream and decompression controllers.
 */
package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.imagesource.ImageDescriptor;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver.ReceivedImage;
import com.syrobex.lib.imaging.imagesource.SeriesImageSourceException;
import com.syrobex.lib.imaging.imagesource.SeriesWithoutImageDataException;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.WaveletClientListener;

import java.util.List;

class WaveletClientListenerImpl implements WaveletClientListener
{
    WaveletClientListenerImpl(WaveletSeriesImageSource seriesImageSource)
    {
        this.source = seriesImageSource;
    }

    /**
     * A failed header fetch is passed to the receiver instead of being thrown, so
     * seriesHeaderReceived is not called in that case and the overlay processor stays null.
     */
    public void prepareForDataTransfer()
    {
        try
        {
            mSeriesHeader = source.retrieveSeriesHeader();
            mOverlayProcessor = new BitmapOverlayDataProcessor(mSeriesHeader);
            // The fraction is derived from the header by the source's calculator and pushed to the
            // client manager before the receiver hears about the header.
            initCompressionFraction(mSeriesHeader);
            reportSeriesHeaderSize();

            source.mImageReceiver.seriesHeaderReceived(mSeriesHeader);
        }
        catch(SeriesImageSourceException exception)
        {
            source.mImageReceiver.exceptionOccurred(exception);
        }
    }

    private void initCompressionFraction(SeriesHeader seriesHeader)
    {
        double defaultCompressionFraction =
            source.mCompressionRatioCalculator.calculateCompressionRatio(seriesHeader);

        source.mWaveletClientManager.initDefaultCompressionFraction(defaultCompressionFraction);
    }

    /**
     * Runs when the header changes for the listed images; the header memory estimate is reported
     * again before the receiver is told of the update.
     */
    public void seriesHeaderUpdated(List<ImageId> list)
    {
        reportSeriesHeaderSize();

        source.mImageReceiver.seriesHeaderUpdated(list);
    }

    /**
     * The estimate is the number of images in the header times 5 KiB; for example, 200 images give
     * 1,024,000 bytes.
     */
    private void reportSeriesHeaderSize()
    {
        source.getSeriesResourceListener().changeSeriesHeaderSize(
                WaveletSeriesImageSource.computeSeriesHeaderMemoryUse(mSeriesHeader));
    }

    /**
     * Runs for each progress update of a streamed image. Any Throwable thrown in here goes through
     * reportError.
     */
    public void imageUpdated(final IncomingStreamingImage incomingStreamingImage)
    {
        try
        {
            ImageId imageId = incomingStreamingImage.getImageId();

            // The size is reported before the completeness check, so partial transfers are counted
            // as they arrive.
            reportCompressedImageSizeIncrease(imageId,incomingStreamingImage.getBytesTransferred());

            // Closed or incomplete images stop here, with only their size change recorded.
            if(!isStreamingComplete(incomingStreamingImage))
            {
                return;
            }

            // A complete image that is no longer requested for streaming or decompression is
            // ignored.
            if(!isExpectedImage(imageId))
            {
                return;
            }

            // This runs before delivery: if the image is the only one still wanted from the
            // stream, the connection is paused now rather than after the receiver returns.
            source.mWaveletStreamController.pauseIfLastStreamingImage(imageId);

            reportReceivedImage(
                    incomingStreamingImage,
                    mSeriesHeader.getValueAccessor(imageId),
                    mOverlayProcessor.getBitmapOverlays(imageId),
                    mSeriesHeader.getImageDisplayShutter(imageId));

            // The image is cleared only after delivery; if imageReceived throws, the image stays
            // marked in both controllers and the error is reported instead.
            source.mWaveletStreamController.markImageStreamed(imageId);
            source.mWaveletDecompressionController.markImageDecompressed(imageId);
        }
        catch(Throwable throwable)
        {
            reportError(throwable);
        }
    }

    private void reportCompressedImageSizeIncrease(
            final ImageId imageId,
            final long bytesTransferred)
    {
        // bytesTransferred is a running total for the image; the tracker turns it into the
        // increase since the last report, so the resource listener receives changes, not totals.
        long imageMemorySizeDifference =
            source.mCompressedImageMemorySizeTracker.updateImageMemorySize(imageId,bytesTransferred);

        source.getSeriesResourceListener().changeCompressedImageSize(imageMemorySizeDifference);
    }

    /**
     * Both conditions must hold, so a closed image counts as not complete even if all of its bytes
     * have arrived.
     */
    private boolean isStreamingComplete(IncomingStreamingImage streamingImage)
    {
        return streamingImage.isOpen() && streamingImage.isStreamingComplete();
    }

    private boolean isExpectedImage(final ImageId imageId)
    {
        return source.mWaveletStreamController.isStreaming(imageId)
                || source.mWaveletDecompressionController.isDecompressing(imageId);
    }

    private void reportReceivedImage(
            final IncomingStreamingImage incomingStreamingImage,
            final ImageDicomValueAccessor imageDicomValueAccessor,
            final ImmutableList<BitmapOverlay> bitmapOverlays,
            final DisplayShutter displayShutter)
    {
        ReceivedImage receivedImage =
            createReceivedImage(
                    incomingStreamingImage,
                    imageDicomValueAccessor,
                    bitmapOverlays,
                    displayShutter);

        source.mImageReceiver.imageReceived(receivedImage);
    }

    private ReceivedImage createReceivedImage(
            final IncomingStreamingImage incomingStreamingImage,
            final ImageDicomValueAccessor imageDicomValueAccessor,
            final ImmutableList<BitmapOverlay> bitmapOverlays,
            final DisplayShutter displayShutter)
    {
        ImageDescriptor imageDescriptor =
                createImageDescriptor(
                        incomingStreamingImage,
                        imageDicomValueAccessor,
                        bitmapOverlays,
                        displayShutter);

        return new ReceivedStreamingImage(imageDescriptor,incomingStreamingImage);
    }

    private ImageDescriptor createImageDescriptor(
            IncomingStreamingImage incomingStreamingImage,
            ImageDicomValueAccessor imageDicomValueAccessor,
            ImmutableList<BitmapOverlay> bitmapOverlays,
            DisplayShutter displayShutter)
    {
        ImageId imageId = incomingStreamingImage.getImageId();

        ImageDescriptor.Builder imageDescriptorBuilder = new ImageDescriptor.Builder(imageId);

        imageDescriptorBuilder.setImageSampleModel(incomingStreamingImage.getImageSampleModel());

        // The pixel value shift comes from the series header, not from the streamed image.
        imageDescriptorBuilder.setPixelValueShift(SeriesHeaderUtils.getPixelValueShift(mSeriesHeader,imageId));
        imageDescriptorBuilder.setImageQuality(incomingStreamingImage.getImageQuality());
        // The lossy flag is read from the image's DICOM values held in the series header.
        imageDescriptorBuilder.setLossySourceImage(isLossyCompressedImage(imageId));
        imageDescriptorBuilder.setImageDicomValueAccessor(imageDicomValueAccessor);
        imageDescriptorBuilder.setBitmapOverlays(bitmapOverlays);
        // A null shutter becomes an absent Optional.
        imageDescriptorBuilder.setDisplayShutter(Optional.fromNullable(displayShutter));

        return imageDescriptorBuilder.build();
    }

    private boolean isLossyCompressedImage(ImageId imageId)
    {
        return ImagingDicomUtils.isLossyCompressedImage(mSeriesHeader.getValueAccessor(imageId));
    }

    @Override
    public void sopInstanceInfoComplete(String sopInstanceUid)
    {
        // do nothing
    }

    @Override
    public void seriesStreamingComplete()
    {
        // do nothing
    }

    /**
     * Depends on prepareForDataTransfer having run, since that is where the processor is created.
     */
    public void bitmapOverlayDataReceived(final String overlayName, final int dataIndex, final byte[] dataBuffer)
    {
        mOverlayProcessor.processBitmapOverlayData(overlayName, dataIndex, dataBuffer);
    }

    public void reportError(final Throwable throwable)
    {
        // Errors and runtime exceptions are rethrown here unchanged, so only checked exceptions
        // reach the cast below and the receiver.
        Throwables.propagateIfPossible(throwable);

        source.mImageReceiver.exceptionOccurred((Exception) throwable);
    }

    @Override
    public void requireStreaming(boolean required) {
        // do nothing
    }

    @Override
    public void setInitialConnectionException(J2cProtocolException connectionException) {
        // A series with no image data is reported as SeriesWithoutImageDataException; every other
        // connection failure becomes a general SeriesImageSourceException. Both keep the original
        // exception as the cause.
        if (connectionException instanceof J2cSeriesWithoutImageDataException) {
            String message = String.format(
                    "Error retrieving series header for series without image data [%s]",
                    source.getSeriesInstanceUid());

            source.mImageReceiver.exceptionOccurred(new SeriesWithoutImageDataException(message,connectionException));
        } else {
            String message = String.format(
                    "Error retrieving series header for series [%s]",
                    source.getSeriesInstanceUid());

            source.mImageReceiver.exceptionOccurred(new SeriesImageSourceException(message,connectionException));
        }
    }

    /**
     * Written in prepareForDataTransfer and read by later callbacks; volatile makes the written
     * header visible to whichever thread reads it.
     */
    private volatile SeriesHeader mSeriesHeader;

    /**
     * Null until prepareForDataTransfer has fetched the header.
     */
    private BitmapOverlayDataProcessor mOverlayProcessor;

    /**
     * The owning source; its package-private controllers, tracker, calculator and receiver are
     * used directly.
     */
    final WaveletSeriesImageSource source;
}
