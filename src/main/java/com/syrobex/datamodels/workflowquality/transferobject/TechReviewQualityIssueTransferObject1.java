/*
 * Copies a TechReviewQualityIssue's user field name and note, and readResolve rebuilds an issue
 * through setters on a new instance.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;

/**
 * Transfer form of a TechReviewQualityIssue.
 */
public class TechReviewQualityIssueTransferObject1 {

    private String mUserFieldName;
    private String mNote;

    public TechReviewQualityIssueTransferObject1() {
    }

    public TechReviewQualityIssueTransferObject1(TechReviewQualityIssue source) {
        mUserFieldName = source.getUserFieldName();
        mNote = source.getNote();
    }

    /**
     * Setters are called even for null values; the rebuilt issue equals the original because
     * equality rests on those two fields.
     */
    public TechReviewQualityIssue readResolve() {
        TechReviewQualityIssue result = new TechReviewQualityIssue();
        result.setUserFieldName(mUserFieldName);
        result.setNote(mNote);
        return result;
    }
}
