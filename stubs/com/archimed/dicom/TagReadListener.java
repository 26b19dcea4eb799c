/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: what DicomReader.addTagReadListener takes. The reader
 * calls the listener when it meets the element header of the data element the listener was added for.
 */
package com.archimed.dicom;

import java.io.IOException;
import java.io.InputStream;

public interface TagReadListener {

    /**
     * Called with the stream (an OffsetInputStream) standing at the first byte of the element's value.
     *
     * @param dname the dictionary constant the listener was added for
     * @param headerLength the length in bytes of the element header just read (8 or 12)
     * @param length the value length, or -1 for an undefined length
     * @param in the stream being read
     * @return true to leave the element out: when the listener has read or skipped none of the value,
     *         the reader skips it (an undefined length up to its delimitation item); a listener that
     *         skips bytes itself skips the whole value (or the rest of the stream). false lets the
     *         reader read the value as usual, and the listener must then have read nothing
     */
    boolean tagRead(int dname, int headerLength, long length, InputStream in) throws IOException;
}
