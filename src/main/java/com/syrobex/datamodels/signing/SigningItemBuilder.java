/*
 * Collects a SigningItem's attributes step by step and then builds it. create fixes the ID and the
 * non-empty order list, and each setter wraps a non-null value in Optional and returns the builder
 * for chaining. An attribute that is never set stays absent. setLeadingAccessionNumber also checks
 * that one of the associated orders carries that accession, so the leading-order lookup in
 * SigningItem does not get a null. build can be called more than once, and each call makes a new
 * item from the current values.
 */
package com.syrobex.datamodels.signing;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

import java.util.Collection;

/**
 * Builder for {@link SigningItem}.
 *
 */
public class SigningItemBuilder {
    private final SigningItemId mSigningItemId;
    private final Collection<WorklistOrder> mAssociatedOrders;
    private Optional<String> mLeadingAccessionNumber;
    private Optional<SigningUser> mDictatingUser;
    private Optional<SigningUser> mLockOwner;
    private Optional<ImmutableMap<SigningLevel, Optional<WorklistUser>>> mReviewers;
    private Optional<SigningUser> mResidentSigner;
    private Optional<SigningUser> mFellowSigner;
    private Optional<Boolean> mIsAddendum;

    /**
     * Initialized with an ID and a collection of worklist orders that are the dependencies.
     */
    private SigningItemBuilder(SigningItemId signingItemId, Collection<WorklistOrder> associatedOrders) {
        // Checked before the ID, so an empty collection is reported first; a null collection or a
        // null ID gives NullPointerException.
        Preconditions.checkArgument(!associatedOrders.isEmpty(), "Associated orders must contain at least 1 WorklistOrder");
        mSigningItemId = Preconditions.checkNotNull(signingItemId);
        // Immutable snapshot; null elements are rejected here with NullPointerException.
        mAssociatedOrders = ImmutableList.copyOf(associatedOrders);
        mDictatingUser = Optional.absent();
        mLockOwner = Optional.absent();
        mReviewers = Optional.absent();
        mFellowSigner = Optional.absent();
        mResidentSigner = Optional.absent();
        mIsAddendum = Optional.absent();
        mLeadingAccessionNumber = Optional.absent();
    }

    public static SigningItemBuilder create(SigningItemId signingItemId, Collection<WorklistOrder> associatedOrders) {
        return new SigningItemBuilder(signingItemId, associatedOrders);
    }

    public SigningItemBuilder setDictatingUser(SigningUser dictatingUser) {
        // A null argument throws NullPointerException instead of clearing the value, so once an
        // attribute is set it cannot go back to absent.
        mDictatingUser = Optional.of(Preconditions.checkNotNull(dictatingUser));
        return this;
    }

    public SigningItemBuilder setResidentSigner(SigningUser residentSigner) {
        mResidentSigner = Optional.of(Preconditions.checkNotNull(residentSigner));
        return this;
    }

    public SigningItemBuilder setFellowSigner(SigningUser fellowSigner) {
        mFellowSigner = Optional.of(Preconditions.checkNotNull(fellowSigner));
        return this;
    }

    public SigningItemBuilder setReviewers(ImmutableMap<SigningLevel, Optional<WorklistUser>> reviewers) {
        mReviewers = Optional.of(Preconditions.checkNotNull(reviewers));
        return this;
    }

    public SigningItemBuilder setLockOwner(SigningUser isLockedBy) {
        mLockOwner = Optional.of(Preconditions.checkNotNull(isLockedBy));
        return this;
    }

    public SigningItemBuilder setIsAddendum(Boolean isAddendum) {
        mIsAddendum = Optional.of(Preconditions.checkNotNull(isAddendum));
        return this;
    }

    /**
     * Throws NullPointerException for null, and IllegalStateException when no associated order
     * carries this accession number.
     */
    public SigningItemBuilder setLeadingAccessionNumber(String leadingAccessionNumber) {
        mLeadingAccessionNumber = Optional.of(Preconditions.checkNotNull(leadingAccessionNumber));
        ensureLeadingIsPartOfAssociatedOrders(leadingAccessionNumber, mAssociatedOrders);
        return this;
    }

    private static void ensureLeadingIsPartOfAssociatedOrders(String leadingAccessionNumber, Collection<WorklistOrder> worklistOrders) {
        // A null result from the lookup counts as "not found" and fails the state check.
        Preconditions.checkState(WorklistOrderUtils.findWorklistOrderByAccession(leadingAccessionNumber, worklistOrders) != null, "Leading order must be part of the associated orders.");
    }

    /**
     * Passes the fellow signer before the resident signer, to match the SigningItem constructor's
     * parameter order.
     */
    public SigningItem build() {
        return new SigningItem(mSigningItemId, mAssociatedOrders,
                mLeadingAccessionNumber,
                mIsAddendum,
                mDictatingUser,
                mLockOwner,
                mReviewers,
                mFellowSigner,
                mResidentSigner);
    }
}
