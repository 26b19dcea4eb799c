/*
 * Carries owner info as its int user id, and readResolve builds a new OwnerInfo from that number.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.models.OwnerInfo;

public class OwnerInfoTransferObject1 {

	private int mUserId;

	public OwnerInfoTransferObject1() {
	}

	public OwnerInfoTransferObject1(OwnerInfo ownerInfo) {
		mUserId = ownerInfo.getUserId();
	}

	public OwnerInfo readResolve() {
		return new OwnerInfo(mUserId);
	}
}
