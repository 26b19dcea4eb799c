/*
 * Gathers the services a worklist client needs from a PACS into one object and hands each back
 * through the WorklistDataService getters. The constructor stores the given services, rejecting
 * null for some of them, and then registers itself with the worklist and signing services so they
 * can call back into it. Workflow access is versioned: a single IntelePacsWorkflowServices object
 * is returned as each WorkflowServicesN interface, but only when it reports support for major
 * version N. Code outside this package cannot call the constructor; the static
 * createWorklistDataService hands the building to IntelePacsWorklistDataServiceUtils.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import Notification.Notifier;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.mpiservice.lib.MpiServices1;
import com.syrobex.rwl.dataservice.BillingInformationService;
import com.syrobex.rwl.dataservice.CriticalResultService;
import com.syrobex.rwl.dataservice.DiagnosticCodingService;
import com.syrobex.rwl.dataservice.EnhancedWorklistService;
import com.syrobex.rwl.dataservice.ExternalNoteService;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.dataservice.PeerReviewService;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;
import com.syrobex.rwl.dataservice.ReadingSlotService;
import com.syrobex.rwl.dataservice.ReportReviewService;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.rwl.integration.multimethodreporting.MmrServiceFactory;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.studyclassifierservice.lib.StudyClassifierConfiguration;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices10;
import com.syrobex.worklistservice.lib.WorkflowServices11;
import com.syrobex.worklistservice.lib.WorkflowServices12;
import com.syrobex.worklistservice.lib.WorkflowServices13;
import com.syrobex.worklistservice.lib.WorkflowServices2;
import com.syrobex.worklistservice.lib.WorkflowServices3;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices7;
import com.syrobex.worklistservice.lib.WorkflowServices8;
import com.syrobex.worklistservice.lib.WorkflowServices9;

import java.util.Objects;

public class IntelePacsWorklistDataService implements WorklistDataService {

    /**
     * Used only by getWorkflowServices, for the one version whose absence raises an error instead
     * of yielding null.
     */
    private static final String PROTOCOL_SUPPORT_ERROR_MESSAGE = "Error, we should support at least version 1 of the protocol.";

    private final WorklistDataServiceUser mWorklistDataServiceUser;
    /**
     * Never null, because the constructor requires it; an absent user is an empty Optional, not
     * null.
     */
    private final Optional<UserInformation> mUserInformation;
    /**
     * One object serving as every interface from WorkflowServices1 to WorkflowServices13; each
     * versioned getter returns it as the interface asked for, after checking supportsMajorVersion.
     */
    private final IntelePacsWorkflowServices mWorkflowServices;
    private final SiteConfiguration mSiteConfiguration;
    /**
     * Holds the EnhancedWorklistService passed to the constructor, typed as the plainer
     * WorklistService for its getter.
     */
    private final WorklistService mWorklistService;
    private final IntelePacsSigningServices mSigningServices;
    private final MpiServices1 mMpiServices;
    private final ComponentUpgraderService1 mComponentUpgraderService;
    private final String mPacsIdentifier;
    private final Notifier mNotifier;

    /**
     * Kept as a factory, not a provider, so getReportTemplateProvider3 asks it for the service on
     * every call and the factory decides when one is built.
     */
    private final MmrServiceFactory<ReportTemplateProvider3> mReportTemplateProvider3Factory;
    private final OrderLinkingService mOrderLinkingService;
    private final ScannedDocumentService mScannedDocumentService;
    private final NoteService mNoteService;
    private final RadiologistReportTemplateService mRadiologistReportTemplateService;
    private final RadiologistDictionaryService1 mRadiologistDictionaryService1;
    private final PeerReviewService mPeerReviewService;
    private final CriticalResultService mCriticalResultService;
    private final DiagnosticCodingService mDiagnosticCodingService;
    private final ReportReviewService mReportReviewService;
    private final StudyClassifierConfiguration mStudyClassifierConfiguration;
    private final ReadingSlotService mReadingSlotService;
    private final BillingInformationService mBillingInformationService;
    private final ExternalNoteService mExternalNoteService;

    /**
     * Arguments wrapped in Objects.requireNonNull fail at once with a NullPointerException; the
     * others are stored as given, so their getters return null if null was passed. signingServices
     * is not checked when stored but is dereferenced at the end of the constructor, so a null
     * value still fails there.
     */
    IntelePacsWorklistDataService(WorklistDataServiceUser worklistDataServiceUser,
            Optional<UserInformation> userInformation, String pacsIdentifier, SiteConfiguration siteConfiguration,
            IntelePacsWorkflowServices workflowServices, EnhancedWorklistService worklistService,
            MpiServices1 mpiServices, IntelePacsSigningServices signingServices,
            ComponentUpgraderService1 componentUpgraderService,
            MmrServiceFactory<ReportTemplateProvider3> reportTemplateProvider3Factory,
            Notifier notifier, OrderLinkingService orderLinkingService,
            ScannedDocumentService scannedDocumentService, NoteService noteService,
            RadiologistReportTemplateService radiologistReportTemplateService,
            RadiologistDictionaryService1 radiologistDictionaryService1, PeerReviewService peerReviewService,
            CriticalResultService criticalResultService, DiagnosticCodingService diagnosticCodingService,
            ReportReviewService reportReviewService, StudyClassifierConfiguration studyClassifierConfiguration,
            ReadingSlotService readingSlotService, BillingInformationService billingInformationService,
            ExternalNoteService externalNoteService) {
        mNotifier = notifier;
        mReportReviewService = Objects.requireNonNull(reportReviewService);
        mStudyClassifierConfiguration = Objects.requireNonNull(studyClassifierConfiguration);
        mSiteConfiguration = Objects.requireNonNull(siteConfiguration);
        mPacsIdentifier = pacsIdentifier;
        mWorklistDataServiceUser = worklistDataServiceUser;
        mUserInformation = Objects.requireNonNull(userInformation);
        mWorkflowServices = Objects.requireNonNull(workflowServices);
        mWorklistService = Objects.requireNonNull(worklistService);
        mMpiServices = mpiServices;
        mSigningServices = signingServices;
        mComponentUpgraderService = componentUpgraderService;
        mReadingSlotService = readingSlotService;
        mBillingInformationService = billingInformationService;
        mExternalNoteService = Objects.requireNonNull(externalNoteService);
        mReportTemplateProvider3Factory = reportTemplateProvider3Factory;
        mScannedDocumentService = scannedDocumentService;
        mNoteService = noteService;
        mOrderLinkingService = orderLinkingService;
        mRadiologistReportTemplateService = Objects.requireNonNull(radiologistReportTemplateService);
        mRadiologistDictionaryService1 = radiologistDictionaryService1;
        mPeerReviewService = peerReviewService;
        mCriticalResultService = Objects.requireNonNull(criticalResultService);
        mDiagnosticCodingService = diagnosticCodingService;

        // Registration runs last, after every field is assigned, because it hands this object to
        // the two services; doing it earlier would let them reach an instance whose fields are
        // still null.
        worklistService.setWorklistDataService(this);
        signingServices.setWorklistDataService(this);
    }


    /**
     * Static entry point for callers outside the package; all building happens in
     * IntelePacsWorklistDataServiceUtils, and any FatalInitializationException it raises reaches
     * the caller.
     */
    public static WorklistDataService createWorklistDataService(WorklistDataServiceUser worklistDataServiceUser,
            String userLocation, SessionInfoProvider sessionInfoProvider, boolean disableWebSockets,
            Notifier notifier, boolean requiresDefaultFacilityRole, WorklistAuditSender worklistAuditSender)
            throws FatalInitializationException {

        return IntelePacsWorklistDataServiceUtils.createWorklistDataService(worklistDataServiceUser, userLocation,
                sessionInfoProvider, disableWebSockets, notifier, requiresDefaultFacilityRole, worklistAuditSender);
    }

    @Override
    public WorklistDataServiceUser getUser() {
        return mWorklistDataServiceUser;
    }

    @Override
    public Optional<UserInformation> getUserInformation() {
        return mUserInformation;
    }

    @Override
    public ImmutableList<UserInformation> getDictatingUsersInfos() {
        // Not cached here: each call asks the workflow services again.
        return mWorkflowServices.getDictatingUsersInfos();
    }

    @Override
    public String getPacsIdentifier() {
        return mPacsIdentifier;
    }

    /**
     * Version 1 is mandatory: unlike the higher versions, its absence raises IllegalStateException
     * instead of returning null, so callers can use the result without a null check.
     */
    @Override
    public WorkflowServices1 getWorkflowServices() {
        if (!mWorkflowServices.supportsMajorVersion(1)) {
            throw new IllegalStateException(PROTOCOL_SUPPORT_ERROR_MESSAGE);
        }
        return mWorkflowServices;
    }

    @Override
    public WorkflowServices2 getWorkflowServices2() {
        // Returns null, not an exception, when version 2 is unsupported, so callers must
        // null-check; versions 3 through 13 follow the same pattern with their own number, e.g.
        // supportsMajorVersion(7) returning false makes getWorkflowServices7 return null.
        return mWorkflowServices.supportsMajorVersion(2) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices3 getWorkflowServices3() {
        return mWorkflowServices.supportsMajorVersion(3) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices4 getWorkflowServices4() {
        return mWorkflowServices.supportsMajorVersion(4) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices5 getWorkflowServices5() {
        return mWorkflowServices.supportsMajorVersion(5) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices6 getWorkflowServices6() {
        return mWorkflowServices.supportsMajorVersion(6) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices7 getWorkflowServices7() {
        return mWorkflowServices.supportsMajorVersion(7) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices8 getWorkflowServices8() {
        return mWorkflowServices.supportsMajorVersion(8) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices9 getWorkflowServices9() {
        return mWorkflowServices.supportsMajorVersion(9) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices10 getWorkflowServices10() {
        return mWorkflowServices.supportsMajorVersion(10) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices11 getWorkflowServices11() {
        return mWorkflowServices.supportsMajorVersion(11) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices12 getWorkflowServices12() {
        return mWorkflowServices.supportsMajorVersion(12) ? mWorkflowServices : null;
    }

    @Override
    public WorkflowServices13 getWorkflowServices13() {
        // Every versioned getter returns the same object, so a caller holding WorkflowServices13
        // and one holding WorkflowServices2 work with one instance and share its state.
        return mWorkflowServices.supportsMajorVersion(13) ? mWorkflowServices : null;
    }

    @Override
    public WorklistService getWorklistService() {
        return mWorklistService;
    }

    @Override
    public SigningService getSigningService() {
        // Returns the IntelePacsSigningServices instance as its SigningService view; the
        // constructor registered this object with it.
        return mSigningServices;
    }

    @Override
    public ComponentUpgraderService1 getComponentUpgraderService() {
        return mComponentUpgraderService;
    }

    @Override
    public SiteConfiguration getSiteConfiguration() {
        return mSiteConfiguration;
    }


    @Override
    public Notifier getNotifier() {
        return mNotifier;
    }

    @Override
    public MpiServices1 getMpiServices() {
        // Stored without a null check, so this returns null when the constructor was given null.
        return mMpiServices;
    }

    @Override
    public ReportTemplateProvider3 getReportTemplateProvider3() {
        // Delegates to the factory on every call; if the factory is the caching one built by
        // MmrWorklistDataServiceUtils, the first call builds the provider and later calls reuse
        // it, or keep getting null if building failed.
        return mReportTemplateProvider3Factory.getService();
    }

    @Override
    public ScannedDocumentService getScannedDocumentService() {
        return mScannedDocumentService;
    }

    @Override
    public NoteService getNoteService() {
        return mNoteService;
    }

    @Override
    public RadiologistReportTemplateService getRadiologistReportTemplateService() {
        return mRadiologistReportTemplateService;
    }

    @Override
    public RadiologistDictionaryService1 getRadiologistDictionaryService1() {
        return mRadiologistDictionaryService1;
    }

    @Override
    public OrderLinkingService getOrderLinkingService() {
        return mOrderLinkingService;
    }
    @Override
    public PeerReviewService getPeerReviewService() {
        return mPeerReviewService;
    }

    @Override
    public CriticalResultService getCriticalResultService() {
        return mCriticalResultService;
    }

    @Override
    public DiagnosticCodingService getDiagnosticCodingService() {
        return mDiagnosticCodingService;
    }

    @Override
    public ReportReviewService getReportReviewService() {
        return mReportReviewService;
    }

    @Override
    public ReadingSlotService getReadingSlotService() {
        // May be null, since the constructor stores readingSlotService as given.
        return mReadingSlotService;
    }

    @Override
    public StudyClassifierConfiguration getStudyClassifierConfiguration() {
        return mStudyClassifierConfiguration;
    }

    @Override
    public BillingInformationService getBillingInformationService() {
        return mBillingInformationService;
    }

    @Override
    public ExternalNoteService getExternalNoteService() {
        // Never null, like the report review, critical result, study classifier and radiologist
        // template services, because the constructor requires each of them.
        return mExternalNoteService;
    }
}
