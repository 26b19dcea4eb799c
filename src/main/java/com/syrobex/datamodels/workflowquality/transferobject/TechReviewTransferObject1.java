/*
 * Copies a TechReview's id string, order info, comments, reviewee, quality issues, actions,
 * reviewer and review date into fields, and readResolve builds a new TechReview from them. The
 * collections and the OrderInfo are stored by reference, so this record shares them with the
 * source review. readResolve hands them to the new review's addAll methods.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;

import java.util.Collection;
import java.util.Date;

public class TechReviewTransferObject1 {

    private String mId;
    private OrderInfo mOrderInfo;
    private String mComments;
    private String mReviewee;
    /**
     * This is the review's own collection, not a copy, so changes made to the review afterwards
     * show here too.
     */
    private Collection<TechReviewQualityIssue> mQualityIssues;
    private Collection<TechReviewActionTaken> mActionsTaken;
    private String mReviewer;
    private Date mReviewedOn;

    /**
     * default constructor
     */
    @SuppressWarnings("unused")
    public TechReviewTransferObject1() {
    }

    public TechReviewTransferObject1(TechReview review) {
        mId = review.getIdStr();
        // The same OrderInfo object is kept, and readResolve later gives it to the new review as
        // well.
        mOrderInfo = review.getOrderInfo();
        mComments = review.getComments();
        mReviewee = review.getReviewee();
        mQualityIssues = review.getQualityIssues();
        mActionsTaken = review.getActionsTaken();
        mReviewer = review.getReviewer();
        mReviewedOn = review.getReviewedOn();
    }

    /**
     * The id stays a string both ways, so no number parsing happens here. The collections go
     * through addAllQualityIssues and addAllActionsTaken rather than setters.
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
