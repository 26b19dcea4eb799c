package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataIOFactory;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataWriter;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Represents the uncompressed pixel data of an image within a DICOM dataset.
 */
public class PixelFile
{
    /** Version control ID string. */
    static String mId = "$Id$";

    private final File mFilename;
    /**
     * -1 means not yet set. Every read and write checks this through checkPixelDataOffset.
     */
    private long mPixelDataOffset;
    private int mWriteBufferSize;
    private int mReadBufferSize;
    private boolean mMustExtendFile;
    private final PixelDataParameters mPixelDataParameters;

    /**
     * A byte count. writeImage fills a sample buffer half this length, so serialized output of up
     * to 2 bytes per sample still fits the byte buffer.
     */
    private static final int IO_WRITE_BUFFER_SIZE = 1572864;
    private static final int IO_READ_BUFFER_SIZE = 8192;
    
    private final PixelDataIOFactory mPixelDataIOFactory;
    private final PixelDataSerializer mPixelDataSerializer;

    public PixelFile(File filename, PixelDataParameters pdp, PixelDataSerializer pixelDataSerializer,
        PixelDataIOFactory pixelDataIoFactory)
    {
        this.mReadBufferSize = IO_READ_BUFFER_SIZE;
        this.mWriteBufferSize = IO_WRITE_BUFFER_SIZE;
        this.mPixelDataOffset = -1;
        this.mMustExtendFile = false;

        this.mFilename = filename;
        this.mPixelDataParameters = pdp;
        this.mPixelDataIOFactory = pixelDataIoFactory;
        // Only 1- or 2-byte samples are accepted, because the write buffer sizing assumes at most
        // 2 bytes per sample.
        if (this.mPixelDataParameters.getBytesPerSample() != 1 && this.mPixelDataParameters.getBytesPerSample() != 2)
            throw new IllegalArgumentException("Bytes-per-sample must be 1 or 2, not: "
                    + this.mPixelDataParameters.getBytesPerSample());
        this.mPixelDataSerializer = pixelDataSerializer;
    }

    @Override
    public String toString()
    {
        return this.mFilename + " " + (this.mPixelDataParameters.isSigned() ? "signed" : "unsigned") + " "
                + this.mPixelDataParameters.getBitsStored() + "-bit, "
                + this.mPixelDataParameters.getBytesPerSample() + " bytes/sample, "
                + this.mPixelDataParameters.getImageSize() + " bytes/frame, "
                + this.mPixelDataParameters.getNumberOfFrames() + " frames";
    }

    /**
     * Used only by the non-encapsulated read handler, and only by handlers created after this
     * call.
     */
    public void setReadBufferSize(int readBufferSize)
    {
        this.mReadBufferSize = readBufferSize;
    }

    /**
     * A byte count that takes effect on the next writeImage call.
     */
    public void setWriteBufferSize(int writeBufferSize)
    {
        this.mWriteBufferSize = writeBufferSize;
    }

    /**
     * Sets the offset to the start of image within the file. Negative values are not allowed.
     * 
     * @param pixelDataOffset the offset to the start of the image.
     */
    public void setPixelDataOffset(long pixelDataOffset)
    {
        if (pixelDataOffset < 0)
            throw new IllegalArgumentException("pixel data offset must be >= 0");
        this.mPixelDataOffset = pixelDataOffset;
    }

    long getPixelDataOffset()
    {
        return this.mPixelDataOffset;
    }

    /**
     * Returns the size of an image, in bytes.
     */
    public long getImageSize()
    {
        return this.mPixelDataParameters.getImageSize();
    }

    /**
     * Returns the number of samples stored per pixel (e.g., 3 for an RGB image).
     */
    public int getSamplesPerPixel()
    {
        return this.mPixelDataParameters.getSamplesPerPixel();
    }

    public long getNumberOfSamples()
    {
        // For example, 262144 pixels with 3 samples each gives 786432 samples.
        return this.mPixelDataParameters.getNumberOfPixels() * this.mPixelDataParameters.getSamplesPerPixel();
    }

    public static long getPixelDataLength(PixelDataParameters pdp)
    {
        // Covers all frames, and an odd total is rounded up: one 9-byte frame gives 10.
        long pixelDataLength = pdp.getImageSize() * pdp.getNumberOfFrames();

        // pixel data is 2-byte aligned.
        if (pixelDataLength % 2l == 1l)
        {
            pixelDataLength += 1l;
        }
        return pixelDataLength;
    }

    /**
     * Returns whether the image data is stored in little-endian byte order.
     */
    public boolean isLittleEndian()
    {
        return this.mPixelDataParameters.isLittleEndian();
    }

    /**
     * Returns the number of unique images contained within the file.
     */
    public int getNumberOfFrames()
    {
        return this.mPixelDataParameters.getNumberOfFrames();
    }

    /**
     * Returns whether samples are signed or unsigned.
     */
    public boolean isSigned()
    {
        return this.mPixelDataParameters.isSigned();
    }

    /**
     * Returns the number of bytes used to store each sample.
     */
    public int getBytesPerSample()
    {
        return this.mPixelDataParameters.getBytesPerSample();
    }

    /**
     * Whether the close method will extend the file to the correct size.
     * 
     * @param mustExtendFile - whether to extend the file when close is called. Default is false.
     */
    public void setExtendOnClose(boolean mustExtendFile)
    {
        this.mMustExtendFile = mustExtendFile;
    }

    /**
     * Closes the file, extending the size of the file if needed.
     */
    public void close()
        throws IOException
    {
        // The flag is cleared after extending, so a second close does nothing.
        if (this.mMustExtendFile)
        {
            extendFile();
            this.mMustExtendFile = false;
        }
    }

    /**
     * Extends the pixel data portion of the file to the full size if needed.
     * 
     * @throws IOException if an I/O error occurs.
     */
    boolean extendFile()
        throws IOException
    {
        long pixelDataLength = PixelFile.getPixelDataLength(this.mPixelDataParameters);
        long fileSize = pixelDataLength + getPixelDataOffset();
        // Never shrinks a file. Returns false when the file already reaches the offset plus the
        // padded pixel length.
        if (this.mFilename.length() >= fileSize)
        {
            return false;
        }
        RandomAccessFile raf = new RandomAccessFile(this.mFilename, "rwd");
        try
        {
            // Writing one byte at the last position grows the file to exactly fileSize. Mode "rwd"
            // writes file content to storage synchronously.
            raf.seek(fileSize - 1);
            raf.write(0);
        }
        finally
        {
            raf.close();
        }
        return true;
    }

    /**
     * Writes the specified image to the pixel file, starting at the pixel data offset.
     */
    public void writeImage(int imageIndex, SampleSource source, int ss)
        throws IOException
    {
        writeImage(imageIndex, source, ss, PixelFileMetrics.NULL_METRICS);
    }

    /**
     * Writes the specified image to the pixel file, starting at the pixel data offset.
     */
    public void writeImage(int imageIndex, SampleSource source, int ss, PixelFileMetrics metrics)
        throws IOException
    {
        PixelDataWriter pdw = null;
        boolean success = false;
        try
        {
            metrics.writeImageStarted();
            // These checks run inside the try, so a failed precondition also counts as a failure
            // and deletes the file in the finally.
            checkPixelDataOffset();
            checkImageSize(source.numSamples());
            checkFrameIndex(imageIndex);

            // Maybe we should check in Serialize class
            if (!this.mPixelDataParameters.isColourByPixel())
                throw new IllegalStateException(
                    "Writing in colour-by-plane format not implemented yet");
            if (this.mPixelDataSerializer.isSwapPixels())
                throw new IllegalStateException(
                    "sorry, I don't swap pixels on output (big-endian, 8-bit, OW pixel data)");

            pdw = this.mPixelDataIOFactory.getPixelDataWriter(
                this.mFilename, this.mPixelDataParameters, imageIndex, this.mPixelDataOffset);

            // Half the byte count because each sample serializes to at most 2 bytes, so a full
            // block always fits byteBuffer.
            final short[] shortBuffer = new short[this.mWriteBufferSize / 2]; // TODO: is mWriteBufferSize a byte count
                                                                              // or a sample count?
            final byte[] byteBuffer = new byte[this.mWriteBufferSize];
            // Copies in blocks of at most shortBuffer.length samples. For example, 1,000,000
            // samples with a 786432-sample buffer are written as 786432 and then 213568.
            for (int position = 0; position < source.numSamples();)
            {
                int blockSize = Math.min(source.numSamples() - position, shortBuffer.length);
                source.getSamples(shortBuffer, position, blockSize);
                int numBytesToWrite = this.mPixelDataSerializer.serializePixels(shortBuffer, byteBuffer, blockSize, ss);
                pdw.writeBufferToFile(byteBuffer, 0, numBytesToWrite, metrics);

                position += blockSize;
            }

            /*
             * If we wrote the last frame, pad the pixel data to an even length.
             */
            if (imageIndex == this.mPixelDataParameters.getNumberOfFrames() - 1)
            {
                // Uses the same parity rule as getPixelDataLength. Only the last frame index pads,
                // so the byte is written once even if frames arrive out of order. NULL_METRICS
                // keeps the pad byte out of the metrics.
                if (this.mPixelDataParameters.getImageSize()
                    * this.mPixelDataParameters.getNumberOfFrames() % 2 == 1)
                    pdw.writeBufferToFile(new byte[]{0}, 0, 1, PixelFileMetrics.NULL_METRICS);
                // The pixel data now ends at its padded length, so close does not need to extend
                // the file.
                this.mMustExtendFile = false;
            }
            success = true;
        }
        finally
        {
            metrics.writeImageFinished();
            // The writer is closed before the delete below, so the file is no longer held open
            // when delete runs.
            if (pdw != null)
            {
                pdw.close();
            }
            if (!success)
            {
                DebugManager.getDefault().printWarning(
                    "Caught exception while writing file " + this.mFilename + ". Deleting file.");
                // Deletes the whole file, including frames written by earlier successful calls.
                this.mFilename.delete();
            }
        }
    }

    /**
     * Reads a specific image from the pixel file into the given {@link SampleSink}.
     */
    public void readImage(int imageIndex, SampleSink sink, int ss)
        throws IOException
    {
        readImage(imageIndex, sink, ss, PixelFileMetrics.NULL_METRICS);
    }

    /**
     * Reads a specific image from the pixel file into the given {@link SampleSink} with metrics.
     */
    public void readImage(int imageIndex, SampleSink sink, int ss, PixelFileMetrics metrics)
        throws IOException
    {
        PixelDataReadHandler readHandler = createDefaultReadHandler(sink);
        readImage(imageIndex, readHandler, ss, metrics);
    }

    /**
     * Reads a specific image from the pixel file using the given {@link PixelDataReadHandler} with metrics.
     */
    public boolean readImage(int imageIndex, PixelDataReadHandler handler, int serializationSettings,
        PixelFileMetrics metrics)
        throws IOException
    {
        boolean imageIntegral = false;
        try
        {
            metrics.readImageStarted();
            checkPixelDataOffset();
            checkFrameIndex(imageIndex);

            PixelDataReader pdr = null;
            try
            {
                pdr = this.mPixelDataIOFactory.getPixelDataReader(this.mFilename,
                                                                  this.mPixelDataParameters,
                                                                  imageIndex,
                                                                  this.mPixelDataOffset);
                
                // The handler decides how to read and reports whether the image is integral.
                // Exceptions propagate only after the reader is closed and the metrics are
                // finished. Unlike a failed write, a failed read leaves the file in place.
                imageIntegral = handler.readImage(pdr, serializationSettings, metrics);
            }
            finally
            {
                if (pdr != null)
                {
                    pdr.close();
                }
            }
        }
        finally
        {
            metrics.readImageFinished();
        }
        
        return imageIntegral;
    }
    
    public PixelDataReadHandler createDefaultReadHandler(SampleSink sink)
    {
        // Encapsulated syntaxes get a handler that uses neither the serializer nor the read buffer
        // size; all other syntaxes use both.
        if (JdtUtil.isEncapsulatedTransferSyntax(this.mPixelDataParameters.getTransferSyntax()))
        {
            return new UncompressedEncapsulatedPixelDataReadHandler(this.mPixelDataParameters, sink);
        }
        return new UncompressedPixelDataReadHandler(this.mPixelDataParameters, sink,
                                                    this.mPixelDataSerializer, this.mReadBufferSize);
    }

    void checkPixelDataOffset()
    {
        if (getPixelDataOffset() < 0)
            throw new IllegalStateException("Pixel data offset has not been set");
    }

    private void checkImageSize(long numSamples)
    {
        // For example, 262144 samples at 2 bytes each must equal an image size of 524288 bytes.
        if (numSamples * this.mPixelDataParameters.getBytesPerSample() != this.mPixelDataParameters.getImageSize())
            throw new IllegalStateException("Image size in file " + this.mFilename + " ("
                    + this.mPixelDataParameters.getImageSize() + " bytes) does not match size of SampleSource ("
                    + numSamples + " samples x " + this.mPixelDataParameters.getBytesPerSample()
                    + " bytes)");
    }

    private void checkFrameIndex(int frameIndex)
    {
        // Valid indices run from 0 to the frame count minus 1.
        if ((frameIndex < 0) || (frameIndex >= this.mPixelDataParameters.getNumberOfFrames()))
            throw new IllegalArgumentException(this.mFilename + ": Bad frame index: " + frameIndex
                    + " (maximum: " + (this.mPixelDataParameters.getNumberOfFrames() - 1) + ")");
    }
    
    /**
     * Checks if pixel masking is enabled
     * 
     * @return true if pixel masking is enabled. 
     */
    public boolean isPixelMaskingEnabled()
    {
        return this.mPixelDataSerializer.isPixelMaskingEnabled();
    }

    /**
     * Write encapsulated image to a pixel file.
     * 
     * @param data encapsulated image data.
     * @param imageIndex index of frame.
     * @param frameOffsetInfo encapsulated frame offset information.
     * @param fileMetrics file metrics.
     * 
     * @throws IOException in case of errors occurred during write process.
     */
    public void writeEncapsulatedImage(final ByteBuffer data, 
            final int imageIndex, final EncapsulatedFrameOffsetInfo frameOffsetInfo,
            final PixelFileMetrics fileMetrics) throws IOException
    {
        PixelDataWriter pdw = null;
        boolean success = false;
        try
        {
            fileMetrics.writeImageStarted();
            checkPixelDataOffset();
            checkFrameIndex(imageIndex);

            // Parity is checked on the buffer's capacity, not on its position or limit. The size
            // is not compared with getImageSize, since encapsulated data need not match it.
            if ((data.capacity() % 2) == 1)
            {
                throw new IOException("Encapsulated image data size has to to even");
            }

            if (!this.mPixelDataParameters.isColourByPixel())
            {
                throw new IllegalStateException(
                        "Writing in colour-by-plane format not supported for " +
                                "encapsulated transfer syntaxes.");
            }
            if (this.mPixelDataSerializer.isSwapPixels())
            {
                throw new IllegalStateException(
                        "Swap pixels on output is not supported for " +
                                "encapsulated transfer syntaxes.");
            }

            pdw = this.mPixelDataIOFactory.getPixelDataWriter(
                    this.mFilename, this.mPixelDataParameters, imageIndex, this.mPixelDataOffset);

            pdw.writeEncapsulatedImage(data, frameOffsetInfo, fileMetrics);
            // Writing any encapsulated frame clears the flag, not only writing the last frame.
            this.mMustExtendFile = false;

            success = true;
        }
        finally
        {
            fileMetrics.writeImageFinished();
            if (pdw != null)
            {
                pdw.close();
            }
            if (!success)
            {
                DebugManager.getDefault().printWarning(
                        "Caught exception while writing file " + this.mFilename + ". Deleting file.");
                this.mFilename.delete();
            }
        }
    }
}
