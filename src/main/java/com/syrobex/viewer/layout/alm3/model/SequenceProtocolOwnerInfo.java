/*
 * Holds the numeric user id that owns a protocol, and compares and hashes by that id alone.
 */
package com.syrobex.viewer.layout.alm3.model;

public class SequenceProtocolOwnerInfo {

	private final int mUserId;

	public SequenceProtocolOwnerInfo(int userId) {
		this.mUserId = userId;
	}

	public int getUserId() {
		return mUserId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 plus userId, so user 5 hashes to 36; int addition wraps, so
		// Integer.MAX_VALUE gives a negative hash.
		result = prime * result + mUserId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		SequenceProtocolOwnerInfo other = (SequenceProtocolOwnerInfo) obj;
		if(mUserId != other.mUserId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "SequenceProtocolOwnerInfo [mUserId=" + mUserId + "]";
	}

}
