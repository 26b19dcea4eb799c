/*
 * An immutable result that pairs a status string with the job id it refers to; both values are
 * required, and both take part in equals and hashCode.
 */
package com.syrobex.ivservice.protocol.anonymization;

import java.util.Objects;

public class IvAnonymizationRequestResult {

	private final String mStatus;
	private final IvAnonymizationRequestJobId mJobId;

	public IvAnonymizationRequestResult(String status, IvAnonymizationRequestJobId jobId) {
		// A null status or job id throws NullPointerException here, which is why equals can call
		// mStatus.equals and mJobId.equals directly.
		mStatus = Objects.requireNonNull(status);
		mJobId = Objects.requireNonNull(jobId);
	}

	public String getStatus() {
		return mStatus;
	}

	public IvAnonymizationRequestJobId getJobId() {
		return mJobId;
	}

	@Override
	public String toString() {
		// The job id prints through its own toString, for example status [ok] with jobId
		// [IvAnonymizationRequestJobId[3]].
		return "IvAnonymizationRequestResult: status [" + mStatus + "] with jobId [" + mJobId + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		IvAnonymizationRequestResult that = (IvAnonymizationRequestResult)o;
		return	mStatus.equals(that.mStatus) &&
				mJobId.equals(that.mJobId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mStatus, mJobId);
	}
}
