/*
 * Flattens a review item into plain fields so it can be serialized. Each Optional value is stored
 * as its content, or as null when absent, and the orders collection is copied into a list.
 * readResolve reverses the mapping: it wraps the nullable fields back into Optional and the orders
 * into a HashSet, then calls the item constructor.
 */
package com.syrobex.datamodels.worklist.review.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.RequestState;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemId;
import com.syrobex.datamodels.worklist.review.ReportReviewItemType;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Collection;

public class ReportReviewItemTransferObject1 {

    private ReportReviewItemId mId;
    private String mAssignedToUsername;
    private WorklistPersonName mAssignedToPersonName;
    private String mSecondReaderUsername;
    private WorklistPersonName mSecondReaderPersonName;
    private RequestState mRequestState;
    private ReportReviewItemType mReviewType;
    private WorklistOrder mLeadingOrder;
    private Collection<WorklistOrder> mAllOrders;

    @SuppressWarnings("unused")
    public ReportReviewItemTransferObject1() {
    }

    public ReportReviewItemTransferObject1(ReportReviewItem item) {
        mId = item.getItemId();
        // orNull turns an absent Optional into null, and fromNullable in readResolve turns that
        // null back into absent, so each person field's presence survives the round trip.
        mAssignedToUsername = item.getAssignedToUsername().orNull();
        mAssignedToPersonName = item.getAssignedToPersonName().orNull();
        mRequestState = item.getRequestState();
        mLeadingOrder = item.getLeadingOrder();
        mAllOrders = Lists.newArrayList(item.getAllOrders());
        mReviewType = item.getReviewType();
        mSecondReaderUsername = item.getSecondReaderUsername().orNull();
        mSecondReaderPersonName = item.getSecondReaderPersonName().orNull();
    }

    public ReportReviewItem readResolve() {
        // The four Optional arguments go in this order: assigned-to username, assigned-to name,
        // second-reader username, second-reader name. The two usernames share a type and so do the
        // two names, so swapping either pair would still compile but would mix up the people.
        return new ReportReviewItem(mId, Optional.fromNullable(mAssignedToUsername),
                Optional.fromNullable(mAssignedToPersonName), Optional.fromNullable(mSecondReaderUsername),
                Optional.fromNullable(mSecondReaderPersonName), mRequestState, mReviewType, mLeadingOrder,
                Sets.newHashSet(mAllOrders));
    }

}
