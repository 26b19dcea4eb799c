/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the SOPInstance part of the UID table (see UID).
 */
package com.archimed.dicom;

public class SOPInstance extends UID {

    protected SOPInstance() {
    }
}
