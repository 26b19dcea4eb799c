/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (io): reads a DicomObject (a Part 10 file or a bare data
 * set) through the com.archimed.dicom stand-in's reader.
 */
package org.dcm4che2.io;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;

public class DicomInputStream extends FilterInputStream {

    private DicomInputHandler mHandler;

    public DicomInputStream(InputStream in) {
        super(in);
    }

    public DicomInputStream(File file) throws IOException {
        this(new BufferedInputStream(new FileInputStream(file)));
    }

    public void setHandler(DicomInputHandler handler) {
        mHandler = handler;
    }

    public DicomObject readDicomObject() throws IOException {
        DicomReader reader = new DicomReader();
        if (mHandler != null) {
            int stopTag = mHandler.stopTag();
            int dname = DDict.lookupDDict(stopTag >>> 16, stopTag & 0xffff);
            // the stop element and everything after it are skipped unread
            reader.addTagReadListener((name, headerLength, length, in) -> {
                byte[] buffer = new byte[8192];
                // Here everything from the stop element on is read to the end of the input and
                // thrown away, so nothing more can be read from this stream afterwards; dcm4che2
                // instead stops at the stop tag and leaves the stream positioned there, for
                // example so the caller can go on to read the pixel data.
                while (in.read(buffer) >= 0) {
                    // read to the end
                }
                return true;
            }, dname);
        }
        try {
            return new BasicDicomObject(reader.read(in, true));
        } catch (DicomException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
