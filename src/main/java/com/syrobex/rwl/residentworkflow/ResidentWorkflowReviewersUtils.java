/*
 * Converts reviewer selections into plain maps for use elsewhere and back again. Going out, only
 * reviewers actually assigned are kept, attending first and then fellow, and an empty result
 * collapses into an absent map. Coming in, entries without a user are dropped before the builder's
 * rules apply.
 */
package com.syrobex.rwl.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.util.Map;

public class ResidentWorkflowReviewersUtils {

    /**
     * Absent marker returned whenever there are no reviewers at all, or none assigned.
     */
    public static final Optional<ImmutableMap<SigningLevel, Optional<String>>> NO_OVERREAD_REVIEWERS_MAP = Optional.absent();

    /**
     * Unassigned slots and levels other than ATTENDING and FELLOW are omitted. Example: an
     * assigned attending and an unassigned fellow give a map holding only ATTENDING. The
     * ImmutableMap keeps insertion order, attending before fellow.
     */
    public static ImmutableMap<SigningLevel, Optional<WorklistUser>> toOptionalWorklistUserMap(ResidentWorkflowReviewers reviewers) {
        ImmutableMap.Builder<SigningLevel, Optional<WorklistUser>> result = ImmutableMap.builder();

        Optional<WorklistUser> attendingOptional = reviewers.getReviewer(SigningLevel.ATTENDING);
        if (attendingOptional.isPresent()) {
            result.put(SigningLevel.ATTENDING, attendingOptional);
        }

        if (!reviewers.isFellowSkipped()) {
            Optional<WorklistUser> fellowOptional = reviewers.getReviewer(SigningLevel.FELLOW);
            if (fellowOptional.isPresent()) {
                result.put(SigningLevel.FELLOW, fellowOptional);
            }
        }

        return result.build();
    }

    /**
     * Maps each assigned reviewer to their username, keeping the order from
     * toOptionalWorklistUserMap. If no reviewer is assigned, the result is the absent marker
     * rather than an empty map.
     */
    public static Optional<ImmutableMap<SigningLevel, Optional<String>>> toOptionalUsernameMap(Optional<ResidentWorkflowReviewers> reviewersOptional) {
        if (!reviewersOptional.isPresent()) {
            return NO_OVERREAD_REVIEWERS_MAP;
        }
        ImmutableMap.Builder<SigningLevel, Optional<String>> result = ImmutableMap.builder();
        Map<SigningLevel, Optional<WorklistUser>> worklistUsersBySigningLevel = toOptionalWorklistUserMap(reviewersOptional.get());
        if(worklistUsersBySigningLevel.isEmpty()) {
            return NO_OVERREAD_REVIEWERS_MAP;
        }
        for (Map.Entry<SigningLevel, Optional<WorklistUser>> entry : worklistUsersBySigningLevel.entrySet()) {
            SigningLevel key = entry.getKey();
            Optional<WorklistUser> worklistUserOptional = entry.getValue();
            Optional<String> value = worklistUserOptional.isPresent() ? Optional.of(worklistUserOptional.get().getUsername()) : Optional.<String> absent();
            result.put(key, value);
        }
        return Optional.of(result.build());
    }

    /**
     * Only assigned entries are put, so unassigned slots disappear. As a result, an absent
     * attending under either overread workflow makes build throw IllegalArgumentException, as does
     * a present fellow under ATTENDING_RESIDENT.
     */
    public static ResidentWorkflowReviewers fromWorklistUserMap(ResidentWorkflowType workflowType,
        Map<SigningLevel, Optional<WorklistUser>> initialReviewers) {
        ResidentWorkflowReviewers.Builder builder = ResidentWorkflowReviewers.builder(workflowType);
        for (SigningLevel signingLevel : initialReviewers.keySet()) {
            if (initialReviewers.get(signingLevel).isPresent()) {
                builder.putReviewer(signingLevel, initialReviewers.get(signingLevel));
            }
        }
        return builder.build();
    }

}
