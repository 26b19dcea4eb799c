package com.syrobex.lib.j2cprotocol;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;
import com.google.common.io.CountingInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Vector;

/**
 * Builds a series header as one stream without copying files into memory. The files supply only
 * the inner content. The prefix adds the XML declaration and the opening SERIESHEADER tag, and the
 * suffix closes it.
 */
public class XmlSeriesHeaderFileUtils {
    /**
     * Prefix to an xml stream.
     */
    public static final String SERIES_HEADER_PREFIX = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n"
            + "\n" + "<SERIESHEADER>\n";

    /**
     * Suffix to an xml stream.
     */
    public static final String SERIES_HEADER_SUFFIX = "\n" + "</SERIESHEADER>\n";

    /**
     * Creates a streaming series header from a list of xml files. It is up to the caller to ensure that
     * the list of files passed into this method are sorted in the correct order.
     *
     * @param files the list of xml files to turn into a stream
     * @return the streaming series header
     */
    public static InputStream createSeriesHeaderInputStream(ImmutableList<File> files) throws IOException {
        // Vector is used because SequenceInputStream takes an Enumeration, which elements()
        // supplies. Streams are read in the order added.
        Vector<InputStream> inputStreams = new Vector<InputStream>();

        // Add the prefix to the list of input streams
        inputStreams.add(getPrefixInputStream());

        // Add each file to the list of input streams
        try {
            for (File f : files) {
                inputStreams.add(new FileInputStream(f));
            }
        } catch (IOException e) {
            // Close the streams opened so far before rethrowing
            for (InputStream inputStream : inputStreams) {
                // Only streams already in the list are closed, the prefix included, before the
                // exception is rethrown. Files are read in list order.
                inputStream.close();
            }
            throw e;
        }

        // Add the suffix input stream to the list of input streams
        inputStreams.add(getSuffixInputStream());

        // Create the series header input stream from the list of input streams
        return new SequenceInputStream(inputStreams.elements());
    }


    public static InputStream createSeriesHeaderInputStream(File seriesHeaderFile, long seriesHeaderOffset,
            long seriesHeaderLimit, long headerModificationTime, Optional<File> nonSeriesHeaderFile) throws IOException {
        Vector<InputStream> inputStreams = new Vector<InputStream>();

        // Add the prefix to the list of input streams
        inputStreams.add(getPrefixInputStream());

        // Add the limited part of the series header file to the list of input streams
        try {
            FileInputStream fInputStream = new FileInputStream(seriesHeaderFile);
            // Only a positive offset skips; zero or a negative value reads from the start.
            // skipFully throws EOFException when the file is shorter than the offset.
            if (seriesHeaderOffset > 0) {
                ByteStreams.skipFully(fInputStream, seriesHeaderOffset);
            }
            // At most seriesHeaderLimit bytes are read after the offset. A limit past the end of
            // the file simply stops at EOF.
            inputStreams.add(ByteStreams.limit(fInputStream, seriesHeaderLimit));
        } catch (IOException e) {
            // Close the streams opened so far before rethrowing
            for (InputStream inputStream : inputStreams) {
                inputStream.close();
            }
            throw e;
        }

        // When present, the non-image header is appended whole, after the limited image part and
        // before the modification node.
        if (nonSeriesHeaderFile.isPresent()) {
            try {
                FileInputStream fInputStream = new FileInputStream(nonSeriesHeaderFile.get());
                inputStreams.add(fInputStream);
            } catch (IOException e) {
                // Close the streams opened so far before rethrowing
                for (InputStream inputStream : inputStreams) {
                    inputStream.close();
                }
                throw e;
            }
        }

        // Add the modification XML node and time
        inputStreams.add(buildHeaderModificationNodeInputStream(headerModificationTime));

        // Add the suffix input stream to the list of input streams
        inputStreams.add(getSuffixInputStream());

        // Create the series header input stream from the list of input streams
        return new SequenceInputStream(inputStreams.elements());
    }

    /**
     * Elapsed time is taken when the stream is built, not when it is read. A modification time of
     * 1000 with a current time of 6000 gives ELAPSED 5000.
     */
    private static InputStream buildHeaderModificationNodeInputStream(long headerModificationTime) {
        String modificationNode = createHeaderModificationNodeString(headerModificationTime, System.currentTimeMillis()
            - headerModificationTime);

        ByteArrayInputStream modificationNodeStream = new ByteArrayInputStream(modificationNode.getBytes());

        return modificationNodeStream;
    }

    /**
     * Creates a counting input stream that creates a streamable series header.
     *
     * @param file the xml file with the series header XML
     * @param seekAmount how far in to skip into the file
     * @return the counting series header input stream
     */
    public static CountingInputStream createSeriesHeaderCountingInputStream(File file, long seekAmount) throws IOException {
        // The count includes the prefix and suffix bytes. Subtract getTotalSizeOfPrefixAndSuffix
        // to get the bytes taken from the file.
        return new CountingInputStream(createInputStreamFromOffset(file, seekAmount));
    }

    private static InputStream createInputStreamFromOffset(File seriesHeaderDelta, long seekAmount) throws IOException {
        // Create a vector of input streams to be sequenced together
        Vector<InputStream> inputStreams = new Vector<InputStream>();

        inputStreams.add(getPrefixInputStream());
        // Add the file starting at the seek amount
        try {
            FileInputStream seriesHeaderDeltaInputStream = new FileInputStream(seriesHeaderDelta);
            // Zero or negative seek amounts read from the start; here the file is read to its end
            // with no limit.
            if (seekAmount > 0) {
                ByteStreams.skipFully(seriesHeaderDeltaInputStream, seekAmount);
            }
            inputStreams.add(seriesHeaderDeltaInputStream);
        } catch (IOException e) {
            // Close the streams opened so far before rethrowing
            for (InputStream inputStream : inputStreams) {
                inputStream.close();
            }
            throw e;
        }

        // Create the series header vector to stream
        inputStreams.add(getSuffixInputStream());
        SequenceInputStream seriesHeaderWithOutOffsetSequenceStream = new SequenceInputStream(inputStreams.elements());

        return seriesHeaderWithOutOffsetSequenceStream;
    }

    /**
     * Gets the prefix input stream for a streamable series header.
     *
     * @return the prefix input stream
     */
    private static InputStream getPrefixInputStream() {
        return new ByteArrayInputStream(XmlSeriesHeaderFileUtils.SERIES_HEADER_PREFIX.getBytes());
    }

    /**
     * Gets the suffix input stream for a series header.
     *
     * @return the suffix input stream
     */
    private static InputStream getSuffixInputStream() {
        return new ByteArrayInputStream(XmlSeriesHeaderFileUtils.SERIES_HEADER_SUFFIX.getBytes());
    }

    public static long getTotalSizeOfPrefixAndSuffix() {
        // Uses the same getBytes encoding as the prefix and suffix streams, so it matches what
        // those streams emit.
        return XmlSeriesHeaderFileUtils.SERIES_HEADER_PREFIX.getBytes().length
            + XmlSeriesHeaderFileUtils.SERIES_HEADER_SUFFIX.getBytes().length;
    }

    /**
     * <MODIFICATIONTIME>
     * <TIME>123456789</TIME>
     * <ELAPSED>12345</ELAPSED>
     * </MODIFICATIONTIME>
     *
     * @param headerModificationTime the header modification time
     * @param elapsedModificationTime the time elapsed since the modification
     * @return the modification node
     */
    @VisibleForTesting
    static String createHeaderModificationNodeString(long headerModificationTime, long elapsedModificationTime) {
        StringBuffer buffer = new StringBuffer();

        // TIME comes before ELAPSED, and every tag line ends with a newline. (123456789, 12345)
        // yields exactly the layout in the Javadoc.
        appendKeyToBuffer(buffer, "MODIFICATIONTIME", true).append("\n");
        appendKeyToBuffer(buffer, "TIME", true);
        buffer.append(headerModificationTime);
        appendKeyToBuffer(buffer, "TIME", false).append("\n");
        appendKeyToBuffer(buffer, "ELAPSED", true);
        buffer.append(elapsedModificationTime);
        appendKeyToBuffer(buffer, "ELAPSED", false).append("\n");
        appendKeyToBuffer(buffer, "MODIFICATIONTIME", false).append("\n");

        return buffer.toString();
    }

    /**
     * Returns the same buffer for chaining. A false opening flag writes a closing tag, such as
     * </TIME>.
     */
    private static StringBuffer appendKeyToBuffer(StringBuffer buffer, String key, boolean opening) {
        buffer.append("<");
        if (!opening) {
            buffer.append("/");
        }
        buffer.append(key);
        buffer.append(">");
        return buffer;
    }
}
