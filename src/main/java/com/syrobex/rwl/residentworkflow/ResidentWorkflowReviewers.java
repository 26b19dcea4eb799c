/*
 * Holds the reviewers chosen for a resident's report as a fixed map from signing level to an
 * optional user. A key with an absent value is a slot that is part of the chain but not yet
 * assigned, while a missing key means that level is skipped. Instances come from the Builder,
 * which rejects resident reviewers, reviewers in a disabled workflow and fellows in the
 * attending-only workflow, and requires an attending slot in both overread workflows.
 */
package com.syrobex.rwl.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.io.Serializable;
import java.util.Map;

public class ResidentWorkflowReviewers implements Serializable {

    private final ImmutableMap<SigningLevel, Optional<WorklistUser>> mReviewers;

    /**
     * Package-private so that outside code goes through the Builder's checks. The copy keeps later
     * changes to the builder's map out of built instances, and ImmutableMap.copyOf rejects null
     * keys and values.
     */
    ResidentWorkflowReviewers(Map<SigningLevel, Optional<WorklistUser>> reviewers) {
        this.mReviewers = ImmutableMap.copyOf(reviewers);
    }

    /**
     * Returns absent both for a skipped level and for an unassigned slot; isFellowSkipped is the
     * way to tell these apart for fellows.
     */
    public Optional<WorklistUser> getReviewer(final SigningLevel signLevel) {
        if (!mReviewers.containsKey(signLevel)) {
            return Optional.absent();
        }
        return mReviewers.get(signLevel);
    }

    /**
     * A FELLOW slot that is present but unassigned still counts as not skipped.
     */
    public boolean isFellowSkipped() {
        // no FELLOW in the reviewer list
        return !mReviewers.containsKey(SigningLevel.FELLOW);
    }

    public String toDetailedString() {
        return "reviewers: " + mReviewers + " fellowSkipped: " + isFellowSkipped();
    }

    public static Builder builder(ResidentWorkflowType workflow) {
        return new Builder(workflow);
    }

    /**
     * Collects slots in a mutable map; build copies it, so one builder can produce several
     * independent instances.
     */
    public static class Builder {

        private final ResidentWorkflowType mWorkflowType;
        private final Map<SigningLevel, Optional<WorklistUser>> mReviewers;


        public Builder(ResidentWorkflowType workflow) {
            Preconditions.checkNotNull(workflow);
            mReviewers = Maps.newHashMap();
            mWorkflowType = workflow;
        }

        public Builder putUnassignedReviewer(final SigningLevel level) {
            return putReviewer(level, Optional.<WorklistUser> absent());
        }

        /**
         * Throws IllegalArgumentException for a DISABLED workflow, a RESIDENT level, or a FELLOW
         * level in ATTENDING_RESIDENT, and NullPointerException for a null level or username.
         * Putting the same level twice keeps the later value.
         */
        public Builder putReviewer(final SigningLevel level, Optional<WorklistUser> username) {
            Preconditions.checkArgument(!ResidentWorkflowType.DISABLED.equals(mWorkflowType),
                "Cannot assign reviewers while not using resident overread.");
            Preconditions.checkArgument(!SigningLevel.RESIDENT.equals(level), "A " + SigningLevel.RESIDENT + " cannot be a reviewer.");

            Preconditions.checkNotNull(level);
            Preconditions.checkNotNull(username);

            if (SigningLevel.FELLOW.equals(level) && ResidentWorkflowType.ATTENDING_RESIDENT.equals(mWorkflowType)) {
                throw new IllegalArgumentException(
                    "Cannot assign a " + SigningLevel.FELLOW + " reviewer in workflow: " + ResidentWorkflowType.ATTENDING_RESIDENT);
            }

            mReviewers.put(level, username);
            return this;
        }

        /**
         * Only the two overread workflows require an ATTENDING key, which may still be unassigned.
         * Example: builder(DISABLED).build() gives an empty instance whose isFellowSkipped is
         * true.
         */
        public ResidentWorkflowReviewers build() {
            if (ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT.equals(mWorkflowType)
                || ResidentWorkflowType.ATTENDING_RESIDENT.equals(mWorkflowType)) {
                Preconditions.checkArgument(mReviewers.containsKey(SigningLevel.ATTENDING), mWorkflowType + " requires you to set an attending.");
            }

            return new ResidentWorkflowReviewers(mReviewers);
        }
    }
}
