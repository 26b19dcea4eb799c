/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (media): makes the DICOMDIR directory records of a media
 * application profile (DICOM PS3.11, PS3.3 F.5) from a composite object.
 */
package org.dcm4che2.media;

import org.dcm4che2.data.DicomObject;

public interface ApplicationProfile {

    DicomObject makePatientDirectoryRecord(DicomObject object);

    DicomObject makeStudyDirectoryRecord(DicomObject object);

    DicomObject makeSeriesDirectoryRecord(DicomObject object);

    DicomObject makeInstanceDirectoryRecord(DicomObject object, String[] fileId);
}
