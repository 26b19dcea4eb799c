/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (media): the file set information of a DICOMDIR (its file
 * meta information and File-set Identification module, DICOM PS3.10 and PS3.3 F.3).
 */
package org.dcm4che2.media;

import java.math.BigInteger;
import java.util.UUID;
import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.VR;

public class FileSetInformation {

    static final String MEDIA_STORAGE_DIRECTORY = "1.2.840.10008.1.3.10";
    static final int FILE_SET_ID = 0x00041130;

    private final BasicDicomObject mObject;

    public FileSetInformation() {
        this(new BasicDicomObject());
    }

    FileSetInformation(BasicDicomObject object) {
        mObject = object;
    }

    /** Sets up the information of a new file set: its SOP class and a new SOP instance UID. */
    public void init() {
        mObject.putString(0x00080016, VR.UI, MEDIA_STORAGE_DIRECTORY);
        mObject.putString(0x00080018, VR.UI, newUid());
        mObject.putString(FILE_SET_ID, VR.CS, "");
    }

    public void setFileSetID(String id) {
        mObject.putString(FILE_SET_ID, VR.CS, id);
    }

    public String getFileSetID() {
        return mObject.getString(FILE_SET_ID);
    }

    DicomObject getDicomObject() {
        return mObject;
    }

    static String newUid() {
        UUID uuid = UUID.randomUUID();
        byte[] b = new byte[16];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
            b[8 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
        }
        return "2.25." + new BigInteger(1, b);
    }
}
