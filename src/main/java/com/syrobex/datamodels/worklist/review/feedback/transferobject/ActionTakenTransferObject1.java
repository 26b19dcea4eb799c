/*
 * Mutable copy of an ActionTaken's name and note. The empty constructor leaves both fields null
 * for later filling, and readResolve rebuilds the immutable ActionTaken, which reruns its checks.
 */
package com.syrobex.datamodels.worklist.review.feedback.transferobject;

import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback.ActionTaken;

public class ActionTakenTransferObject1 {

    private String mActionName;
    private String mActionNote;

    public ActionTakenTransferObject1() {
    }

    public ActionTakenTransferObject1(ActionTaken actionTaken) {
        mActionName = actionTaken.getActionName();
        mActionNote = actionTaken.getActionNote();
    }

    public ActionTaken readResolve() {
        return new ActionTaken(mActionName, mActionNote);
    }

}
