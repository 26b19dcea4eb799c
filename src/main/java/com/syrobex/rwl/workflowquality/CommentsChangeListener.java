/*
 * Stores each comment text the comments component emits on the panel, absent when null, then
 * recomputes whether Send is enabled, since a required note depends on it.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;

import rx.functions.Action1;

class CommentsChangeListener implements Action1<String> {

    private final PeerReviewPanel panel;

    /*package*/ CommentsChangeListener(final PeerReviewPanel owner) {
        panel = owner;
    }

    @Override
    public void call(final String comments) {
        panel.mComments = Optional.fromNullable(comments);
        panel.updateSendButtonEnabled();
    }
}
