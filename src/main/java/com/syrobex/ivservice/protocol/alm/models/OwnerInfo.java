/*
 * Identifies an owner by one int user id, with value equality on that id. Protocols and group
 * identifiers hold it inside an Optional.
 */
package com.syrobex.ivservice.protocol.alm.models;

public class OwnerInfo {
	
	private final int mUserId;

	public OwnerInfo(int userId) {
		mUserId = userId;
	}

	public int getUserId() {
		return mUserId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, user id 7 gives 31*1 + 7 = 38.
		result = prime * result + mUserId;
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
		OwnerInfo other = (OwnerInfo) obj;
		if (mUserId != other.mUserId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "OwnerInfo [mUserId=" + mUserId + "]";
	}
}
