package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.RegionOfInterest;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import kdu_jni.KduException;
import kdu_jni.Kdu_cache;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_coords;
import kdu_jni.Kdu_decoder;
import kdu_jni.Kdu_dims;
import kdu_jni.Kdu_global;
import kdu_jni.Kdu_line_buf;
import kdu_jni.Kdu_pull_ifc;
import kdu_jni.Kdu_resolution;
import kdu_jni.Kdu_sample_allocator;
import kdu_jni.Kdu_synthesis;
import kdu_jni.Kdu_tile;
import kdu_jni.Kdu_tile_comp;

/**
 * The image streams into a Kakadu cache: first transferHeaders and finishHeaderPhase, then
 * increments. decompressImage decodes whatever the cache currently holds. Once an error has been
 * recorded, every call that runs checkState rethrows it.
 */
public class KduIncomingStreamingImage extends AbstractIncomingStreamingImage {

    private static final int MAXIMUM_BIT_DEPTH = 16;

    private final long mUncompressedImageSize;
    private final ImageTransferState mImageTransferState;

    /**
     * This is set to null by close(), and isReleased reads it.
     */
    private volatile Kdu_cache mCache = new Kdu_cache();
    // The codestream is created during the header phase of the transfer
    private Kdu_codestream mCodestream = null;
    // Has transfer of headers completed?
    private boolean mFinishedHeaderPhase = false;
    // specifies any exception that should be thrown during an operation being called
    private final AtomicReference<StreamingImageException> mException = new AtomicReference<>();

    public KduIncomingStreamingImage(ImageId imageId, ImageSampleModel imageSampleModel, long imageCompressedSize, WaveletClientManager waveletClientManager,
                                     int numberOfTiles) throws StreamingImageException {
        super(imageId, ImageFormat.KAKADU, imageSampleModel, imageCompressedSize);
        mUncompressedImageSize = computeUncompressedImageSize();
        mImageTransferState = new ImageTransferState(imageCompressedSize, waveletClientManager);
        openCache(numberOfTiles);
    }

    private long computeUncompressedImageSize() {
        // Two bytes are reserved per sample, enough for up to 16 bits. For example, 512 x 512 x 1
        // gives 524288. A zero or negative count is raised to 1.
        long size = getImageSampleModel().getImageSampleCount() * 2;
        if (size <= 0) {
            size = 1;
        }
        return size;
    }

    private void openCache(int numberOfTiles) throws StreamingImageException {
        // Only a single tile is accepted, and the cache is opened only if that check passes.
        checkNumberOfTiles(numberOfTiles);
        try {
            mCache.Open(numberOfTiles);
        } catch (KduException kduError) {
            throw new StreamingImageException(kduError);
        }
    }

    private static void checkNumberOfTiles(int numberOfTiles) throws StreamingImageException {
        if (numberOfTiles != 1) {
            throw new StreamingImageException("Only 1 tile currently supported: number of tiles = " + numberOfTiles);
        }
    }

    /**
     * Transfers to this {@link KduIncomingStreamingImage} the given header data pushed by a wavelet's server
     *
     * @param headerData a byte array of size headerDataSize containing the headers
     * @param headerDataSize the number of bytes to transfer from headerData
     * @throws StreamingImageException if an earlier error was recorded, the cache rejects the headers or a KduException was encountered
     */
    public void transferHeaders(byte[] headerData, int headerDataSize) throws StreamingImageException {
        checkState();
        // Once the header phase is over, further headers are ignored. They neither reach the cache
        // nor count as transferred bytes.
        if (mFinishedHeaderPhase) {
            return;
        }
        try {
            if (!mCache.Transfer_headers(headerData, headerDataSize)) {
                recordAndThrow(new StreamingImageException("KDU cache transfer headers failed"));
            }
            mImageTransferState.incrementTotalBytesTransferred(headerDataSize);
        } catch (KduException kduError) {
            recordAndThrow(new StreamingImageException(kduError));
        }
    }

    /**
     * Marks the header phase as finished and creates a {@link Kdu_codestream} object. After this some attributes on the
     * {@link Kdu_codestream} are set. After this it checks the image's sample model is supported.
     *
     * @throws StreamingImageException if an earlier error was recorded, a bitDepth is &gt; {@link #MAXIMUM_BIT_DEPTH},
     * the {@link KduIncomingStreamingImage}'s sample model is not supported, or a KduException was encountered
     */
    public void finishHeaderPhase() throws StreamingImageException {
        checkState();
        if (mFinishedHeaderPhase) {
            return;
        }
        // The flag is set before any work, so a failed finish is never retried. A later call
        // returns early, or rethrows through checkState if an error was recorded.
        mFinishedHeaderPhase = true;
        try {
            if (!mCache.Finish_header_phase()) {
                recordAndThrow(new StreamingImageException("KDU cache finish_header_phase failed"));
            }

            mCodestream = new Kdu_codestream();
            mCodestream.Create(mCache);
            // Persistent mode lets tiles be opened again on each later decompressImage call as
            // more data arrives.
            mCodestream.Set_persistent();
            // Zero limits with a null region mean no restriction: all components, layers and
            // resolutions, over the full image.
            mCodestream.Apply_input_restrictions(0, 0, 0, 0, null);
            int numberOfBands = mCodestream.Get_num_components();
            for (int i = 0; i < numberOfBands; i++) {
                // Every component is checked, because decoded samples are stored as shorts.
                if (mCodestream.Get_bit_depth(i) > MAXIMUM_BIT_DEPTH) {
                    recordAndThrow(new StreamingImageException("Only support bit depths <= " + MAXIMUM_BIT_DEPTH));
                }
            }

            checkImageSampleModel();
        } catch (KduException kduError) {
            recordAndThrow(new StreamingImageException(kduError));
        }
    }


    private void checkImageSampleModel() throws StreamingImageException{
        ImageSampleModel codestreamSampleModel = getCodestreamSampleModel();
        ImageSampleModel imageSampleModel = getImageSampleModel();
        // Width, height and samples per pixel must match the expected model. Bit depth is copied
        // from the codestream, so it never causes a mismatch.
        ImageSampleModel expectedImageSampleModel = new ImageSampleModel(imageSampleModel.getImageWidth(), imageSampleModel.getImageHeight(),
                imageSampleModel.getImageSamplesPerPixel(), codestreamSampleModel.getImageBitDepth());
        if (!expectedImageSampleModel.equals(codestreamSampleModel)) {
            recordAndThrow(new StreamingImageException("Unexpected image sample model"));
        }
    }

    private ImageSampleModel getCodestreamSampleModel() throws StreamingImageException {
        try {
            Kdu_dims rectangle = new Kdu_dims();
            // Only component 0 supplies the dimensions and bit depth. decompressImage later checks
            // that the other components have the same dimensions.
            mCodestream.Get_dims(0, rectangle);
            int imageWidth = rectangle.Access_size().Get_x();
            int imageHeight = rectangle.Access_size().Get_y();
            int imageSamplesPerPixel = mCodestream.Get_num_components();
            int imageBitDepth = mCodestream.Get_bit_depth(0);
            return new ImageSampleModel(imageWidth, imageHeight, imageSamplesPerPixel, imageBitDepth);
        } catch (KduException kduError) {
            recordAndThrow(new StreamingImageException(kduError));
            // This is never reached, because recordAndThrow always throws.
            return null; // exception thrown
        }
    }

    /**
     * Transfers protocol data for the next image increment.
     *
     * @param incrementData a byte array containing all the currently held data
     * @param incrementDataSize the number of bytes to transfer from incrementData
     * @throws StreamingImageException if {@link KduIncomingStreamingImage} is not open, {@link #finishHeaderPhase()} has not been called
     * or the cache throws a {@link KduException}
     */
    public void transferIncrements(byte[] incrementData, int incrementDataSize) throws StreamingImageException {
        // This check comes before checkState, so data arriving after completion is dropped even if
        // an error was recorded or the image is not open.
        if (mImageTransferState.isImageComplete()) {
            // the full image has already been received, any further data does not count towards totals
            return;
        }

        checkState();
        if (!isOpen()) {
            recordAndThrow(new StreamingImageException("Streaming image is not in the correct state to transfer increments."));
        }

        try {
            if (!mCache.Transfer_increments(incrementData, incrementDataSize)) {
                recordAndThrow(new StreamingImageException("KDU cache transfer increments failed"));
            }

            // The second count excludes the prefix bytes and one more byte. For example, with 100
            // bytes and the third high-bit byte at index 4, the prefix is 5 and 94 bytes are
            // counted.
            int numPrefixBytes = countPrefixBytes(incrementData, incrementDataSize);
            mImageTransferState.incrementBytesTransferred(incrementDataSize, incrementDataSize - numPrefixBytes - 1);
        } catch (KduException kduError) {
            recordAndThrow(new StreamingImageException(kduError));
        }
    }

    // Counts bytes up to and including the third byte with its high bit set
    private static int countPrefixBytes(byte[] bytes, int limit) {
        int count = 0;
        int prefixBytesCount = 0;
        // If fewer than three bytes have the high bit set, the whole limit is counted as prefix.
        // For example, a limit of 2 gives 2.
        while (count < limit && prefixBytesCount < 3) {
            // A negative byte value means its high bit is set.
            if (bytes[count] < 0) {
                prefixBytesCount++;
            }
            count++;
        }
        return count;
    }

    @Override
    public boolean isReleased() {
        return mCache == null;
    }

    /**
     * Returns whether this {@link KduIncomingStreamingImage}'s {@link Kdu_cache mCache} is open and {@link Kdu_codestream mCodestream} does exist.
     *
     * @return false if the state cannot be determined because a KduException was thrown
     */
    @Override
    public boolean isOpen() {
        checkThread();
        try {
            // The null checks come first because close() sets both fields to null.
            return (mCache != null) && (mCodestream != null) && (mCache.Is_open() && mCodestream.Exists());
        } catch (KduException kduError) {
            // A Kakadu error while checking is treated as not open.
            return false;
        }
    }

    @Override
    public void decompressImage(WritableImageBuffer imageBuffer, int components, double irvScale, double irvOffset) throws StreamingImageException {
        checkState();
        if (!isOpen()) {
            throw new StreamingImageException("Kdu codestream is not open");
        }

        // sanity check
        ImageSampleModel cacheSampleModel = getCodestreamSampleModel();
        int imageWidth = cacheSampleModel.getImageWidth();
        int imageHeight = cacheSampleModel.getImageHeight();
        int cacheComponents = cacheSampleModel.getImageSamplesPerPixel();

        int inputComponents;
        int outputComponents;
        // If the component counts are equal, each decoded component is written once. If the cache
        // holds one component and the caller asks for more, that single component is passed to
        // setImagePixels with a factor of components.
        if (cacheComponents == components) {
            inputComponents = cacheComponents;
            outputComponents = 1;
        } else if (cacheComponents == 1) {
            inputComponents = 1;
            outputComponents = components;
        } else {
            recordAndThrow(new StreamingImageException("Mismatch in number of components: Cache has " + cacheComponents + ", image has " + components));
            return; // exception thrown
        }

        // For example, 512 x 512 with one input component and three output components needs 786432
        // entries.
        if (imageBuffer.size() != imageWidth * imageHeight * inputComponents * outputComponents) {
            recordAndThrow(new StreamingImageException(
                    "Incorrect image buffer size = " + imageBuffer.size() + ", expected "
                    + imageWidth + " x " + imageHeight + " x " + components + " x " + outputComponents));
        }

        // decode
        Kdu_tile clock = null;
        // All entries start as null, so the finally block destroys only the pullers that were
        // actually created.
        Kdu_pull_ifc[] puller = new Kdu_pull_ifc[inputComponents];
        for (int i = 0; i < inputComponents; i++) {
            puller[i] = null;
        }

        Kdu_sample_allocator allocator = null;
        KduException kduException = null;
        int bitDepth;

        try {
            bitDepth = mCodestream.Get_bit_depth(0);
            if (bitDepth > MAXIMUM_BIT_DEPTH) {
                recordAndThrow(new StreamingImageException("Cannot handle bit depths > " + MAXIMUM_BIT_DEPTH));
            }

            Kdu_coords tilePosition = new Kdu_coords();
            tilePosition.Set_x(0);
            tilePosition.Set_y(0);
            clock = mCodestream.Open_tile(tilePosition);

            boolean colourComponent = inputComponents >= 3;
            boolean clockContainsColour;
            // The YCC-to-RGB conversion runs only when there are at least three components and the
            // tile reports YCC.
            if (colourComponent && clock.Get_ycc()) {
                clockContainsColour = true;
            } else {
                clockContainsColour = false;
            }

            allocator = new Kdu_sample_allocator();
            Kdu_tile_comp[] component = new Kdu_tile_comp[inputComponents];
            Kdu_line_buf[] line = new Kdu_line_buf[inputComponents];

            Kdu_dims previousDims = null;
            for (int i = 0; i < inputComponents; i++) {
                component[i] = clock.Access_component(i);
                boolean reversible = component[i].Get_reversible();

                Kdu_resolution resolution = component[i].Access_resolution();

                Kdu_dims dims = new Kdu_dims();
                resolution.Get_dims(dims);

                if (i == 0) {
                    imageWidth = dims.Access_size().Get_x();
                    imageHeight = dims.Access_size().Get_y();
                    // The single tile must cover the whole codestream.
                    if (imageWidth != cacheSampleModel.getImageWidth() || imageHeight != cacheSampleModel.getImageHeight()) {
                        recordAndThrow(new StreamingImageException("Tile dimensions must match the codestream dimensions: tile width = "
                                + imageWidth + ", tile height = " + imageHeight + " codestream width = " + cacheSampleModel.getImageWidth()
                                + " codestream height = " + cacheSampleModel.getImageHeight()));
                    }

                    previousDims = dims;
                } else {
                    if (!dims.Equals(previousDims)) {
                        recordAndThrow(new StreamingImageException("All image components must have the same dimensions"));
                    }
                }

                line[i] = new Kdu_line_buf();
                boolean floatProcessing = false;
                line[i].Pre_create(allocator, imageWidth, reversible, floatProcessing);

                // Resolution 0 has only one subband and is decoded directly. Higher resolutions go
                // through wavelet synthesis.
                if (resolution.Which() == 0) {
                    puller[i] = new Kdu_decoder(resolution.Access_subband(0), allocator, floatProcessing);
                } else {
                    puller[i] = new Kdu_synthesis(resolution, allocator, floatProcessing);
                }
            }

            // Every line must be pre-created before Finalize, and Create may only run after it.
            allocator.Finalize();

            for (int i = 0; i < inputComponents; i++) {
                line[i].Create();
            }

            int[] linePixel = new int[imageWidth];
            // Decoded samples are centred on zero. Adding 2^(bitDepth-1) moves them into
            // 0..2^bitDepth-1. For example, at 12 bits the offset is 2048 and the maximum is 4095.
            int normalizationOffset = 1 << (bitDepth - 1);
            int maxValue = (1 << bitDepth) - 1;
            int minValue = 0;
            boolean applyTransform = true;
            if (irvScale == 1.0 && irvOffset == 0.0) {
                applyTransform = false;
            }

            short[] pixel = new short[imageWidth * inputComponents];
            for (int y = 0; y < imageHeight; y++) {
                for (int i = 0; i < inputComponents; i++) {
                    puller[i].Pull(line[i], true);
                }

                if (clockContainsColour) {
                    Kdu_global.Kdu_convert_ycc_to_rgb(line[0], line[1], line[2], -1);
                }

                for (int i = 0; i < inputComponents; i++) {
                    int width = line[i].Get_width();
                    line[i].Get_ints(linePixel, 0, width);

                    for (int x = 0; x < width; x++) {
                        int value = linePixel[x] + normalizationOffset;

                        if (applyTransform) {
                            // The transform runs after the shift and before clamping. For example,
                            // 3000 x 2 - 1000 = 5000, which clamps to 4095 at 12 bits.
                            value = (int) Math.round((double) value * irvScale + irvOffset);
                        }

                        if (value > maxValue) {
                            value = maxValue;
                        }
                        if (value < minValue) {
                            value = minValue;
                        }

                        // Components are interleaved per pixel, so component i of pixel x sits at
                        // x x inputComponents + i.
                        pixel[x * inputComponents + i] = (short) value;
                    }
                }

                // For example, width 512 with one input and three output components puts each row
                // 1536 entries apart.
                int rowWidth = imageWidth * inputComponents * outputComponents;
                imageBuffer.setImagePixels(pixel, y * rowWidth, rowWidth, outputComponents);
            }
        } catch (KduException kduError) {
            recordAndThrow(new StreamingImageException(kduError));
        } finally {
            // Every release is attempted even if an earlier one fails. Only the last failure is
            // kept.
            for (int i = 0; i < inputComponents; i++) {
                try {
                    if (puller[i] != null) {
                        puller[i].Destroy();
                    }
                } catch (KduException kduError2) {
                    kduException = kduError2;
                }
            }
            try {
                if (clock != null) {
                    clock.Close();
                }
            } catch (KduException kduError2) {
                kduException = kduError2;
            }
            if (allocator != null) {
                allocator.finalize();
            }

            if (kduException != null) {
                // Throwing here replaces any exception already leaving the try block.
                recordAndThrow(new StreamingImageException(kduException.toString()));
            }
        }
    }

    @Override
    public void serializeImage(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    /**
     *  Marks that the image has already been fully received
     */
    void setImageComplete() {
        mImageTransferState.setImageComplete();
    }

    /**
     * Returns {@link ImageTransferState#isRoiComplete()}
     */
    @Override
    public boolean isStreamingComplete() {
        return mImageTransferState.isRoiComplete();
    }

    /**
     * Marks the given {@link RegionOfInterest} of this {@link KduIncomingStreamingImage} as complete
     *
     * @param roi the {@link RegionOfInterest} that has been received
     * @throws StreamingImageException if the {@link ImageTransferState} rejects the {@link RegionOfInterest}
     */
    void setRoiComplete(RegionOfInterest roi) throws StreamingImageException {
        mImageTransferState.setRoiComplete(roi);
    }

    /**
     * Returns whether {@link KduIncomingStreamingImage}'s {@link ImageTransferState} has a new {@link RegionOfInterest request}
     */
    @Override
    public boolean haveRoiRequest() {
        // No region request is reported before the header phase is finished.
        if (!mFinishedHeaderPhase) {
            return false;
        }
        return mImageTransferState.haveRoiRequest();
    }

    /**
     * Returns whether the {@link KduIncomingStreamingImage}'s {@link ImageTransferState} needs an update
     */
    boolean needImageUpdate() {
        return mImageTransferState.needImageUpdate();
    }

    /**
     * Returns {@link ImageTransferState#getImageQuality()}
     */
    @Override
    public double getImageQuality() {
        return mImageTransferState.getImageQuality();
    }

    /**
     * Returns {@link ImageTransferState#getCompressionFraction(long)}, passing in this {@link KduIncomingStreamingImage}'s
     * {@link #mUncompressedImageSize}.
     */
    @Override
    public double getCompressionFraction() {
        return mImageTransferState.getCompressionFraction(mUncompressedImageSize);
    }

    /**
     * Returns {@link ImageTransferState#getTotalBytesTransferred()}
     */
    @Override
    public long getBytesTransferred() {
        return mImageTransferState.getTotalBytesTransferred();
    }

    /**
     * Returns {@link ImageTransferState#getBytesRequested(long)}, passing in this {@link KduIncomingStreamingImage}'s
     * {@link #mUncompressedImageSize}.
     */
    @Override
    public double getBytesRequested() {
        // This returns -1 until a codestream exists and the compressed size is above 1.
        if (getImageCompressedSize() > 1 && mCodestream != null) {
            return mImageTransferState.getBytesRequested(mUncompressedImageSize);
        }
        return -1;
    }

    /**
     * Calls {@link ImageTransferState#updateThresholdForNextUpdate()}
     */
    public void updateThresholdForNextUpdate() {
        mImageTransferState.updateThresholdForNextUpdate();
    }

    /**
     * Returns the value of {@link ImageTransferState#serializeRoi}
     */
    @Override
    public int serializeRoi(byte[] roiBuffer, int id) throws StreamingImageException {
        return mImageTransferState.serializeRoi(roiBuffer, id);
    }

    /**
     * Requests the whole image as the region of interest through {@link ImageTransferState#setRoi}
     */
    @Override
    public void requestFullImage() {
        ImageSampleModel sampleModel = getImageSampleModel();
        final double scale = 1.0;
        // Requests the whole image, all samples, at scale 1.
        mImageTransferState.setRoi(0, 0, sampleModel.getImageWidth(), sampleModel.getImageHeight(), sampleModel.getImageSamplesPerPixel(), 0, scale);
    }

    /**
     * Calls {@link ImageTransferState#close()}.<br/>
     * If the {@link #mCodestream} or {@link #mCache} exists it tries to destroy or close it.<br/>
     * If any of them failed to destroy or close a new streaming image exception is thrown.
     *
     * @throws StreamingImageException if failed to destroy mCodestream or close mCache
     */
    @Override
    public void close() throws StreamingImageException {
        checkThread();
        KduException kduException = null;

        // The transfer state is closed first, whatever happens with the Kakadu objects below.
        mImageTransferState.close();

        try {
            // The codestream is destroyed before the cache it was created on.
            if (mCodestream != null && mCodestream.Exists()) {
                mCodestream.Destroy();
                mCodestream = null;
            }
        } catch (KduException e) {
            kduException = e;
        }

        try {
            if (mCache != null) {
                mCache.Close();
                mCache = null;
            }
        } catch (KduException e) {
            kduException = e;
        }

        // Both releases are attempted. If both fail, only the cache error is reported.
        if (kduException != null) {
            throw new StreamingImageException(kduException.toString());
        }
    }

    private void checkState() throws StreamingImageException {
        checkThread();
        checkException();
    }

    private void checkException() throws StreamingImageException {
        StreamingImageException exception = mException.get();
        if (exception != null) {
            throw exception;
        }
    }

    private void recordAndThrow(StreamingImageException e) throws StreamingImageException {
        // Only the first error is kept. Later calls rethrow that same instance through
        // checkException.
        mException.compareAndSet(null, e);
        throw e;
    }

}
