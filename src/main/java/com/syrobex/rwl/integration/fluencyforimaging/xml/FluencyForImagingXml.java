package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.integration.IntegratedDictationLauncher;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingFacade;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyMessageWriter;
import com.syrobex.rwl.integration.fluencyforimaging.UserCloseDictationAction;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.AddAccessionAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.CloseReportAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.HideFluencyWindowAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.LoginAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.LogoutAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.OpenReportAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.RemoveAccessionAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.ShowFluencyWindowAction;
import com.syrobex.rwl.integration.fluencyforimaging.xml.actions.StartFluencyActionHandler;
import com.syrobex.rwl.util.SiteConfiguration;

import java.io.File;
import java.nio.file.Path;
import java.time.Clock;

/**
 * Represents the entry point to the implementation of the Fluency for Imaging XML client API.
 */
public class FluencyForImagingXml implements FluencyForImagingFacade {
    /** the IDL used to start the Fluency for Imaging client */
    private IntegratedDictationLauncher<FluencyForImagingException> mLauncher;
    /** the directory that should be watched for incoming XML messages from the Fluency for Imaging client */
    private final Path mDirectoryToWatch;
    /** used to write messages to the Fluency client by writing files to a directory the client is watching */
    private final FluencyMessageWriter mMessageWriter;
    /** contains the incoming events from the Fluency client */
    private FluencyEventRepository mRepository;
    /** reads files from a directory and converts them to an observable of FluencyEvents */
    private XmlFileDropWatcher mFluencyEventWatcher;
    /** the default timeout used by the Fluency Message writer */
    private static final int OUTPUT_FILE_DELETION_TIMEOUT_MILLIS = 120_000;
    /**
     * Supplies the per-command timeouts, which are read again on every call.
     */
    private final SiteConfiguration mSiteConfiguration;

    /**
     * Creates a new instance over the given input and output directories. Messages for Fluency are written to the
     * input directory; events from Fluency are read from the output directory.
     */
    public FluencyForImagingXml(final FluencyEventRepository repository,
            final IntegratedDictationLauncher<FluencyForImagingException> idl,
            final File fluencyInputXmlDirectory, final File fluencyOutputXmlDirectory,
            final SiteConfiguration siteConfiguration) {
        mLauncher = Preconditions.checkNotNull(idl);
        Preconditions.checkNotNull(fluencyInputXmlDirectory);
        Preconditions.checkNotNull(fluencyOutputXmlDirectory);
        mDirectoryToWatch = fluencyOutputXmlDirectory.toPath();
        // Each write waits up to 120 000 ms (two minutes) for Fluency to delete the dropped file
        // before it fails.
        mMessageWriter = new FluencyXmlMessageWriter(fluencyInputXmlDirectory, Clock.systemDefaultZone(),
                OUTPUT_FILE_DELETION_TIMEOUT_MILLIS);
        mRepository = repository;
        mSiteConfiguration = Preconditions.checkNotNull(siteConfiguration);
    }

    @Override
    public FluencyActionResult startFluencyClient() {
        // Watch for XML event files produced by Fluency for Imaging as it sends back messages.
        try {
            // The watcher starts before the client is launched, so files Fluency writes during
            // startup are already observed.
            mFluencyEventWatcher = FileDropWatcherUtils.startFileDropWatcher(mDirectoryToWatch,
                    mRepository,
                    new FluencyForImagingXmlParser());
        } catch (FluencyForImagingException e1) {
            // This also happens if a watcher for this directory is still registered, for example
            // when start is called twice without a stop.
            return FluencyActionResult.createUnexpectedException(e1);
        }

        // Waits for Fluency's start reply through the repository, up to the configured start
        // timeout.
        final FluencyActionResult startResult = new StartFluencyActionHandler(mLauncher, mRepository,
                mSiteConfiguration.getFluencyStartCommandTimeoutMillis()).handleAction();

        // If starting the client did not succeed, stop watching for Fluency events.
        if (!startResult.isSuccess()) {
            // Stopping does not wait. The old watcher stays registered for the directory until its
            // thread exits, so an immediate retry can fail at the start above.
            FileDropWatcherUtils.stopFileDropWatcher(mFluencyEventWatcher);
            // Cleared so that stopFluencyClient skips the stop.
            mFluencyEventWatcher = null;
        }
        return startResult;
    }

    /** Attempt to login to Fluency for imaging with the given username and password */
    @Override
    public FluencyActionResult login(final String username, final String password) {
        // Blocks until Fluency answers through the repository or the login timeout passes.
        final FluencyActionResult loginResult = new LoginAction(username,
                password,
                mRepository,
                mMessageWriter,
                mSiteConfiguration.getFluencyLoginCommandTimeoutMillis()).handleAction();
        return loginResult;
    }

    /** Logs the user out from Fluency. */
    @Override
    public FluencyActionResult logout() {
        return new LogoutAction(mRepository, mMessageWriter, mSiteConfiguration.getFluencyLogoutCommandTimeoutMillis())
                .handleAction();
    }

    /** Shuts down the Fluency for imaging client. */
    @Override
    public void stopFluencyClient() throws FluencyForImagingException {
        // The exit message is written first. If writing it throws, the watcher is still stopped
        // and the repository still closed before the exception propagates.
        try {
            mMessageWriter.exitMessage();
        } finally {
            // Null when the start failed or was never attempted.
            if (null != mFluencyEventWatcher) {
                FileDropWatcherUtils.stopFileDropWatcher(mFluencyEventWatcher);
            }
            // Completes the event stream; later events are not delivered to subscribers.
            mRepository.close();
        }
    }

    /**
     * Opens a report in Fluency for dictation. The user should have logged in successfully before calling
     * this method.
     */
    @Override
    public FluencyActionResult openReport(final FluencyDictation dictation) {
        final OpenReportAction openReportAction = new OpenReportAction(dictation,
                mRepository,
                mMessageWriter,
                mSiteConfiguration.getFluencyOpenCommandTimeoutMillis());
        return openReportAction.handleAction();
    }

    /**
     * Waits up to the configured close timeout for Fluency's reply.
     */
    @Override
    public FluencyActionResult closeReport(final FluencyDictation dictation,
            final UserCloseDictationAction dictationAction) {
        return new CloseReportAction(dictation,
                dictationAction,
                mRepository,
                mMessageWriter,
                mSiteConfiguration.getFluencyCloseCommandTimeoutMillis()).handleAction();
    }

    /** Shows the Fluency for Imaging window to the user. */
    @Override
    public FluencyActionResult showFluencyWindow() {
        // Show and hide get no repository, so they cannot wait for a reply event. Only the
        // writer's wait for the file to be consumed applies.
        return new ShowFluencyWindowAction(mMessageWriter).handleAction();
    }

    /** Hides the Fluency for Imaging window from the user. */
    @Override
    public FluencyActionResult hideFluencyWindow() {
        return new HideFluencyWindowAction(mMessageWriter).handleAction();
    }

    /**
     * Adds the given current report id and accession number. A report must already be open in Fluency for this
     * action to perform successfully.
     */
    @Override
    public FluencyActionResult addAccessionToCurrentReport(final String accessionNumber, final String currentReportId) {
        // Adding and removing share the change-accession timeout.
        return new AddAccessionAction(accessionNumber,
                currentReportId,
                mRepository,
                mMessageWriter,
                mSiteConfiguration.getFluencyChangeAccessionCommandTimeoutMillis()).handleAction();
    }

    /** Removes the given accession number from the current report id. */
    @Override
    public FluencyActionResult removeAccessionFromCurrentReport(final String accessionNumber,
            final String currentReportId) {
        return new RemoveAccessionAction(accessionNumber,
                currentReportId,
                mRepository,
                mMessageWriter,
                mSiteConfiguration.getFluencyChangeAccessionCommandTimeoutMillis()).handleAction();
    }
}
