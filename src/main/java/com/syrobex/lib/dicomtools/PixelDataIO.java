/*
 * Chooses how frame pixel data is read and written from whether the transfer syntax is
 * encapsulated. Uncompressed frames use one shared stateless factory whose UncompressedFrameIO
 * opens the file, seeks to the frame start computed by frameStart, and then reads or writes
 * sequentially from there. Encapsulated frames use a new EncapsulatedPixelDataIOFactory for each
 * call. A caller gets a reader or writer for one frame, makes its calls in order and then closes
 * it.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reading and writing the pixel data of one frame of a file. Uncompressed frames lie one after
 * another from the pixel data offset; encapsulated frames are items (see
 * {@link EncapsulatedPixelDataReader} and {@link EncapsulatedPixelDataWriter}).
 */
public final class PixelDataIO {

    private PixelDataIO() {
    }

    /** Reads the pixel data of one frame. */
    public interface PixelDataReader {

        File getFilename();

        /** Reads the next {@code length} bytes of the frame into the start of the buffer. */
        void readBufferFromFile(byte[] buffer, int length, PixelFileMetrics metrics) throws IOException;

        /** All bytes of the frame (for encapsulated data: its fragments joined), or null if none. */
        byte[] readFramePixelDataFully(PixelFileMetrics metrics) throws IOException;

        void close() throws IOException;
    }

    /** Writes the pixel data of one frame. */
    public interface PixelDataWriter {

        /** Writes {@code length} bytes from {@code offset} of the buffer at the current position. */
        void writeBufferToFile(byte[] buffer, int offset, int length, PixelFileMetrics metrics) throws IOException;

        void writeEncapsulatedImage(ByteBuffer data, EncapsulatedFrameOffsetInfo frameOffsetInfo,
            PixelFileMetrics metrics) throws IOException;

        void close() throws IOException;
    }

    /** Makes readers and writers for frames of a file. */
    public interface PixelDataIOFactory {

        PixelDataReader getPixelDataReader(File fileName, PixelDataParameters params, int frameNumber,
            long pixelDataOffset) throws IOException;

        PixelDataWriter getPixelDataWriter(File fileName, PixelDataParameters params, int frameNumber,
            long pixelDataOffset) throws IOException;
    }

    public static PixelDataIOFactory createPixelDataIOFactory(int transferSyntax) {
        return createPixelDataIOFactory(JdtUtil.isEncapsulatedTransferSyntax(transferSyntax));
    }

    public static PixelDataIOFactory createPixelDataIOFactory(boolean encapsulated) {
        // The uncompressed factory holds no state, so one instance serves every caller.
        return encapsulated ? new EncapsulatedPixelDataIOFactory() : UNCOMPRESSED_FACTORY;
    }

    private static final PixelDataIOFactory UNCOMPRESSED_FACTORY = new PixelDataIOFactory() {
        @Override
        public PixelDataReader getPixelDataReader(File fileName, PixelDataParameters params, int frameNumber,
                long pixelDataOffset) throws IOException {
            // Mode "r" opens the file for reading only, so a reader never creates or changes a
            // file.
            return new UncompressedFrameIO(fileName, "r", frameStart(params, frameNumber, pixelDataOffset),
                params.getImageSize());
        }

        @Override
        public PixelDataWriter getPixelDataWriter(File fileName, PixelDataParameters params, int frameNumber,
                long pixelDataOffset) throws IOException {
            return new UncompressedFrameIO(fileName, "rw", frameStart(params, frameNumber, pixelDataOffset),
                params.getImageSize());
        }
    };

    static long frameStart(PixelDataParameters params, int frameNumber, long pixelDataOffset) {
        // Frames of equal size follow each other, and the product is computed in long because
        // getImageSize is long. For example, a 512x512 single-sample 2-byte frame is 524288 bytes,
        // so frame 3 starts at offset + 1572864.
        return pixelDataOffset + frameNumber * params.getImageSize();
    }

    /** Sequential access to one uncompressed frame. */
    private static final class UncompressedFrameIO implements PixelDataReader, PixelDataWriter {
        private final File mFile;
        /**
         * One handle serves both reading and writing, and its file pointer moves with each call,
         * so calls continue where the previous one stopped.
         */
        private final RandomAccessFile mAccess;
        private final long mFrameSize;

        UncompressedFrameIO(File file, String mode, long frameStart, long frameSize) throws IOException {
            mFile = file;
            mAccess = new RandomAccessFile(file, mode);
            mFrameSize = frameSize;
            // Seeking in the constructor means the first read or write starts at the frame.
            mAccess.seek(frameStart);
        }

        @Override
        public File getFilename() {
            return mFile;
        }

        @Override
        public void readBufferFromFile(byte[] buffer, int length, PixelFileMetrics metrics) throws IOException {
            // The finally block pairs readIOFinished with readIOStarted even when readFully fails.
            metrics.readIOStarted();
            try {
                mAccess.readFully(buffer, 0, length);
                metrics.dataRead(length);
            } finally {
                metrics.readIOFinished();
            }
        }

        @Override
        public byte[] readFramePixelDataFully(PixelFileMetrics metrics) throws IOException {
            // A Java array cannot hold more than Integer.MAX_VALUE bytes, so a larger frame cannot
            // be read into one array.
            if (mFrameSize > Integer.MAX_VALUE) {
                throw new IOException("Frame of " + mFrameSize + " bytes is too large to read at once");
            }
            byte[] data = new byte[(int) mFrameSize];
            try {
                // Reads from the current file pointer, so after earlier readBufferFromFile calls
                // this reads the next frame-sized bytes rather than the frame start.
                readBufferFromFile(data, data.length, metrics);
            } catch (EOFException e) {
                // A file that ends before a full frame gives null, the same result as the
                // encapsulated reader gives for a missing frame.
                return null;
            }
            return data;
        }

        @Override
        public void writeBufferToFile(byte[] buffer, int offset, int length, PixelFileMetrics metrics)
                throws IOException {
            metrics.writeIOStarted();
            try {
                mAccess.write(buffer, offset, length);
                metrics.dataWritten(length);
            } finally {
                metrics.writeIOFinished();
            }
        }

        @Override
        public void writeEncapsulatedImage(ByteBuffer data, EncapsulatedFrameOffsetInfo frameOffsetInfo,
                PixelFileMetrics metrics) throws IOException {
            // Uncompressed frames have no item structure to hold encapsulated data, so this writer
            // always refuses.
            throw new UnsupportedOperationException("Encapsulated data cannot be written to uncompressed pixel data");
        }

        @Override
        public void close() throws IOException {
            mAccess.close();
        }
    }
}
