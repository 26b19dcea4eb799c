/*
 * Converts DICOM objects between the com.archimed.dicom and dcm4che2 libraries by writing one
 * library's object to an in-memory byte array and parsing those bytes with the other library.
 * withPixelData chains both directions, editing the element while the object is in dcm4che2 form.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;

/**
 * Utility class for converting between com.archimed.dicom and org.dcm4che2 version
 * of DicomObject, by serializing to an in-memory byte stream and reading it back.
 */
public class DicomConverter {

    public static DicomObject toDcm4che(com.archimed.dicom.DicomObject archobj) throws IOException, DicomException {
        ByteArrayOutputStream bi = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        try {
            // The source object is serialized into the buffer, and the dcm4che2 reader then parses
            // exactly those bytes.
            archobj.write(bi, false);

            in = new ByteArrayInputStream(bi.toByteArray());
            DicomInputStream din = new DicomInputStream(in);
            return din.readDicomObject();
        } finally {
            bi.close();
            if (in != null) {
                in.close();
            }
        }
    }

    public static com.archimed.dicom.DicomObject toArchimed(DicomObject dcmobj) throws IOException, DicomException {
        ByteArrayOutputStream bi = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        try {

            DicomOutputStream dout = new DicomOutputStream(bi);
            // The dataset is written as Implicit VR Little Endian, and the archimed reader below
            // parses these bytes.
            dout.writeDataset(dcmobj, TransferSyntax.ImplicitVRLittleEndian);
            // Flushing before toByteArray makes sure any bytes still held by the output stream
            // reach the buffer.
            dout.flush();

            in = new ByteArrayInputStream(bi.toByteArray());
            com.archimed.dicom.DicomReader reader = new com.archimed.dicom.DicomReader();
            return reader.read(in);
        } finally {
            bi.close();
            if (in != null) {
                in.close();
            }
        }
    }

    // returns a converted copy of the given DicomObject with its LUT Data (0028,3006) set to the given bytes
    public static com.archimed.dicom.DicomObject withPixelData(com.archimed.dicom.DicomObject archobj, byte[] bytes) throws IOException, DicomException {

        // dcmobj is parsed from fresh bytes, so the putBytes below changes this copy and leaves
        // archobj untouched.
        DicomObject dcmobj = toDcm4che(archobj);
        dcmobj.putBytes(Tag.LUTData, VR.OW, bytes);
        return toArchimed(dcmobj);
    }
}
