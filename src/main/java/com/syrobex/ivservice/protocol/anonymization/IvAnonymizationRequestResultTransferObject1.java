/*
 * Flattens a result into its status and the job id's long, and readResolve rebuilds both objects.
 */
package com.syrobex.ivservice.protocol.anonymization;

public class IvAnonymizationRequestResultTransferObject1 {

	private String mStatus;
	private long mJobId;

	public IvAnonymizationRequestResultTransferObject1() {
	}

	public IvAnonymizationRequestResultTransferObject1(IvAnonymizationRequestResult result) {
		mStatus = result.getStatus();
		// Only the number is kept; readResolve wraps it in a new IvAnonymizationRequestJobId, and
		// a null mStatus at that point throws from the result constructor.
		mJobId = result.getJobId().getJobId();
	}

	public IvAnonymizationRequestResult readResolve()  {
		return new IvAnonymizationRequestResult(mStatus, new IvAnonymizationRequestJobId(mJobId));
	}

	@Override
	public String toString() {
		return "IvAnonymizationRequestResultTransferObject1 for status [" + mStatus
				+ "] and jobId [" + mJobId + "]";
	}
}
