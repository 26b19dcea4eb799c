/*
 * Turns a PeerReviewCandidate into plain values and lists so it can be stored, and rebuilds it
 * through PeerReviewCandidate.Builder on read. The copying constructor unwraps the optional study
 * date and copies each of the four string collections into a new ArrayList. readResolve hands
 * every stored value back to the matching builder method.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;

import java.util.Date;
import java.util.List;

public class PeerReviewCandidateTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private String       mAccessionNumber;
    private Date         mStudyDate;
    private String       mOrganizations;
    private List<String> mReadingGroups;
    private List<String> mModalities;
    private List<String> mProcedureCodes;
    private List<String> mReadingRadiologists;

    public PeerReviewCandidateTransferObject1() { }

    public PeerReviewCandidateTransferObject1(final PeerReviewCandidate peerReviewCandidate) {
        mAccessionNumber        = peerReviewCandidate.getAccessionNumber();
        // An absent study date is stored as null, and that null is what readResolve passes to
        // studyDate.
        mStudyDate              = peerReviewCandidate.getStudyDate().orNull();
        mOrganizations          = peerReviewCandidate.getOrganization();
        // Lists.newArrayList gives a separate mutable list, so later additions or removals on the
        // candidate's collections do not reach this object.
        mReadingGroups          = Lists.newArrayList(peerReviewCandidate.getReadingGroups());
        mModalities             = Lists.newArrayList(peerReviewCandidate.getModalities());
        mProcedureCodes         = Lists.newArrayList(peerReviewCandidate.getProcedureCodes());
        mReadingRadiologists    = Lists.newArrayList(peerReviewCandidate.getReadingRadiologists());
    }

    public PeerReviewCandidate readResolve() {
        return new PeerReviewCandidate.Builder().accessionNumber(mAccessionNumber).studyDate(mStudyDate)
            .organization(mOrganizations).readingGroups(mReadingGroups).modalities(mModalities)
            .procedureCodes(mProcedureCodes).readingRadiologists(mReadingRadiologists).build();
    }
}
