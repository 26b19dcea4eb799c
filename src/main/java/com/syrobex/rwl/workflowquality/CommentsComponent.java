/*
 * Declares a destroyable comment-entry component: its Swing view, a stream of the comment text,
 * and reset, required-state and focus controls.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.tools.lib.Destroyable;

import javax.swing.JComponent;

import rx.Observable;

public interface CommentsComponent extends Destroyable {

    JComponent getComponent();

    Observable<String> getCommentText();

    void reset();

    void setRequired(boolean required);

    void requestFocusIn();

}
