/*
 * Holds one JPEG-compressed image that arrives whole through transferData rather than in
 * increments, so every progress figure is either nothing or everything. Once the bytes are held,
 * decompressImage decodes them with the pixel data decoder picked for the JPEG transfer syntax and
 * copies each decoded byte into the target buffer as an unsigned sample, one row at a time.
 * serializeImage instead copies the compressed bytes as they are. close drops the bytes and marks
 * the image released, after which both methods throw. No region of interest is ever requested or
 * serialized.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoder;
import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class JpegIncomingStreamingImage extends AbstractIncomingStreamingImage {

    private volatile byte[] mCompressedImageData = null;
    private volatile boolean mClosed = false;

    public JpegIncomingStreamingImage(ImageId imageId, ImageSampleModel imageSampleModel, long imageCompressedSize) {
        super(imageId, ImageFormat.JPEG, imageSampleModel, imageCompressedSize);
    }

    @Override
    public double getImageQuality() {
        // Quality jumps straight from 0.0 to 1.0 because the data is set in a single step.
        return isStreamingComplete() ? 1.0 : 0.0;
    }

    @Override
    public double getCompressionFraction() {
        return 1.0;
    }

    @Override
    public long getBytesTransferred() {
        // Reports the full compressed size once data is held, and 0 before that or after close.
        return isStreamingComplete() ? getImageCompressedSize() : 0;
    }

    @Override
    public double getBytesRequested() {
        return getImageCompressedSize();
    }

    @Override
    public boolean isStreamingComplete() {
        // Because close nulls the data, a closed image also reports that streaming is not
        // complete, which is what makes checkImageData reject access after closing.
        return mCompressedImageData != null;
    }

    @Override
    public void requestFullImage() {
        // no action
    }

    @Override
    public boolean isReleased() {
        return mClosed;
    }

    @Override
    public boolean isOpen() {
        return !isReleased();
    }

    @Override
    public void decompressImage(WritableImageBuffer imageBuffer, int components, double irvScale, double irvOffset) throws StreamingImageException {

        checkThread();
        checkImageData();
        // Only the identity transform (scale 1.0, offset 0.0) is accepted, because setImagePixels
        // copies decoded values without scaling.
        checkTransform(irvScale, irvOffset);
        checkTargetDecompressionBuffer(imageBuffer);

        PixelDataDecoder decoder = PixelDataDecoding.getPixelDataDecoder(getImageFormat().getDicomTransferSyntax());
        try {
            byte[] buffer = decoder.decode(mCompressedImageData).getDecodedPixelData();
            setImagePixels(buffer, imageBuffer, components);
        } catch (IOException e) {
            throw new StreamingImageException("Error decompressing JPEG image", e);
        }
    }

    private void setImagePixels(byte[] imageBytes, WritableImageBuffer imageBuffer, int components) {
        // The decoded output must hold exactly one byte per sample counted by the sample model, so
        // the byte index can be reused as the sample index below.
        Preconditions.checkArgument(imageBytes.length == computeUncompressedImageSize());
        ImageSampleModel sampleModel = getImageSampleModel();
        // One row array is reused for every row, and its length is the stride. For example, width
        // 4 with 3 components gives a stride of 12, so row 2 starts at byte 24.
        short[] pixels = new short[components * sampleModel.getImageWidth()];
        int stride = pixels.length;
        int rowPixelOffset;
        for (int row = 0; row < sampleModel.getImageHeight(); row++) {
            rowPixelOffset = row * stride;
            for (int samplePixelOffset = 0; samplePixelOffset < pixels.length; samplePixelOffset += components) {
                for (int sampleIndex = 0; sampleIndex < components; sampleIndex++) {
                    // The mask turns the signed byte into 0..255, so byte -1 is stored as 255
                    // instead of -1.
                    pixels[samplePixelOffset + sampleIndex] = (short) (imageBytes[rowPixelOffset + samplePixelOffset + sampleIndex] & 0xff);
                }
            }
            imageBuffer.setImagePixels(pixels, rowPixelOffset, stride, 1);
        }
    }

    private void checkTransform(double irvScale, double irvOffset) throws StreamingImageException {
        if (irvScale != 1.0 || irvOffset != 0.0) {
            throw new StreamingImageException("Unsupported normalization transform");
        }
    }

    private void checkTargetDecompressionBuffer(WritableImageBuffer imageBuffer) throws StreamingImageException {
        // This compares against the sample count, one unit per sample, not a byte count of the
        // decoded data.
        if (imageBuffer.size() < computeUncompressedImageSize()) {
            throw new StreamingImageException("Specified byte buffer does not have enough remaining bytes");
        }
    }

    private int computeUncompressedImageSize() {
        return getImageSampleModel().getImageSampleCount();
    }

    @Override
    public void serializeImage(ByteBuffer buffer) throws StreamingImageException {
        checkThread();
        checkImageData();
        checkTargetSerializationBuffer(buffer);
        buffer.put(mCompressedImageData);
    }

    private void checkTargetSerializationBuffer(ByteBuffer buffer) throws StreamingImageException {
        // The whole compressed array must fit, because put copies it in one call and does not
        // split it.
        if (buffer.remaining() < mCompressedImageData.length) {
            throw new StreamingImageException("Specified byte buffer does not have enough remaining bytes");
        }
    }

    private void checkImageData() throws StreamingImageException {
        if (!isStreamingComplete()) {
            throw new StreamingImageException("Attempted to access image data before it being transferred or after the image has been closed");
        }
    }

    @Override
    public boolean haveRoiRequest() {
        return false;
    }

    @Override
    public int serializeRoi(byte[] destination, int offset) throws StreamingImageException {
        return 0;
    }

    public void transferData(byte[] data) {
        checkThread();
        // A later call replaces any data held earlier. Passing null would return the image to the
        // not-complete state.
        mCompressedImageData = data;
    }

    @Override
    public void close() {
        mCompressedImageData = null;
        mClosed = true;
    }
}
