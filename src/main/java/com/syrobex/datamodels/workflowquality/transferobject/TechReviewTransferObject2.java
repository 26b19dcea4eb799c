/*
 * Carries a TechReview as plain fields and builds a new one from them in readResolve. Quality
 * issues and actions are copied into new ArrayLists when the record is made, so later edits to the
 * source review's collections do not change it. The OrderInfo is kept by reference. The id stays a
 * string both ways, so readResolve does no number parsing.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TechReviewTransferObject2 {

    private String mId;
    private OrderInfo mOrderInfo;
    private String mComments;
    private String mReviewee;
    /**
     * A snapshot list, independent of the source review's collection once the record has been
     * made.
     */
    private List<TechReviewQualityIssue> mQualityIssues;
    private List<TechReviewActionTaken> mActionsTaken;
    private String mReviewer;
    private Date mReviewedOn;

    /**
     * default constructor
     */
    @SuppressWarnings("unused")
    public TechReviewTransferObject2() {
    }

    public TechReviewTransferObject2(TechReview review) {
        mId = review.getIdStr();
        // The OrderInfo is not copied: the source review, this record and the rebuilt review all
        // hold the same object.
        mOrderInfo = review.getOrderInfo();
        mComments = review.getComments();
        mReviewee = review.getReviewee();
        // new ArrayList copies the current elements, and it throws NullPointerException if the
        // review returns a null collection.
        mQualityIssues = new ArrayList<TechReviewQualityIssue>(review.getQualityIssues());
        mActionsTaken = new ArrayList<TechReviewActionTaken>(review.getActionsTaken());
        mReviewer = review.getReviewer();
        mReviewedOn = review.getReviewedOn();
    }

    /**
     * The stored lists are handed to the new review's addAll methods, so their elements arrive in
     * the order the source collections gave them when copied.
     */
    public TechReview readResolve() {
        TechReview techReview = new TechReview();
        techReview.setIdStr(mId);
        techReview.setOrderInfo(mOrderInfo);
        techReview.setComments(mComments);
        techReview.setReviewee(mReviewee);
        techReview.addAllQualityIssues(mQualityIssues);
        techReview.addAllActionsTaken(mActionsTaken);
        techReview.setReviewer(mReviewer);
        techReview.setReviewedOn(mReviewedOn);
        return techReview;
    }
}
