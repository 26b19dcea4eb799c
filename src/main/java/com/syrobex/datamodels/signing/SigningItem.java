/*
 * An immutable signing work item made of a non-empty list of worklist orders plus an optional
 * leading accession number, addendum flag, signing users and reviewers. SigningItemBuilder, in the
 * same package, calls the package-private constructors. Construction copies the orders and then
 * derives the leading order by looking up the leading accession number among them. Equality and
 * hashing cover every field except that derived leading order, and toDetailedString prints all
 * attributes.
 */
package com.syrobex.datamodels.signing;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorkItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

import java.util.Collection;

/**
 * A work item for signing a report, attached to one or many worklist orders.
 *
 */
public class SigningItem implements WorkItem {
    private final SigningItemId mSigningItemId;
    private final Collection<WorklistOrder> mAssociatedOrders;
    /**
     * Derived in the constructor from mLeadingAccessionNumber and mAssociatedOrders; never passed
     * in directly.
     */
    private final Optional<WorklistOrder> mLeadingOrder;
    private final Optional<String> mLeadingAccessionNumber;
    private final Optional<SigningUser> mDictatingUser;
    private final Optional<SigningUser> mLockOwner;
    /**
     * Absent means no reviewer map was given. In a present map, each signing level maps to an
     * optional user, so a level can be listed with no user.
     */
    private final Optional<ImmutableMap<SigningLevel, Optional<WorklistUser>>> mReviewers;
    private final Optional<SigningUser> mResidentSigner;
    private final Optional<SigningUser> mFellowSigner;
    /**
     * Optional<Boolean> keeps three states: unknown (absent), true and false.
     */
    private final Optional<Boolean> mIsAddendum;

    /**
     * Sets only the ID and the orders; every other attribute, including the leading accession
     * number, is absent, so the leading order is absent too.
     */
    SigningItem(SigningItemId signingItemId, Collection<WorklistOrder> associatedOrders) {
        this(signingItemId, associatedOrders, Optional.<String>absent(), Optional.<Boolean> absent(), Optional.<SigningUser> absent(),
                Optional.<SigningUser> absent(), Optional.<ImmutableMap<SigningLevel, Optional<WorklistUser>>> absent(),
                Optional.<SigningUser> absent(), Optional.<SigningUser> absent());
    }

    /**
     * The parameters put fellowSigner before residentSigner. Both have the same type, so a caller
     * that passes them in the other order swaps the two roles without any error.
     */
    SigningItem(SigningItemId signingItemId,
            Collection<WorklistOrder> associatedOrders,
            Optional<String> accessionNumber,
            Optional<Boolean> isAddendum,
            Optional<SigningUser> dictatingUser,
            Optional<SigningUser> lockOwner,
            Optional<ImmutableMap<SigningLevel, Optional<WorklistUser>>> reviewers,
            Optional<SigningUser> fellowSigner,
            Optional<SigningUser> residentSigner) {
        // Runs before the copy, so an empty collection fails with IllegalArgumentException; a null
        // collection fails here with NullPointerException.
        Preconditions.checkArgument(!associatedOrders.isEmpty(), "Associated orders must contains at least 1 WorklistOrder");
        // ImmutableList.copyOf takes a snapshot the caller cannot change later and rejects null
        // elements with NullPointerException, which backs the no-null promise of
        // getWorklistOrders.
        mAssociatedOrders = ImmutableList.copyOf(associatedOrders);
        mLeadingAccessionNumber = Preconditions.checkNotNull(accessionNumber);
        // Must come after mAssociatedOrders and mLeadingAccessionNumber are assigned, because
        // findLeadingOrder reads both; placed earlier, it would see a null accession field and
        // throw NullPointerException.
        mLeadingOrder = findLeadingOrder();
        mIsAddendum = Preconditions.checkNotNull(isAddendum);
        mSigningItemId = Preconditions.checkNotNull(signingItemId);
        mDictatingUser = Preconditions.checkNotNull(dictatingUser);
        mLockOwner = Preconditions.checkNotNull(lockOwner);
        mReviewers = Preconditions.checkNotNull(reviewers);
        mFellowSigner = Preconditions.checkNotNull(fellowSigner);
        mResidentSigner = Preconditions.checkNotNull(residentSigner);
    }

    @Override
    public SigningItemId getItemId() {
        return mSigningItemId;
    }

    /**
     * Returns the list of associated worklist orders.
     *
     * Guaranteed to:
     * <ul>
     * <li>contain at least 1 worklist order.</li>
     * <li>contain all the leading worklist orders.</li>
     * <li>none of the values in this collection will be {@code null}.</li>
     * </ul>
     */
    public Collection<WorklistOrder> getWorklistOrders() {
        return mAssociatedOrders;
    }

    /**
     * Returns the leading order for this {@code SigningItem}. If no leading accession number is set, returns {@code Optional.absent}()
     */
    public Optional<WorklistOrder> getLeadingOrder() {
        return mLeadingOrder;
    }

    public Optional<SigningUser> getLockOwner() {
        return mLockOwner;
    }

    public Optional<SigningUser> getDictatingUser() {
        return mDictatingUser;
    }

    /**
     * Returns the list of workflow reviewers.
     */
    public Optional<ImmutableMap<SigningLevel, Optional<WorklistUser>>> getReviewers() {
        return mReviewers;
    }

    public Optional<SigningUser> getResidentSigner() {
        return mResidentSigner;
    }

    public Optional<SigningUser> getFellowSigner() {
        return mFellowSigner;
    }

    public Optional<Boolean> isAddendum() {
        return mIsAddendum;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getItemId() + "]";
    }

    /**
     * For a PacsSigningItemId with scope S and identifier 1 and nothing else set, the output
     * begins "SigningItem[(S) 1] Leading Accession: unknown,  Orders: [...], isAddendum:
     * Optional.absent(), Dictated by: [none]" and ends with the reviewers. Users go through
     * appendUser, while the addendum flag and the reviewers print their Optional directly.
     */
    public String toDetailedString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(toString());
        // Falls back to "unknown" when no leading accession number was set.
        final String leadingAccessionStr = mLeadingAccessionNumber.isPresent() ? mLeadingAccessionNumber.get() : "unknown";
        builder.append(" Leading Accession: " + leadingAccessionStr + ", ");
        builder.append(" Orders: " + mAssociatedOrders + ", ");
        builder.append("isAddendum: " + mIsAddendum + ", ");
        appendUser(builder, "Dictated by", getDictatingUser()).append(", ");
        appendUser(builder, "Fellow signer", getFellowSigner()).append(", ");
        appendUser(builder, "Resident signer", getResidentSigner()).append(", ");
        appendUser(builder, "Locked by", getLockOwner()).append(", ");
        builder.append("Reviewers: " + mReviewers);
        return builder.toString();
    }

    /**
     * Returns absent when no leading accession number is set; otherwise it looks the order up by
     * accession in mAssociatedOrders. A null lookup result would make Optional.of throw
     * NullPointerException, and SigningItemBuilder.setLeadingAccessionNumber checks membership
     * beforehand to prevent this.
     */
    private Optional<WorklistOrder> findLeadingOrder() {
        if (!mLeadingAccessionNumber.isPresent()) {
            return Optional.absent();
        }
        return Optional.of(WorklistOrderUtils.findWorklistOrderByAccession(mLeadingAccessionNumber.get(), mAssociatedOrders));
    }

    /**
     * Appends "description: [user]" or "description: [none]" and returns the same builder, so the
     * caller can chain the separator.
     */
    private static StringBuilder appendUser(StringBuilder builder, String description, Optional<SigningUser> user) {
        builder.append(description + ": ");
        if (user.isPresent()) {
            builder.append("[" + user.get().toString() + "]");
        } else {
            builder.append("[none]");
        }
        return builder;
    }

    /**
     * Folds each field's hash into a running value with multiplier 31. mLeadingOrder is left out
     * because it is derived from the accession number and the orders, which keeps hashing aligned
     * with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAssociatedOrders == null) ? 0 : mAssociatedOrders.hashCode());
        result = prime * result + ((mDictatingUser == null) ? 0 : mDictatingUser.hashCode());
        result = prime * result + ((mFellowSigner == null) ? 0 : mFellowSigner.hashCode());
        result = prime * result + ((mIsAddendum == null) ? 0 : mIsAddendum.hashCode());
        result = prime * result + ((mLeadingAccessionNumber == null) ? 0 : mLeadingAccessionNumber.hashCode());
        result = prime * result + ((mLockOwner == null) ? 0 : mLockOwner.hashCode());
        result = prime * result + ((mResidentSigner == null) ? 0 : mResidentSigner.hashCode());
        result = prime * result + ((mReviewers == null) ? 0 : mReviewers.hashCode());
        result = prime * result + ((mSigningItemId == null) ? 0 : mSigningItemId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SigningItem rhs = (SigningItem) obj;
        if (mAssociatedOrders == null) {
            if (rhs.mAssociatedOrders != null) {
                return false;
            }
        } else if (!mAssociatedOrders.equals(rhs.mAssociatedOrders)) {
            return false;
        }
        if (mDictatingUser == null) {
            if (rhs.mDictatingUser != null) {
                return false;
            }
        } else if (!mDictatingUser.equals(rhs.mDictatingUser)) {
            return false;
        }
        if (mFellowSigner == null) {
            if (rhs.mFellowSigner != null) {
                return false;
            }
        } else if (!mFellowSigner.equals(rhs.mFellowSigner)) {
            return false;
        }
        if (mIsAddendum == null) {
            if (rhs.mIsAddendum != null) {
                return false;
            }
        } else if (!mIsAddendum.equals(rhs.mIsAddendum)) {
            return false;
        }
        if (mLeadingAccessionNumber == null) {
            if (rhs.mLeadingAccessionNumber != null) {
                return false;
            }
        } else if (!mLeadingAccessionNumber.equals(rhs.mLeadingAccessionNumber)) {
            return false;
        }
        if (mLockOwner == null) {
            if (rhs.mLockOwner != null) {
                return false;
            }
        } else if (!mLockOwner.equals(rhs.mLockOwner)) {
            return false;
        }
        if (mResidentSigner == null) {
            if (rhs.mResidentSigner != null) {
                return false;
            }
        } else if (!mResidentSigner.equals(rhs.mResidentSigner)) {
            return false;
        }
        if (mReviewers == null) {
            if (rhs.mReviewers != null) {
                return false;
            }
        } else if (!mReviewers.equals(rhs.mReviewers)) {
            return false;
        }
        if (mSigningItemId == null) {
            if (rhs.mSigningItemId != null) {
                return false;
            }
        } else if (!mSigningItemId.equals(rhs.mSigningItemId)) {
            return false;
        }
        return true;
    }
}
