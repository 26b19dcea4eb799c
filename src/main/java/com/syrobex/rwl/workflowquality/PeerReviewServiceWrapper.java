/*
 * Implements PeerReviewServices4 on top of a PeerReviewService whose generation 2, 3 and 4 service
 * objects may each be null, and gates each call on the workflow configuration and on which of them
 * exist. Flagged operations need flagged review enabled plus generation 3. Assigned operations
 * need assigned review enabled plus generation 4. Actions and opinions fall back to built-in lists
 * when generation 2 is missing. A failed gate throws IllegalStateException through Guava's
 * checkState before any service call is made.
 */
package com.syrobex.rwl.workflowquality;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.datamodels.workflowquality.PeerReviewWorkflowConfiguration;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.PeerReviewService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;
import com.syrobex.workflowqualityservice.lib.PeerReviewPriorResult;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PeerReviewServiceWrapper implements PeerReviewServices4 {

    private final PeerReviewService mPeerReviewService;
    private final WorklistDataService mWorklistDataService;
    private final PeerReviewWorkflowConfiguration mPeerReviewWorflowConfiguration;
    /**
     * Absent when neither generation 3 nor generation 4 exists, in which case getFlaggedType
     * throws.
     */
    private final Optional<PeerReviewType> mFlaggedPeerReview;

    public PeerReviewServiceWrapper(PeerReviewService peerReviewService, WorklistDataService worklistDataService,
                                    PeerReviewWorkflowConfiguration peerReviewWorflowConfiguration) {
        mPeerReviewService = peerReviewService;
        mWorklistDataService = worklistDataService;
        mPeerReviewWorflowConfiguration = peerReviewWorflowConfiguration;
        // Computed once here and must follow the assignment of mPeerReviewService, which
        // determineFlaggedType reads.
        mFlaggedPeerReview = determineFlaggedType();
    }

    @Override
    public PeerReview submitPeerReview(PeerReview peerReview) throws ServiceException {

        PeerReviewType type = peerReview.getType();
        // Ad hoc submissions skip both checks. Any other type must equal the flagged type, so with
        // generation 4 present a RETROSPECTIVE submission fails. The first check also ensures the
        // optional is present, because support requires generation 3, and that makes
        // determineFlaggedType return a value.
        if (type != PeerReviewType.AD_HOC) {
            checkState(isFlaggedPeerReviewSupported(),
                    "Should not use [" + type.getCode() + "] type as the flagged peer review is not supported ");
            checkState(type == mFlaggedPeerReview.get());
        }

        DebugUtilities.printTrace("Submitting new [" + type.getCode()
                + "] peer review for Acc# " + peerReview.getAccessionNumber());
        // Submissions of every type go through generation 1, whatever newer generations exist.
        return mPeerReviewService.getPeerReviewServices1().submitPeerReview(peerReview);
    }

    @Override
    public boolean hasPeerReview(String accessionNumber) throws ServiceException {
        return mPeerReviewService.getPeerReviewServices1().hasPeerReview(accessionNumber);
    }

    @Override
    public Collection<CustomUserField> getAllActions() throws ServiceException {
        // Without generation 2 the built-in defaults are returned, so callers always get a list of
        // actions.
        if (mPeerReviewService.getPeerReviewServices2() != null) {
            return mPeerReviewService.getPeerReviewServices2().getAllActions();
        } else {
            return getDefaultAvailableActions();
        }
    }

    @Override
    public Collection<CustomUserField> getAllOpinions() throws ServiceException {
        if (mPeerReviewService.getPeerReviewServices2() != null) {
            return mPeerReviewService.getPeerReviewServices2().getAllOpinions();
        } else {
            return getDefaultAvailableOpinions();
        }
    }

    @Override
    public PeerReviewPriorResult findPriorForPeerReview(Collection<PeerReviewCandidate> accessionNumbers)
            throws ServiceException {
        checkState(isFlaggedPeerReviewSupported(),
                "Should not call findPriorForPeerReview method as the flagged peer review is not supported ");
        checkNotNull(accessionNumbers);
        // An empty input returns a result holding null without calling the service.
        if (accessionNumbers.isEmpty()) {
            return new PeerReviewPriorResult(null);
        }

        DebugUtilities.printTrace("Calling findPriorForPeerReview ");

        long start = System.currentTimeMillis();
        PeerReviewPriorResult newPriors =
                mPeerReviewService.getPeerReviewServices3().findPriorForPeerReview(accessionNumbers);
        DebugUtilities.printTrace(">> Call to findPriorForPeerReview took: "
                + (System.currentTimeMillis() - start) + " ms.");
        // A null result from the service is turned into a ServiceException, so callers handle a
        // single checked failure path.
        if (newPriors == null) {
            throw new ServiceException(
                    "Unexpected null returned by PeerReviewServices3.findPriorForPeerReview()");
        }
        return newPriors;
    }

    @Override
    public void rejectPeerReview(String uid) throws ServiceException {
        checkState(isFlaggedPeerReviewSupported(),
                "Should not call rejectPeerReview method as the flagged peer review is not supported ");
        DebugUtilities.printTrace("Calling rejectPeerReview for acc# " + uid);
        mPeerReviewService.getPeerReviewServices3().rejectPeerReview(uid);
    }

    @Override
    public PeerReviewUserQuota getPeerReviewQuota() throws ServiceException {
        checkState(isFlaggedPeerReviewSupported(),
                "Should not call getPeerReviewQuota method as the flagged peer review is not supported ");
        DebugUtilities.printTrace("Calling getPeerReviewQuota");

        long start = System.currentTimeMillis();
        // Unlike findPriorForPeerReview, the result is returned as received, with no null check.
        PeerReviewUserQuota userQuota = mPeerReviewService.getPeerReviewServices3().getPeerReviewQuota();
        DebugUtilities.printTrace(">> Call to getPeerReviewQuota took: "
                + (System.currentTimeMillis() - start) + " ms.");
        return userQuota;
    }

    @Override
    public List<AssignedPeerReview> getPeerReviewWorklist(String userId) throws ServiceException {
        checkState(isAssignedPeerReviewSupported(),
                "Should not call getPeerReviewWorklist method as the assigned peer review is not supported ");
        List<AssignedPeerReview> orders =
                mPeerReviewService.getPeerReviewServices4().getPeerReviewWorklist(userId);
        // Before returning, the orders taken from the assigned reviews are registered against this
        // wrapper's WorklistDataService.
        WorklistDataServiceRegistry.register(mWorklistDataService, PeerReviewUtils.extractOrders(orders));
        return orders;
    }

    @Override
    public PeerReview submitRequestedPeerReview(PeerReview newReview, long requestId) throws ServiceException {
        checkState(isAssignedPeerReviewSupported(),
                "Should not call submitRequestedPeerReview method as the assigned peer review is not supported ");
        // Only ASSIGNED reviews are accepted by this call; other types fail even when assigned
        // review is supported.
        checkState(newReview.getType() == PeerReviewType.ASSIGNED);

        DebugUtilities.printTrace("Calling submitRequestedPeerReview for peer review requestId " + requestId);
        return mPeerReviewService.getPeerReviewServices4().submitRequestedPeerReview(newReview, requestId);
    }

    @Override
    public PeerReviewAssignResult rejectPeerReviewRequest(long requestId) throws ServiceException {
        checkState(isAssignedPeerReviewSupported(),
                "Should not call rejectPeerReviewRequest method as the assigned peer review is not supported ");
        DebugUtilities.printTrace("Calling rejectPeerReviewRequest for peer review requestId " + requestId);
        return mPeerReviewService.getPeerReviewServices4().rejectPeerReviewRequest(requestId);
    }

    /**
     * Both conditions are needed: the configuration flag alone is not enough if the service lacks
     * generation 3.
     */
    boolean isFlaggedPeerReviewSupported() {
        return mPeerReviewWorflowConfiguration.isFlaggedPeerReviewEnabled()
                && mPeerReviewService.getPeerReviewServices3() != null;
    }

    /**
     * Both conditions are needed: the configuration flag alone is not enough if the service lacks
     * generation 4.
     */
    boolean isAssignedPeerReviewSupported() {
        return mPeerReviewWorflowConfiguration.isAssignedPeerReviewEnabled()
                && mPeerReviewService.getPeerReviewServices4() != null;
    }

    /**
     * Generation 4 is checked first, so a service exposing both generation 3 and generation 4
     * yields FLAGGED rather than RETROSPECTIVE.
     */
    private Optional<PeerReviewType> determineFlaggedType() {
        if (mPeerReviewService.getPeerReviewServices4() != null) {
            return Optional.of(PeerReviewType.FLAGGED);
        } else if (mPeerReviewService.getPeerReviewServices3() != null) {
            return Optional.of(PeerReviewType.RETROSPECTIVE);
        }
        return Optional.absent();
    }

    /**
     * Guava's Optional.get throws IllegalStateException when no flagged type was determined, so
     * callers should check support first.
     */
    PeerReviewType getFlaggedType() {
        return mFlaggedPeerReview.get();
    }

    /**
     * Builds a new list on each call with four opinions, opinion_1 to opinion_4, ordered 1 to 4,
     * each with the boolean argument false.
     */
    private static Collection<CustomUserField> getDefaultAvailableOpinions() {
        List<CustomUserField> availableOpinions = new ArrayList<CustomUserField>();
        availableOpinions.add(CustomUserFieldUtils.createCustomUserField(
                "opinion_1", "Concurring interpretation", false, 1, CustomUserFieldType.PEER_REVIEW_OPINION));
        availableOpinions.add(CustomUserFieldUtils.createCustomUserField(
                "opinion_2", "A difficult diagnosis that may not be expected to be made",
                false, 2, CustomUserFieldType.PEER_REVIEW_OPINION));
        availableOpinions.add(CustomUserFieldUtils.createCustomUserField(
                "opinion_3", "Diagnosis should be made most of the time", false, 3,
                CustomUserFieldType.PEER_REVIEW_OPINION));
        availableOpinions.add(CustomUserFieldUtils.createCustomUserField(
                "opinion_4", "Diagnosis should be made almost every time. This is a "
                + "misinterpretation of an important finding.", false, 4, CustomUserFieldType.PEER_REVIEW_OPINION));

        return availableOpinions;
    }

    /**
     * Builds a new list on each call with three actions, action_1 to action_3, ordered 1 to 3; the
     * first two pass true as the boolean argument and the third passes false.
     */
    private static Collection<CustomUserField> getDefaultAvailableActions() {
        List<CustomUserField> availableActions = new ArrayList<CustomUserField>();
        availableActions.add(CustomUserFieldUtils.createCustomUserField(
                "action_1", "Discussed with referring physician or staff",
                true, 1, CustomUserFieldType.PEER_REVIEW_ACTION));
        availableActions.add(CustomUserFieldUtils.createCustomUserField(
                "action_2", "Discussed with initial reading radiologist",
                true, 2, CustomUserFieldType.PEER_REVIEW_ACTION));
        availableActions.add(CustomUserFieldUtils.createCustomUserField(
                "action_3", "Referred to Peer Review committee for review",
                false, 3, CustomUserFieldType.PEER_REVIEW_ACTION));

        return availableActions;
    }
}
