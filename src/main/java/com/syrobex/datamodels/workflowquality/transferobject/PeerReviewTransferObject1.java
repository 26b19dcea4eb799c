/*
 * Turns a PeerReview into a flatter record and builds a new PeerReview from it again. The
 * constructor copies the order details into an OrderInfo, turns the structured names into single
 * strings, and keeps one reading group and one opinion. readResolve reverses each step and parses
 * the strings back into names and radiologists. The review's report, procedure codes, status and
 * type are never read, so readResolve never sets them on the review it builds.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.WorkflowQualityUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class PeerReviewTransferObject1 {

    /**
     * Review id as decimal text, or null when the source review had no id.
     */
    private String mId;
    private OrderInfo mOrderInfo;
    private String mComments;
    private String mReviewee;
    private PeerReviewOpinion mOpinion;
    /**
     * This is a read-only view of the source review's action set, not a copy, as set in the
     * constructor.
     */
    private Collection<PeerReviewActionTaken> mActionsTaken;
    private String mReviewer;
    private Date mReviewedOn;

    /**
     * default constructor
     */
    @SuppressWarnings("unused")
    public PeerReviewTransferObject1() {
    }

    public PeerReviewTransferObject1(PeerReview review) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAccessionNumber(review.getAccessionNumber());
        // The procedure id is always null in this record, whatever the review holds.
        orderInfo.setProcedureId(null);
        // OrderInfo holds a single reading group, the one getFirst picks from the review's groups,
        // so a review with several groups keeps only that one after readResolve.
        orderInfo.setReadingGroup(CollectionUtilities.getFirst(review.getReadingGroups()));
        orderInfo.setPatientId(review.getPatientId());
        // Structured names are stored as one string each and parsed back with
        // parseWorklistPersonName in readResolve.
        orderInfo.setPatientName(WorkflowQualityUtils.asFullName(review.getPatientName()));
        orderInfo.setPatientSex(review.getPatientSex());
        orderInfo.setPatientDateOfBirth(review.getPatientDateOfBirth());
        orderInfo.setModalities(WorkflowQualityUtils.asModalities(review.getModalities()));
        orderInfo.setOrderDescription(review.getOrderDescription());
        orderInfo.setOrderDate(review.getOrderDate());
        orderInfo.setReferringPhysicianName(WorkflowQualityUtils.asFullName(review.getReferringPhysicianName()));
        orderInfo.setOrganization(review.getOrganization());

        // An id of 42 becomes "42" here, and readResolve turns it back into 42 with
        // Long.parseLong, which throws NumberFormatException if the field holds text that is not a
        // number.
        mId = review.getId() != null ? Long.toString(review.getId()) : null;
        mOrderInfo = orderInfo;
        mComments = review.getComment();
        // The whole list of reporting radiologists is collapsed into one string, which readResolve
        // splits back into a list with asRadiologists.
        mReviewee = WorkflowQualityUtils.asFullName(review.getReportingRadiologists());
        mOpinion = CollectionUtilities.getFirst(review.getOpinions());
        // unmodifiableSet wraps the review's own set without copying it, so later changes to that
        // set show through this field.
        mActionsTaken = Collections.unmodifiableSet(review.getActions());
        mReviewer = WorkflowQualityUtils.asFullName(review.getReviewer());
        mReviewedOn = review.getReviewDate();
    }

    /**
     * mOrderInfo is read without a null check, so an object made by the no-arg constructor and
     * never filled throws NullPointerException here.
     */
    public PeerReview readResolve() {
        PeerReview peerReview = new PeerReview();
        peerReview.setAccessionNumber(mOrderInfo.getAccessionNumber());
        peerReview.setPatientId(null);
        // The single stored reading group is wrapped back into a list.
        peerReview.setReadingGroups(CollectionUtilities.asList(mOrderInfo.getReadingGroup()));
        peerReview.setPatientId(mOrderInfo.getPatientId());
        peerReview.setPatientName(WorkflowQualityUtils.parseWorklistPersonName(mOrderInfo.getPatientName()));
        peerReview.setPatientSex(mOrderInfo.getPatientSex());
        peerReview.setPatientDateOfBirth(mOrderInfo.getPatientDateOfBirth());
        peerReview.setModalities(WorkflowQualityUtils.asModalities(mOrderInfo.getModalities()));
        peerReview.setOrderDescription(mOrderInfo.getOrderDescription());
        peerReview.setOrderDate(mOrderInfo.getOrderDate());
        peerReview.setReferringPhysicianName(
                WorkflowQualityUtils.parseWorklistPersonName(mOrderInfo.getReferringPhysicianName()));
        peerReview.setOrganization(mOrderInfo.getOrganization());

        peerReview.setId(mId != null ? Long.parseLong(mId) : null);
        peerReview.setComment(mComments);
        peerReview.setReportingRadiologists(WorkflowQualityUtils.asRadiologists(mReviewee));
        // With no stored opinion, nothing is added, so null never ends up in the new review's
        // opinions.
        if (mOpinion != null) {
            peerReview.getOpinions().add(mOpinion);
        }
        peerReview.getActions().addAll(mActionsTaken);
        peerReview.setReviewer(WorkflowQualityUtils.asRadiologist(mReviewer));
        peerReview.setReviewDate(mReviewedOn);
        return peerReview;
    }
}
