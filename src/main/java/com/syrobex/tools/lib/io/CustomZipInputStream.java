/*
 * Parses zip local headers straight from a stream, without the central directory, and serves each
 * entry's data as this stream's own content. getNextEntry records the position as the entry's
 * offset, reads the header, and sets up either a byte count for stored data or an Inflater for
 * deflated data. read then serves that data until it returns -1, and closeEntry drains whatever is
 * left. mPosition counts every byte taken from the source minus those pushed back, so offsets stay
 * exact even when the inflater reads past an entry's end.
 */
package com.syrobex.tools.lib.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * Reads the entries of a zip stream, as ZipInputStream does, and tells for each entry the offset
 * of its local header in the stream, so that the entry can later be read again from a copy of the
 * stream kept in a file. Stored and deflated entries are read, with or without a data descriptor.
 */
public class CustomZipInputStream extends FilterInputStream {

    /** A zip entry with the offset of its local header in the stream. */
    public static class CustomZipEntry extends ZipEntry {
        private final long mOffset;

        CustomZipEntry(String name, long offset) {
            super(name);
            mOffset = offset;
        }

        public long getOffset() {
            return mOffset;
        }
    }

    private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
    private static final int DATA_DESCRIPTOR_SIGNATURE = 0x08074b50;
    private static final int FLAG_DATA_DESCRIPTOR = 0x08;

    private final PushbackInputStream mSource;
    private long mPosition = 0;
    private CustomZipEntry mEntry;
    private Inflater mInflater;
    /**
     * Compressed bytes still to read for the entry, or -1 when a data descriptor leaves the size
     * unknown.
     */
    private long mRemaining;
    private boolean mHasDataDescriptor;
    private boolean mEntryEnded;
    /** How many bytes the last read into the buffer gave the inflater. */
    private int mLastFill;
    private final byte[] mBuffer = new byte[8192];

    public CustomZipInputStream(InputStream in) {
        // The pushback buffer is as large as mBuffer, so every byte that one fill gave the
        // inflater can be pushed back.
        this(new PushbackInputStream(in, 8192));
    }

    private CustomZipInputStream(PushbackInputStream source) {
        super(source);
        mSource = source;
    }

    /**
     * Moves to the next entry, skipping what is left of the current one; null at the end of the
     * entries.
     */
    public CustomZipEntry getNextEntry() throws IOException {
        closeEntry();
        // The offset is taken before the signature, so it points at the start of the local header.
        long offset = mPosition;
        int signature = readIntOrEof();
        // Anything other than a local header, such as the central directory or the end of the
        // stream, ends the entries.
        if (signature != LOCAL_HEADER_SIGNATURE) {
            return null;
        }
        readShort(); // version needed
        int flags = readShort();
        int method = readShort();
        readInt(); // time and date
        readInt(); // crc
        // Sizes are unsigned 32-bit values; the mask keeps them positive, so 0xFFFFFFFF becomes
        // 4294967295 instead of -1.
        long compressedSize = readInt() & 0xffffffffL;
        readInt(); // uncompressed size
        int nameLength = readShort();
        int extraLength = readShort();
        byte[] name = readFully(nameLength);
        skipFully(extraLength);

        // In the zip format, bit 11 of the general purpose flags marks a UTF-8 name; otherwise the
        // name is read as ISO-8859-1.
        mEntry = new CustomZipEntry(new String(name, (flags & 0x800) != 0 ? "UTF-8" : "ISO-8859-1"), offset);
        mEntry.setMethod(method);
        mHasDataDescriptor = (flags & FLAG_DATA_DESCRIPTOR) != 0;
        mEntryEnded = false;
        if (method == ZipEntry.DEFLATED) {
            mInflater = new Inflater(true);
            // With a data descriptor the header's size is not used, and the inflater reads until
            // the deflate stream ends.
            mRemaining = mHasDataDescriptor ? -1 : compressedSize;
        } else if (method == ZipEntry.STORED) {
            if (mHasDataDescriptor) {
                throw new ZipException("Stored entry with a data descriptor: " + mEntry.getName());
            }
            mInflater = null;
            mRemaining = compressedSize;
        } else {
            throw new ZipException("Unsupported compression method " + method + " for " + mEntry.getName());
        }
        return mEntry;
    }

    /** Skips what is left of the current entry. */
    public void closeEntry() throws IOException {
        if (mEntry == null) {
            return;
        }
        byte[] skip = new byte[8192];
        // Skipping has to go through read, because reading to -1 is what moves a deflated entry
        // past its data descriptor and pushes back the bytes read too far.
        while (read(skip, 0, skip.length) >= 0) {
            // drain
        }
        mEntry = null;
    }

    /** Skips data of the current entry (not of the zip stream beneath it). */
    @Override
    public long skip(long n) throws IOException {
        byte[] skip = new byte[(int) Math.max(0, Math.min(n, 8192))];
        long skipped = 0;
        while (skipped < n) {
            int r = read(skip, 0, (int) Math.min(skip.length, n - skipped));
            if (r < 0) {
                break;
            }
            skipped += r;
        }
        return skipped;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return (n < 0) ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (mEntry == null || mEntryEnded) {
            return -1;
        }
        if (len == 0) {
            return 0;
        }
        if (mInflater == null) {
            if (mRemaining == 0) {
                mEntryEnded = true;
                return -1;
            }
            // Reads are capped at mRemaining so that a stored entry never takes bytes of the next
            // header.
            int n = mSource.read(b, off, (int) Math.min(len, mRemaining));
            if (n < 0) {
                throw new EOFException("Unexpected end of zip entry " + mEntry.getName());
            }
            mPosition += n;
            mRemaining -= n;
            return n;
        }
        try {
            // inflate returns 0 when it needs input, has finished or needs a dictionary; the loop
            // tells these apart and refills until it gets data or reaches the end.
            while (true) {
                int n = mInflater.inflate(b, off, len);
                if (n > 0) {
                    return n;
                }
                if (mInflater.finished()) {
                    endDeflatedEntry();
                    return -1;
                }
                if (mInflater.needsDictionary()) {
                    throw new ZipException("Deflated entry needs a dictionary: " + mEntry.getName());
                }
                fillInflater();
            }
        } catch (DataFormatException e) {
            throw new ZipException("Bad deflated data in " + mEntry.getName() + ": " + e.getMessage());
        }
    }

    private void fillInflater() throws IOException {
        // With a known size, only the remaining compressed bytes are requested; with an unknown
        // size a full buffer is read, and the surplus is pushed back at the end.
        int want = (mRemaining < 0) ? mBuffer.length : (int) Math.min(mBuffer.length, mRemaining);
        int n = mSource.read(mBuffer, 0, want);
        if (n <= 0) {
            throw new EOFException("Unexpected end of zip entry " + mEntry.getName());
        }
        mPosition += n;
        if (mRemaining > 0) {
            mRemaining -= n;
        }
        mLastFill = n;
        mInflater.setInput(mBuffer, 0, n);
    }

    private void endDeflatedEntry() throws IOException {
        int unused = mInflater.getRemaining();
        if (unused > 0) {
            // the bytes read past the entry belong to what follows it
            mSource.unread(mBuffer, mLastFill - unused, unused);
            mPosition -= unused;
        }
        mInflater.end();
        mInflater = null;
        mEntryEnded = true;
        if (mHasDataDescriptor) {
            // The descriptor follows the data: with its optional signature it takes the signature
            // plus 12 bytes, and without it the 4 bytes just read plus 8.
            int first = readInt();
            // crc, compressed and uncompressed sizes, optionally after a signature
            skipFully(first == DATA_DESCRIPTOR_SIGNATURE ? 12 : 8);
        }
    }

    private int readIntOrEof() throws IOException {
        int b0 = mSource.read();
        if (b0 < 0) {
            // 0 never equals the local header signature, so the end of the stream ends the entries
            // without an exception.
            return 0;
        }
        mPosition++;
        // Little-endian: the bytes 0x01 0x02 0x03 0x04 give 0x04030201.
        return b0 | (readByte() << 8) | (readShort() << 16);
    }

    private int readByte() throws IOException {
        int b = mSource.read();
        if (b < 0) {
            throw new EOFException("Unexpected end of zip stream");
        }
        mPosition++;
        return b;
    }

    private int readShort() throws IOException {
        return readByte() | (readByte() << 8);
    }

    private int readInt() throws IOException {
        return readShort() | (readShort() << 16);
    }

    private byte[] readFully(int length) throws IOException {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) readByte();
        }
        return bytes;
    }

    private void skipFully(int length) throws IOException {
        for (int i = 0; i < length; i++) {
            readByte();
        }
    }
}
