/*
 * Exposes one PeerReviewServiceImpl under the four versioned peer-review interfaces. Whether each
 * version is handed out is decided from the supported protocol versions passed at construction.
 * Version 1 is required and its absence throws, while versions 2 to 4 are optional and come back
 * as null when absent.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.dataservice.PeerReviewService;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices1;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices3;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices4;

/**
 * This class has the PeerReviewServices that are available directly from the Peer Review Service base URL.
 */
public class IntelePacsPeerReviewService implements PeerReviewService {

	private final PeerReviewServiceImpl mLiveService;

	public IntelePacsPeerReviewService(SessionInfoProvider sessionInfoProvider, ImmutableSet<Integer> supportedCcbServiceProtocolVersions) {
		mLiveService = new PeerReviewServiceImpl(sessionInfoProvider, supportedCcbServiceProtocolVersions);
	}

	@Override
	public PeerReviewServices1 getPeerReviewServices1() {
		// A missing version 1 is treated as a programming error and throws IllegalStateException,
		// whereas the other versions fall back to null.
		if (!mLiveService.supportsMajorVersion(1)) {
			throw new IllegalStateException("We should at least support version 1 of the PeerReviewProtocol.");
		}
		return mLiveService;
	}

	@Override
	public PeerReviewServices2 getPeerReviewServices2() {
		return getServiceOrNull(2);
	}

	@Override
	public PeerReviewServices3 getPeerReviewServices3() {
		return getServiceOrNull(3);
	}

	@Override
	public PeerReviewServices4 getPeerReviewServices4() {
		return getServiceOrNull(4);
	}
	
	/**
	 * With versions {1, 3}, getPeerReviewServices3 returns the implementation while versions 2 and
	 * 4 return null, so callers must null-check. The returned object implements all four
	 * interfaces either way. An unsupported call made on it still fails at call time with
	 * UnsupportedProtocolException from its own client type check.
	 */
	private PeerReviewServiceImpl getServiceOrNull(int majorVersion){
		return mLiveService.supportsMajorVersion(majorVersion) ?  mLiveService : null;		
	}
}
