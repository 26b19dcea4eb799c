/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's network layer: an A-ASSOCIATE-RJ (PS3.8 9.3.4).
 */
package com.archimed.dicom.network;

public class Reject extends Response {

    private final int mResult;
    private final int mSource;
    private final int mReason;

    Reject(int result, int source, int reason) {
        mResult = result;
        mSource = source;
        mReason = reason;
    }

    public int getResult() {
        return mResult;
    }

    public int getSource() {
        return mSource;
    }

    public int getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "A-ASSOCIATE-RJ result=" + mResult + (mResult == 1 ? " (permanent)" : " (transient)") + " source=" + mSource
            + " reason=" + mReason;
    }
}
