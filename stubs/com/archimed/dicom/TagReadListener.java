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
     * @return true when the listener has consumed the value (read or skipped its bytes, to the end of the
     *         stream for an undefined length); the element is then not stored. false lets the reader read
     *         the value as usual
     */
    boolean tagRead(int dname, int headerLength, long length, InputStream in) throws IOException;
}
