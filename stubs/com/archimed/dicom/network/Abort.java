/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's network layer: an A-ABORT (PS3.8 9.3.8), received,
 * or its source and reason codes for sending one.
 */
package com.archimed.dicom.network;

public class Abort extends Response {

    public static final int DICOM_UL_SERVICE_USER = 0;
    public static final int DICOM_UL_SERVICE_PROVIDER = 2;
    public static final int REASON_NOT_SPECIFIED = 0;

    private final int mSource;
    private final int mReason;

    Abort(int source, int reason) {
        mSource = source;
        mReason = reason;
    }

    public int getSource() {
        return mSource;
    }

    public int getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "A-ABORT source=" + mSource + " reason=" + mReason;
    }
}
