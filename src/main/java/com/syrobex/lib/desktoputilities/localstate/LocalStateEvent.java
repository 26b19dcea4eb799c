/*
 * Immutable notification of one item's new local state, carrying the tracker that raised it. A
 * null local state means the item's state was cleared or expired.
 */
package com.syrobex.lib.desktoputilities.localstate;

public class LocalStateEvent<I,S> {
    private final LocalStateTracker<I, S> mSource;
    private final I mWorkflowItemId;
    private final S mLocalState;
    
    public LocalStateEvent(LocalStateTracker<I, S> source, I workflowItemId, S localState) {
        mSource = source;
        mWorkflowItemId = workflowItemId;
        mLocalState = localState;
    }

    public LocalStateTracker<I, S> getSource() {
        return mSource;
    }

    public I getWorkflowItemId() {
        return mWorkflowItemId;
    }

    public S getLocalState() {
        return mLocalState;
    }
}
