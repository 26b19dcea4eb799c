/*
 * Sends a series header over the connection as a deflate-compressed XML stream. write asks
 * XmlSeriesHeaderFileUtils for a stream made of a byte range of the image header file, the
 * optional second file and a modification-time node, and pipes it through a DeflaterOutputStream
 * into a VariableBlockOutputStream over the connection. read does nothing, so this message is only
 * ever sent. getLength reports an estimate that write (or setCompressedBytes) stores, so it is 0
 * until one of them runs.
 */
package com.syrobex.lib.j2cprotocol;

import FileUtilities.FileOperations;

import com.google.common.base.Optional;
import com.google.common.io.Closeables;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.zip.DeflaterOutputStream;

/**
 * Message carrying a series header, written deflate-compressed. Its message code is <code>3</code>.
 */
public class SeriesHeaderMessage extends Message {
    /** Buffer size when copying XML data. */
    protected static final int BUFFER_SIZE = 4096;

    private File mImageSeriesHeaderFile;
    /**
     * When present, the whole file is appended after the limited range of the image header file.
     */
    private Optional<File> mNonImageSeriesHeaderFile;
    private String mSeriesUid;
    /**
     * Bytes skipped at the start of the image header file; nothing is skipped when this is 0 or
     * less.
     */
    private long mImageSeriesHeaderOffset;
    /**
     * Maximum number of bytes read from the image header file after the skip.
     */
    private long mImageSeriesHeaderLimit;
    /**
     * Written into a MODIFICATIONTIME node, together with the time elapsed between this value and
     * the moment write runs.
     */
    private long mImageSeriesHeaderModificationTime;

    /** Estimated number of bytes after compression. */
    private int mCompressedBytes = 0;

    /**
     * Leaves every field null or 0, so write needs the values from the other constructor.
     */
    public SeriesHeaderMessage() {
    }

    public SeriesHeaderMessage(File imageSeriesHeaderFile, long imageSeriesHeaderOffset, long imageSeriesHeaderLimit,
        long imageSeriesHeaderModificationTime, Optional<File> nonImageSeriesHeaderFile, String seriesUid) {
        mImageSeriesHeaderFile = imageSeriesHeaderFile;
        mImageSeriesHeaderOffset = imageSeriesHeaderOffset;
        mImageSeriesHeaderLimit = imageSeriesHeaderLimit;
        mImageSeriesHeaderModificationTime = imageSeriesHeaderModificationTime;
        mNonImageSeriesHeaderFile = nonImageSeriesHeaderFile;
        mSeriesUid = seriesUid;
    }

    @Override
    public void read(DataInputStream inputStream) throws IOException, J2cProtocolException {
        // Do nothing. NOOP
    }

    @Override
    public void write(DataOutputStream outputStream) throws IOException {
        long start = System.currentTimeMillis();

        // Closing this in the finally block finishes the compressed stream, so the trailing
        // deflate data reaches the connection.
        OutputStream deflaterOutput = new DeflaterOutputStream(new VariableBlockOutputStream(outputStream));

        InputStream xmlDataStream = null;
        try {
            xmlDataStream = XmlSeriesHeaderFileUtils.createSeriesHeaderInputStream(mImageSeriesHeaderFile,
                mImageSeriesHeaderOffset, mImageSeriesHeaderLimit, mImageSeriesHeaderModificationTime, mNonImageSeriesHeaderFile);

            // Write the xml to the compressor
            byte[] buffer = new byte[BUFFER_SIZE];
            // The count is of uncompressed XML bytes, not of the bytes that reach the connection.
            long numberOfBytesOutput = FileOperations.copy(xmlDataStream, deflaterOutput, buffer);

            // For example, 400000 uncompressed bytes give 400000 / 40 + 2000 = 12000.
            mCompressedBytes = estimateCompressedBytes((int)numberOfBytesOutput);

            DebugUtilities.printTrace(MessageFormat.format(
                "SeriesHeaderMessage: wrote an estimated {0} bytes for series {1} over {2} ms. " +
                    "Uncompressed size was {3} numTransferedBytes.",
                mCompressedBytes,
                mSeriesUid,
                System.currentTimeMillis() - start,
                numberOfBytesOutput));
        } finally {
            // The nested try closes the deflater even if closing the XML stream fails; an
            // IOException from the deflater close still propagates.
            try {
                // Close the xml stream quietly
                Closeables.closeQuietly(xmlDataStream);
            } finally {
                // IO Exception if there is a problem closing the deflater stream
                deflaterOutput.close();
            }
        }
    }

    /**
     * An educated guess of the size of the series header once compressed.
     *
     * @param numberOfBytes - number of uncompressed bytes.
     * @return - estimated compressed bytes.
     */
    protected static int estimateCompressedBytes(int numberOfBytes) {
        // A 1:40 ratio plus a 2000-byte floor, so an empty header still yields 2000 and 100000
        // bytes yield 4500.
        return (numberOfBytes / 40) + 2000;
    }

    @Override
    public int getLength() {
        return mCompressedBytes;
    }

    @Override
    public int getCode() {
        return 3;
    }

    @Override
    public void validateMessage(State connectionState) throws J2cProtocolException {
        validateMessage(connectionState, State.SERIES_HEADER_TRANSFER);
    }

    protected void setCompressedBytes(int compressedBytes) {
        mCompressedBytes = compressedBytes;
    }
}
