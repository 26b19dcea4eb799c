/*
 * Carries a job id as a bare long, and readResolve wraps it in a new IvAnonymizationRequestJobId;
 * toString gives, for example, IvAnonymizationRequestJobIdTransferObject{mJobId=42}.
 */
package com.syrobex.ivservice.protocol.anonymization;

public class IvAnonymizationRequestJobIdTransferObject1 {

	private long mJobId;

	public IvAnonymizationRequestJobIdTransferObject1() {
	}

	public IvAnonymizationRequestJobIdTransferObject1(IvAnonymizationRequestJobId jobId) {
		mJobId = jobId.getJobId();
	}

	public IvAnonymizationRequestJobId readResolve()  {
		return new IvAnonymizationRequestJobId(mJobId);
	}

	@Override
	public String toString() {
		return "IvAnonymizationRequestJobIdTransferObject{" +
				"mJobId=" + mJobId +
				'}';
	}
}
