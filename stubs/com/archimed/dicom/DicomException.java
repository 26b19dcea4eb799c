/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the checked exception its reading, writing and
 * data element calls throw. Written from the project's callers.
 */
package com.archimed.dicom;

public class DicomException extends Exception {

    public DicomException() {
        super();
    }

    public DicomException(String message) {
        super(message);
    }

    public DicomException(String message, Throwable cause) {
        super(message, cause);
    }

    /** A message about one data element, named by its dictionary constant. */
    public DicomException(int dname, String message) {
        super(DDict.tagString(dname) + " " + message);
    }
}
