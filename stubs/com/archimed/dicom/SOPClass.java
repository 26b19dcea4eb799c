/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the SOPClass part of the UID table (see UID).
 */
package com.archimed.dicom;

public class SOPClass extends UID {

    protected SOPClass() {
    }
}
