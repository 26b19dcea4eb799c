/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (io): what DicomInputStream.setHandler takes, to steer the
 * reading of a data set.
 */
package org.dcm4che2.io;

/**
 * dcm4che2's handler declares readValue(DicomInputStream) in place of stopTag.
 */
public interface DicomInputHandler {

    /** The tag at which reading stops (that element and all after it are left unread). */
    int stopTag();
}
