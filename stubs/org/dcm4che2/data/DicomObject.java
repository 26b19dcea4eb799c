/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (data): a DICOM data set addressed by tag (group << 16 |
 * element). BasicDicomObject keeps it in the com.archimed.dicom stand-in.
 */
package org.dcm4che2.data;

public interface DicomObject {

    DicomElement get(int tag);

    boolean contains(int tag);

    String getString(int tag);

    byte[] getBytes(int tag);

    int[] getInts(int tag);

    double[] getDoubles(int tag);

    void putString(int tag, VR vr, String value);

    void putInt(int tag, VR vr, int value);

    void putBytes(int tag, VR vr, byte[] value);

    void putNull(int tag, VR vr);

    /** Sets the file meta information for the given transfer syntax, from the SOP class and instance UIDs. */
    void initFileMetaInformation(String transferSyntaxUid);
}
