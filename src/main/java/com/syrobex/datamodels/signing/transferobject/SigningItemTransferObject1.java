/*
 * Flattens a SigningItem into its id and associated orders. readResolve rebuilds it from just
 * those two values.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemBuilder;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.List;

public class SigningItemTransferObject1 {

	private SigningItemId mItemId;
	private List<WorklistOrder> mAssociatedOrders;

	public SigningItemTransferObject1() {
	}

	public SigningItemTransferObject1(SigningItem signingItem) {
		mItemId = signingItem.getItemId();
		mAssociatedOrders = Lists.newArrayList(signingItem.getWorklistOrders());
	}

	public SigningItem readResolve() {
		// Only the id and orders are passed to SigningItemBuilder.create, and nothing else is set
		// before build.
		SigningItemBuilder builder = SigningItemBuilder.create(mItemId, mAssociatedOrders);
		return builder.build();
	}
}
