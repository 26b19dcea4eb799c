/*
 * Mirrors each PeerReview field one to one, so a review can become this record and come back
 * through readResolve with its names and lists unchanged. Status and type are held as code strings
 * and parsed on the way back, and resolveType also maps the "retrospective" code. Opinions and
 * actions are copied into lists and come back as hash sets. The other lists and the name and
 * radiologist objects are shared by reference between the source review, this record and the
 * rebuilt review.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.PeerReviewStatus;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflowquality.Radiologist;

import java.util.Date;
import java.util.List;

public class PeerReviewTransferObject4 {

    private Long mId;
    private String mAccessionNumber;
    private String mOrganization;
    private String mPatientId;
    private PersonName mPatientName;
    private String mPatientSex;
    private Date mPatientDateOfBirth;
    private String mOrderDescription;
    private Date mOrderDate;
    private PersonName mReferringPhysicianName;
    private String mReport;
    private List<Radiologist> mReportingRadiologists;
    private List<String> mProcedureCodes;
    private List<String> mReadingGroups;
    private List<String> mModalities;
    private Radiologist mReviewer;
    private Date mReviewDate;
    private String mComment;
    /**
     * Code from the review's status, or null when it had no status.
     */
    private String mStatus;
    /**
     * Code from the review's type, or null when it had no type; it is read back through
     * resolveType.
     */
    private String mType;
    /**
     * Copied into a list here; readResolve turns it back into a HashSet, so any entries that are
     * equal collapse into one.
     */
    private List<PeerReviewOpinion> mOpinions;
    private List<PeerReviewActionTaken> mActions;

    /**
     * default constructor
     */
    @SuppressWarnings("unused")
    public PeerReviewTransferObject4() {
    }

    /**
     * creates and initializes transfer object with fields from a peer review
     */
    public PeerReviewTransferObject4(PeerReview peerReview) {
        mId = peerReview.getId();
        mAccessionNumber = peerReview.getAccessionNumber();
        mOrganization = peerReview.getOrganization();
        mPatientId = peerReview.getPatientId();
        mPatientName = peerReview.getPatientName();
        mPatientSex = peerReview.getPatientSex();
        mPatientDateOfBirth = peerReview.getPatientDateOfBirth();
        mOrderDescription = peerReview.getOrderDescription();
        mOrderDate = peerReview.getOrderDate();
        mReferringPhysicianName = peerReview.getReferringPhysicianName();
        mReport = peerReview.getReport();
        // These lists are the same objects the review holds, not copies, so changes made on either
        // side show on the other.
        mReportingRadiologists = peerReview.getReportingRadiologists();
        mProcedureCodes = peerReview.getProcedureCodes();
        mReadingGroups = peerReview.getReadingGroups();
        mModalities = peerReview.getModalities();
        mReviewer = peerReview.getReviewer();
        mReviewDate = peerReview.getReviewDate();
        mComment = peerReview.getComment();
        mStatus = peerReview.getStatus() != null ? peerReview.getStatus().getCode() : null;
        mType = peerReview.getType() != null ? peerReview.getType().getCode() : null;
        // Opinions and actions get new ArrayLists, which detaches them from the review's own
        // collections.
        mOpinions = Lists.newArrayList(peerReview.getOpinions());
        mActions = Lists.newArrayList(peerReview.getActions());
    }

    @SuppressWarnings("unused")
    public PeerReview readResolve() {
        PeerReview peerReview = new PeerReview();

        peerReview.setId(mId);
        peerReview.setAccessionNumber(mAccessionNumber);
        peerReview.setOrganization(mOrganization);
        peerReview.setPatientId(mPatientId);
        peerReview.setPatientName(mPatientName);
        peerReview.setPatientSex(mPatientSex);
        peerReview.setPatientDateOfBirth(mPatientDateOfBirth);
        peerReview.setOrderDescription(mOrderDescription);
        peerReview.setOrderDate(mOrderDate);
        peerReview.setReferringPhysicianName(mReferringPhysicianName);
        peerReview.setReport(mReport);
        // The rebuilt review receives these same list references, so it shares them with this
        // record.
        peerReview.setReportingRadiologists(mReportingRadiologists);
        peerReview.setProcedureCodes(mProcedureCodes);
        peerReview.setReadingGroups(mReadingGroups);
        peerReview.setModalities(mModalities);
        peerReview.setReviewer(mReviewer);
        peerReview.setReviewDate(mReviewDate);
        peerReview.setComment(mComment);
        peerReview.setStatus(PeerReviewStatus.parse(mStatus));
        // The type goes through resolveType rather than straight to parse, which handles null and
        // the "retrospective" code.
        peerReview.setType(resolveType(mType));
        // Sets.newHashSet copies the list, so the new review's opinions and actions do not share
        // storage with this record.
        peerReview.setOpinions(Sets.newHashSet(mOpinions));
        peerReview.setActions(Sets.newHashSet(mActions));

        return peerReview;
    }

    /**
     * parses the review type; a stored "retrospective" type is read as FLAGGED.
     */
    private PeerReviewType resolveType(String type) {
        // A missing type stays null and parse is never called.
        if (type == null) {
            return null;
        }

        // Example: a stored "retrospective" is swapped for FLAGGED's code before parse. equals is
        // case-sensitive, so "Retrospective" or any other string goes to parse unchanged.
        if (type.equals("retrospective")) {
            type = PeerReviewType.FLAGGED.getCode();
        }
        return PeerReviewType.parse(type);
    }
}
