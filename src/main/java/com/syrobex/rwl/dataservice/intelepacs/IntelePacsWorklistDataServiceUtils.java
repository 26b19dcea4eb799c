/*
 * Builds the IntelePacs worklist data service by creating every backing service client and passing
 * them all to the IntelePacsWorklistDataService constructor. Slow services are created as futures
 * on a shared thread pool through doCallable. The rest are probed on the calling thread while
 * those tasks run, and the main method then waits on every future. Nearly every creator treats a
 * missing or unsupported server service as non-fatal: it logs and returns a null object, an empty
 * value or null. Only a missing control file, a workflow client that cannot be created, or a
 * control file error stops the build, as a FatalInitializationException. The site configuration
 * future must be created before the worklist service task, which receives it, and the workflow
 * services must resolve before the user information lookup can be submitted.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import Notification.Notifier;

import TimeUtilities.StopWatch;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSet.Builder;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.syrobex.billinginformationservice.lib.BillingInformationClient;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryServiceClient;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.mpiservice.lib.CandidatePatientResults;
import com.syrobex.mpiservice.lib.MpiClient;
import com.syrobex.mpiservice.lib.MpiServices1;
import com.syrobex.noteservice.lib.NoteClient;
import com.syrobex.orderlinkingservice.lib.OrderLinkingClient;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.readingslotservice.lib.ReadingSlotClient;
import com.syrobex.reportreviewservice.lib.ReportReviewClient;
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
import com.syrobex.rwl.dataservice.ReadingSlotServiceFactory;
import com.syrobex.rwl.dataservice.ReportReviewService;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServicesFactory;
import com.syrobex.rwl.integration.multimethodreporting.MmrServiceFactory;
import com.syrobex.rwl.util.DefaultSiteConfiguration;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.scanneddocservice.lib.ScannedDocumentClient;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;
import com.syrobex.studyclassifierservice.lib.StudyClassifierConfiguration;
import com.syrobex.studyclassifierservice.lib.StudyClassifierConfigurationUtilities;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServiceFactory;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServiceFactory.SupportedVersion;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.upgrader.lib.ComponentUpgraderClient;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;
import com.syrobex.workflowqualityservice.lib.PeerReviewClient;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices1;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices3;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices4;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.WorkflowClient;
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

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * This exists as a convenience. The purpose of this class is to centralize all the creation of the data services.
 */
public class IntelePacsWorklistDataServiceUtils {

    /**
     * Name of the worklist control file that fetchControlFile requests from the base URL; the site
     * configuration is built from it.
     */
    private static final String NEW_CONFIG_CONTROL_FILE = "InteleWorklist.cfg";
    /**
     * Appended to the fatal message when the workflow client cannot be created and to the log when
     * signing radiologists cannot be fetched, because both are read once while the data service is
     * built.
     */
    public static final String RESTART_IV_WARNING = "\nAdditionally, these features will not be available until IV is" +
            " restarted regardless of whether WorklistServices eventually become available or not.";

    /**
     * Creates the full fledged IntelePacsWorklistDataService. All the async initilizers are called in there.
     *
     * @param worklistDataServiceUser the user for which the worklist items should be queried within the data service
     * @param baseurl the baseurl used by the data service
     * @param sessionInfoProvider the session info provider
     * @param enableCandidatePatientQueries true if candidate patient queries are enabled
     * @param notifier a Notifier
     * @param hasManageWorklistsPrivilege true if the user has the reporting "manageWorklists" privilege
     * @param worklistAuditSender WorklistAuditSender helper class to send worklist audit messages to server
     * @return the full fledged worklist data service
     * @throws FatalInitializationException if the DS cannot be created
     */
    static WorklistDataService createWorklistDataService(
            WorklistDataServiceUser worklistDataServiceUser, String baseurl, SessionInfoProvider sessionInfoProvider,
            boolean enableCandidatePatientQueries, Notifier notifier, boolean hasManageWorklistsPrivilege,
            WorklistAuditSender worklistAuditSender)
                    throws FatalInitializationException {

        // Times the whole build, including every wait on the futures below; the elapsed time is
        // traced just before the service is returned.
        StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();

        // Submitted first because the worklist service task below receives this future itself
        // rather than its value, and can wait on it from its own thread.
        Future<SiteConfiguration> siteConfigurationFuture =
                fetchSiteConfigurationAsync(sessionInfoProvider);
        // May resolve to null when the component upgrader is unsupported or unreachable; that null
        // is passed on to the data service unchanged.
        Future<ComponentUpgraderService1> componentUpgraderServiceFuture =
                createComponentUpgraderServiceAsync(sessionInfoProvider);
        MmrServiceFactory mmrServiceFactory =
                MmrWorklistDataServiceUtils.createReportTemplateProvider3Factory(sessionInfoProvider);
        // Runs on the calling thread while the tasks above already execute; the result is null
        // when MPI is unsupported or candidate patient queries are disabled.
        MpiServices1 mpiServices = createMpiServices(sessionInfoProvider, enableCandidatePatientQueries);
        IntelePacsSigningServices signingServices = new IntelePacsSigningServices(sessionInfoProvider);
        // The order linking, scanned document, note, peer review and billing services below are
        // probed synchronously on this thread, and each falls back to its null or trivial
        // instance.
        OrderLinkingService orderLinkingService = createOrderLinkingService(sessionInfoProvider);
        ScannedDocumentService scannedDocumentService = createScannedDocumentService(sessionInfoProvider);
        NoteService noteService = createNoteService(sessionInfoProvider);
        // The dictionary data is downloaded inside this task; on a ServiceException the future
        // resolves to null rather than failing.
        Future<RadiologistDictionaryService1> radiologistDictionaryServiceFuture = createRadiologistDictionaryServiceFuture(sessionInfoProvider);
        PeerReviewService peerReviewService = createPeerReviewService(sessionInfoProvider);
        BillingInformationService billingInformationService = createBillingInformationService(sessionInfoProvider);
        Future<ExternalNoteService> externalNoteServiceFuture = createExternalNoteServiceAsync(sessionInfoProvider);
        // This task can fail with a FatalInitializationException; it is rethrown when
        // workflowServicesFuture.get() raises an ExecutionException.
        Future<IntelePacsWorkflowServices> workflowServicesFuture =
                createWorkflowServicesAsync(sessionInfoProvider, hasManageWorklistsPrivilege, worklistAuditSender);
        // Both worklist service providers and the unresolved site configuration future go to the
        // factory, so this task may block on the site configuration task.
        Future<EnhancedWorklistService> worklistServiceFuture =
                createWorklistServiceAsync(sessionInfoProvider, siteConfigurationFuture, notifier);
        Future<DiagnosticCodingService> diagnosticCodingServiceFuture =
                createDiagnosticCodingServiceAsync(sessionInfoProvider);
        Future<ReportReviewService> reportReviewServiceFuture =
                createReportReviewServiceAsync(sessionInfoProvider);
        Future<StudyClassifierConfiguration> studyClassifierConfurationFuture =
                createStudyClassifierConfiguration(sessionInfoProvider);
        // Wrapped inline because createReadingSlotService declares no checked exceptions, so the
        // lambda satisfies LimitedCallable directly.
        Future<ReadingSlotService> readingSlotServiceFuture = doCallable(() -> createReadingSlotService(sessionInfoProvider));
        Future<CriticalResultService> criticalResultServiceFuture =
                createCriticalResultServiceAsync(sessionInfoProvider);

        try {
            // Created on the calling thread after all tasks are submitted, so this work overlaps
            // with them.
            RadiologistReportTemplateService radiologistReportTemplateService =
                    RadiologistReportTemplateServiceImpl.create(sessionInfoProvider);
            // The user lookup needs the resolved workflow services to check for version 8, so it
            // is the only task that waits on another future before it is submitted.
            Future<Optional<UserInformation>> userInformationFuture = getUserInformationAsync(
                    workflowServicesFuture.get(), worklistDataServiceUser.getUsername());

            // Each get blocks in argument order. The first future whose task threw stops
            // construction with an ExecutionException, and the futures after it are left running,
            // not cancelled. A later get on workflowServicesFuture returns the already computed
            // value at once.
            IntelePacsWorklistDataService returnedWorklistDataService = new IntelePacsWorklistDataService(
                    worklistDataServiceUser,
                    userInformationFuture.get(),
                    baseurl,
                    siteConfigurationFuture.get(),
                    workflowServicesFuture.get(),
                    worklistServiceFuture.get(),
                    mpiServices,
                    signingServices,
                    componentUpgraderServiceFuture.get(),
                    mmrServiceFactory,
                    notifier,
                    orderLinkingService,
                    scannedDocumentService,
                    noteService,
                    radiologistReportTemplateService,
                    radiologistDictionaryServiceFuture.get(),
                    peerReviewService,
                    criticalResultServiceFuture.get(),
                    diagnosticCodingServiceFuture.get(),
                    reportReviewServiceFuture.get(),
                    studyClassifierConfurationFuture.get(),
                    readingSlotServiceFuture.get(),
                    billingInformationService,
                    externalNoteServiceFuture.get());

            DebugUtilities.printTrace(
                    "Initializing IntelePacsWorklistDataService took " + stopWatch.getElapsedTimeUiString() + ".");
            return returnedWorklistDataService;
        } catch (InterruptedException e) {
            throw new UnxpectedInterruptException(e);
        } catch (ExecutionException e) {
            // Unwraps the cause of the failed task. A control file error becomes fatal with a
            // generic message, a FatalInitializationException (for example a null control file or
            // a workflow client failure) is rethrown as is, a ServiceException is reported as a
            // programming error because tasks must handle it themselves, and anything else is
            // wrapped.
            if (e.getCause() instanceof ControlFileException) {
                throw new FatalInitializationException("Error in the control file.", e.getCause());
            } else if (e.getCause() instanceof FatalInitializationException) {
                throw (FatalInitializationException) e.getCause();
            } else if (e.getCause() instanceof ServiceException) {
                throw new IllegalStateException("Uncaught ServiceException. "
                        + "The *Async* methods should be catching their ServiceExceptions and "
                        + " returning null or throw a FatalInitializationException.", e);
            } else {
                // Reached for runtime exceptions thrown inside a task; the full ExecutionException
                // is kept so the original stack is still available.
                throw new UnxpectedExecutionException(e);
            }
        }
    }

    /**
     * Builds the study classifier configuration on the pool. It returns EMPTY_CONFIGURATION when
     * the server lacks classifier version 1, or when building the configuration throws a
     * ServiceException, so neither case aborts the data service build.
     */
    private static Future<StudyClassifierConfiguration> createStudyClassifierConfiguration(
            final SessionInfoProvider sessionInfoProvider) {
        return doCallable(() -> {
            // The session ID is passed as a method reference, so the factory reads it when it
            // makes requests rather than capturing the value at this moment.
            StudyClassifierServiceFactory studyClassifierServiceFactory = StudyClassifierServiceFactory.build(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider::getSessionId);
            if (studyClassifierServiceFactory.supportsVersion(SupportedVersion.VERSION_1)) {
                try {
                    return StudyClassifierConfigurationUtilities.buildStudyClassifierConfiguration(
                            studyClassifierServiceFactory);
                } catch (ServiceException e) {
                    DebugUtilities.printException(
                            "Could not get StudyClassifierConfiguration from the server. The study classifier configuration (procedure codes, body parts, etc.) won't be available.",
                            e);
                    // Falling back to the empty configuration keeps classifier failures out of the
                    // ExecutionException handling in the main method.
                    return StudyClassifierConfiguration.EMPTY_CONFIGURATION;
                }
            } else {
                DebugUtilities.printTrace("Study classifier is not supported by the PACS. The study classifier"
                        + " configuration (procedure codes, body parts, etc.) won't be available.");
                return StudyClassifierConfiguration.EMPTY_CONFIGURATION;
            }
        });
    }

    private static Future<ReportReviewService> createReportReviewServiceAsync(
            final SessionInfoProvider sessionInfoProvider) {
        // Creating the service does only synchronous probing; the wrapper just moves that network
        // round trip off the calling thread.
        return doCallable(() -> createReportReviewService(sessionInfoProvider));
    }

    /**
     * The client created in the try block serves only as a support probe. Any ServiceException
     * turns the double-read feature off through NULL_INSTANCE, and on success a new
     * IntelePacsReportReviewService is built from the session provider alone.
     */
    private static ReportReviewService createReportReviewService(final SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Report Review Service (i.e. DoubleRead)");
        ReportReviewClient reportReviewServiceClient = null;
        try {
            ReportReviewClient.createReportReviewClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("ReportReviewService1 is not supported on this server. "
                    + "DoubleRead feature will not be available.");
            // UnsupportedProtocolException is the expected answer from an older server and gets
            // only a trace; any other ServiceException also has its stack trace logged.
            if (!(e instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException(
                        "Unexpected exception. Is the worklist service web app running?", e);
            }
            return ReportReviewService.NULL_INSTANCE;
        }
        return new IntelePacsReportReviewService(sessionInfoProvider);
    }

    /**
     * Looks up the current user's information on the pool. It gives absent when workflow services
     * are below major version 8, when the server returns no entry, or on a ServiceException, so
     * this future never carries a ServiceException to the main method.
     */
    private static Future<Optional<UserInformation>> getUserInformationAsync(
            final IntelePacsWorkflowServices workflowServices, final String username) {
        return doCallable(() -> {
            if (!workflowServices.supportsMajorVersion(8)) {
                return Optional.absent();
            }
            try {
                // A one-element name list is sent; if the server returns several entries, only the
                // first is used and the rest are ignored.
                List<UserInformation> userInformations = workflowServices.getUsers(Lists.newArrayList(username));
                if (userInformations.isEmpty()) {
                    DebugUtilities.printError("No user information available for user " + username);
                    return Optional.absent();
                }
                DebugUtilities.printTrace("Got user information " + userInformations.get(0));
                return Optional.of(userInformations.get(0));
            } catch (ServiceException e) {
                DebugUtilities.printException("Could not get user information for username " + username, e);
                return Optional.absent();
            }
        });
    }

    private static Future<IntelePacsWorkflowServices> createWorkflowServicesAsync(
            final SessionInfoProvider sessionInfoProvider, final boolean hasManageWorklistsPrivilege,
            final WorklistAuditSender worklistAuditSender) {
        // Delegates to createWorkflowServices, whose FatalInitializationException is allowed by
        // LimitedCallable and reaches the main method as the cause of an ExecutionException.
        return doCallable(
                () -> createWorkflowServices(sessionInfoProvider, hasManageWorklistsPrivilege, worklistAuditSender));
    }

    private static Future<EnhancedWorklistService> createWorklistServiceAsync(
            final SessionInfoProvider sessionInfoProvider, final Future<SiteConfiguration> siteConfigurationFuture,
            final Notifier notifier) {
        return doCallable(
                () -> WorklistServicesFactory.createWorklistService(
                        new IntelePacsWorklistServicesProvider(sessionInfoProvider),
                        new LegacyIntelePacsWorklistServicesProvider(sessionInfoProvider),
                        siteConfigurationFuture,
                        sessionInfoProvider.getUsername(), notifier, sessionInfoProvider));
    }

    /**
     * Loads the worklist control file and wraps it as the site configuration. A null control file
     * is treated as fatal, and the resulting FatalInitializationException is rethrown unchanged by
     * the main method.
     */
    private static Future<SiteConfiguration> fetchSiteConfigurationAsync(final SessionInfoProvider sessionInfoProvider) {
        return doCallable(() -> {
            ControlFile controlFile = fetchControlFile(sessionInfoProvider);
            if (controlFile == null) {
                throw new FatalInitializationException("Could not get the control file.");
            }

            DebugUtilities.printTrace("InteleWorklist control file, see: "
                    + controlFile.getFilename() + " for more info.");

            // Whether the debug manager accepts the DEBUG key decides the second argument to
            // logString, so the logged content depends on the debug settings.
            String controlFileString = controlFile.logString("INTELEWORKLIST",
                    DebugManager.getDefault().isKeyAccepted("DEBUG"));
            DebugUtilities.printTrace("Printing out the content of the InteleWorklist control file:"
                    + controlFileString);

            return new DefaultSiteConfiguration(controlFile);
        });
    }

    private static Future<ComponentUpgraderService1> createComponentUpgraderServiceAsync(
            final SessionInfoProvider sessionInfoProvider) {
        return doCallable(() -> createComponentUpgraderService(sessionInfoProvider));
    }

    /**
     * Returns null in two cases: when the server does not support MPI, or when candidate patient
     * queries are disabled. The support probe runs first, so a client is created against the
     * server even when queries are turned off.
     */
    private static MpiServices1 createMpiServices(final SessionInfoProvider sessionInfoProvider,
                                                  final boolean enableCandidatePatientQueries) {

        if (!isMpiServiceSupported(sessionInfoProvider)) {
            DebugUtilities.printTrace("MPI service is not supported");
            return null;
        }

        if (!enableCandidatePatientQueries) {
            DebugUtilities.printTrace("No MPI service available: enableCandidatePatientQueries key is set to false");
            return null;
        }

        return new MpiServices1() {

            @Override
            public CandidatePatientResults getCandidatePatients(String patientId, double threshold)
                    throws ServiceException {
                // A fresh MPI client is created for every query, so each call uses the session ID
                // current at call time instead of one held from startup.
                return MpiClient.createMpiClient(
                        sessionInfoProvider.getBaseUrl(),
                        sessionInfoProvider.getUsername(),
                        sessionInfoProvider.getSessionId()).getCandidatePatients(patientId, threshold);
            }
        };
    }

    /**
     * Creates the workflow client and finds which WorkflowServices versions it implements, one
     * instanceof test per interface. Each test is independent, so the set need not be contiguous.
     * For example, a client implementing versions 2 to 8 yields {1,2,3,4,5,6,7,8}: it fetches
     * dictating users and starts the signing radiologist fetch, but does not look up dictating
     * user information. A client creation failure is the only fatal outcome here.
     */
    private static IntelePacsWorkflowServices createWorkflowServices(SessionInfoProvider sessionInfoProvider,
            boolean canManageWorklists, WorklistAuditSender worklistAuditSender) throws FatalInitializationException {
        DebugUtilities.printTrace("Creating the Workflow service");
        WorkflowServices1 workflowClient = null;
        try {
            workflowClient = createWorkflowClient(sessionInfoProvider);
        } catch (ServiceException e) {
            throw new FatalInitializationException(
                    "Could not call LiveWorklistDataServiceUtils.createWorklistClient1() due to an "
                            + e + ". Is the worklist service is down?" + RESTART_IV_WARNING, e);
        }

        // Version 1 is added unconditionally because a client was created; later versions are
        // added only when their interface matches.
        Builder<Integer> supportedVersions = ImmutableSet.builder();
        // Require that WorkflowServices version 1 is implemented:
        supportedVersions.add(1);

        // Stays empty when version 2 is missing; the dictating user information lookup for version
        // 13 then receives this empty list.
        ImmutableList<WorklistUser> dictatingUsers = ImmutableList.of();
        if (workflowClient instanceof WorkflowServices2) {
            supportedVersions.add(2);
            // Whether the list is actually queried also depends on version 11 and the manage
            // worklists privilege; see extractDictatingUsers.
            dictatingUsers = extractDictatingUsers((WorkflowServices2) workflowClient, canManageWorklists);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 2 is not available on this server. "
                    + "The list of dictating users, and dictation reservation by user will not be available.");
        }


        // Versions 3 to 7 only record support in the version set; the data service decides later
        // which operations to enable from it.
        if (workflowClient instanceof WorkflowServices3) {
            supportedVersions.add(3);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 3 is not available on this server. "
                    + "Marking a case for third party addendum functionality will not be available.");
        }
        if (workflowClient instanceof WorkflowServices4) {
            supportedVersions.add(4);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 4 is not available on this server. "
                    + "Signing report and addendum functionality will not be available.");
        }
        if (workflowClient instanceof WorkflowServices5) {
            supportedVersions.add(5);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 5 is not available on this server. "
                    + "Long Term Parking and Order Linking functionality will not be available.");
        }
        if (workflowClient instanceof WorkflowServices6) {
            supportedVersions.add(6);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 6 is not available on this server. "
                    + "Send audio+report to transcriptionist functionality will not be available.");
        }
        if (workflowClient instanceof WorkflowServices7) {
            supportedVersions.add(7);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 7 is not available on this server. "
                    + "Worklist assignment suspension functionality will not be available.");
        }

        // The signing radiologists are retrieved asynchronously and only awaited at the end.
        Future<ImmutableList<SigningUser>> signingUsersCallable = Futures.immediateFuture(ImmutableList.<SigningUser>of());
        // The default is an already completed future holding an empty list, so the wait before
        // returning works the same when version 8 is absent.
        if (workflowClient instanceof WorkflowServices8) {
            supportedVersions.add(8);
            // Submitted to the pool from inside this task, so the signing radiologist fetch
            // overlaps with the remaining version checks and the dictating user lookups.
            signingUsersCallable = retrieveSigningRadiologists((WorkflowServices8) workflowClient);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 8 is not available on this server. "
                    + "Report reviewer assignment functionality (resident overread) will not be available.");
        }

        if (workflowClient instanceof WorkflowServices9) {
            supportedVersions.add(9);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 9 is not available on this server. "
                    + "Double read workflow operations will not be available.");
        }

        if (workflowClient instanceof WorkflowServices10) {
            supportedVersions.add(10);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 10 is not available on this server. "
                    + "Could not edit the diagnostic codes as part of the addendum workflow.");
        }

        if (workflowClient instanceof WorkflowServices11) {
            supportedVersions.add(11);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 11 is not available on this server. "
                    + "Queries to getDictatingUsers will need the user to have the manage worklists privilege");
        }

        if (workflowClient instanceof WorkflowServices12) {
            supportedVersions.add(12);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 12 is not available on this server. Edit Dictations will not be available.");
        }

        ImmutableList<UserInformation> dictatingUsersUserInformations = ImmutableList.of();
        // The dictating user information is looked up only when version 13 is present, and it
        // reuses the dictating users found above.
        if (workflowClient instanceof WorkflowServices13) {
            supportedVersions.add(13);
            dictatingUsersUserInformations = getDictatingUsersInfos(dictatingUsers, (WorkflowServices11) workflowClient);
        } else {
            DebugUtilities.printTrace(
                    "WorkflowServices version 13 is not available on this server. Demote From Ready will not be available.");
        }

        // CallableUtilities.getNoThrows waits here for the signing radiologist future, which is
        // the last step before the service object is built.
        return new IntelePacsWorkflowServices(sessionInfoProvider, supportedVersions.build(),
                dictatingUsers, dictatingUsersUserInformations, CallableUtilities.getNoThrows(signingUsersCallable),
                worklistAuditSender);
    }

    /**
     * Fetches signing radiologists on the pool; a ServiceException yields an empty list, and the
     * log warns that resident overread stays off for this session.
     */
    private static Future<ImmutableList<SigningUser>> retrieveSigningRadiologists(
            final WorkflowServices8 workflowClient) {
        return doCallable(() -> {
            try {
                List<SigningUser> signingRadiologists = workflowClient.getSigningRadiologists();
                DebugUtilities.printTrace("Retrieved " + signingRadiologists.size()
                        + " signing radiologists from the PACS.");
                return ImmutableList.copyOf(signingRadiologists);
            } catch (ServiceException e) {
                DebugUtilities.printException("Unable to get the signing radiologists from the service. " +
                        "Resident overread will not be available." + RESTART_IV_WARNING, e);
                return ImmutableList.of();
            }
        });
    }

    /**
     * Before version 11, querying dictating users requires the manage worklists privilege. The
     * list is therefore fetched when version 11 is present, or when it is absent but the privilege
     * is held; with neither, it is empty without any server call.
     */
    private static ImmutableList<WorklistUser> extractDictatingUsers(WorkflowServices2 worklistService, boolean hasManageWorklistPrivilege) {
        boolean onlyCanQueryWithManageWorklistPrivilege = !(worklistService instanceof WorkflowServices11);

        if (onlyCanQueryWithManageWorklistPrivilege && !hasManageWorklistPrivilege) {
            DebugUtilities.printTrace("User does not have the manage reporting worklist privilege to get the list of dictating users. "
                    + "The list of dictating users won't be available.");
            return ImmutableList.of();
        }

        // getDictatingUsers returns an ImmutableSet, so duplicate users from the server are
        // collapsed, keeping the order of first appearance.
        return ImmutableList.copyOf(getDictatingUsers(worklistService));
    }

    /**
     * Returns an empty set both when the client lacks version 2 and when the query throws a
     * ServiceException, so callers cannot tell an unsupported server from a failed call.
     */
    private static ImmutableSet<WorklistUser> getDictatingUsers(WorkflowServices1 workflowService) {
        if (!(workflowService instanceof WorkflowServices2)) {
            DebugUtilities.printTrace("The PACS does not support querying for dictating users.");
            return ImmutableSet.of();
        }

        try {
            return ImmutableSet.copyOf(((WorkflowServices2) workflowService).getDictatingUsers());
        } catch (ServiceException e) {
            DebugUtilities.printException("Unable to get the dictating users from the PACS.\n"
                    + "Additionally, these features will not be available until IV is restarted regardless of whether"
                    + " WorklistServices eventually become available or not.", e);
            return ImmutableSet.of();
        }
    }

    /**
     * Sends every dictating username in one getUsers call. The number of results can differ from
     * the number of users, so both counts are traced. A ServiceException gives an empty list
     * rather than a partial one.
     */
    private static ImmutableList<UserInformation> getDictatingUsersInfos(final ImmutableList<WorklistUser> dictatingUsers,
                                                                  final WorkflowServices8 workflowServices) {
        try {
            DebugUtilities.printTrace("Retrieving UserInformations from the PACS for " + dictatingUsers.size()
                    + " dictating users.");
            List<UserInformation> userInformations = workflowServices.getUsers(
                    dictatingUsers.stream().map(WorklistUser::getUsername).collect(Collectors.toList()));
            DebugUtilities.printTrace("Retrieved " + userInformations.size() + " UserInformation from the PACS.");
            return ImmutableList.copyOf(userInformations);
        } catch (ServiceException e1) {
            DebugUtilities.printException("Unable to get the UserInformations for the dictating users from the service. ", e1);
            return ImmutableList.of();
        }
    }

    /**
     * Probes the component upgrader once. Any ServiceException returns null; the log adds a note
     * when the servlet did not respond, and it prints a stack trace only for failures that are
     * neither an unsupported protocol nor a communication failure. On success it returns an
     * adapter that forwards each call to a fresh client.
     */
    private static ComponentUpgraderService1 createComponentUpgraderService(SessionInfoProvider sessionInfoProvider) {
        try {
            ComponentUpgraderClient.createClientUpgraderClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            boolean hasCommunicationFailed = e instanceof CommunicationException;
            DebugUtilities.printTrace("ComponentUpgraderService1 is not supported on this server."
                                      + (hasCommunicationFailed ? " Servlet is not responding."  : ""));
            if (!(e instanceof UnsupportedProtocolException) && !hasCommunicationFailed) {
                DebugUtilities.printException("Unexpected exception. Is the Component Upgrader Service running?", e);
            }
            return null;
        }

        return new ComponentUpgraderService1() {

            // Uses the session ID tracker, so every forwarded call picks up the current session ID
            // at call time; the probe above used getSessionId directly.
            private ComponentUpgraderService1 getClient()
                    throws UnsupportedProtocolException, ServiceException {
                return ComponentUpgraderClient.createClientUpgraderClient(
                        sessionInfoProvider.getBaseUrl(),
                        sessionInfoProvider.getUsername(),
                        sessionInfoProvider.getSessionIdTracker().getSessionId());
            }

            @Override
            public List<String> verifyHashes(List<String> hashes)
                    throws UnsupportedProtocolException, ServiceException {
                return getClient().verifyHashes(hashes);
            }

            @Override
            public InputStream download(String hash)
                    throws UnsupportedProtocolException, ServiceException {
                return getClient().download(hash);
            }

            @Override
            public InputStream getManifest(String baseName, String version)
                    throws UnsupportedProtocolException, ServiceException {
                return getClient().getManifest(baseName, version);
            }
        };
    }

    /**
     * Its ServiceException is not handled here; createWorkflowServices turns it into a
     * FatalInitializationException.
     */
    private static WorkflowServices1 createWorkflowClient(SessionInfoProvider sessionInfoProvider) throws ServiceException {
        return WorkflowClient.createWorkflowClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                                                   sessionInfoProvider.getSessionId());
    }

    /**
     * A successful client creation counts as support. UnsupportedProtocolException is caught
     * before its ServiceException parent, so an older server gets a plain trace, while other
     * failures log a stack trace; both also give false.
     */
    private static boolean isMpiServiceSupported(SessionInfoProvider sessionInfoProvider) {
        try {
            MpiClient.createMpiClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (UnsupportedProtocolException useException) {
            DebugUtilities.printTrace("MPI service is *NOT* supported by server");
            return false;
        } catch (ServiceException e) {
            DebugUtilities.printException("Unexpected exception when creating Mpi service:"
                    + " Mpi service may be not available", e);
            return false;
        }

        DebugUtilities.printTrace("MPI service is supported by server");
        return true;
    }

    /** A callable that may only throw a FatalInitializationException or a ControlFileException. */
    private interface LimitedCallable<R> {
        /**
         * Allowing only these two checked exceptions forces every task to handle its own
         * ServiceException, which is what the ExecutionException handler in
         * createWorklistDataService relies on. Runtime exceptions can still escape and end up as
         * UnxpectedExecutionException.
         */
        R call() throws FatalInitializationException, ControlFileException;
    }

    private static <R> Future<R> doCallable(final LimitedCallable<R> limitedCallable) {
        // The method reference adapts the task to a Callable. All tasks share the ThreadCache
        // executor, and a checked exception thrown by a task is delivered later as the cause of
        // the ExecutionException from get.
        return ThreadCache.getUnderlyingThreadCache().submit(limitedCallable::call);
    }

    private static ControlFile fetchControlFile(SessionInfoProvider sessionInfoProvider) {
        // The result may be null; fetchSiteConfigurationAsync turns that into a
        // FatalInitializationException.
        return ControlFileUtils.getWorklistControlFile(sessionInfoProvider.getBaseUrl(),
                NEW_CONFIG_CONTROL_FILE);
    }

    /**
     * Unlike the other probes, this one keeps the created client and hands it to
     * IntelePacsOrderLinkingService. Any ServiceException falls back to TRIVIAL_INSTANCE.
     */
    private static OrderLinkingService createOrderLinkingService(SessionInfoProvider sessionInfoProvider) {
        OrderLinkingService1 orderLinkingClient = null;
        try {
            orderLinkingClient = OrderLinkingClient.createOrderLinkingServiceClient(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("OrderLinkingService1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return OrderLinkingService.TRIVIAL_INSTANCE;
        }

        return new IntelePacsOrderLinkingService(orderLinkingClient, sessionInfoProvider);
    }

    /**
     * After a successful probe, the version set is {1} or {1,2}, depending on whether the client
     * also implements ScannedDocumentService2; a failed probe gives NULL_INSTANCE and no version
     * set at all.
     */
    private static ScannedDocumentService createScannedDocumentService(SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Scanned Document Service");
        ScannedDocumentService1 scannedDocumentClient = null;
        try {
            scannedDocumentClient = ScannedDocumentClient.createScannedDocumentServiceClient(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("ScannedDocumentService1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return ScannedDocumentService.NULL_INSTANCE;
        }

        Set<Integer> supportedVersions = new HashSet<>();
        //Version1 supported implicitly
        supportedVersions.add(1);
        if (scannedDocumentClient instanceof ScannedDocumentService2) {
            supportedVersions.add(2);
        } else {
            DebugUtilities.printTrace(
                    "ScannedDocumentService version 2 is not available on this server. "
                            + "Document conversion won't be available.");
        }
        return new IntelePacsScannedDocumentService(sessionInfoProvider, ImmutableSet.copyOf(supportedVersions));
    }


    /**
     * The probe client is discarded; IntelePacsNoteService is built from the session provider
     * alone, and any ServiceException yields NULL_INSTANCE.
     */
    private static NoteService createNoteService(SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Note Service");
        try {
            NoteClient.createNoteServiceClient(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("NoteServices1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return NoteService.NULL_INSTANCE;
        }
        return new IntelePacsNoteService(sessionInfoProvider);
    }

    private static ReadingSlotService createReadingSlotService(SessionInfoProvider sessionInfoProvider) {
        // Only a client supplier is handed over, so the factory decides when, and whether, to
        // connect; this method itself declares no checked exceptions.
        return ReadingSlotServiceFactory.createService(
                () -> ReadingSlotClient.createClient(
                        sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                        sessionInfoProvider.getSessionId()));
    }

    private static Future<RadiologistDictionaryService1> createRadiologistDictionaryServiceFuture(final SessionInfoProvider sessionInfoProvider) {
        return doCallable(() -> createRadiologistDictionaryService(sessionInfoProvider));
    }

    /**
     * Downloads the dictionary data once. The returned lambda hands back that same snapshot on
     * every call, so later server changes are not seen. On a ServiceException it returns null, and
     * the data service receives null.
     */
    private static RadiologistDictionaryService1 createRadiologistDictionaryService(final SessionInfoProvider sessionInfoProvider) {
        try {
            DictionaryData dictionaryData = RadiologistDictionaryServiceClient.createDictionaryClient(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId()).getDictionaryData();

            return () -> dictionaryData;
        } catch (ServiceException e) {
            DebugUtilities.printTrace("RadiologistDictionaryServices1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return null;
        }
    }

    private static PeerReviewService createPeerReviewService(SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Peer Review Service");
        PeerReviewServices1 client;
        try {
            // The created client is cast to PeerReviewServices1 and then tested against versions 2
            // to 4, each independently, to build the supported version set.
            client = (PeerReviewServices1) PeerReviewClient.createPeerReviewClient(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("PeerReviewServices1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
            DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return PeerReviewService.NULL_INSTANCE;
        }

        Set<Integer> supportedVersions = new HashSet<>();
        supportedVersions.add(1);
        if (client instanceof PeerReviewServices2) {
            supportedVersions.add(2);
        } else {
            DebugUtilities.printTrace(
                "PeerReviewService version 2 is not available on this server. ");
        }
        if (client instanceof PeerReviewServices3) {
            supportedVersions.add(3);
        } else {
            DebugUtilities.printTrace(
                "PeerReviewService version 3 is not available on this server. ");
        }
        if (client instanceof PeerReviewServices4) {
            supportedVersions.add(4);
        } else {
            DebugUtilities.printTrace(
                "PeerReviewService version 4 is not available on this server. ");
        }
        // For example, a client implementing versions 2 and 4 but not 3 produces {1,2,4}.
        return new IntelePacsPeerReviewService(
            sessionInfoProvider, ImmutableSet.copyOf(supportedVersions));
    }

    /**
     * After a successful probe, the version set is always {1}; a failed probe gives NULL_INSTANCE.
     */
    private static BillingInformationService createBillingInformationService(SessionInfoProvider sessionInfoProvider) {
        DebugUtilities.printTrace("Creating the Billing Information Service");
        try {
            BillingInformationClient.createBillingInformationServiceClient(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("BillingInformationService1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                DebugUtilities.printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return BillingInformationService.NULL_INSTANCE;
        }

        Set<Integer> supportedVersions = new HashSet<>();
        supportedVersions.add(1);
        return new IntelePacsBillingInformationService(sessionInfoProvider, ImmutableSet.copyOf(supportedVersions));
    }

    private static Future<ExternalNoteService> createExternalNoteServiceAsync(final SessionInfoProvider sessionInfoProvider) {
        // Any support checks or fallback happen inside createExternalNoteService; only its
        // FatalInitializationException or ControlFileException can fail this future.
        return doCallable(() -> IntelePacsExternalNoteService.createExternalNoteService(sessionInfoProvider));
    }

    private static Future<CriticalResultService> createCriticalResultServiceAsync(
            final SessionInfoProvider sessionInfoProvider) {
        // Written as an anonymous LimitedCallable rather than a lambda; it behaves the same as the
        // other async wrappers.
        return doCallable(new LimitedCallable<CriticalResultService>() {
                @Override
                public CriticalResultService call() throws FatalInitializationException, ControlFileException {
                    return IntelePacsCriticalResultService.createCriticalResultService(sessionInfoProvider);
                }
            });
    }

    private static Future<DiagnosticCodingService> createDiagnosticCodingServiceAsync(
            final SessionInfoProvider sessionInfoProvider) {
        // As with external notes and critical results, creation and any fallback are delegated to
        // the service class; this wrapper only moves it onto the pool.
        return doCallable(() -> IntelePacsDiagnosticCodingService.createDiagnosticCodingService(sessionInfoProvider));
    }

    /**
     * The wait for a service future was interrupted while the data service was being built.
     */
    static final class UnxpectedInterruptException extends RuntimeException {
        /**
         * Keeps the InterruptedException as the cause, so the interrupted wait can still be
         * identified from the stack trace.
         */
        UnxpectedInterruptException(InterruptedException cause) {
            super(cause);
        }
    }

    /**
     * A service task failed with a cause that it should have handled itself.
     */
    static final class UnxpectedExecutionException extends RuntimeException {
        /**
         * Wraps the whole ExecutionException, not its cause, so the task's original exception is
         * reached by calling getCause twice.
         */
        UnxpectedExecutionException(ExecutionException cause) {
            super(cause);
        }
    }
}
