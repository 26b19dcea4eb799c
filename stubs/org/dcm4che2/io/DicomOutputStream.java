/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (io): writes a DicomObject as a Part 10 file or a bare data
 * set, through the com.archimed.dicom stand-in's writer.
 */
package org.dcm4che2.io;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.TransferSyntax;

public class DicomOutputStream implements Closeable, Flushable {

    private final OutputStream mOut;

    public DicomOutputStream(OutputStream out) {
        mOut = out;
    }

    public DicomOutputStream(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    /** Preamble, the object's file meta information (see initFileMetaInformation), then the data set. */
    public void writeDicomFile(DicomObject object) throws IOException {
        // Only a BasicDicomObject can be written: any other DicomObject fails here with a
        // ClassCastException, and the same holds in writeDataset. dcm4che2 writes any DicomObject
        // implementation.
        try {
            ((BasicDicomObject) object).archimed().write(mOut, true);
        } catch (DicomException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void writeDataset(DicomObject object, TransferSyntax transferSyntax) throws IOException {
        try {
            int constant = UID.getUIDEntry(transferSyntax.uid()).getConstant();
            ((BasicDicomObject) object).archimed().write(mOut, false, constant, true, false);
        } catch (DicomException | UnknownUIDException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void flush() throws IOException {
        mOut.flush();
    }

    @Override
    public void close() throws IOException {
        mOut.close();
    }
}
