/*
 * Callbacks from a comments editor: whether comments can be sent, and whether to show the comments
 * feature.
 */
package com.syrobex.rwl.tosign.comments;

public interface CommentsEditorEventListener {
    void commentsReadyToSend(boolean canSend);

    void showCommentsFeature(boolean showComment);
}
