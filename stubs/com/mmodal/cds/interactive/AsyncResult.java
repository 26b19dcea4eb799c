/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a recognition result, with its alternatives.
 */
package com.mmodal.cds.interactive;

public class AsyncResult {

    private final AsyncResultAlternative[] mAlternatives;

    public AsyncResult(AsyncResultAlternative[] alternatives) {
        mAlternatives = alternatives.clone();
    }

    public AsyncResultAlternative[] getResultAlternatives() {
        return mAlternatives.clone();
    }
}
