/*
 * Holds per-item state for the to-sign resident workflow: the loaded signing item, its resident
 * and fellow signers, and two optional listeners. setSigningItem stores the item, publishes its
 * signers to the update listener, and pushes the item's reviewers into the shared
 * ReviewerSelectionModel only when the item or its reviewers changed. The requires and canReassign
 * queries combine the workflow type and the current user's signing level, read from that selection
 * model's parameters, with fixed lists. setAssignee forwards a chosen reviewer to the reassignment
 * listener; each listener can be set once, and events fired before it is set are dropped.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewersUtils;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.worklist.integration.WorklistDataServiceUser;


public class ToSignResidentWorkflowModel {
    /**
     * Workflow types needing a resident signer; requiresResidentSigner also checks the current
     * level against LEVELS_WITH_RESIDENT_SIGNER.
     */
    private static final ImmutableList<ResidentWorkflowType> WORKFLOWS_WITH_RESIDENT_SIGNER = ImmutableList.of(
            ResidentWorkflowType.ATTENDING_RESIDENT,
            ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT
    );

    private static final ImmutableList<ResidentWorkflowType> WORKFLOWS_WITH_FELLOW_SIGNER = ImmutableList.of(
            ResidentWorkflowType.ATTENDING_FELLOW_RESIDENT
    );

    /**
     * Only an attending signer needs a fellow signer, and only in ATTENDING_FELLOW_RESIDENT; a
     * fellow in that workflow needs a resident signer but not a fellow one.
     */
    private static final ImmutableList<SigningLevel> LEVELS_WITH_FELLOW_SIGNER = ImmutableList.of(
            SigningLevel.ATTENDING
    );

    private static final ImmutableList<SigningLevel> LEVELS_WITH_RESIDENT_SIGNER = ImmutableList.of(
            SigningLevel.FELLOW,
            SigningLevel.ATTENDING
    );

    private static final ImmutableList<SigningLevel> LEVELS_WITH_REASSIGNMENT = ImmutableList.of(
            SigningLevel.FELLOW,
            SigningLevel.ATTENDING
    );

    private final ReviewerSelectionModel mReviewerSelectionModel;
    private final WorklistDataServiceUser mCurrentUser;
    /**
     * Fixed at construction; when false, canReassign is false whatever the level or item.
     */
    private final boolean mIsReassignmentAvailable;

    private Optional<SigningUser> mResidentSigner;
    private Optional<SigningUser> mFellowSigner;
    private Optional<ToSignResidentWorkflowPanelUpdateListener> mUpdateListener;
    private Optional<SigningItem> mSigningItem;
    /**
     * Each listener is absent until its setter runs; the fire methods skip absent listeners.
     */
    private Optional<ToSignReassigmentListener> mReassignmentListener;

    public ToSignResidentWorkflowModel(final ReviewerSelectionModel reviewerSelectionModel,
            final WorklistDataServiceUser currentUser, final boolean isReassignmentAvailable) {
        mReviewerSelectionModel = checkNotNull(reviewerSelectionModel);
        mCurrentUser = checkNotNull(currentUser);
        mIsReassignmentAvailable = isReassignmentAvailable;
        // Starts with no item and no signers; clear resets the same three fields later but keeps
        // the listeners.
        clearInternal();
        mUpdateListener = Optional.<ToSignResidentWorkflowPanelUpdateListener>absent();
        mReassignmentListener = Optional.<ToSignReassigmentListener>absent();
    }

    public ReviewerSelectionModel getReviewerSelectionModel() {
        return mReviewerSelectionModel;
    }

    /**
     * The previous item is kept so updateReviewers can compare ids and reviewers. Signers are
     * pushed on every call, even for the same item, while reviewers are reloaded only when
     * needsToUpdateReviewers says so.
     */
    public void setSigningItem(final SigningItem signingItem) {
        checkNotNull(signingItem);
        final Optional<SigningItem> previousSigningItem = mSigningItem;
        mSigningItem = Optional.of(signingItem);
        updateSigners(mSigningItem.get().getResidentSigner(), mSigningItem.get().getFellowSigner());
        updateReviewers(previousSigningItem);
    }

    public boolean hasSigningItem() {
        return mSigningItem.isPresent();
    }

    /**
     * Drops the item and signers and notifies the update listener; since mSigningItem becomes
     * absent, the next setSigningItem treats any item as new.
     */
    public void clear() {
        clearInternal();
        fireDataCleared();
    }

    public Optional<SigningUser> getResidentSigner() {
        return mResidentSigner;
    }

    public Optional<SigningUser> getFellowSigner() {
        return mFellowSigner;
    }

    public void setUpdateListener(final ToSignResidentWorkflowPanelUpdateListener updateListener) {
        // Throws IllegalStateException on a second registration instead of replacing the first
        // listener.
        checkState(!mUpdateListener.isPresent());
        mUpdateListener = Optional.of(checkNotNull(updateListener));
    }

    /**
     * E.g. workflow ATTENDING_RESIDENT at level FELLOW gives true; the same workflow at a level
     * outside FELLOW and ATTENDING gives false.
     */
    public boolean requiresResidentSigner() {
        final ResidentWorkflowParameters workflowParameters = getWorkflowParameters();
        if (!WORKFLOWS_WITH_RESIDENT_SIGNER.contains(workflowParameters.getResidentWorkflowType())) {
            return false;
        }
        if (!LEVELS_WITH_RESIDENT_SIGNER.contains(workflowParameters.getCurrentUserSigningLevel())) {
            return false;
        }

        return true;
    }

    public boolean requiresFellowSigner() {
        final ResidentWorkflowParameters workflowParameters = getWorkflowParameters();
        if (!WORKFLOWS_WITH_FELLOW_SIGNER.contains(workflowParameters.getResidentWorkflowType())) {
            return false;
        }
        if (!LEVELS_WITH_FELLOW_SIGNER.contains(workflowParameters.getCurrentUserSigningLevel())) {
            return false;
        }

        return true;
    }

    /**
     * Needs reassignment enabled, a FELLOW or ATTENDING level and an item not counted as the
     * current user's own. With no item loaded isSigningOwnItem is false, so the answer rests on
     * the first two checks.
     */
    public boolean canReassign() {
        if (!mIsReassignmentAvailable) {
            return false;
        }
        if (!LEVELS_WITH_REASSIGNMENT.contains(getWorkflowParameters().getCurrentUserSigningLevel())) {
            return false;
        }

        return !isSigningOwnItem();
    }

    public void setReassignmentListener(final ToSignReassigmentListener reassignmentListener) {
        checkState(!mReassignmentListener.isPresent());
        // Guava's Optional.of throws NullPointerException for a null listener.
        mReassignmentListener = Optional.of(reassignmentListener);
    }

    /**
     * Only forwards to the reassignment listener; the item, signers and selection model are left
     * unchanged.
     */
    public void setAssignee(final WorklistUser reviewer) {
        fireReassign(reviewer);
    }

    private void fireReassign(final WorklistUser reviewer) {
        if (mReassignmentListener.isPresent()) {
            mReassignmentListener.get().reassign(reviewer);
        }
    }

    /**
     * An item with no dictating user counts as the user's own, which makes canReassign false.
     * Otherwise the current username is compared by String.equals, so case-sensitively, with the
     * dictating user's PACS username.
     */
    private boolean isSigningOwnItem() {
        if (!mSigningItem.isPresent()) {
            return false;
        }

        final Optional<SigningUser> dictatingUser = mSigningItem.get().getDictatingUser();
        if (!dictatingUser.isPresent()) {
            return true;
        }
        return mCurrentUser.getUsername().equals(dictatingUser.get().getPacsUsername());
    }

    private ResidentWorkflowParameters getWorkflowParameters() {
        return mReviewerSelectionModel.getWorkflowParameters();
    }

    private void fireSignersUpdated() {
        if (mUpdateListener.isPresent()) {
            mUpdateListener.get().signersUpdated();
        }
    }

    private void fireDataCleared() {
        if (mUpdateListener.isPresent()) {
            mUpdateListener.get().dataCleared();
        }
    }

    /**
     * Skips reloading when the item and reviewers are unchanged or the item carries no reviewer
     * map. Otherwise converts the map for the current workflow type and replaces the selection
     * model's chosen reviewers, overwriting picks made in the panel.
     */
    private void updateReviewers(final Optional<SigningItem> previousSigningItem) {
        if (!needsToUpdateReviewers(mSigningItem.get(), previousSigningItem)) {
            return;
        }
        final Optional<ImmutableMap<SigningLevel, Optional<WorklistUser>>> reviewerUsernames = mSigningItem.get().getReviewers();
        if (!reviewerUsernames.isPresent()) {
            return;
        }
        final ResidentWorkflowReviewers residentWorkflowReviewers = ResidentWorkflowReviewersUtils.fromWorklistUserMap(
                mReviewerSelectionModel.getWorkflowParameters().getResidentWorkflowType(),
                reviewerUsernames.get());
        DebugUtilities.printDebug("Loading reviewers into Reviewer Selection Panel: " + residentWorkflowReviewers
                .toDetailedString());
        mReviewerSelectionModel.updateSelectedReviewers(Optional.of(residentWorkflowReviewers));
    }

    /**
     * Rejects null Optionals but accepts absent ones, then notifies the update listener even if
     * the values did not change.
     */
    @VisibleForTesting
    void updateSigners(final Optional<SigningUser> residentSigner, final Optional<SigningUser> fellowSigner) {
        mResidentSigner = checkNotNull(residentSigner);
        mFellowSigner = checkNotNull(fellowSigner);
        fireSignersUpdated();
    }

    /**
     * True for the first item, a different item id, or the same id whose reviewer Optional differs
     * by equals. E.g. setting item A again with identical reviewers returns false, so selections
     * made in the panel survive the refresh.
     */
    private static boolean needsToUpdateReviewers(
            final SigningItem currentSigningItem,
            final Optional<SigningItem> previousSigningItem) {
        if (!previousSigningItem.isPresent()
                || !currentSigningItem.getItemId().equals(previousSigningItem.get().getItemId())) {
            // current signing item is different than previous
            return true;
        } else if (previousSigningItem.get().getReviewers().equals(currentSigningItem.getReviewers())) {
            // current signing item is same as previous, with same reviewers
            return false;
        } else {
            DebugUtilities.printWarning(
                    "Current signing item reviewers have changed. "
                    + "Resetting UI to SigningItem reviewers");
            return true;
        }
    }

    /**
     * Listeners are not touched here, so clear keeps them registered.
     */
    private void clearInternal() {
        mResidentSigner = Optional.absent();
        mFellowSigner = Optional.absent();
        mSigningItem = Optional.absent();
    }

    /**
     * Receives the reviewer confirmed in the reassignment UI via setAssignee.
     */
    public interface ToSignReassigmentListener {
        public void reassign(WorklistUser reviewer);
    }

    /**
     * signersUpdated follows every setSigningItem and updateSigners call; dataCleared follows
     * every clear.
     */
    interface ToSignResidentWorkflowPanelUpdateListener {
        void signersUpdated();

        void dataCleared();
    }
}
