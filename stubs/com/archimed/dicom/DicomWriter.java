/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: writes a DicomObject to a stream.
 */
package com.archimed.dicom;

import java.io.IOException;
import java.io.OutputStream;

public class DicomWriter {

    public DicomWriter() {
    }

    /**
     * @param fileMeta true writes a Part 10 file: preamble and file meta information, then the data set in
     *        the transfer syntax the file meta information names (implicit VR little endian without one)
     */
    public void write(DicomObject object, OutputStream out, boolean fileMeta) throws IOException, DicomException {
        object.write(out, fileMeta);
    }
}
