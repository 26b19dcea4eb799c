/*
 * Immutable wrapper of a session id string. toString prints it in brackets, for example
 * "PeerReviewSessionInfo [abc]".
 */
package com.syrobex.datamodels.externalpeerreview;

/**
 * The session opened with the external peer review service.
 */
public class PeerReviewSessionInfo {
    private final String mSessionId;

    public PeerReviewSessionInfo(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public String toString() {
        return "PeerReviewSessionInfo [" + mSessionId + "]";
    }
}
