/*
 * Serializes dictation request data along with whether it is recallable. The report class and the
 * recallable flag are copied directly, while the reviewer username and person name are stored as
 * null when absent. readResolve rebuilds through the four-argument constructor, wrapping the two
 * reviewer fields with fromNullable.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.DictationRequestData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class DictationRequestDataTransferObject2 {

    private DictationRequestReportClass mDictationRequestReportClass;
    private String mReviewerUsername;
    private WorklistPersonName mReviewerPersonName;
    /**
     * A primitive boolean, so it stays false if nothing sets it after the no-argument constructor.
     */
    private boolean mIsRecallable;

    @SuppressWarnings("unused")
    public DictationRequestDataTransferObject2() {
    }

    public DictationRequestDataTransferObject2(DictationRequestData data) {
        mDictationRequestReportClass = data.getDictationRequestReportClass();
        mReviewerUsername = data.getReviewerUsername().orNull();
        mReviewerPersonName = data.getReviewerPersonName().orNull();
        mIsRecallable = data.isRecallable();
    }

    public DictationRequestData readResolve() {
        return new DictationRequestData(mDictationRequestReportClass, Optional.fromNullable(mReviewerUsername),
                Optional.fromNullable(mReviewerPersonName), mIsRecallable);
    }

}
