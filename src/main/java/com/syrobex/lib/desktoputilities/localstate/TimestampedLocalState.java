/*
 * Immutable pair of a local state and the time it was set, which the tracker uses to decide
 * expiry.
 */
package com.syrobex.lib.desktoputilities.localstate;

class TimestampedLocalState<S> {
    private final S mLocalState;
    private final long mTimestamp;

    TimestampedLocalState(S localState, long timestamp) {
        mLocalState = localState;
        mTimestamp = timestamp;
    }

    public S getLocalState() {
        return mLocalState;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
