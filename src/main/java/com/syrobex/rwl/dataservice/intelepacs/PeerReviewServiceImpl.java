/*
 * Implements every peer-review protocol up to version 4 by creating a server client per call and
 * forwarding the call to it. Each method narrows the new client to the interface version that
 * declares it. Version 1 methods use it directly, and later ones go through
 * createPeerReviewClient2, 3 or 4, which throw UnsupportedProtocolException when the client lacks
 * that version. The supported-version set is read only by supportsMajorVersion, which
 * IntelePacsPeerReviewService uses to decide what to hand out.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;
import com.syrobex.workflowqualityservice.lib.PeerReviewClient;
import com.syrobex.workflowqualityservice.lib.PeerReviewPriorResult;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices1;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices3;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices4;

import java.util.Collection;
import java.util.List;
import java.util.Set;

class PeerReviewServiceImpl implements PeerReviewServices4 {

	private final SessionInfoProvider mSessionInfoProvider;
	/**
	 * The reference passed in is stored without copying. Only supportsMajorVersion reads it; the
	 * per-call type checks below ignore it.
	 */
	private final Set<Integer> mSupportedVersions;

	public PeerReviewServiceImpl(SessionInfoProvider sessionInfoProvider, Set<Integer> supportedCcbServiceProtocolVersions) {
		DebugUtilities.printTrace("PeerReviewService versions supported by server: " + supportedCcbServiceProtocolVersions);
		mSessionInfoProvider = sessionInfoProvider;
		mSupportedVersions = supportedCcbServiceProtocolVersions;
	}

	@Override
	public PeerReview submitPeerReview(final PeerReview review) throws ServiceException {
		// Version 1 calls need only the base client, so they work on any server that yields one.
		return createPeerReviewClient().submitPeerReview(review);
	}

	@Override
	public boolean hasPeerReview(final String examEid) throws ServiceException {
		return createPeerReviewClient().hasPeerReview(examEid);
	}

	@Override
	public Collection<CustomUserField> getAllActions() throws ServiceException {
		// Version 2 calls fail with UnsupportedProtocolException when the new client does not
		// implement PeerReviewServices2, whatever mSupportedVersions says.
		return createPeerReviewClient2().getAllActions();
	}

	@Override
	public Collection<CustomUserField> getAllOpinions() throws ServiceException {
		return createPeerReviewClient2().getAllOpinions();
	}

	@Override
	public PeerReviewPriorResult findPriorForPeerReview(final Collection<PeerReviewCandidate> priorCandidateSpecs) throws ServiceException {
		// A client implementing PeerReviewServices2 but not PeerReviewServices3 serves
		// getAllActions, but makes this call and the other version 3 methods throw.
		return createPeerReviewClient3().findPriorForPeerReview(priorCandidateSpecs);
	}

	@Override
	public void rejectPeerReview(String examEid) throws ServiceException {
		createPeerReviewClient3().rejectPeerReview(examEid);
	}

	@Override
	public PeerReviewUserQuota getPeerReviewQuota() throws ServiceException {
		return createPeerReviewClient3().getPeerReviewQuota();
	}

	@Override
	public List<AssignedPeerReview> getPeerReviewWorklist(String userUid) throws ServiceException {
		// Each call builds a separate client, so two consecutive version 4 calls use two different
		// client objects.
		return createPeerReviewClient4().getPeerReviewWorklist(userUid);
	}

	@Override
	public PeerReview submitRequestedPeerReview(PeerReview review, long requestId) throws ServiceException {
		return createPeerReviewClient4().submitRequestedPeerReview(review, requestId);
	}

	@Override
	public PeerReviewAssignResult rejectPeerReviewRequest(long requestId) throws ServiceException {
		return createPeerReviewClient4().rejectPeerReviewRequest(requestId);
	}

	/**
	 * An exact set lookup: with {1, 2}, version 2 gives true and versions 3 and 4 give false.
	 */
	public boolean supportsMajorVersion(int majorVersion) {
		return mSupportedVersions.contains(majorVersion);
	}

	private PeerReviewServices1 createPeerReviewClient() throws ServiceException {
		// The cast is unchecked at compile time; a library result that is not PeerReviewServices1
		// would fail here with ClassCastException.
		return (PeerReviewServices1) PeerReviewClient.createPeerReviewClient(
				mSessionInfoProvider.getBaseUrl(),
				mSessionInfoProvider.getUsername(),
				mSessionInfoProvider.getSessionId());
	}

	private PeerReviewServices2 createPeerReviewClient2() throws ServiceException {
		PeerReviewServices1 client = createPeerReviewClient();
		// Every version gate builds a full new client before testing its type, so an unsupported
		// call still costs one client creation.
		if (client instanceof PeerReviewServices2) {
			return (PeerReviewServices2) client;
		}
		throw new UnsupportedProtocolException("Protocol PeerReviewServices2 is not supported.");
	}

	private PeerReviewServices3 createPeerReviewClient3() throws ServiceException {
		PeerReviewServices1 client = createPeerReviewClient();
		if (client instanceof PeerReviewServices3) {
			return (PeerReviewServices3) client;
		}
		throw new UnsupportedProtocolException("Protocol PeerReviewServices3 is not supported.");
	}

	private PeerReviewServices4 createPeerReviewClient4() throws ServiceException {
		PeerReviewServices1 client = createPeerReviewClient();
		if (client instanceof PeerReviewServices4) {
			return (PeerReviewServices4) client;
		}
		throw new UnsupportedProtocolException("Protocol PeerReviewServices4 is not supported.");
	}
}
