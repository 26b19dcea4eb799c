/*
 * Serializes dictation request data as its report class plus a reviewer username and person name,
 * each stored as null when absent. readResolve wraps the two reviewer fields back into Optional
 * with fromNullable and calls the three-argument DictationRequestData constructor, so the presence
 * of each reviewer field survives on its own.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.DictationRequestData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

public class DictationRequestDataTransferObject1 {

    private DictationRequestReportClass mDictationRequestReportClass;
    private String mReviewerUsername;
    private WorklistPersonName mReviewerPersonName;

    @SuppressWarnings("unused")
    public DictationRequestDataTransferObject1() {
    }

    public DictationRequestDataTransferObject1(DictationRequestData data) {
        // The report class is copied as it is, not through Optional, so readResolve passes back
        // exactly what was stored here.
        mDictationRequestReportClass = data.getDictationRequestReportClass();
        mReviewerUsername = data.getReviewerUsername().orNull();
        mReviewerPersonName = data.getReviewerPersonName().orNull();
    }

    public DictationRequestData readResolve() {
        return new DictationRequestData(mDictationRequestReportClass, Optional.fromNullable(mReviewerUsername),
                Optional.fromNullable(mReviewerPersonName));
    }

}
