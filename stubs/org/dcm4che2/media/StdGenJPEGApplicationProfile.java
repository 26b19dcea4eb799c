/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (media): the General Purpose media profile (STD-GEN-*,
 * DICOM PS3.11): PATIENT, STUDY, SERIES and IMAGE records with the keys of PS3.3 F.5, copied from the
 * object, the instance record referring to the file by its File ID.
 */
package org.dcm4che2.media;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

public class StdGenJPEGApplicationProfile implements ApplicationProfile {

    static final int DIRECTORY_RECORD_TYPE = 0x00041430;
    static final int REFERENCED_FILE_ID = 0x00041500;
    static final int REFERENCED_SOP_CLASS_UID_IN_FILE = 0x00041510;
    static final int REFERENCED_SOP_INSTANCE_UID_IN_FILE = 0x00041511;
    static final int REFERENCED_TRANSFER_SYNTAX_UID_IN_FILE = 0x00041512;
    private static final int SPECIFIC_CHARACTER_SET = 0x00080005;

    private static final int[] PATIENT_KEYS = {SPECIFIC_CHARACTER_SET, Tag.PatientName, Tag.PatientID, Tag.PatientBirthDate,
        Tag.PatientSex};
    private static final int[] STUDY_KEYS = {SPECIFIC_CHARACTER_SET, Tag.StudyDate, Tag.StudyTime, Tag.ReferringPhysicianName,
        0x00081030, Tag.StudyInstanceUID, Tag.StudyID, Tag.AccessionNumber};
    private static final int[] SERIES_KEYS = {SPECIFIC_CHARACTER_SET, Tag.Modality, Tag.SeriesInstanceUID, Tag.SeriesNumber};
    private static final int[] IMAGE_KEYS = {SPECIFIC_CHARACTER_SET, 0x00080008, Tag.InstanceNumber, 0x00280010, 0x00280011};

    public StdGenJPEGApplicationProfile() {
    }

    @Override
    public DicomObject makePatientDirectoryRecord(DicomObject object) {
        return record("PATIENT", object, PATIENT_KEYS);
    }

    @Override
    public DicomObject makeStudyDirectoryRecord(DicomObject object) {
        return record("STUDY", object, STUDY_KEYS);
    }

    @Override
    public DicomObject makeSeriesDirectoryRecord(DicomObject object) {
        return record("SERIES", object, SERIES_KEYS);
    }

    @Override
    public DicomObject makeInstanceDirectoryRecord(DicomObject object, String[] fileId) {
        // Every instance gets an IMAGE record here, whatever its SOP class. dcm4che2 picks the
        // directory record type from the SOP class.
        DicomObject record = record("IMAGE", object, IMAGE_KEYS);
        record.putString(REFERENCED_FILE_ID, VR.CS, String.join("\\", fileId));
        record.putString(REFERENCED_SOP_CLASS_UID_IN_FILE, VR.UI, either(object, Tag.MediaStorageSOPClassUID, Tag.SOPClassUID));
        record.putString(REFERENCED_SOP_INSTANCE_UID_IN_FILE, VR.UI,
            either(object, Tag.MediaStorageSOPInstanceUID, Tag.SOPInstanceUID));
        String transferSyntax = object.getString(Tag.TransferSyntaxUID);
        record.putString(REFERENCED_TRANSFER_SYNTAX_UID_IN_FILE, VR.UI, transferSyntax != null ? transferSyntax : "1.2.840.10008.1.2");
        return record;
    }

    private static String either(DicomObject object, int tag, int otherTag) {
        return object.contains(tag) ? object.getString(tag) : object.getString(otherTag);
    }

    private static DicomObject record(String type, DicomObject object, int[] keys) {
        BasicDicomObject record = new BasicDicomObject();
        record.putString(DIRECTORY_RECORD_TYPE, VR.CS, type);
        for (int key : keys) {
            if (object.contains(key)) {
                // The cast means only a BasicDicomObject can be given to these methods; any other
                // DicomObject fails with a ClassCastException.
                record.archimed().addGroups(copyOf(((BasicDicomObject) object).archimed(), key));
            }
        }
        return record;
    }

    /** A data set holding a copy of the one element. */
    private static com.archimed.dicom.DicomObject copyOf(com.archimed.dicom.DicomObject from, int tag) {
        com.archimed.dicom.DicomObject one = new com.archimed.dicom.DicomObject();
        com.archimed.dicom.DicomObject group = from.copyGroup(tag >>> 16);
        int size = group.getSize_ge(tag >>> 16, tag & 0xffff);
        try {
            if (size == 0) {
                one.set_ge(tag >>> 16, tag & 0xffff, null);
            }
            for (int i = 0; i < size; i++) {
                one.set_ge(tag >>> 16, tag & 0xffff, group.get_ge(tag >>> 16, tag & 0xffff, i), i);
            }
        } catch (com.archimed.dicom.DicomException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return one;
    }
}
