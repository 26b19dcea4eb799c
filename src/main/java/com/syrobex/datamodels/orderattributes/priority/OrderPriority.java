/*
 * Immutable pair of a priority code and its display text. The constructor rejects null for either
 * with a NullPointerException from Preconditions.checkNotNull.
 */
package com.syrobex.datamodels.orderattributes.priority;

import com.google.common.base.Preconditions;

public class OrderPriority {

	private final String mPriorityCode;
	private final String mHumanReadableString;
	
	public OrderPriority(String aCode, String aValue) {
		mPriorityCode = Preconditions.checkNotNull(aCode);
		mHumanReadableString = Preconditions.checkNotNull(aValue);
    }

	public String getPriorityCode(){
		return mPriorityCode;
	}

	public String getHumanReadableString() {
		return mHumanReadableString;
    }
	
 }
