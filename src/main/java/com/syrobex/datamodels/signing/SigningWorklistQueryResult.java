/*
 * Holds an immutable snapshot of the items a signing worklist query returned, compared by value.
 */
package com.syrobex.datamodels.signing;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class SigningWorklistQueryResult {
	private final ImmutableList<SigningItem> mItemsToSign;

	public SigningWorklistQueryResult(List<SigningItem> signingItems) {
		// The copy means later changes to the caller's list don't show here; a null list fails
		// with NullPointerException, and ImmutableList.copyOf also rejects null elements.
		mItemsToSign = ImmutableList.copyOf(checkNotNull(signingItems));
	}

	public ImmutableList<SigningItem> getItemsToSign() {
		return mItemsToSign;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mItemsToSign == null) ? 0 : mItemsToSign.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Two results are equal only when they hold equal items in the same order.
		SigningWorklistQueryResult other = (SigningWorklistQueryResult) obj;
		if (mItemsToSign == null) {
			if (other.mItemsToSign != null)
				return false;
		} else if (!mItemsToSign.equals(other.mItemsToSign))
			return false;
		return true;
	}

}
