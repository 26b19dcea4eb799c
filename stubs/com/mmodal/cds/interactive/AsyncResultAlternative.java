/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): one alternative of a recognition result.
 */
package com.mmodal.cds.interactive;

public class AsyncResultAlternative {

    private final String mDetail;

    public AsyncResultAlternative(String detail) {
        mDetail = detail;
    }

    public String getDetail() {
        return mDetail;
    }
}
