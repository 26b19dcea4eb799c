/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: thrown when a UID string is not one the toolkit's
 * UID table holds. Written from the project's callers.
 */
package com.archimed.dicom;

public class UnknownUIDException extends Exception {

    public UnknownUIDException(String uid) {
        super("Unknown UID: " + uid);
    }
}
