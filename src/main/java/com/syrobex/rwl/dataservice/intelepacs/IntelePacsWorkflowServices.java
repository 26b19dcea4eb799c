/*
 * Forwards worklist workflow operations to a protocol client that is built anew for each call from
 * the current session's base URL, username and session id. Each operation logs a trace and obtains
 * a client through the factory. Where the operation belongs to a later protocol interface, it
 * narrows the client to that interface, throwing UnsupportedProtocolException before any remote
 * call if the client lacks it. Dictating users, their user information and signing radiologists
 * are fixed at construction and returned without contacting the service. Operations that complete
 * a dictation send one audit event per order, but only after the remote call returns without
 * throwing.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationParameters;
import com.syrobex.datamodels.worklist.RecallDictationParameters;
import com.syrobex.datamodels.worklist.RecallDictationResult;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.demotefromready.DemoteFromReadyFrontEndConfiguration;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklistservice.lib.DiagnosticCodeQueryResult;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices10;
import com.syrobex.worklistservice.lib.WorkflowServices12;
import com.syrobex.worklistservice.lib.WorkflowServices13;
import com.syrobex.worklistservice.lib.WorkflowServices2;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices7;
import com.syrobex.worklistservice.lib.WorkflowServices8;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * {@link WorkflowServices1} implementation that uses the intelepacs protocol.
 */
public final class IntelePacsWorkflowServices implements WorkflowServices13 {

    /**
     * Read on every client creation, so each client uses whatever base URL, username and session
     * id the provider returns at call time.
     */
    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Builds the per-call protocol client; the package-private full constructor lets another
     * factory be supplied in place of the default one.
     */
    private final WorkflowServicesFactory mWorkflowServicesFactory;
    /**
     * Fixed at construction and returned as is by getDictatingUsers, with no remote call.
     */
    private final ImmutableList<WorklistUser> mDictatingUsers;
    private final ImmutableList<UserInformation> mDictatingUsersInfos;
    private final ImmutableList<SigningUser> mSigningRadiologists;
    /**
     * Major protocol version numbers consulted only through supportsMajorVersion; interface
     * narrowing elsewhere uses instanceof checks instead of this set.
     */
    private final Set<Integer> mSupportedVersions;
    /**
     * Receives the "Dictation Completed" events, keyed by accession number, after successful
     * completion or signing calls.
     */
    private final WorklistAuditSender mAuditSender;

    /**
     * Convenience constructor that delegates to the full one with a
     * DefaultWorkflowServicesFactory, keeping the remaining arguments in the same order.
     */
    IntelePacsWorkflowServices(SessionInfoProvider sessionInfoProvider,
            ImmutableSet<Integer> supportedVersions,
            ImmutableList<WorklistUser> dictatingUsers,
            ImmutableList<UserInformation> dictatingUsersInfos,
            ImmutableList<SigningUser> signingRadiologists,
            WorklistAuditSender auditSender) {
        this(sessionInfoProvider,
                supportedVersions,
                dictatingUsers,
                dictatingUsersInfos,
                new DefaultWorkflowServicesFactory(),
                signingRadiologists,
                auditSender);
    }

    /**
     * The three user lists and the audit sender go through Preconditions.checkNotNull, so a null
     * among them throws NullPointerException here rather than on first use.
     */
    IntelePacsWorkflowServices(SessionInfoProvider sessionInfoProvider,
            ImmutableSet<Integer> supportedVersions,
            ImmutableList<WorklistUser> dictatingUsers,
            ImmutableList<UserInformation> dictatingUsersInfos,
            WorkflowServicesFactory workflowServicesFactory,
            ImmutableList<SigningUser> signingRadiologists,
            WorklistAuditSender auditSender) {
        mSessionInfoProvider = sessionInfoProvider;
        mDictatingUsers = Preconditions.checkNotNull(dictatingUsers);
        mDictatingUsersInfos = Preconditions.checkNotNull(dictatingUsersInfos);
        mWorkflowServicesFactory = workflowServicesFactory;
        mSupportedVersions = CollectionUtilities.finalSet(supportedVersions);
        mSigningRadiologists = Preconditions.checkNotNull(signingRadiologists);
        mAuditSender = Preconditions.checkNotNull(auditSender);
    }

    /**
     * Returns null without contacting the service when no audio is supplied and major version 3 is
     * not supported, so callers must allow a null audio id.
     */
    @Override
    public WorklistAudioId addAddendum(
            WorkflowItemId order,
            Date addendumTimestamp,
            WorklistAudioData audioData) throws ServiceException {
        DebugUtilities.printTrace("Adding addendum to order: " + order);
        // Example: with audioData null and supported versions {1, 2}, supportsEmptyAddendum logs a
        // warning and returns false, so null is returned; with {3} the call is forwarded.
        if (!supportsEmptyAddendum(order, audioData)) {
            return null;
        }
        return createWorkflowClient().addAddendum(order, addendumTimestamp, audioData);
    }

    /**
     * Package-private gate for addAddendum: audio present always passes whatever the versions, and
     * only a null audio depends on version 3 being supported.
     */
    boolean supportsEmptyAddendum(WorkflowItemId order, WorklistAudioData audioData) {
        if (audioData != null) {
            return true;
        }
        if (!supportsMajorVersion(3)) {
            DebugUtilities.printWarning(
                    "The WorklistService does not support creating "
                    + "addendum  without an audio file. The service will not be notified of the "
                    + " creation of the addendum for " + order);
            return false;
        }
        return true;
    }

    /**
     * Uses the base protocol interface, so no narrowing is needed and no audit event is sent.
     */
    @Override
    public void addEmergencyImpression(
            WorkflowItemId order,
            WorklistImpression worklistImpressionResult) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices1 addEmergencyImpression "
                + "for order [" + order + "] with impression [" + worklistImpressionResult + "]");
        createWorkflowClient().addEmergencyImpression(order, worklistImpressionResult);
    }

    @Override
    public void cancelDictation(WorkflowItemId order) throws ServiceException {
        DebugUtilities.printTrace("Cancelling dictation for order: " + order);
        createWorkflowClient().cancelDictation(order);
    }

    @Override
    public void extendDictation(WorkflowItemId order) throws ServiceException {
        DebugUtilities.printTrace("Extending dictation lock for order: " + order);
        createWorkflowClient().extendDictation(order);
    }

    /**
     * The audit event is sent only after the remote finish returns; if the remote call throws, no
     * event is sent and the exception propagates.
     */
    @Override
    public WorklistAudioId finishDictation(WorkflowItemId order, Date finishDate,
            WorklistAudioData audioData) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices1 finishDictation for order [" + order
                + "]");
        WorklistAudioId id = createWorkflowClient().finishDictation(order, finishDate,
                audioData);
        auditDictationCompleted(order);
        return id;
    }

    @Override
    public WorklistAudio getAudioFile(WorklistAudioId audioId) throws ServiceException {
        DebugUtilities.printTrace("Get audio file: " + audioId);
        return createWorkflowClient().getAudioFile(audioId);
    }

    /**
     * Builds a fresh client just to ask the service whether it is degraded.
     */
    @Override
    public boolean isDegraded() throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices1 isDegraded");
        return createWorkflowClient().isDegraded();
    }

    @Override
    public void modifyPriority(WorkflowItemId order, String newPriority) throws ServiceException {
        DebugUtilities.printTrace("Modified priority of order: " + order);
        createWorkflowClient().modifyPriority(order, newPriority);
    }

    @Override
    public void reserveForDictation(WorkflowItemId order) throws ServiceException {
        DebugUtilities.printTrace("Reserved for dictation order: " + order);
        createWorkflowClient().reserveForDictation(order);
    }

    @Override
    public void startDictation(WorkflowItemId order) throws ServiceException {
        DebugUtilities.printTrace("Starting dictation for order: " + order);
        createWorkflowClient().startDictation(order);
    }

    @Override
    public void unreserveForDictation(WorkflowItemId order) throws ServiceException {
        DebugUtilities.printTrace("Releasing reserved for dictation status for order: " + order);
        createWorkflowClient().unreserveForDictation(order);
    }

    /**
     * Returns the list captured at construction; no remote call is made, so this never reaches the
     * service despite the declared exception.
     */
    @Override
    public List<WorklistUser> getDictatingUsers() throws ServiceException {
        return mDictatingUsers;
    }

    /**
     * Not part of the interface; exposes the user information list supplied at construction.
     */
    public ImmutableList<UserInformation> getDictatingUsersInfos() {
        return mDictatingUsersInfos;
    }

    /**
     * Requires the client to implement WorkflowServices2, otherwise UnsupportedProtocolException
     * is thrown before any remote call.
     */
    @Override
    public void reserveForDictationByUser(WorklistUser dictatingUser, WorkflowItemId order)
            throws ServiceException {
        DebugUtilities.printTrace("Reserved for dictation order: " + order + " by user: "
                + dictatingUser);
        createWorkflowClient2().reserveForDictationByUser(dictatingUser, order);
    }

    /**
     * Requires WorkflowServices4; signing a dictation report counts as completion, so one audit
     * event follows a successful call.
     */
    @Override
    public void signDictationReport(WorkflowItemId order, Date signDate, String emailPin)
            throws ServiceException {
        DebugUtilities.printTrace("Signing report for order: " + order);
        createWorkflowClient4().signDictationReport(order, signDate, emailPin);
        auditDictationCompleted(order);
    }

    /**
     * Also requires WorkflowServices4, but signing an addendum sends no audit event.
     */
    @Override
    public void signAddendumReport(WorkflowItemId order, Date signDate, String rpt)
            throws ServiceException {
        DebugUtilities.printTrace("Signing addendum for order: " + order);
        createWorkflowClient4().signAddendumReport(order, signDate, rpt);
    }

    /**
     * Requires WorkflowServices7; the suspension state is read from the service on every call,
     * never cached.
     */
    @Override
    public boolean isWorklistAssignmentSuspended() throws ServiceException {
        return createWorkflowClient7().isWorklistAssignmentSuspended();
    }

    @Override
    public void setWorklistAssignmentSuspended(boolean isSuspended) throws ServiceException {
        createWorkflowClient7().setWorklistAssignmentSuspended(isSuspended);
    }

    /**
     * Plain membership test, for example with supported versions {2, 3}, supportsMajorVersion(3)
     * is true and supportsMajorVersion(4) is false.
     */
    public boolean supportsMajorVersion(int majorVersion) {
        return mSupportedVersions.contains(majorVersion);
    }

    /**
     * Each narrowing helper creates a new client and checks only its own interface with
     * instanceof, so support for one version is never inferred from another.
     */
    private WorkflowServices4 createWorkflowClient4() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices4) {
            return (WorkflowServices4) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices4 is not supported.");
    }

    /**
     * Used by the draft, batched and linked dictation operations, and by the signing and addenda
     * operations that take a list of orders.
     */
    private WorkflowServices5 createWorkflowClient5() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices5) {
            return (WorkflowServices5) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices5 is not supported.");
    }

    /**
     * Used only by the operations whose names end in WithReport.
     */
    private WorkflowServices6 createWorkflowClient6() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices6) {
            return (WorkflowServices6) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices6 is not supported.");
    }

    /**
     * Used only by the worklist assignment suspension getter and setter.
     */
    private WorkflowServices7 createWorkflowClient7() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices7) {
            return (WorkflowServices7) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices7 is not supported.");
    }

    /**
     * Used for the parameter-based finish and sign operations and for user lookup by PACS user
     * name.
     */
    private WorkflowServices8 createWorkflowClient8() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices8) {
            return (WorkflowServices8) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices8 is not supported.");
    }

    /**
     * Used only by reserveForDictationByUser.
     */
    private WorkflowServices2 createWorkflowClient2() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices2) {
            return (WorkflowServices2) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices2 is not supported.");
    }

    /**
     * Used only by getDiagnosticCodes.
     */
    private WorkflowServices10 createWorkflowClient10() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices10) {
            return (WorkflowServices10) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices10 is not supported.");
    }

    /**
     * Used only by recallDictation.
     */
    private WorkflowServices12 createWorkflowClient12() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices12) {
            return (WorkflowServices12) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices12 is not supported.");
    }

    /**
     * Used only by the demote-from-ready operations.
     */
    private WorkflowServices13 createWorkflowClient13() throws ServiceException {
        WorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof WorkflowServices13) {
            return (WorkflowServices13) workflowClient;
        }
        throw new UnsupportedProtocolException("Protocol WorkflowServices13 is not supported.");
    }

    /**
     * Calls the three session getters and the factory on every invocation; no client is cached, so
     * each forwarded operation talks through a newly built client.
     */
    private WorkflowServices1 createWorkflowClient() throws ServiceException {
        return mWorkflowServicesFactory.createWorkflowClient(mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
    }

    /**
     * Whether the orders are treated as linked or batched is decided by the service; here isLinked
     * is only logged and passed on.
     */
    @Override
    public WorklistDraft startOrGetAddendumDraft(List<WorkflowItemId> orders, boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace(
                "Calling WorkflowService5 to start or resume addendum for order(s) " + orders + " isLinked=" + isLinked);
        return createWorkflowClient5().startOrGetAddendumDraft(orders, isLinked);
    }

    /**
     * Requires WorkflowServices5; the draft data is forwarded unchanged for all listed orders.
     */
    @Override
    public void saveDictationDrafts(List<WorkflowItemId> orders, WorklistDraftData draftData, boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace(
                "Calling WorkflowService5 to save dictation draft for order: " + orders + " isLinked=" + isLinked);
        createWorkflowClient5().saveDictationDrafts(orders, draftData, isLinked);
    }

    @Override
    public void saveAddendumDrafts(List<WorkflowItemId> orders, WorklistDraftData draftData, boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace(
                "Calling WorkflowService5 to save addendum draft for order(s) " + orders + " isLinked=" + isLinked);
        createWorkflowClient5().saveAddendumDrafts(orders, draftData, isLinked);
    }

    /**
     * Requires WorkflowServices5 and only tells the service that the dictation drafts were
     * resumed; nothing is returned.
     */
    @Override
    public void resumeDictationDrafts(List<WorkflowItemId> orders, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace(
                "Calling WorkflowService5 to acknowledge that dictation was resumed draft for order: "
                + orders + " isLinked=" + isLinked);
        createWorkflowClient5().resumeDictationDrafts(orders, isLinked);
    }

    @Override
    public void resumeAddendumDrafts(List<WorkflowItemId> orders, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 resumedAddendumDraft for order(s) " + orders + " isLinked="
                + isLinked);
        createWorkflowClient5().resumeAddendumDrafts(orders, isLinked);
    }

    /**
     * Requires WorkflowServices5; cancelling addenda sends no audit event.
     */
    @Override
    public void cancelAddenda(List<WorkflowItemId> orders, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 cancelAddendum for " + orders + " isLinked=" + isLinked);
        createWorkflowClient5().cancelAddenda(orders, isLinked);
    }

    @Override
    public WorklistDraft startOrGetDictationDraft(List<WorkflowItemId> orders, boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace(
                "Calling WorkflowService5 startOrResumeDictation for order: " + orders + " isLinked=" + isLinked);
        return createWorkflowClient5().startOrGetDictationDraft(orders, isLinked);
    }

    /**
     * Requires WorkflowServices12; the recall parameters and the service's result pass through
     * unchanged.
     */
    @Override
    public RecallDictationResult recallDictation(List<WorkflowItemId> orders,
            RecallDictationParameters recallDictationParameters) throws ServiceException {
        DebugUtilities.printTrace(
                "Calling WorkflowService12 recallDictation for order: " + orders);
        return createWorkflowClient12().recallDictation(orders, recallDictationParameters);
    }

    /**
     * After a successful remote sign, one audit event is sent per order in list order; an empty
     * list sends none.
     */
    @Override
    public void signDictationReports(List<WorkflowItemId> orders, Date signatureDate, String signingRadiologistId,
            boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 signDictationReports for "
                + createLogMessageForLinkedOrders(orders, isLinked) + " isLinked=" + isLinked);
        createWorkflowClient5().signDictationReports(orders, signatureDate, signingRadiologistId, isLinked);
        auditDictationCompleted(orders);
    }

    /**
     * Like signDictationReports but for addenda, so no audit event is sent.
     */
    @Override
    public void signAddendumReports(List<WorkflowItemId> orders, Date signatureDate,
                                    String signingRadiologistId, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 signAddendumReports for "
                + createLogMessageForLinkedOrders(orders, isLinked) + " isLinked=" + isLinked);
        createWorkflowClient5().signAddendumReports(orders, signatureDate, signingRadiologistId, isLinked);
    }

    /**
     * A single audio id is returned for the whole list, and every order is audited once the remote
     * call succeeds.
     */
    @Override
    public WorklistAudioId finishDictations(List<WorkflowItemId> orders, Date endDate,
            WorklistAudioData audioData, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 finishDictation for "
                + createLogMessageForLinkedOrders(orders, isLinked) + " isLinked=" + isLinked);
        WorklistAudioId audioId = createWorkflowClient5().finishDictations(orders, endDate, audioData, isLinked);
        auditDictationCompleted(orders);
        return audioId;
    }

    /**
     * Requires WorkflowServices6 rather than WorkflowServices5; auditing follows the same
     * per-order rule as finishDictations.
     */
    @Override
    public WorklistAudioId finishDictationsWithReport(List<WorkflowItemId> orders, Date endDate,
               WorklistAudioData audioData, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices6 finishDictationsWithReport for "
                + createLogMessageForLinkedOrders(orders, isLinked) + " isLinked=" + isLinked);
        WorklistAudioId audioId = createWorkflowClient6().finishDictationsWithReport(
                orders, endDate, audioData, isLinked);
        auditDictationCompleted(orders);
        return audioId;
    }

    /**
     * The linked flag comes from the parameters, so a null dictationParameters throws
     * NullPointerException before any client is built.
     */
    @Override
    public WorklistAudioId finishDictationsWithParameters(List<WorkflowItemId> orders, Date endDate,
               WorklistAudioData audioData, DictationParameters dictationParameters) throws ServiceException {
        boolean isLinked = dictationParameters.isLinked();
        DebugUtilities.printTrace("Calling WorkflowServices8 finishDictationsWithParameters for "
                + createLogMessageForLinkedOrders(orders, isLinked) + " isLinked=" + isLinked
                + " with parameters: " + dictationParameters.toDetailedString());
        WorklistAudioId audioId = createWorkflowClient8().finishDictationsWithParameters(
                orders, endDate, audioData, dictationParameters);
        // Addendum dictations are not audited as completed; only non-addendum finishes send
        // events.
        if (!dictationParameters.isAddendum()) {
            auditDictationCompleted(orders);
        }
        return audioId;
    }

    /**
     * Example: isLinked true with orders [A, B] gives "linked orders: [A, B]"; false gives
     * "batched orders: [A, B]".
     */
    private static String createLogMessageForLinkedOrders(List<WorkflowItemId> orders, boolean isLinked) {
        return (isLinked ? "linked" : "batched") + " orders: " + orders;
    }

    /**
     * Requires WorkflowServices5; cancelling sends no audit event.
     */
    @Override
    public void cancelDictations(List<WorkflowItemId> orders, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 cancelDictations for "
                + createLogMessageForLinkedOrders(orders, isLinked)
                + " isLinked=" + isLinked);
        createWorkflowClient5().cancelDictations(orders, isLinked);
    }

    @Override
    public void extendDictations(List<WorkflowItemId> orders, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 extendDictations for "
                + createLogMessageForLinkedOrders(orders, isLinked)
                + " isLinked=" + isLinked);
        createWorkflowClient5().extendDictations(orders, isLinked);
    }

    /**
     * Unlike addAddendum, no null-audio version check is made here; the audio data goes straight
     * to WorkflowServices5.
     */
    @Override
    public WorklistAudioId addAddenda(List<WorkflowItemId> orders, Date dateTime,
            WorklistAudioData audioData, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 addAddendums for "
                + createLogMessageForLinkedOrders(orders, isLinked)
                + " isLinked="
                + isLinked);
        return createWorkflowClient5().addAddenda(orders, dateTime, audioData, isLinked);
    }

    /**
     * Requires WorkflowServices6; no audit event is sent for addenda.
     */
    @Override
    public WorklistAudioId addAddendaWithReport(List<WorkflowItemId> orders, Date dateTime,
            WorklistAudioData audioData, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices6 addAddendums with report for "
                + createLogMessageForLinkedOrders(orders, isLinked)
                + " isLinked="
                + isLinked);
        return createWorkflowClient6().addAddendaWithReport(orders, dateTime, audioData, isLinked);
    }

    /**
     * Returns the list fixed at construction without any remote call.
     */
    @Override
    public List<SigningUser> getSigningRadiologists() throws ServiceException {
        return mSigningRadiologists;
    }

    /**
     * Requires WorkflowServices8; the user names are sent to the service and its answer is
     * returned as is.
     */
    @Override
    public List<UserInformation> getUsers(List<String> userNames) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices8 getUserInformation for PACS user names " + userNames);
        return createWorkflowClient8().getUsers(userNames);
    }

    /**
     * The addendum flag in the parameters decides auditing: a non-addendum signing sends one event
     * per order after the remote call succeeds.
     */
    @Override
    public void signDictationReportsWithParameters(List<WorkflowItemId> orders, Date signatureDate,
            String signingRadiologistPacsUsername, DictationParameters dictationParameters) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices8 signDictationReportsWithParameters for "
                + createLogMessageForLinkedOrders(orders, dictationParameters.isLinked())
                + " isLinked = " + dictationParameters.isLinked()
                + " with parameters: " + dictationParameters.toDetailedString());
        createWorkflowClient8().signDictationReportsWithParameters(orders, signatureDate,
                signingRadiologistPacsUsername, dictationParameters);
        if (!dictationParameters.isAddendum()) {
            auditDictationCompleted(orders);
        }
    }

    /**
     * Requires WorkflowServices10; the query result is returned unchanged.
     */
    @Override
    public DiagnosticCodeQueryResult getDiagnosticCodes(List<WorkflowItemId> workflowItemIds) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices10 getDiagnosticCodes for " + workflowItemIds);
        return createWorkflowClient10().getDiagnosticCodes(workflowItemIds);
    }

    /**
     * Audits each order separately, so a duplicated order is audited twice and an empty list sends
     * nothing.
     */
    private void auditDictationCompleted(List<WorkflowItemId> orders) {
        for (final WorkflowItemId orderId : orders) {
            auditDictationCompleted(orderId);
        }
    }

    /**
     * Only the accession number of the order reaches the audit sender; the rest of the workflow
     * item id is not sent.
     */
    private void auditDictationCompleted(final WorkflowItemId orderId) {
        DebugUtilities.printTrace("Sending \"Dictation Completed\" audit event for order " + orderId);
        mAuditSender.auditDictationCompleted(orderId.getAccessionNumber());
    }

    /**
     * Requires WorkflowServices13; demoting sends no audit event.
     */
    @Override
    public void demoteFromReady(List<WorkflowItemId> workflowItemIds) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices13 demoteFromReady for " + workflowItemIds);
        createWorkflowClient13().demoteFromReady(workflowItemIds);
    }

    /**
     * Requires WorkflowServices13 and fetches the configuration from the service on every call.
     */
    @Override
    public DemoteFromReadyFrontEndConfiguration getDemoteFromReadyConfiguration() throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices13 getDemoteFromReadyConfiguration.");
        return createWorkflowClient13().getDemoteFromReadyConfiguration();
    }
}
