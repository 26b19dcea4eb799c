/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the TransferSyntax part of the UID table (see UID).
 */
package com.archimed.dicom;

public class TransferSyntax extends UID {

    public static final int ImplicitVRLittleEndian = 8193;
    public static final int ExplicitVRLittleEndian = 8194;
    public static final int ExplicitVRBigEndian = 8195;

    protected TransferSyntax() {
    }
}
