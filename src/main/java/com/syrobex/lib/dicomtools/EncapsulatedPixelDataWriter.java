/*
 * Writes one frame of encapsulated pixel data into a file that begins its pixel data at a fixed
 * offset. Each writeEncapsulatedImage call creates the basic offset table if the file is not yet
 * long enough to hold its header. It then seeks to the frame's slot computed from
 * EncapsulatedFrameOffsetInfo and writes an eight-byte header followed by the frame bytes. The
 * writer for the last frame index also appends the sequence delimiter. Each instance owns its
 * RandomAccessFile and handles the one frame index fixed at construction.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.syrobex.lib.dicomtools.PixelDataIO.PixelDataWriter;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EncapsulatedPixelDataWriter implements PixelDataWriter {
    private static final String WRITE_MODE_FLAGS = "rw";
    private static final int OFFSET_VALUE_BYTES = 4;

    /**
     * Group, element and 32-bit length: 2 + 2 + 4 = 8 bytes.
     */
    private static final int DATA_HEADER_BYTES =
        Short.BYTES
        + Short.BYTES
        + Integer.BYTES;

    /**
     * 2 * Integer.MAX_VALUE + 1 = 0xFFFFFFFF, used to keep the low 32 bits of a long.
     */
    private static final long UINT_MASK = (long) Integer.MAX_VALUE + (long) Integer.MAX_VALUE + 1L;
    /**
     * (int) 0xFFFFFFFF is -1, and -1 & 0xFFFF gives 0xFFFF, the low 16 bits.
     */
    private static final int USHORT_MASK = (int) UINT_MASK & Character.MAX_VALUE;

    private final RandomAccessFile mFile;
    private final int mFrameIndex;
    private final long mPixelDataOffset;

    EncapsulatedPixelDataWriter(final File fileName, final int frameNumber, final long pixelDataOffset) throws FileNotFoundException {
        // Mode rw opens the file for reading and writing and creates it when it does not exist.
        mFile = new RandomAccessFile(fileName, EncapsulatedPixelDataWriter.WRITE_MODE_FLAGS);
        mFrameIndex = frameNumber;
        mPixelDataOffset = pixelDataOffset;
    }

    @Override
    public void writeBufferToFile(final byte[] buffer, final int startPosition, final int endPosition, final PixelFileMetrics metrics)
        throws IOException {
        // This writer supports only the encapsulated path, so raw buffer writes always throw.
        throw new UnsupportedOperationException("Only encapsulated data write is supported.");
    }

    @Override
    public void writeEncapsulatedImage(
        final ByteBuffer buffer, EncapsulatedFrameOffsetInfo frameOffsetInfo, final PixelFileMetrics metrics)
            throws IOException {
        // writeIOFinished runs in finally, so the metrics are closed out even when a write throws.
        try {
            metrics.writeIOStarted();
            FileChannelIO channel = new FileChannelIO(mFile.getChannel(), mPixelDataOffset, metrics);

            // The offset table must be in place first, because frame positions are computed past
            // it.
            ensureBasicOffsetTable(frameOffsetInfo, channel);

            setPositionOnFrame(frameOffsetInfo, channel);
            writeDataFragment(buffer, channel);
            ensureSequenceDelimiterForLastFrame(frameOffsetInfo.numberOfFrames(), channel);
        }
        finally {
            metrics.writeIOFinished();
        }
    }

    @Override
    public void close() throws IOException {
        if (mFile != null) {
            mFile.close();
        }
    }

    private void setPositionOnFrame(EncapsulatedFrameOffsetInfo frameOffsetInfo, FileChannelIO channel)
        throws IOException {

        // The frame lies after the table's 8-byte header and its data. For example, 3 frames give
        // 8 + 12 = 20 bytes, so frame i starts at offset + 20 + computeFrameOffset(i); a single
        // frame gives 8 + 0.
        final long basicOffsetTableDataSize = 8L + computeBasicOffsetTableDataSize(frameOffsetInfo.numberOfFrames());
        final long offset = frameOffsetInfo.computeFrameOffset(mFrameIndex);
        channel.setPosition(mPixelDataOffset + basicOffsetTableDataSize + offset);
    }

    private static void writeDataFragment(ByteBuffer buffer, FileChannelIO channel) throws IOException {
        // The length field is taken from the buffer's capacity.
        channel.write(buildDataHeader(buffer.capacity()));
        channel.write(buffer);
    }

    private void ensureSequenceDelimiterForLastFrame(int numberOfFrames, FileChannelIO channel) throws IOException {
        // Only the writer for the last frame index appends the delimiter, directly after its own
        // fragment.
        if (mFrameIndex != numberOfFrames - 1) {
            return;
        }
        channel.write(buildSequenceDelimiter());
    }

    private void ensureBasicOffsetTable(EncapsulatedFrameOffsetInfo frameOffsetInfo, FileChannelIO channel) throws IOException {
        if (isBasicOffsetTableWritten(channel)) {
            return;
        }
        writeBasicOffsetTable(frameOffsetInfo, channel);
    }

    private boolean isBasicOffsetTableWritten(FileChannelIO channel) throws IOException {
        // The table counts as written once the file holds at least its 8-byte header past the
        // pixel data offset; a shorter file gets a new table.
        return channel.size() >= mPixelDataOffset + DATA_HEADER_BYTES;
    }

    private static void writeBasicOffsetTable(EncapsulatedFrameOffsetInfo frameOffsetInfo, FileChannelIO channel) throws IOException {
        writeDataHeader(computeBasicOffsetTableDataSize(frameOffsetInfo.numberOfFrames()), channel);
        writeOffsets(frameOffsetInfo, frameOffsetInfo.numberOfFrames(), channel);
    }

    private static long computeBasicOffsetTableDataSize(int numberOfFrames) {
        // A single frame gets a zero-length table; otherwise the size is 4 bytes per frame (e.g. 5
        // frames give 20), masked to 32 bits.
        if (numberOfFrames == 1) {
            return 0;
        }
        return OFFSET_VALUE_BYTES * (long) numberOfFrames & UINT_MASK;
    }

    private static void writeDataHeader(long dataSize, FileChannelIO channel) throws IOException {
        channel.write(buildDataHeader(dataSize));
    }

    private static void writeOffsets(
        EncapsulatedFrameOffsetInfo frameOffsetInfo, int numberOfFrames, FileChannelIO channel) throws IOException {

        // One little-endian 4-byte offset per frame.
        ByteBuffer intBuffer =
            ByteBuffer.allocate(OFFSET_VALUE_BYTES * numberOfFrames)
                .order(ByteOrder.LITTLE_ENDIAN);

        for (int i = 0; i < numberOfFrames; i++) {
            // Each offset is cut to its low 32 bits before narrowing, to fit the 4-byte field.
            long longOffset = frameOffsetInfo.computeFrameOffset(i) & UINT_MASK;
            int intOffset = (int) longOffset;
            intBuffer.putInt(intOffset);
        }

        // Rewound so the channel writes from the first offset.
        intBuffer.rewind();
        channel.write(intBuffer);
    }

    private static ByteBuffer buildSequenceDelimiter() {
        // Builds the header from tag 1188 with length 0, reducing group and element to 16 bits.
        return buildDataHeader(
            (short) (DDict.getGroup(1188) & USHORT_MASK),
            (short) (DDict.getElement(1188) & USHORT_MASK),
            0);
    }

    private static ByteBuffer buildDataHeader(long sizeInBytes) {
        return buildDataHeader(
            (short) (DDict.getGroup(1186) & USHORT_MASK),
            (short) (DDict.getElement(1186) & USHORT_MASK),
            sizeInBytes);
    }

    private static ByteBuffer buildDataHeader(short group, short element, long sizeInBytes) {

        final ByteBuffer buffer = ByteBuffer.allocate(DATA_HEADER_BYTES)
            .order(ByteOrder.LITTLE_ENDIAN);

        // Lengths beyond 32 bits are truncated to their low 32 bits.
        final int intSizeInBytes = (int) (sizeInBytes & UINT_MASK);

        buffer.putShort(group);
        buffer.putShort(element);
        buffer.putInt(intSizeInBytes);
        // Rewound so the caller writes all 8 bytes.
        buffer.rewind();

        return buffer;
    }
}
