/*
 * Builds the live transcriptionist data service for one session, starting slow server fetches on a
 * shared background pool while the service clients are created on the calling thread. The public
 * factory submits the control-file fetch first and the study-classifier fetch after the
 * synchronous clients exist. It then hands every client and future to the private overload, which
 * blocks on the futures, checks the required pieces and assembles a
 * PacsTranscriptionistDataService. Failures inside the background tasks reach the caller wrapped
 * in ExecutionException and are unwrapped or rewrapped in one place. After construction the
 * worklist client is given a back-reference to the finished service.
 */
package com.syrobex.twl.dataservice.live;

import TimeUtilities.StopWatch;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices2;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServiceClient;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateClient;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService3;
import com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib.TranscriptionistStudyClassifierConfiguration;
import com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib.TranscriptionistStudyClassifierConfigurationUtilities;
import com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib.TranscriptionistStudyClassifierServiceFactory;
import com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib.TranscriptionistStudyClassifierServiceFactory.SupportedVersion;
import com.syrobex.twl.dataservice.DefaultTranscribingUsersProvider;
import com.syrobex.twl.dataservice.TranscribingUsersProvider;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.util.DefaultTranscriptionistWorklistSiteConfiguration;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PacsTranscriptionistDataServiceUtils {
    /**
     * Name of the worklist control file, resolved against the session's base URL by
     * fetchControlFile.
     */
    private static final String NEW_CONFIG_CONTROL_FILE = "TranscriptionistWorklist.cfg";

    /**
     * Only entry point; every failure it cannot recover from leaves as
     * FatalInitializationException or one of the two unchecked wrappers below, and the stopwatch
     * covers the whole build including the waits on background work.
     */
    static TranscriptionistDataService createPacsTranscriptionistDataService(TranscriptionistDataServiceUser user,
            String userId, final SessionInfoProvider sessionInfoProvider) throws FatalInitializationException {
        StopWatch start = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        start.start();

        // Submitted before any client is built so the control file downloads while the clients
        // below are created on this thread.
        Future<ControlFile> controlFileFuture = fetchControlFileAsync(sessionInfoProvider);
        // Null when the dictionary service cannot be reached; that null is passed on unchecked,
        // unlike the workflow and worklist clients.
        DictionaryServices1 dictionaryClient = createDictionaryService(sessionInfoProvider);
        // Also null when version 1 of the template service is unavailable, and also passed on
        // unchecked.
        PacsTranscriptionistReportTemplateService pacsTemplateClient =
                createPacsTemplateService(sessionInfoProvider);
        PacsTranscriptionistWorkflowService pacsWorkflowClient =
                PacsTranscriptionistWorkflowService.createPacsTranscriptionistWorkflowService(sessionInfoProvider);
        PacsTranscriptionistWorklistService pacsWorklistClient =
                PacsTranscriptionistWorklistService.createTranscriptionistWorklistService(sessionInfoProvider);
        PacsTranscriptionEditService pacsEditService =
                PacsTranscriptionEditService.createPacsTranscriptionEditService(sessionInfoProvider);

        // Runs on the shared pool; the private overload only waits for it after the control file
        // has been validated.
        Future<TranscriptionistStudyClassifierConfiguration> studyClassifierConfigurationFuture =
                createStudyClassifierConfiguration(sessionInfoProvider);

        TranscriptionistDataService transcriptionistDataService;
        try {
            transcriptionistDataService = createPacsTranscriptionistDataService(user, userId, controlFileFuture,
                    dictionaryClient, pacsWorkflowClient, pacsWorklistClient, pacsTemplateClient,
                    studyClassifierConfigurationFuture, pacsEditService);

            DebugUtilities.printTrace("Initializing LiveWorklistDataService took " +
                    start.getElapsedTimeUiString() + ".");
            // Done after construction because the worklist client needs the finished service and
            // the service needs the worklist client.
            pacsWorklistClient.setDataService(transcriptionistDataService);
        } catch (InterruptedException e) {
            // An interrupt during any future wait becomes an unchecked exception, so callers only
            // have to declare FatalInitializationException.
            throw new UnxpectedInterruptException(e);
        } catch (ExecutionException e) {
            // A background task that gave up deliberately throws FatalInitializationException,
            // which is rethrown as is; a ServiceException means a task failed to handle its own
            // error, and any other cause is wrapped unchanged.
            if (e.getCause() instanceof FatalInitializationException) {
                throw (FatalInitializationException)e.getCause();
            } else if (e.getCause() instanceof ServiceException) {
                throw new IllegalStateException("Uncaught ServiceException. The *Async* methods should be " +
                        "catching their ServiceExceptions and  returning null or throw a " +
                        "FatalInitializationException.", e);
            } else {
                throw new UnxpectedExecutionException(e);
            }
        } catch (ControlFileException e) {
            // Raised while building the site configuration from the control file, and treated as
            // fatal.
            throw new FatalInitializationException("Error in the control file.", e);
        }
        return transcriptionistDataService;
    }

    /**
     * Runs fetchControlFile on the shared pool; a null result is only rejected when the private
     * overload reads the future.
     */
    private static Future<ControlFile> fetchControlFileAsync(final SessionInfoProvider sessionInfoProvider) {
        return doCallable(new Callable<ControlFile>() {
            @Override
            public ControlFile call() {
                return fetchControlFile(sessionInfoProvider);
            }
        });
    }

    /**
     * The transcribing-users call needs major version 2 of the workflow service; older servers get
     * the NO_PROVIDER constant and no fetch is started.
     */
    private static TranscribingUsersProvider createTranscribingUsersProvider(
            PacsTranscriptionistWorkflowService pacsIntegration) {
        if (!pacsIntegration.supportsMajorVersion(2)) {
            return TranscribingUsersProvider.NO_PROVIDER;
        } else {
            // The fetch starts here, at service construction, and the provider holds only the
            // future.
            return new DefaultTranscribingUsersProvider(fetchTranscribingUsersAsync(pacsIntegration));
        }
    }

    private static Future<List<Transcriptionist>> fetchTranscribingUsersAsync(
            final TranscriptionistWorkflowServices2 workflowClient) {
        // A ServiceException from the server is not caught here, so it surfaces as the cause of an
        // ExecutionException when the future is read.
        return doCallable(() -> workflowClient.getTranscribingUsers());
    }

    /**
     * All background work in this class shares the one executor from ThreadCache.
     */
    private static <R> Future<R> doCallable(Callable<R> callable) {
        return ThreadCache.getUnderlyingThreadCache().submit(callable);
    }

    /**
     * Synchronous; package-private so it can also be called outside the async path.
     */
    static ControlFile fetchControlFile(SessionInfoProvider sessionInfoProvider) {
        return ControlFileUtils.getWorklistControlFile(sessionInfoProvider.getBaseUrl(), NEW_CONFIG_CONTROL_FILE);
    }

    private static TranscriptionistDataService createPacsTranscriptionistDataService(
            TranscriptionistDataServiceUser dataUser, String userId, Future<ControlFile> controlFileFuture,
            DictionaryServices1 dictionaryClient, PacsTranscriptionistWorkflowService pacsWorkflowClient,
            PacsTranscriptionistWorklistService pacsWorklistClient,
            PacsTranscriptionistReportTemplateService pacsTemplateClient,
            Future<TranscriptionistStudyClassifierConfiguration> studyClassifierConfigurationFuture,
            PacsTranscriptionEditService pacsEditService)
                    throws InterruptedException, ExecutionException, ControlFileException,
                    FatalInitializationException {
        // Blocks until the control-file task ends; a task failure arrives as ExecutionException
        // and is sorted out by the public method.
        ControlFile cf = controlFileFuture.get();

        if (cf == null) {
            throw new FatalInitializationException("Could not get the control file.");
        }

        // Only the control file and these two clients are required; the dictionary and template
        // clients may still be null here.
        if (pacsWorkflowClient == null) {
            throw new FatalInitializationException("Could not get TranscriptionistWorkflowService1");
        }

        if (pacsWorklistClient == null) {
            throw new FatalInitializationException("Could not get TranscriptionistWorklistService1");
        }

        DebugUtilities.printTrace(
                "InteleWorklist control file, see: " + cf.getFilename() + " for more info.");
        DebugUtilities.printTrace("Printing out the content of the TranscriptionistWorklist control file:" +
                cf.logString("TRANSCRIPTIONISTWORKLIST",
                        DebugManager.getDefault().isKeyAccepted("DEBUG")));
        // Reading the completed future again returns the same control file without waiting.
        DefaultTranscriptionistWorklistSiteConfiguration transcriptionistWorklistSiteConfiguration =
                DefaultTranscriptionistWorklistSiteConfiguration.create(controlFileFuture.get());

        // Blocks on the study-classifier future, which by this point has had the whole
        // control-file wait to finish.
        return new PacsTranscriptionistDataService(dataUser, userId, transcriptionistWorklistSiteConfiguration,
                dictionaryClient, pacsWorkflowClient, pacsWorklistClient, pacsTemplateClient,
                studyClassifierConfigurationFuture.get(),
                pacsEditService, createTranscribingUsersProvider(pacsWorkflowClient));
    }

    /**
     * Returns a wrapper whose dictionary data is fetched once in the background, or null when the
     * client cannot be created.
     */
    private static DictionaryServices1 createDictionaryService(final SessionInfoProvider sessionInfoProvider) {
        DictionaryServices1 dictionaryDataServices1 = null;
        try {
            final DictionaryServices1 dictionaryClient = DictionaryServiceClient.createDictionaryClient(
                    sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());

            // Fetch the dictionary data in the background; the wrapper below waits for it on first use
            final Future<DictionaryData> future = doCallable(() -> dictionaryClient.getDictionaryData());

            // Every call reads the same future, so the first call waits for the download and later
            // calls return the cached result at once; each call traces how long it waited.
            dictionaryDataServices1 = new DictionaryServices1() {
                @Override
                public DictionaryData getDictionaryData() throws ServiceException {
                    long start = System.currentTimeMillis();
                    try {
                        return future.get();
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again before converting to an unchecked
                        // exception, so code further up can still see it.
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException("Unexpected Interrupt Exception", e);
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        // A server error is rethrown with its own type, so callers see the same
                        // ServiceException a direct client call would give.
                        if (cause instanceof ServiceException) {
                            throw (ServiceException)cause;
                        }
                        throw new IllegalStateException(e.getCause());
                    } finally {
                        long end = System.currentTimeMillis();
                        DebugUtilities.printTrace("DictionaryServices1.getDictionaryData() : "
                                + (end - start) + "ms.");
                    }
                }
            };
        } catch (ServiceException ex) {
            DebugUtilities.printTrace("DictionaryServices1 is not supported on this server.");
            // Logs a stack trace unless the failure only means the protocol is unsupported.
            checkAndWarnIfServiceIsRunning(ex);
        }
        return dictionaryDataServices1;
    }

    /**
     * The returned future yields EMPTY_CONFIGURATION on servers without version 1 of the
     * classifier; any exception from the factory or the builder reaches the caller as an
     * ExecutionException.
     */
    private static Future<TranscriptionistStudyClassifierConfiguration> createStudyClassifierConfiguration(
            final SessionInfoProvider provider) {
        return doCallable(() -> {
            TranscriptionistStudyClassifierServiceFactory factory = TranscriptionistStudyClassifierServiceFactory.build(
                    provider.getBaseUrl(), provider.getUsername(), provider::getSessionId);
            if (!factory.supportsVersion(SupportedVersion.VERSION_1)) {
                DebugUtilities.printTrace("Transcriptionist study classifier is not supported by the PACS. " +
                        "The study classifier configuration (procedure codes, body parts, etc.) " +
                        "won't be available.");
                return TranscriptionistStudyClassifierConfiguration.EMPTY_CONFIGURATION;
            }
            return TranscriptionistStudyClassifierConfigurationUtilities.buildStudyClassifierConfiguration(factory);
        });
    }

    /**
     * Probes the server once with a version 1 client to learn which major versions it implements.
     * The resulting set goes to the service, which builds a fresh client per call anyway. Example:
     * a client that implements version 2 but not version 3 yields the set {1, 2}, and both
     * missing-version traces for version 3 are printed. Returns null when version 1 itself is
     * unavailable.
     */
    private static PacsTranscriptionistReportTemplateService createPacsTemplateService(
            SessionInfoProvider sessionInfoProvider) {
        TranscriptionistReportTemplateService1 v1;
        TranscriptionistReportTemplateService3 v3 = null;
        try {
            v1 = createTemplateClient1(sessionInfoProvider);
        } catch (ServiceException ex) {
            DebugUtilities.printTrace("TranscriptionistReportTemplateService1 is not supported on this server.");
            checkAndWarnIfServiceIsRunning(ex);
            return null;
        }

        Set<Integer> supportedVersions = new HashSet<>();
        supportedVersions.add(1);
        if (v1 instanceof TranscriptionistReportTemplateService2) {
            supportedVersions.add(2);
        } else {
            DebugUtilities.printTrace("TranscriptionistReportTemplateService version 2 is not available on this " +
                    "server. Doc models won't be available.");
        }
        // Checked independently of version 2, so the set records exactly the interfaces the client
        // object implements.
        if (v1 instanceof TranscriptionistReportTemplateService3) {
            supportedVersions.add(3);
        } else {
            DebugUtilities.printTrace("TranscriptionistReportTemplateService version 3 is not available on this " +
                    "server. Quick Text matching will not be available");
        }

        return new PacsTranscriptionistReportTemplateService(sessionInfoProvider, supportedVersions);
    }

    private static TranscriptionistReportTemplateService1 createTemplateClient1(
            final SessionInfoProvider sessionInfoProvider) throws ServiceException {
        return TranscriptionistReportTemplateClient.createTranscriptionistReportTemplateClient(
                sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                sessionInfoProvider.getSessionId());
    }

    /**
     * UnsupportedProtocolException only means the server lacks that protocol, so it is left to the
     * callers' short trace; any other ServiceException is printed with its stack trace.
     */
    public static void checkAndWarnIfServiceIsRunning(ServiceException ex) {
        if (!(ex instanceof UnsupportedProtocolException)) {
            DebugUtilities.printException(
                    "Unexpected exception. Is the transcription worklist service web app running?", ex);
        }
    }

    /**
     * The wait for a service future was interrupted while the data service was being built.
     */
    static final class UnxpectedInterruptException extends RuntimeException {
        UnxpectedInterruptException(InterruptedException cause) {
            super(cause);
        }
    }

    /**
     * A service task failed with a cause that it should have handled itself.
     */
    static final class UnxpectedExecutionException extends RuntimeException {
        UnxpectedExecutionException(ExecutionException cause) {
            super(cause);
        }
    }
}
