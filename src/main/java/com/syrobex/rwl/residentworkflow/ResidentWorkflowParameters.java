/*
 * Holds the resident overread settings shown to the user: workflow type, the three role labels,
 * the current user's signing level, and fixed copies of the fellow and attending lists. It also
 * serves as the label provider for the workflow icons. Everything is fixed at construction except
 * the reviewer selection, which the constructor seeds from the workflow type and setReviewers
 * later replaces. ResidentWorkflowManager creates one instance per manager and writes reviewer
 * choices into it.
 */
package com.syrobex.rwl.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities.ResidentWorkflowLabelProvider;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class ResidentWorkflowParameters implements ResidentWorkflowLabelProvider, Serializable {

    /**
     * Placeholder with a disabled workflow, blank labels and a level looked up by the name
     * "unknown". Because the type is DISABLED, its reviewers start absent.
     */
    public static ResidentWorkflowParameters EMPTY_PARAMETERS = new ResidentWorkflowParameters(
        ResidentWorkflowType.DISABLED, "", "", "", SigningLevel.fromName("unknown"), Lists.<WorklistUser> newArrayList(),
        Lists.<WorklistUser> newArrayList());

    private final ResidentWorkflowType mResidentWorkflowType;
    private final SigningLevel mCurrentUserSigningLevel;
    private final String mAttendingLabel;
    private final String mResidentLabel;
    private final String mFellowLabel;
    private final List<WorklistUser> mFellows;
    private final List<WorklistUser> mAttendings;
    /**
     * Only mutable field. Absent means no reviewer selection; a present value holds one slot per
     * signing level in the reviewer chain.
     */
    private Optional<ResidentWorkflowReviewers> mReviewers;


    /**
     * Every argument is null-checked and throws NullPointerException on null. The lists are copied
     * into ImmutableLists, which also reject null elements, so later changes to the caller's
     * collections do not show and the getters return unmodifiable lists.
     */
    public ResidentWorkflowParameters(
        ResidentWorkflowType residentWorkflowType, String residentLabel, String fellowLabel,
        String attendingLabel, SigningLevel currentUserSigningLevel,
        Collection<WorklistUser> fellows, Collection<WorklistUser> attendings) {

        this.mResidentWorkflowType = Preconditions.checkNotNull(residentWorkflowType);
        this.mResidentLabel = Preconditions.checkNotNull(residentLabel);
        this.mFellowLabel = Preconditions.checkNotNull(fellowLabel);
        this.mAttendingLabel = Preconditions.checkNotNull(attendingLabel);
        this.mCurrentUserSigningLevel = Preconditions.checkNotNull(currentUserSigningLevel);
        this.mFellows = ImmutableList.copyOf(Preconditions.checkNotNull(fellows));
        this.mAttendings = ImmutableList.copyOf(Preconditions.checkNotNull(attendings));
        this.mReviewers = getDefaultReviewers(mResidentWorkflowType);
    }

    /**
     * ATTENDING_FELLOW_RESIDENT seeds unassigned FELLOW and ATTENDING slots. ATTENDING_RESIDENT
     * seeds only ATTENDING, because its builder throws for a fellow. Any other type gets no
     * reviewers. Each seeded set includes ATTENDING, which build requires for these two types.
     */
    private static Optional<ResidentWorkflowReviewers> getDefaultReviewers(ResidentWorkflowType residentWorkflowType) {
        if (ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT.equals(residentWorkflowType)) {
            return Optional.of(
                ResidentWorkflowReviewers.builder(residentWorkflowType)
                    .putUnassignedReviewer(SigningLevel.FELLOW)
                    .putUnassignedReviewer(SigningLevel.ATTENDING)
                    .build());
        }
        else if (ResidentWorkflowType.ATTENDING_RESIDENT.equals(residentWorkflowType)) {
            return Optional.of(
                ResidentWorkflowReviewers.builder(residentWorkflowType)
                    .putUnassignedReviewer(SigningLevel.ATTENDING)
                    .build());
        }
        else {
            return Optional.absent();
        }
    }

    /**
     * Replaces the whole selection rather than merging slots. Null is rejected, but an absent
     * Optional is allowed.
     */
    public void setReviewers(Optional<ResidentWorkflowReviewers> reviewers) {
        mReviewers = Preconditions.checkNotNull(reviewers);
    }

    public Optional<ResidentWorkflowReviewers> getReviewers() {
        return mReviewers;
    }

    @Override
    public String getAttendingLabel() {
        return mAttendingLabel;
    }

    @Override
    public String getFellowLabel() {
        return mFellowLabel;
    }


    @Override
    public String getResidentLabel() {
        return mResidentLabel;
    }


    public ResidentWorkflowType getResidentWorkflowType() {
        return mResidentWorkflowType;
    }


    public SigningLevel getCurrentUserSigningLevel() {
        return mCurrentUserSigningLevel;
    }


    public List<WorklistUser> getFellows() {
        return mFellows;
    }


    public List<WorklistUser> getAttendings() {
        return mAttendings;
    }


    /**
     * The reviewer selection is not part of this dump; the reviewers have their own
     * toDetailedString.
     */
    public String toDetailedString() {
        StringBuilder result = new StringBuilder();
        result.append("ResidentWorkflowParameters [");
        result.append("mResidentWorkflowType=");
        result.append(mResidentWorkflowType);
        result.append(", mCurrentUserSigningLevel=");
        result.append(mCurrentUserSigningLevel);
        result.append(", mAttendingLabel=");
        result.append(mAttendingLabel);
        result.append(", mResidentLabel=");
        result.append(mResidentLabel);
        result.append(", mFellowLabel=");
        result.append(mFellowLabel);
        result.append(", mFellows=");
        result.append(mFellows);
        result.append(", mAttendings=");
        result.append(mAttendings);
        result.append("]");
        return result.toString();
    }
}
