/*
 * Wraps the items of a SigningWorklistQueryResult in its own ArrayList, and readResolve builds a
 * new result from that list.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningWorklistQueryResult;

import java.util.ArrayList;
import java.util.List;

public class SigningWorklistQueryResultTransferObject1 {

	private List<SigningItem> mItemsToSign;

	public SigningWorklistQueryResultTransferObject1() {
	}

	public SigningWorklistQueryResultTransferObject1(SigningWorklistQueryResult worklistQueryBundle) {
		// Copying separates the stored list from the result's own collection.
		mItemsToSign = new ArrayList<>(worklistQueryBundle.getItemsToSign());
	}

	public SigningWorklistQueryResult readResolve() {
		return new SigningWorklistQueryResult(mItemsToSign);
	}
}
