/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: reads a DicomObject from a stream (a Part 10 file or
 * a bare data set), telling the listeners added for a tag when its element is met.
 */
package com.archimed.dicom;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DicomReader {

    private final Map<Integer, TagReadListener> mListeners = new HashMap<>();

    public DicomReader() {
    }

    public void addTagReadListener(TagReadListener listener, int dname) {
        mListeners.put(dname, listener);
    }

    public DicomObject read(InputStream in) throws IOException, DicomException {
        return read(in, true);
    }

    /**
     * @param fileMeta true when the stream may start with a Part 10 preamble and file meta information
     */
    public DicomObject read(InputStream in, boolean fileMeta) throws IOException, DicomException {
        DicomObject object = new DicomObject();
        DicomStreams.read(object, in, fileMeta, mListeners);
        return object;
    }
}
