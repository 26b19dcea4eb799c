/*
 * Reads one encapsulated frame from a file and caches its bytes. readFramePixelDataFully has
 * readFrame find the frame's fragment items, either through the Basic Offset Table or by counting
 * items, and keeps the joined bytes in mFrameData. readBufferFromFile then hands out consecutive
 * slices of that array and advances mReadPosition. The file is opened and closed inside each
 * readFrame call, so no handle stays open between calls, and close only drops the cached bytes.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataReader;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads one frame of encapsulated pixel data. At the pixel data offset comes the Basic Offset
 * Table item, then the fragment items, then the sequence delimiter; all little endian. With a
 * Basic Offset Table the frame is the fragments from its entry up to the next entry (or the end);
 * without one a single-frame object uses all fragments and a multi-frame object one fragment per
 * frame.
 */
class EncapsulatedPixelDataReader implements PixelDataReader {

    static final int ITEM_TAG = 0xE000FFFE; // (FFFE,E000) as read little endian
    static final int SEQUENCE_DELIMITER_TAG = 0xE0DDFFFE; // (FFFE,E0DD)

    private final File mFile;
    private final PixelDataParameters mParameters;
    private final int mFrameIndex;
    private final long mPixelDataOffset;
    private byte[] mFrameData;
    private int mReadPosition;

    EncapsulatedPixelDataReader(File file, PixelDataParameters parameters, int frameIndex, long pixelDataOffset) {
        mFile = file;
        mParameters = parameters;
        mFrameIndex = frameIndex;
        mPixelDataOffset = pixelDataOffset;
    }

    @Override
    public File getFilename() {
        return mFile;
    }

    @Override
    public byte[] readFramePixelDataFully(PixelFileMetrics metrics) throws IOException {
        // Only the first successful call touches the file and the metrics; later calls return the
        // same array. A null result is not cached, so the next call reads the file again.
        if (mFrameData == null) {
            metrics.readIOStarted();
            try {
                mFrameData = readFrame();
                if (mFrameData != null) {
                    metrics.dataRead(mFrameData.length);
                }
            } finally {
                // Runs in finally so every readIOStarted is matched by readIOFinished, even when
                // readFrame throws.
                metrics.readIOFinished();
            }
        }
        return mFrameData;
    }

    @Override
    public void readBufferFromFile(byte[] buffer, int length, PixelFileMetrics metrics) throws IOException {
        byte[] data = readFramePixelDataFully(metrics);
        // For example, with a 1000-byte frame, position 900 and length 200, the end would be 1100,
        // which is past 1000. The call throws and leaves the position unchanged.
        if (data == null || mReadPosition + length > data.length) {
            throw new EOFException("Frame " + mFrameIndex + " of " + mFile + " has fewer bytes than requested");
        }
        System.arraycopy(data, mReadPosition, buffer, 0, length);
        mReadPosition += length;
    }

    @Override
    public void close() {
        mFrameData = null;
    }

    private byte[] readFrame() throws IOException {
        RandomAccessFile file = new RandomAccessFile(mFile, "r");
        try {
            file.seek(mPixelDataOffset);
            if (readIntLE(file) != ITEM_TAG) {
                throw new IOException("No Basic Offset Table item at " + mPixelDataOffset + " in " + mFile);
            }
            // Masked to read the 32-bit length as unsigned. The length is in bytes with 4 per
            // entry, so 12 gives three entries and 0 gives an empty table.
            long tableLength = readIntLE(file) & 0xFFFFFFFFL;
            long[] table = new long[(int) (tableLength / 4)];
            for (int i = 0; i < table.length; i++) {
                table[i] = readIntLE(file) & 0xFFFFFFFFL;
            }
            // Table entries count from the first byte after the table item, which is 8 header
            // bytes (tag and length) plus the table. For example, offset 1000 and table length 12
            // give 1020, so an entry of 0x200 points at 1532.
            long firstFragment = mPixelDataOffset + 8 + tableLength;
            int frames = mParameters.getNumberOfFrames();
            if (table.length > mFrameIndex) {
                long start = firstFragment + table[mFrameIndex];
                // The last frame has no next entry, so it runs until readFragments meets a
                // non-item tag or the end of the file.
                long end = mFrameIndex + 1 < table.length ? firstFragment + table[mFrameIndex + 1] : Long.MAX_VALUE;
                return readFragments(file, start, end, Integer.MAX_VALUE);
            }
            // Reached when the table has no entry for this frame. A single frame then takes every
            // fragment up to the delimiter.
            if (frames <= 1) {
                return readFragments(file, firstFragment, Long.MAX_VALUE, Integer.MAX_VALUE);
            }
            file.seek(firstFragment);
            // Without a table, each frame is one item, so the loop skips mFrameIndex items by
            // their lengths. Meeting the delimiter first means there are fewer fragments than the
            // index, and the result is null.
            for (int i = 0; i < mFrameIndex; i++) {
                if (readIntLE(file) != ITEM_TAG) {
                    return null;
                }
                long length = readIntLE(file) & 0xFFFFFFFFL;
                file.seek(file.getFilePointer() + length);
            }
            return readFragments(file, file.getFilePointer(), Long.MAX_VALUE, 1);
        } catch (EOFException e) {
            return null;
        } finally {
            file.close();
        }
    }

    /** Joins the values of up to maxFragments items from start, stopping at end or a delimiter. */
    private static byte[] readFragments(RandomAccessFile file, long start, long end, int maxFragments)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        file.seek(start);
        int fragments = 0;
        // A new item needs 8 header bytes before the file ends. The end bound stops a frame at the
        // offset where the next frame begins.
        while (fragments < maxFragments && file.getFilePointer() < end && file.getFilePointer() + 8 <= file.length()) {
            int tag = readIntLE(file);
            if (tag != ITEM_TAG) {
                break;
            }
            long length = readIntLE(file) & 0xFFFFFFFFL;
            byte[] value = new byte[(int) length];
            file.readFully(value);
            out.write(value);
            fragments++;
        }
        // Returns null, not an empty array, when no item was read, so callers get the same result
        // as for a missing frame.
        return fragments == 0 ? null : out.toByteArray();
    }

    private static int readIntLE(RandomAccessFile file) throws IOException {
        int b0 = file.read();
        int b1 = file.read();
        int b2 = file.read();
        int b3 = file.read();
        // RandomAccessFile.read returns -1 at end of file, and OR-ing in a -1 makes the result
        // negative.
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new EOFException();
        }
        // The first byte is the lowest. For example, FE FF 00 E0 gives 0xE000FFFE, which is
        // ITEM_TAG.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }
}
