/*
 * Holds the shared metadata of one dictation: the leading workflow item and its linked items, the
 * addendum and linked flags, the creation time, an optional dictation system, optional overread
 * reviewers keyed by signing level, and an optional report class. The constructor rejects null
 * arguments, so the getters never return null. The creation Date is kept as given and exposed as
 * epoch milliseconds. getAllWorkflowItemIds merges the leading and linked items into one list for
 * callers that act on every item.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BasicMetaData {

    /**
     * Shared absent value that can be used as a reviewer entry in the overread reviewer map.
     */
    public static final Optional<String> NO_DOUBLE_READ_REVIEWER = Optional.absent();

    private final LinkedOrders<WorkflowItemId> mLinkedOrders;
    private Optional<DictationSystemEnum> mDictationSystemType;
    private final boolean mIsAddendum;
    private final Date mCreationDate;
    private final boolean mIsLinked;
    private final Optional<ImmutableMap<SigningLevel, Optional<String>>> mOverreadReviewers;
    private final Optional<DictationRequestReportClass> mDictationRequestReportClass;

    public BasicMetaData(
        final LinkedOrders<WorkflowItemId> linkedOrders,
        final Optional<DictationSystemEnum> dictationSystemType,
        final boolean isAddendum,
        final Date creationDate,
        final boolean isLinked,
        final Optional<ImmutableMap<SigningLevel, Optional<String>>> overreadReviewers,
        Optional<DictationRequestReportClass> dictationRequestReportClass) {
        // These two checks throw IllegalArgumentException, while the Optional arguments below fail
        // with NullPointerException through checkNotNull.
        Preconditions.checkArgument(linkedOrders != null, "LinkedOrder cannot be null !");
        Preconditions.checkArgument(creationDate != null, "creation date cannot be null");
        this.mDictationSystemType = Preconditions.checkNotNull(dictationSystemType);
        this.mIsAddendum = isAddendum;
        this.mCreationDate = creationDate;
        this.mIsLinked = isLinked;
        this.mLinkedOrders = linkedOrders;
        this.mOverreadReviewers = Preconditions.checkNotNull(overreadReviewers);
        this.mDictationRequestReportClass = Preconditions.checkNotNull(dictationRequestReportClass);
    }

    public WorkflowItemId getLeadingItemId() {
        return mLinkedOrders.getLeadingOrder();
    }

    /**
     * Copying into an ImmutableSet drops duplicates and keeps the iteration order that
     * LinkedOrders returns.
     */
    public ImmutableSet<WorkflowItemId> getLinkedItems() {
        return ImmutableSet.copyOf(mLinkedOrders.getLinkedOrders());
    }

    public Optional<DictationSystemEnum> getDictationSystemType() {
        return mDictationSystemType;
    }

    public boolean isAddendum() {
        return mIsAddendum;
    }

    public long getCreationDate() {
        return mCreationDate.getTime();
    }

    public boolean isLinked() {
        return mIsLinked;
    }

    public Optional<ImmutableMap<SigningLevel, Optional<String>>> getOverreadReviewers() {
        return mOverreadReviewers;
    }

    public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
        return this.mDictationRequestReportClass;
    }

    /**
     * The leading item always comes first, followed by the linked items; for example, leading A
     * with linked {B, C} gives [A, B, C]. ImmutableList allows duplicates, so an id present in
     * both places is listed twice.
     */
    public ImmutableList<WorkflowItemId> getAllWorkflowItemIds() {
        return ImmutableList.<WorkflowItemId> builder()
                            .add(getLeadingItemId())
                            .addAll(getLinkedItems())
                            .build();
    }

    @Override
    public String toString() {
        // Linked items are printed only when the linked flag is set. The date uses
        // SimpleDateFormat's default pattern and locale, so the text differs between machines.
        return getClass().getSimpleName() + " " + getLeadingItemId() + " is addendum: " + mIsAddendum
                + " is linked: " + mIsLinked +
                (mIsLinked ? " linked items: " + getLinkedItems() : "")
                + " Created on: " + new SimpleDateFormat().format(mCreationDate);
    }

}
