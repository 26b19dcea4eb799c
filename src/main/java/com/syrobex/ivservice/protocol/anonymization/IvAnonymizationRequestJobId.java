/*
 * An immutable wrapper around a long job id; two instances are equal only when both are exactly
 * this class and hold the same number.
 */
package com.syrobex.ivservice.protocol.anonymization;

import java.util.Objects;

public class IvAnonymizationRequestJobId {

	private final long mJobId;

	public IvAnonymizationRequestJobId(long jobId) {
		mJobId = jobId;
	}

	public long getJobId() {
		return mJobId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		IvAnonymizationRequestJobId that = (IvAnonymizationRequestJobId)o;
		return mJobId == that.mJobId;
	}

	@Override
	public int hashCode() {
		// Objects.hash wraps the long in a one-element array, so the hash is 31 plus Long.hashCode
		// of the id; job id 5 gives 36.
		return Objects.hash(mJobId);
	}

	@Override
	public String toString() {
		return "IvAnonymizationRequestJobId[" + mJobId + "]";
	}
}
