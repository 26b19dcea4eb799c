/*
 * Pairs a Fluency dictation, a patient id with its accession numbers, with the worklist item ids
 * it stands for, and decides whether the two line up. The static factories build it from either
 * side: from a universal worklist item id, or from a dictation by making one item id per
 * accession. Callers check isResolved before getFluencyDictation, since the dictation is held in
 * an Optional.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import static java.util.Objects.requireNonNull;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemIdUtils;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Objects;
import java.util.Optional;

class ResolvedFluencyDictation {

    private final Optional<FluencyDictation> mFluencyDictation;
    private final ImmutableList<WorkflowItemId> mIvItemIds;

    ResolvedFluencyDictation(Optional<FluencyDictation> fluencyDictation,
                             ImmutableList<WorkflowItemId> itemIds) {
        mFluencyDictation = requireNonNull(fluencyDictation);
        mIvItemIds = requireNonNull(itemIds);
    }

    FluencyDictation getFluencyDictation() {
        // Throws NoSuchElementException when the dictation is absent; isResolved returns false in
        // that case, so check it first.
        return mFluencyDictation.get();
    }

    ImmutableList<WorkflowItemId> getItemIds() {
        return mIvItemIds;
    }

    /**
     * Resolved means at least one item id, a dictation present, and exactly as many accessions as
     * item ids; two accessions against three item ids, for example, gives false.
     */
    boolean isResolved() {
        if (mIvItemIds.isEmpty()) {
            return false;
        }

        if (!mFluencyDictation.isPresent()) {
            return false;
        }

        return mFluencyDictation.get().getAccessions().size() == mIvItemIds.size();
    }

    boolean contains(WorkflowItemId itemId) {
        return mIvItemIds.contains(itemId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResolvedFluencyDictation)) {
            return false;
        }

        ResolvedFluencyDictation other = (ResolvedFluencyDictation) o;
        // Both fields take part, matching hashCode below, so equal instances land in the same hash
        // bucket.
        return Objects.equals(mFluencyDictation, other.mFluencyDictation) &&
            Objects.equals(mIvItemIds, other.mIvItemIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFluencyDictation, mIvItemIds);
    }

    @Override
    public String toString() {
        return mFluencyDictation.toString() + ", mIvItems = " + mIvItemIds;
    }

    public static ResolvedFluencyDictation fromUniversalItemId(UniversalWorkflowItemId itemId) {
        String patientId = itemId.getPatientId();
        ImmutableList<String> resolvedAccessions = UniversalWorkflowItemIdUtils
            .extractAllAccessionNumbersAsList(itemId);
        FluencyDictation fluencyDictation = new FluencyDictation(patientId, resolvedAccessions);
        // Both lists are derived from the same item id by separate utilities; isResolved later
        // checks that their sizes agree.
        return new ResolvedFluencyDictation(
            Optional.of(fluencyDictation),
            WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId)
        );
    }

    public static ResolvedFluencyDictation fromFluencyDictation(FluencyDictation fluencyDictation) {
        return new ResolvedFluencyDictation(
            Optional.of(fluencyDictation),
            fluencyDictation.getAccessions()
                .stream()
                .map(accessionNum -> new WorkflowItemId(accessionNum, fluencyDictation.getPatientId()))
                .collect(CollectorsUtils.toImmutableList())
        );
    }
}
