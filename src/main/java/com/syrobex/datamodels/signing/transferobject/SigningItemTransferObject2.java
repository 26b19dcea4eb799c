/*
 * Flattens a SigningItem into nullable fields and rebuilds it through SigningItemBuilder. The
 * constructor unwraps each Guava Optional with orNull and reduces the leading order to its
 * accession number. readResolve starts from the id and orders and calls a setter only for non-null
 * fields, so absent values stay unset on the builder. Reviewer values move between Optional and
 * nullable form in both directions.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemBuilder;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

import java.util.List;
import java.util.Map;

public class SigningItemTransferObject2 {

	private SigningItemId mItemId;
	private List<WorklistOrder> mAssociatedOrders;
	/**
	 * Only the leading order's accession number is kept; it is null when the item has no leading
	 * order.
	 */
	private String mLeadingAccessionNumber;
	private SigningUser mDictatingUser;
	private SigningUser mLockOwner;
	/**
	 * Values are null for levels whose reviewer was absent, while the whole field is null when the
	 * item has no reviewer map; these two cases stay distinct.
	 */
	private Map<SigningLevel, WorklistUser> mReviewers;
	private SigningUser mFellowSigned;
	private SigningUser mResidentSigned;
	/**
	 * A boxed Boolean lets an absent addendum flag be stored as null instead of defaulting to
	 * false.
	 */
	private Boolean mIsAddendum;

	public SigningItemTransferObject2() {
	}

	public SigningItemTransferObject2(SigningItem signingItem) {
		mItemId = signingItem.getItemId();
		mAssociatedOrders = Lists.newArrayList(signingItem.getWorklistOrders());
		mLeadingAccessionNumber = parseLeadingAccession(signingItem);
		mDictatingUser = signingItem.getDictatingUser().orNull();
		mLockOwner = signingItem.getLockOwner().orNull();
		mReviewers = buildReviewerMapToTransfer(signingItem);
		mFellowSigned = signingItem.getFellowSigner().orNull();
		mResidentSigned = signingItem.getResidentSigner().orNull();
		mIsAddendum = signingItem.isAddendum().orNull();
	}

	private static String parseLeadingAccession(SigningItem signingItem) {
		if (signingItem.getLeadingOrder().isPresent()) {
			return signingItem.getLeadingOrder().get().getAccessionNumber();
		}
		return null;
	}

	public SigningItem readResolve() {
		SigningItemBuilder signingItemBuilder = SigningItemBuilder.create(mItemId, mAssociatedOrders);
		if (mLeadingAccessionNumber != null) {
			signingItemBuilder.setLeadingAccessionNumber(mLeadingAccessionNumber);
		}

		// Each null value becomes Optional.absent and every level key is kept, so {level1: userA,
		// level2: null} is rebuilt as {level1: Optional.of(userA), level2: absent}.
		if (mReviewers != null) {
			ImmutableMap.Builder<SigningLevel, Optional<WorklistUser>> mapBuilder = ImmutableMap.builder();
			for (Map.Entry<SigningLevel, WorklistUser> entry : mReviewers.entrySet()) {
				mapBuilder.put(entry.getKey(), Optional.fromNullable(entry.getValue()));
			}
			signingItemBuilder.setReviewers(mapBuilder.build());
		}
		if (mDictatingUser != null) {
			signingItemBuilder.setDictatingUser(mDictatingUser);
		}
		if (mFellowSigned != null) {
			signingItemBuilder.setFellowSigner(mFellowSigned);
		}
		if (mLockOwner != null) {
			signingItemBuilder.setLockOwner(mLockOwner);
		}
		if (mResidentSigned != null) {
			signingItemBuilder.setResidentSigner(mResidentSigned);
		}
		if (mIsAddendum != null) {
			signingItemBuilder.setIsAddendum(mIsAddendum);
		}

		return signingItemBuilder.build();
	}

	/**
	 * Returns null when the item has no reviewer map. Otherwise it returns a HashMap with each
	 * Optional unwrapped to a user or null; a HashMap accepts those null values, unlike
	 * ImmutableMap.
	 */
	private static Map<SigningLevel, WorklistUser> buildReviewerMapToTransfer(SigningItem signingItem) {
		Optional<ImmutableMap<SigningLevel, Optional<WorklistUser>>> reviewers = signingItem.getReviewers();
		if (!reviewers.isPresent()) {
			return null;
		}
		Map<SigningLevel, WorklistUser> reviewerMap = Maps.newHashMap();
		for (Map.Entry<SigningLevel, Optional<WorklistUser>> entry : reviewers.get().entrySet()) {
			reviewerMap.put(entry.getKey(), entry.getValue().orNull());
		}
		return reviewerMap;
	}
}
