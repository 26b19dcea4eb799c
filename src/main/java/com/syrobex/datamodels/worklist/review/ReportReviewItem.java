/*
 * Immutable stateful work item for one report awaiting review: who it is assigned to, an optional
 * second reader, its request state, its review type and the orders it covers. The constructor
 * rejects null arguments and copies the order set. It then requires at least one order and
 * requires the leading order to be among them. People who may be absent are held as Optional
 * values, not nulls. Equality and hashing compare every field except the review type.
 */
package com.syrobex.datamodels.worklist.review;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.RequestState;
import com.syrobex.datamodels.worklist.WorkItem.StatefulWorkItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Objects;
import java.util.Set;

public class ReportReviewItem implements StatefulWorkItem {
    /**
     * An absent Optional stands for no assignee or no second reader; null is rejected by the
     * constructor.
     */
    private final Optional<String> mAssignedToUsername;
    private final Optional<WorklistPersonName> mAssignedToPersonName;
    private final Optional<String> mSecondReaderUsername;
    private final Optional<WorklistPersonName> mSecondReaderPersonName;
    private final ReportReviewItemId mItemId;
    private final RequestState mRequestState;
    private final ReportReviewItemType mReviewType;
    private final WorklistOrder mLeadingOrder;
    private final ImmutableSet<WorklistOrder> mAllOrders;

    public ReportReviewItem(ReportReviewItemId itemId, Optional<String> assignedToUsername,
            Optional<WorklistPersonName> assignedToPersonName, Optional<String> secondReaderUsername,
            Optional<WorklistPersonName> secondReaderPersonName, RequestState requestState,
            ReportReviewItemType reviewType, WorklistOrder leadingOrder, Set<WorklistOrder> allOrders) {
        mSecondReaderUsername = Preconditions.checkNotNull(secondReaderUsername);
        mSecondReaderPersonName = Preconditions.checkNotNull(secondReaderPersonName);
        mItemId = Preconditions.checkNotNull(itemId);
        mAssignedToUsername = Preconditions.checkNotNull(assignedToUsername);
        mAssignedToPersonName = Preconditions.checkNotNull(assignedToPersonName);
        mRequestState = Preconditions.checkNotNull(requestState);
        mReviewType = Preconditions.checkNotNull(reviewType);
        mLeadingOrder = Preconditions.checkNotNull(leadingOrder);
        // Copying into an ImmutableSet detaches the item from later changes to the caller's set,
        // and the two checks below run on that copy.
        mAllOrders = ImmutableSet.copyOf(Preconditions.checkNotNull(allOrders));
        // An empty order set fails here with IllegalArgumentException, before the leading-order
        // check is reached.
        Preconditions.checkArgument(!getAllOrders().isEmpty(), "There should be some associated orders"); //$NON-NLS-1$
        // Membership uses WorklistOrder equality, so the leading order must equal an element of
        // the set, not be the same instance.
        Preconditions.checkArgument(getAllOrders().contains(mLeadingOrder), "Leading order should be present in all orders"); //$NON-NLS-1$
    }

    @Override
    public RequestState getRequestState() {
        return mRequestState;
    }

    public Optional<String> getAssignedToUsername() {
        return mAssignedToUsername;
    }

    public Optional<WorklistPersonName> getAssignedToPersonName() {
        return mAssignedToPersonName;
    }

    public Optional<String> getSecondReaderUsername() {
        return mSecondReaderUsername;
    }

    public Optional<WorklistPersonName> getSecondReaderPersonName() {
        return mSecondReaderPersonName;
    }

    public ReportReviewItemType getReviewType() {
        return mReviewType;
    }

    /**
     * True only for APPROVAL; NORMAL gives false.
     */
    public boolean isReviewApproval() {
        return ReportReviewItemType.APPROVAL.equals(mReviewType);
    }

    public ImmutableSet<WorklistOrder> getAllOrders() {
        return mAllOrders;
    }

    public WorklistOrder getLeadingOrder() {
        return mLeadingOrder;
    }

    @Override
    public ReportReviewItemId getItemId() {
        return mItemId;
    }

    @Override
    public int hashCode() {
        // mReviewType is left out here as in equals, so two items that differ only in review type
        // are equal and hash alike.
        return Objects.hash(mAllOrders, mAssignedToPersonName, mAssignedToUsername, mSecondReaderUsername,
                mSecondReaderPersonName, mLeadingOrder, mRequestState, mItemId);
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
        ReportReviewItem other = (ReportReviewItem)obj;
        return Objects.equals(mAllOrders, other.mAllOrders)
                && Objects.equals(mAssignedToPersonName, other.mAssignedToPersonName)
                && Objects.equals(mAssignedToUsername, other.mAssignedToUsername)
                && Objects.equals(mSecondReaderPersonName, other.mSecondReaderPersonName)
                && Objects.equals(mSecondReaderUsername, other.mSecondReaderUsername)
                && Objects.equals(mLeadingOrder, other.mLeadingOrder)
                && Objects.equals(mRequestState, other.mRequestState) && Objects.equals(mItemId, other.mItemId);
    }

    @Override
    public String toString() {
        // The username prints in the Optional's own string form, not as bare text, and the id
        // prints through its toString.
        return "Review item for leading accession [" + mLeadingOrder.getAccessionNumber() + "] assigned to user [" //$NON-NLS-1$ //$NON-NLS-2$
                + mAssignedToUsername + "] with itemId [" + mItemId + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
