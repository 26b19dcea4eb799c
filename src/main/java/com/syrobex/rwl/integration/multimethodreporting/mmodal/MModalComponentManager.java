/*
 * Sets up and drives the MModal speech-capture components used for dictation on the desktop
 * client. init builds a site credential and fetches the author profile. It then starts a local
 * capture-control proxy that the MModal components reach through a loopback URL, and on Windows
 * loads the native libraries and builds the user manager, capture processor and recorder before
 * creating the word providers. Nearly every later method wraps its MModal work in a Callable and
 * hands it to the shared com executor, either directly or through the task executor, which
 * delegates back here. Author-dependent methods throw IllegalStateException until init has stored
 * the profile, and the recognizer, job and upload methods rely on the objects init creates.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.CdsNetWrapper;
import com.syrobex.lib.mmodal.CdsNetWrapper.CdsNetWrapperFactory;
import com.syrobex.lib.mmodal.DefaultCdsNetExecutorWrapper;
import com.syrobex.lib.mmodal.MultiModalAuthorProfile;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.mmodal.PasswordProvider;
import com.syrobex.lib.mmodal.SiteCredential;
import com.syrobex.rwl.dictation.DictatingLanguage;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProviderInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalAddWordLocalization;
import com.syrobex.rwl.integration.multimethodreporting.addword.MemoryBasedWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.PersonalMModalWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.PronunciationProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.SharedMModalWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplication;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalAuthorInfoCache.MultiModalAuthorInfoCacheFactory;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor.MultiModalTask;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.CaptureRecorder;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.MultiModalCaptureRecorder;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.IAmeSpeechControlListener;
import com.syrobex.rwl.integration.multimethodreporting.upgrader.MultiModalRecognizerUpgradable;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.cds.Library;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;
import com.mmodal.cds.capture.ActionFactory;
import com.mmodal.cds.capture.CaptureJobFactory;
import com.mmodal.cds.capture.CaptureProcessorFactory;
import com.mmodal.cds.capture.DeviceHandlerFactory;
import com.mmodal.cds.capture.IAction;
import com.mmodal.cds.capture.IActionListener;
import com.mmodal.cds.capture.ICaptureJob;
import com.mmodal.cds.capture.ICaptureJob.JobState;
import com.mmodal.cds.capture.ICaptureProcessor;
import com.mmodal.cds.capture.ICaptureRecorder;
import com.mmodal.cds.capture.IEditStreamLiveUploadAction;
import com.mmodal.cds.cdslib.IServerConnection;
import com.mmodal.cds.cdslib.ServerConnectionFactory;
import com.mmodal.cds.interactive.AsyncRecognizerFactory;
import com.mmodal.cds.interactive.AudioConfiguration;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;
import com.mmodal.cds.interactive.IStorageManager;
import com.mmodal.cds.interactive.IUserManager;
import com.mmodal.cds.interactive.IUserSettings;
import com.mmodal.cds.interactive.InteractiveTools;
import com.mmodal.cds.interactive.LocalRecognizerConfiguration;

import TimeUtilities.StopWatch;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Main manager for MultiModal Components.
 */
public class MModalComponentManager {

    /**
     * Loopback host for the capture-control URL, which points MModal components at the proxy
     * started in init rather than at the real service.
     */
    private static final String LOCALHOST = "127.0.0.1";

    /**
     * Domain handed to setRecognizerDomain whenever a local recognizer configuration is built.
     */
    private static final String LOCAL_RECOGNIZER_DOMAIN = "Radiology";
    /**
     * Upper bound for waitForJobStateToStabilize; its poll step is this value divided by 100, so
     * 100 ms per poll and roughly 100 polls at most.
     */
    private static final int MAX_WAIT_TIME_MS = 10000;

    /**
     * Shared text for both the error log and the IOException raised when createLiveUploadAction
     * gets no server connection.
     */
    private static final String SERVER_CONNECTION_IS_NULL_ERROR = "ServerConnection is null.";
    /**
     * Suffix that init appends to the service URL when the URL does not already end with it.
     */
    private static final String CDS_PATH = "/cds";

    /**
     * Length in milliseconds passed to setRecordingSoundLength while recording is configured.
     */
    private static final int RECORDING_BEEP_LENGTH_MS = 50;
    /**
     * Passed unchanged as both arguments of CaptureProcessorFactory.construct and as the first
     * argument of constructLocalRecognizer; its meaning is defined by those factories.
     */
    private static final int CAPTURE_PREFERRED = -3;
    /**
     * Relative to the process working directory; the storage manager factory is rooted here and
     * MMODAL_DLLS resolve against it.
     */
    static final File MMODAL_HOME = new File("../mmodal/");
    /**
     * Used only to log the file version of each library during initialization.
     */
    static final List<File> MMODAL_DLLS =
            Arrays.asList(new File(MMODAL_HOME, "AnyModalCapture.dll"), new File(MMODAL_HOME, "AnyModalEditCtrl2.dll"));

    /**
     * Draft timeout for new live upload actions: 600000 ms, which is 10 minutes.
     */
    private static final int DRAFT_TIMEOUT = 600000;
    /**
     * Timeout for obtaining a job ID, also 600000 ms, passed alongside DRAFT_TIMEOUT when a live
     * upload action is constructed.
     */
    private static final int CAPTURE_GET_A_JOB_ID_TIMEOUT = 600000;

    /**
     * One provider instance is shared with the executor wrapper, the profile initializer and the
     * capture control proxy. init and setPassword update it in place, so every holder sees the new
     * password.
     */
    private final PasswordProvider mPasswordProvider = new PasswordProvider();

    /**
     * Registered on the recorder during initialization so that recorder events reach this
     * manager's listener.
     */
    final RecorderListener mRecorderListener;
    final CdsNetWrapper mCdsNetWrapper;
    /**
     * Set true only when every Windows initialization step succeeds. It becomes false after a
     * failure and keeps its default false on other platforms.
     */
    volatile boolean mMultiModalAvailable;
    /**
     * Set true at the end of the init callable whatever the platform or outcome, so it records
     * that initialization ran, not that MModal works.
     */
    volatile boolean mIsInitialized;
    /**
     * Path part of the normalized service URI, reused by getCaptureControlUrl so the loopback URL
     * keeps the same path as the real service.
     */
    private volatile String mMultiModalServiceUrlPath;
    /**
     * Null until the Windows initialization reaches the capture processor step. Job methods
     * dereference it without a check.
     */
    volatile ICaptureProcessor mCaptureProcessor;
    /**
     * Recorder obtained from the capture processor; requestDraft and the speech-mike setup use it
     * directly.
     */
    ICaptureRecorder mRecorder;
    private volatile MultiModalAuthorProfile mAuthorProfile;
    private volatile CaptureControlProxy mCaptureControlProxy;
    /**
     * Random per-init password shared by the capture control proxy and every server connection
     * built here.
     */
    private String mCapturePassword;
    private final MultiModalTaskExecutor mMultiModalTaskExecutor;
    /**
     * Wrapper around the configured recorder; getCaptureRecorder throws while this is still null.
     */
    private volatile CaptureRecorder mCaptureRecorder;
    /**
     * Created lazily on the first getLocalRecognizerProvider call and then reused; the
     * pronunciation supplier and loadSettingsFromTemplate read it.
     */
    AsyncRecognizerProvider mAsyncRecognizer;
    /**
     * Built during Windows initialization and passed to the word providers, settings lookups and
     * recognizer construction.
     */
    IUserManager mUserManager;
    StorageManagerFactory mStorageManagerFactory;

    private final CdsNetInitializerAndAuthorProfileProvider mCdsNetInitializerProfileProvider;
    /**
     * Assigned at the end of init, so getPersonalWordProvider returns null before then.
     */
    private Optional<CustomWordProvider> mPersonalWordProvider;
    /**
     * Built once in the constructor; on non-Linux platforms the supplier memoizes the provider
     * after a successful creation.
     */
    private final Supplier<Optional<CustomWordProvider>> mSharedWordProviderSupplier;
    final MultiModalComExecutor mComExecutor;
    /**
     * Created with a null parent, so its error dialogs are not anchored to the main window.
     */
    final UserPromptInterface mUserPromptInterface = new SwingUserPromptInterface(null);

    /**
     * Creates the MModal components manager.
     *
     * @param window the main window to use as reference to show windows on top of that one.
     */
    public MModalComponentManager(Window window) {
        // Production wiring: a default wrapper factory and an author-info cache backed by the
        // external application's user preference node.
        this(new CdsNetWrapperFactory(),
             new MultiModalAuthorInfoCacheFactory(ExternalApplication.getUsersPreferenceNodeForExternalApplication()),
             window);
    }

    @VisibleForTesting
    public MModalComponentManager(
            CdsNetWrapperFactory cdsNetWrapperFactory,
            MultiModalAuthorInfoCacheFactory authorInfoCacheFactory,
            Window window) {
        // The com executor and task executor are created before the wrapper and profile provider,
        // since everything else funnels MModal work through them.
        mComExecutor = new MultiModalComExecutor();
        mRecorderListener = new RecorderListener();
        mMultiModalTaskExecutor = createTaskExecutor();
        mCdsNetWrapper = cdsNetWrapperFactory.create(new DefaultCdsNetExecutorWrapper(mPasswordProvider));
        // checkNotNull makes a null window fail here with a NullPointerException, before the
        // manager is usable.
        mCdsNetInitializerProfileProvider =
                new CdsNetInitializerAndAuthorProfileProvider(
                        mCdsNetWrapper, authorInfoCacheFactory, Preconditions.checkNotNull(window));
        mSharedWordProviderSupplier = createSharedWordProviderSupplier();
    }

    /**
     * Initializes the MultiModal Component Manager with the given password.
     *
     * @param multiModalServiceUrl the M*Modal Service base URL.
     * @param pacsUsername the PACS username.
     * @param mMLogFolder the folder where the MModal logs will be stored.
     * @param beepBeforeRecording true if a beep should be emitted before recording.
     */
    public void init(
            String multiModalServiceUrl,
            String pacsUsername,
            File mMLogFolder,
            String siteId,
            String siteName,
            String pacsPassword,
            String license,
            boolean beepBeforeRecording) throws MultiModalCommunicationException {

        // The credential's password is pushed into the shared provider before the profile lookup,
        // so the initializer runs with it already set.
        SiteCredential credential = new SiteCredential(pacsPassword, license, siteName, siteId);
        mPasswordProvider.setMModalPassword(credential.getPassword());

        // Once the profile is stored, getAuthorProfile stops throwing; the trace below already
        // depends on it through getDictatingLanguage.
        mAuthorProfile = mCdsNetInitializerProfileProvider.initAndGetProfile(
                pacsUsername, credential, mPasswordProvider, multiModalServiceUrl);
        DebugUtilities.printTrace("Author " + mAuthorProfile.getPacsUsername() + " has dictating language: " + getDictatingLanguage());

        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the appended suffix is never
        // negative.
        mCapturePassword = "IVWLProxyPasswd" + new SecureRandom().nextInt(Integer.MAX_VALUE);
        if (!multiModalServiceUrl.endsWith(CDS_PATH)) {
            multiModalServiceUrl += multiModalServiceUrl.endsWith("/") ? "cds" : CDS_PATH;
        }
        // A malformed URL throws MultiModalCommunicationException here, before any proxy is
        // started.
        URI multiModalServiceUri = createUri(multiModalServiceUrl);
        mMultiModalServiceUrlPath = multiModalServiceUri.getPath();
        mCaptureControlProxy =
                new CaptureControlProxy(multiModalServiceUri, pacsUsername, mCapturePassword, mPasswordProvider);
        // The proxy must be running before the components are initialized, because the server
        // connection built there asks the proxy for its port.
        mCaptureControlProxy.start();
        // Errors inside the component setup are caught and logged there, so init goes on to create
        // the word providers even when MModal is unavailable.
        initializeMModalComponents(mMLogFolder, beepBeforeRecording);

        // Created last because the personal provider needs the user manager and author ID set up
        // above.
        mPersonalWordProvider = createPersonalWordProvider();
    }

    /**
     * Linux gets a memory-only provider. Elsewhere a personal MModal provider with a lazy
     * pronunciation lookup is built. If its initialize fails, an error dialog is shown and the
     * same provider is still returned, so the result is never absent.
     */
    private Optional<CustomWordProvider> createPersonalWordProvider() {
        if (PlatformUtilities.isLinux()) {
            return Optional.of((CustomWordProvider) new MemoryBasedWordProvider());
        }
        CustomWordProvider wordProvider =
                new PersonalMModalWordProvider(
                        mComExecutor,
                        mUserManager,
                        getAuthorId(),
                        Optional.of(PronunciationProvider.PronunciationProviderFactory
                                .create(mComExecutor, getRecognizerProvider())));
        try {
            wordProvider.initialize();
            return Optional.of(wordProvider);
        } catch (CustomWordProviderInitializationException e) {
            DebugUtilities.printException("Error initializing the personal word provider", e);
            mUserPromptInterface.showErrorDialog(
                    MModalAddWordLocalization.getString("WordProvider.InitializationError.Title"),
                    MModalAddWordLocalization.getString("WordProvider.InitializationError.Message"));
            return Optional.of(wordProvider);
        }
    }

    /**
     * The supplier reads mAsyncRecognizer only when get is called, so the provider can be built
     * before the recognizer exists. Calling get before getLocalRecognizerProvider has run would
     * dereference a null field.
     */
    private Supplier<IAsyncRecognizer> getRecognizerProvider() {
        return new Supplier<IAsyncRecognizer>() {
            @Override
            public IAsyncRecognizer get() {
                return mAsyncRecognizer.getAsyncRecognizer();
            }
        };
    }

    /**
     * Return an implementation of the MultiModal Task Executor.
     * @return an implementation of the MultiModal Task Executor.
     */
    public MultiModalTaskExecutor getMultiModalTaskExecutor() {
        return mMultiModalTaskExecutor;
    }

    public MultiModalComExecutor getComExecutor() {
        return mComExecutor;
    }

    /**
     * Returns true if the MultiModalComponentManager has already been initialized, false otherwise.
     *
     * Use this method with caution, most of the value of this class is lost for uninitialized components.
     *
     * @return true if the MultiModalComponentManager has already been initialized, false otherwise.
     */
    public boolean isInitialized() {
        // Because the flag is set even after a failed or skipped MModal setup, callers that need
        // working components should also check isMultiModalAvailable.
        return mIsInitialized;
    }

    public boolean isMultiModalAvailable() {
        return mMultiModalAvailable;
    }

    public CaptureRecorder getCaptureRecorder() {
        // Still null when init has not run, on non-Windows platforms, or when initialization
        // failed before the recording setup.
        if (mCaptureRecorder == null) {
            throw new IllegalStateException("The " + this.getClass().getName() + " must be initialized before using the "
                    + "capture recorder.");
        }
        return mCaptureRecorder;
    }

    /**
     * Fetches the author's effective settings, then on the com executor applies the template as
     * account rules and pushes the result into the local recognizer. Communication failures are
     * logged and swallowed, and the local recognizer must already exist.
     */
    public void loadSettingsFromTemplate(final String template) {
        DebugUtilities.printDebug("Retrieving user settings for author: " + getAuthorId());
        try {
            // getEffectiveSettings receives the executor itself, so the settings are fetched in a
            // separate call before the callable below runs.
            final IUserSettings effectiveSettings = MultiModalUtilities.getEffectiveSettings(mComExecutor,
                                                                                             mUserManager,
                                                                                             getAuthorId());
            mComExecutor.executeMultiModalCallable(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    DebugUtilities.printDebug("Setting account rules from template content:\n " + template);
                    InteractiveTools interactiveTools = new InteractiveTools();
                    interactiveTools.setAccountRules(effectiveSettings, template);

                    DebugUtilities.printDebug("Running applyUserSettings on asyncrecognizer");
                    // Only logs the words contained in the settings; the application happens on
                    // the next call.
                    MultiModalUtilities.listWordsFromSettings(effectiveSettings);

                    mAsyncRecognizer.getAsyncRecognizer().applyUserSettings(effectiveSettings);
                    return null;
                }
            });
        } catch (MultiModalCommunicationException e) {
            DebugUtilities.printException("Failed to load settings from template into asynch recognizer", e);
        }
    }

    private String getCaptureControlProxyPassword() {
        return mCapturePassword;
    }

    final String getCaptureControlUrl() throws URISyntaxException, InterruptedException {
        int capturePort = mCaptureControlProxy.getPort();
        // A port of -1 means the proxy did not bind; port 80 is used instead, with a warning.
        if (capturePort == -1) {
            DebugUtilities.printWarning("The CaptureControlProxy did not initialize correctly. "
                    + "MModal Capture Controls will not work properly.");
            capturePort = 80;
        }

        // The multi-argument URI constructor quotes illegal characters in the path, and
        // toASCIIString then encodes any non-ASCII characters.
        URI proxyUri = new URI("http", null, LOCALHOST, capturePort,
                               mMultiModalServiceUrlPath, null, null);
        return proxyUri.toASCIIString();
    }

    /**
     * Updates the shared password provider, so components holding it pick up the new password.
     */
    public void setPassword(String password) {
        mPasswordProvider.setMModalPassword(password);
    }

    /**
     * Throws IllegalStateException before init, like every accessor that goes through
     * getAuthorProfile.
     */
    public ObjectId getAuthorId() {
        return getAuthorProfile().getAuthorId();
    }

    public String getUsername() {
        return getAuthorProfile().getAuthenticationUsername();
    }

    final MultiModalAuthorProfile getAuthorProfile() {
        if (mAuthorProfile == null) {
            throw new IllegalStateException("The component manager needs to be initialized before accessing the author "
                    + "credential information");
        }
        return mAuthorProfile;
    }

    /**
     * The handler is used only on the first call, which builds the recognizer. Later calls return
     * the cached provider and ignore their argument.
     */
    public AsyncRecognizerProvider getLocalRecognizerProvider(
            RecognizerCommandHandler handler) throws MultiModalCommunicationException {
        if (mAsyncRecognizer == null) {
            DebugUtilities.printTrace("AsyncRecognizer has not been initialized yet, initializing...");
            mAsyncRecognizer = createLocalRecognizer(handler);
        }
        return mAsyncRecognizer;
    }

    private AsyncRecognizerProvider createLocalRecognizer(
            final RecognizerCommandHandler recognizerCommandHandler)
            throws MultiModalCommunicationException {
        // The whole construction runs through the task executor, which routes it to the com
        // executor.
        Callable<AsyncRecognizerProvider> callable = new Callable<AsyncRecognizerProvider>() {

            @Override
            public AsyncRecognizerProvider call() throws MultiModalCommunicationException,
                                                         URISyntaxException, InterruptedException {
                MultiModalUtilities.logTraceInBothComponents("Creating local recognizer...");
                MultiModalAuthorProfile authorProfile = getAuthorProfile();

                // The configuration gets an empty first argument, the loopback proxy URL, the
                // author's account and a storage manager for the dictating language, so
                // mStorageManagerFactory must already exist.
                LocalRecognizerConfiguration localRecognizerConfiguration = LocalRecognizerConfiguration.createDefaultConfig(
                        "", getCaptureControlUrl(),
                        authorProfile.getAccount(), mStorageManagerFactory.createStorageManager(getDictatingLanguage()));

                // The configuration's default transfer flags are only logged and then overwritten.
                // The fixed flag set gains WRITE_DEBUG_LOG only when debug printing is enabled.
                int desiredDataTransfer = determineDataTransferConfiguration();
                if (DebugManager.getDefault().canPrintDebug()) {
                    desiredDataTransfer |= AudioConfiguration.DataTransferConfig.WRITE_DEBUG_LOG.intValue();
                }

                int requestedDataTransfer = localRecognizerConfiguration.getDataTransferConfiguration();

                DebugUtilities.printTrace("Actual DataTransferConfig value " + requestedDataTransfer + " forced to " + desiredDataTransfer);
                localRecognizerConfiguration.setDataTransferConfiguration(desiredDataTransfer);
                localRecognizerConfiguration.setRecognizerDomain(LOCAL_RECOGNIZER_DOMAIN);
                MultiModalUtilities.logTraceInBothComponents("Setting recognizer language to: " + getDictatingLanguage().getLanguageCode());
                // The same normalized dictating language picks both the storage manager above and
                // the recognizer language here.
                localRecognizerConfiguration.setRecognizerLanguage(getDictatingLanguage().getLanguageCode());

                AsyncRecognizerProvider asyncRecognizerProvider = createAsyncRecognizerProvider(recognizerCommandHandler,
                                                                                                localRecognizerConfiguration);
                MultiModalUtilities.logTraceInBothComponents("Finished creating local recognizer.");
                return asyncRecognizerProvider;
            }
        };
        return mMultiModalTaskExecutor.execute(callable);
    }

    /**
     * Each call opens a new server connection through the proxy and attaches a listener that
     * forwards recognizer events through the task executor to the given handler.
     */
    final AsyncRecognizerProvider createAsyncRecognizerProvider(
            RecognizerCommandHandler handler,
            LocalRecognizerConfiguration localRecognizerConfiguration)
            throws MultiModalCommunicationException {
        IAsyncRecognizer asyncRecognizer =
                AsyncRecognizerFactory.constructLocalRecognizer(CAPTURE_PREFERRED,
                                                                createServerConnection(),
                                                                localRecognizerConfiguration,
                                                                mUserManager,
                                                                ObjectIdTools.toString(getAuthorId())
                                                               );
        RecognizerListener recognizerListener = new RecognizerListener(mMultiModalTaskExecutor, handler);
        asyncRecognizer.addRecognizerListener(recognizerListener);
        return new AsyncRecognizerProvider(asyncRecognizer, recognizerListener);
    }

    /**
     * Bitwise OR of four transfer flags; the debug-log flag is added separately by the caller.
     */
    static int determineDataTransferConfiguration() {
        return AudioConfiguration.DataTransferConfig.UPDATE_PROFILES.intValue()
                | AudioConfiguration.DataTransferConfig.SUBMIT_TRAINING_INFO.intValue()
                | AudioConfiguration.DataTransferConfig.STORE_USER_SETTINGS.intValue()
                | AudioConfiguration.DataTransferConfig.UPDATE_RECOGNIZER.intValue();
    }

    /**
     * Returns the supplier rather than a provider, so the shared provider is built only when get
     * is first called.
     */
    public Supplier<Optional<CustomWordProvider>> getSharedWordProvider() {
        return mSharedWordProviderSupplier;
    }

    /**
     * Returns the personal word provider.
     *
     * @return the personal word provider.
     */
    public Optional<CustomWordProvider> getPersonalWordProvider() {
        // Returns null before init has finished, because the field is set only at the end of init.
        return mPersonalWordProvider;
    }

    public IAmeSpeechControl createAmeSpeechControl() throws MultiModalCommunicationException {
        // Constructed on the com executor, like every other MModal object made by this manager.
        return executeMultiModalCallable(new Callable<IAmeSpeechControl>() {
            @Override
            public IAmeSpeechControl call() throws Exception {
                return AsyncRecognizerFactory.constructAmeSpeechControl();
            }
        });
    }

    public IAmeSpeechControlListener createSpeechControlListener() throws MultiModalCommunicationException {
        return executeMultiModalCallable(new Callable<IAmeSpeechControlListener>() {
            @Override
            public IAmeSpeechControlListener call() throws Exception {
                return new IAmeSpeechControlListener();
            }
        } );
    }

    /**
     * Builds a local storage action from the two paths; the two trailing arguments are passed as
     * null.
     */
    public IAction createLocalStorageAction(final String multiModalAudioFilePath, final String audioFilePath)
            throws MultiModalCommunicationException {
        return executeMultiModalCallable(new Callable<IAction>() {
            @Override
            public IAction call() throws Exception {
                return ActionFactory.constructLocalStorageAction(multiModalAudioFilePath, audioFilePath, null, null);
            }
        });
    }

    public IEditStreamLiveUploadAction createLiveUploadAction()
            throws MultiModalCommunicationException {
        return executeMultiModalCallable(new Callable<IEditStreamLiveUploadAction>() {
            @Override
            public IEditStreamLiveUploadAction call() throws Exception {
                IServerConnection serverConnection = createServerConnection();
                // A missing connection becomes an IOException thrown from inside the callable,
                // after an error log.
                if (serverConnection == null) {
                    DebugUtilities.printError(SERVER_CONNECTION_IS_NULL_ERROR);
                    throw new IOException(SERVER_CONNECTION_IS_NULL_ERROR);
                }
                IEditStreamLiveUploadAction liveUploadAction = ActionFactory.constructEditStreamLiveUploadAction(
                        serverConnection, DRAFT_TIMEOUT, CAPTURE_GET_A_JOB_ID_TIMEOUT);
                // Redirects are disabled on every upload action created here.
                liveUploadAction.enableCdsRedirect(false);
                return liveUploadAction;
            }
        });
    }

    /**
     * Connects through the loopback proxy with the random proxy password rather than the user's
     * password. Both checked exceptions from building the URL are wrapped in
     * MultiModalCommunicationException.
     */
    final IServerConnection createServerConnection() throws MultiModalCommunicationException {
        try {
            final MultiModalAuthorProfile authorProfile = getAuthorProfile();
            return ServerConnectionFactory.constructServerConnection(getCaptureControlUrl(),
                                                                     authorProfile.getAuthenticationUsername(),
                                                                     getCaptureControlProxyPassword(),
                                                                     authorProfile.getAccount());
        } catch (URISyntaxException e) {
            throw new MultiModalCommunicationException("Failed to parse Capture Control URL", e);
        } catch (InterruptedException e) {
            throw new MultiModalCommunicationException("Failed to parse Capture Control URL", e);
        }
    }

    public ICaptureJob createJob(final String externalId,
                                 final IAction localStorageAction,
                                 final IEditStreamLiveUploadAction editStreamLiveUploadAction)
            throws MultiModalCommunicationException {
        return executeMultiModalCallable(new Callable<ICaptureJob>() {
            @Override
            public ICaptureJob call() throws Exception {
                // The job runs its two actions in this order: local storage first, then live
                // upload.
                IAction[] captureJobActionList = {localStorageAction,
                                                  editStreamLiveUploadAction };
                ICaptureJob captureJob = CaptureJobFactory.constructJob(captureJobActionList);
                // Author ID and external ID are stamped on the job before it is returned, so
                // callers get a job already bound to this author.
                captureJob.setAuthorId(getAuthorProfile().getAuthorId().toString());
                captureJob.setExternalId(externalId);
                return captureJob;
            }
        });
    }

    public void startSession(final IAsyncRecognizer asyncRecognizer) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The session is started for the current author ID, so the profile must be loaded.
                asyncRecognizer.startSession(getAuthorProfile().getAuthorId().toString());
                return null;
            }
        });
    }

    public void addSpeechControlListener(final IAmeSpeechControl ameSpeechControl,
                                         final IAmeSpeechControlListener speechControlListener)
            throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                ameSpeechControl.addListener(speechControlListener);
                return null;
            }
        });
    }

    public String prepareSession(final IEditStreamLiveUploadAction editStreamLiveUploadAction,
                                 final String externalId) throws MultiModalCommunicationException {
        return executeMultiModalCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Returns whatever identifier prepareSession gives back for this external ID and
                // author.
                return editStreamLiveUploadAction.prepareSession(externalId, getAuthorProfile().getAuthorId().toString());
            }
        });
    }

    public void addUploadActionListener(final IEditStreamLiveUploadAction editStreamLiveUploadAction,
                                        final IActionListener liveActionListener)
            throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                editStreamLiveUploadAction.addActionListener(liveActionListener);
                return null;
            }
        });
    }

    /**
     * Precondition: the capture processor must already hold a current job, otherwise checkNotNull
     * throws with the message below. The job definition is set before setupComplete is called.
     */
    public void setLiveUploadActionJobDefinition(final IEditStreamLiveUploadAction editStreamLiveUploadAction,
                                                 final ICaptureJob job)
            throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Preconditions.checkNotNull(mCaptureProcessor.getCurrentJob(),
                        "You should not run setLiveUploadActionJobDefinition() without a current capture processor job");
                editStreamLiveUploadAction.setJobDefinition(job);
                DebugUtilities.printDebug("Running IEditStreamLiveUploadAction.setupComplete() for job with external ID: %s", job.getExternalId());
                editStreamLiveUploadAction.setupComplete();
                DebugUtilities.printDebug("Setup completed for job with external ID: %s", job.getExternalId());
                return null;
            }
        });
    }

    /**
     * Sets and loads the provided capture job onto the M*Modal capture processor object. New draft requests will be
     * made on this capture job.
     *
     * @param newJob the job to set as the job pointed to by the capture processor.
     * @throws MultiModalCommunicationException if M*Modal crash.
     */
    public void setCurrentCaptureProcessorJob(final ICaptureJob newJob) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Logs the native pointers of both jobs so that switches can be traced in the log.
                ICaptureJob currentJob = mCaptureProcessor.getCurrentJob();
                DebugUtilities.printTrace(String.format("CaptureProcessor job pointer switching from %s to %s",
                        extractJobPointer(currentJob), extractJobPointer(newJob)));
                // newJob must not be null, since equals is called on it. An equal job is not set
                // again.
                if (newJob.equals(currentJob)) {
                    return null; // Ensuring we don't set the current job to itself
                }
                mCaptureProcessor.setCurrentJob(newJob);
                return null;
            }

            // Returns "null" or "ptr:" followed by the job's native object pointer, for trace
            // output only.
            private String extractJobPointer(ICaptureJob captureJob) {
                if (captureJob == null) {
                    return "null";
                }
                return "ptr:" + captureJob.objPtr();
            }
        });
    }

    public void suspendJob(final ICaptureJob job, final UniversalWorkflowItemId universalItemId) throws
                                                                                                 MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The state is read before the processor is interrupted. A job still in CREATED is
                // only detached through interruptJob, while a job in any other state is also
                // interrupted itself.
                int state = job.getState();
                printCaptureJobTrace("Suspending live dictation", job, universalItemId);
                mCaptureProcessor.interruptJob();
                if (state != JobState.CREATED.intValue()) {
                    job.interrupt();
                }
                return null;
            }
        });
    }

    public void resumeJob(final ICaptureJob job, final UniversalWorkflowItemId universalItemId) throws
                                                                                              MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                printCaptureJobTrace("Resuming live dictation", job, universalItemId);
                // Waits up to MAX_WAIT_TIME_MS for the job to leave the INCOMPLETE state
                waitForJobStateToStabilize(job);

                // After the wait, a CREATED job becomes the processor's current job and an
                // INTERRUPTED job is continued. Any other state, including INCOMPLETE after the
                // wait times out, throws IllegalStateException.
                if (job.getState() == JobState.CREATED.intValue()) {
                    mCaptureProcessor.setCurrentJob(job);
                } else if (job.getState() == JobState.INTERRUPTED.intValue()) {
                    mCaptureProcessor.continueJob(job);
                } else {
                    throw new IllegalStateException("Cannot resume a capture job that is not interrupted nor created. "
                            + "Job state is: " + job.getState());
                }
                return null;
            }
        });
    }

    /**
     * Loads the given capture job into the capture processor from the given audio file.
     *
     * @param job the capture job to load.
     * @param soundData the file containing the audio data.
     */
    public void loadJobFromDraftAudio(final ICaptureJob job, final File soundData) throws
                                                                                   MultiModalCommunicationException {
        // Loads the job from the file's absolute path; the two boolean flags go to the library
        // unchanged, and the load time is traced.
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                StopWatch sw = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
                sw.start();
                mCaptureProcessor.loadJobFromFile(job, soundData.getAbsolutePath(),
                                                  false, true);
                sw.stop();
                DebugUtilities.printTrace("Loading Capture Processor job from file took: " +
                                                  sw.getElapsedTimeUiString());
                return null;
            }
        });
    }

    /**
     * Request a draft.
     *
     * @param job the capture processor job.
     * @param editStreamLiveUploadAction the Action to send the transcription to.
     * @param worktype the work type of the transcription. Null if it shouldn't be set.
     * @param timeout maximum time to wait for draft, in milliseconds.
     * @throws MultiModalCommunicationException if an error occurs during the communication with M*Modal.
     */
    public void requestDraft(final ICaptureJob job,
                             final IEditStreamLiveUploadAction editStreamLiveUploadAction,
                             final String worktype, final int timeout)
            throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                // The timeout is set on the upload action before anything else, so it applies to
                // the draft triggered below.
                editStreamLiveUploadAction.setDraftTimeout(timeout);
                if (worktype != null) {
                    job.setWorktype(worktype);
                }

                // A job whose last action failed is recovered, which resends it; otherwise
                // concluding the current recording triggers the draft. That path needs mRecorder,
                // which exists only after a successful initialization.
                if (job.getState() == JobState.ACTION_FAILED.intValue()) {
                    DebugUtilities.printTrace("Last draft request for external ID [" + job.getExternalId() + "] failed."
                            + " Will recover the capture job."
                            + " Recovering the capture job will send it again to M*Modal.");
                    mCaptureProcessor.recoverJob(job);
                    DebugUtilities.printTrace("Capture Job for external ID ["
                            + job.getExternalId() + "] recovered successfully.");
                } else {
                    mRecorder.concludeRecording();
                }

                return null;
            }
        });
    }

    /**
     * Returns the server check result; any communication exception is logged and reported as
     * false.
     */
    public boolean checkCommunicationStatus(final IEditStreamLiveUploadAction editStreamLiveUploadAction) {

        Callable<Boolean> checkTask = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Arguments 1, 1 and an empty string are passed to checkServer as they stand.
                return editStreamLiveUploadAction.checkServer(
                        1, 1, "");
            }
        };

        try {
            return executeMultiModalCallable(checkTask);
        } catch (MultiModalCommunicationException e) {
            DebugUtilities.printException("Got an exception while checking communication status, assuming M*Modal is unreachable.", e);
            return false;
        }
    }

    /**
     * Removes the IActionListener previously set by {@link IEditStreamLiveUploadAction#addActionListener}
     * from the IEditStreamLiveUploadAction object.
     *
     * @param liveActionListener the actionListener to remove from the IEditStreamLiveUploadAction object.
     * @param editStreamLiveUploadAction the IEditStreamLiveUploadAction object.
     * @throws MultiModalCommunicationException if M*Modal crash.
     */
    public void removeActionListener(final IEditStreamLiveUploadAction editStreamLiveUploadAction,
                                     final IActionListener liveActionListener)
                                             throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                editStreamLiveUploadAction.removeActionListener(liveActionListener);
                return null;
            }
        });
    }

    /**
     * Single funnel to the com executor for all the MModal calls in this manager.
     */
    final <T> T executeMultiModalCallable(final Callable<T> callable) throws MultiModalCommunicationException {
        return mComExecutor.executeMultiModalCallable(callable);
    }

    /**
     * Polls every 100 ms for up to 10000 ms while the job is INCOMPLETE. On timeout it only logs a
     * warning and returns, so callers must check the state again. Interruption propagates as
     * InterruptedException.
     */
    static void waitForJobStateToStabilize(ICaptureJob job) throws InterruptedException {
        long startTime = System.currentTimeMillis();
        while (job.getState() == JobState.INCOMPLETE.intValue()
                && ((System.currentTimeMillis() - startTime) < MAX_WAIT_TIME_MS)) {
            DebugUtilities.printWarning("Waiting for JobState to stop being INCOMPLETE...");
            Thread.sleep(MAX_WAIT_TIME_MS / 100);
        }
        if (job.getState() == JobState.INCOMPLETE.intValue()) {
            DebugUtilities.printWarning("Timeout waiting for JobState to stop being INCOMPLETE");
        }
    }

    /**
     * Enables compression, sets the recording beep length and indicators, then wraps the recorder.
     * The wrapper is created last, so getCaptureRecorder succeeds only once the recorder is fully
     * configured.
     */
    final void initializeMultiModalRecording(boolean beepBeforeRecording) throws Exception {
        mRecorder.setUseCompression(true);
        mRecorder.setRecordingSoundLength(RECORDING_BEEP_LENGTH_MS);
        mRecorder.setRecordingIndicators(beepBeforeRecording, false);
        mCaptureRecorder = new MultiModalCaptureRecorder(mRecorder, mMultiModalTaskExecutor);
    }

    /**
     * Hands the speech-mike wrapper the com executor and recorder; the recorder is null if
     * initialization did not reach it.
     */
    public void initializeSpeechMikeManager(MultiModalSpeechMikeManager speechMikeWrapper) throws MultiModalCommunicationException {
        speechMikeWrapper.initialize(mComExecutor, mRecorder);
    }

    /**
     * Adapts a task and its target into a Callable so that tasks run on the same com executor as
     * everything else.
     */
    final <R, T> R execute(final MultiModalTask<R, T> task, final T target) throws MultiModalCommunicationException {
        return executeMultiModalCallable(new Callable<R>() {
            @Override
            public R call() throws Exception {
                return task.execute(target);
            }
        });
    }

    /**
     * Learns from the given report.
     *
     * @param reportText the report text to learn from.
     * @param mmodalJobId the M*Modal job ID.
     * @param itemId the corresponding worklist item ID for the report.
     * @throws MultiModalCommunicationException when a communication problem occurs
     */
    public void learnFromReport(String reportText, String mmodalJobId, UniversalWorkflowItemId itemId)
             throws MultiModalCommunicationException {
        // Does nothing when the wrapper is not initialized. Otherwise the item ID is sent in its
        // string form.
        if (!mCdsNetWrapper.isInitialized()) {
            return;
        }
        mCdsNetWrapper.learnFromReport(reportText, mmodalJobId, getAuthorProfile(), itemId.toString());
    }

    /**
     * Only on Windows: loads the native libraries in this fixed order, then calls Library.init. A
     * missing library throws UnsatisfiedLinkError.
     */
    public static void loadMModalLibraries() {
        if (PlatformUtilities.isWindows()) {
            loadLibrary("libsndfile");
            loadLibrary("XCalibur");
            loadLibrary("ipworksssl9");
            loadLibrary("AnyModalCapture");

            Library.init();
        }
    }

    private static void loadLibrary(String libraryName) {
        DebugUtilities.printDebug("Loading " + libraryName + "...");
        // System.loadLibrary resolves the bare name against java.library.path.
        System.loadLibrary(libraryName);
    }

    /**
     * Returns the M*Modal server job ID for the given external ID.
     * @param externalId the external ID of the job.
     * @return the server job ID, or {@link Optional#absent()} if it is not available.
     * @throws MultiModalCommunicationException if an error occurs during the communication with M*Modal.
     */
    public Optional<ObjectId> getMModalServerJobId(String externalId) throws MultiModalCommunicationException {
        // Absent when the wrapper is not initialized or when the lookup returns null.
        if (!mCdsNetWrapper.isInitialized()) {
            return Optional.absent();
        }
        return Optional.fromNullable(mCdsNetWrapper.getMModalServerJobId(externalId, getAuthorProfile()));
    }

    private void initializeMModalComponents(final File logFolder, final boolean beepBeforeRecording)
            throws MultiModalCommunicationException {

        // The whole setup runs as one callable on the com executor. Catching Throwable also traps
        // native link errors, so a missing library leaves MModal unavailable instead of failing
        // init.
        executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() {
                DebugUtilities.printTrace("Initializing the MultiMethodReportingManager...");
                // On other platforms the block is skipped entirely, leaving mMultiModalAvailable
                // false while mIsInitialized still becomes true.
                if (PlatformUtilities.isWindows()) {
                    try {
                        DebugUtilities.printTrace("Loading M*Modal libraries...");
                        loadMModalLibraries();
                        printMModalLibraryVersions();
                        MultiModalUtilities.enableMModalLogging(logFolder);

                        // The factory must exist before the user manager is built, and
                        // createLocalRecognizer later reuses it for the recognizer's storage.
                        mStorageManagerFactory = new StorageManagerFactory(MMODAL_HOME);
                        MultiModalUtilities.logTraceInBothComponents("Constructing the user manager...");
                        final IStorageManager storageManager =
                                mStorageManagerFactory.createStorageManager(getDictatingLanguage());
                        // createServerConnection needs the author profile and the proxy port, both
                        // of which init has already set up.
                        mUserManager = AsyncRecognizerFactory.constructUserManager(storageManager,
                                                                                           createServerConnection());

                        MultiModalUtilities.logTraceInBothComponents("Constructing the capture processor...");
                        mCaptureProcessor = CaptureProcessorFactory.construct(
                                CAPTURE_PREFERRED, CAPTURE_PREFERRED);
                        // The recorder comes from the capture processor, so the listener and
                        // recording setup below depend on that construction succeeding.
                        mRecorder = mCaptureProcessor.getRecorder();

                        DebugUtilities.printTrace("Adding the recorder listener...");
                        mRecorder.addRecorderListener(mRecorderListener);

                        DebugUtilities.printTrace("Initializing M*Modal SpeechMike controller...");
                        initializeMultiModalRecording(beepBeforeRecording);

                        // Reached only when every step above completes without throwing.
                        mMultiModalAvailable = true;
                    } catch (Throwable e) {
                        DebugUtilities.printException("Could not inititialize M*Modal components", e);
                        mMultiModalAvailable = false;
                    }
                }
                mIsInitialized = true;
                DebugUtilities.printTrace("Initialization of MultiMethodReportingManager is done.");
                return null;
            }

            // Any exception raised while reading a file version is caught by the enclosing
            // handler, which marks MModal unavailable.
            private void printMModalLibraryVersions() throws FileNotFoundException {
                for (File mmodalDll : MMODAL_DLLS) {
                    DebugUtilities.printTrace(String.format("Using M*Modal %s version: %s",
                            mmodalDll.getAbsolutePath(), SystemUtilities.getFileVersion(mmodalDll)));
                }
            }
        });
    }

    static void printCaptureJobTrace(String actionName, ICaptureJob job, UniversalWorkflowItemId universalItemId) {
        // Trace format: action name, item ID, numeric job state and external ID.
        DebugUtilities.printTrace("%s %s in the state: %d external ID is: %s",
                actionName, universalItemId, job.getState(), job.getExternalId());
    }

    /**
     * Both overloads route back into this manager, so tasks run through the task executor use the
     * same com executor.
     */
    private MultiModalTaskExecutor createTaskExecutor() {
        return new MultiModalTaskExecutor() {
            @Override
            public <R, T> R execute(MultiModalTask<R, T> task, T target) throws MultiModalCommunicationException {
                return MModalComponentManager.this.execute(task, target);
            }

            @Override
            public <T> T execute(Callable<T> callable) throws MultiModalCommunicationException {
                return MModalComponentManager.this.executeMultiModalCallable(callable);
            }
        };
    }

    /**
     * Only URISyntaxException is handled; it is logged and rethrown as
     * MultiModalCommunicationException with the bad URL in the message.
     */
    private static URI createUri(String multiModalServiceUrl) throws MultiModalCommunicationException {
        try {
            return new URI(multiModalServiceUrl);
        } catch (URISyntaxException e) {
            DebugUtilities.printError("Could not start the CaptureControlProxy. MModal capture controls will not work.");
            throw new MultiModalCommunicationException("Badly formated URL: " + multiModalServiceUrl);
        }
    }

    /**
     * Uses the profile's language when present and supported. An absent language silently falls
     * back to "en-us", and an unsupported one falls back with a warning.
     */
    public DictatingLanguage getDictatingLanguage() {
        Optional<String> dictatingLanguage = getAuthorProfile().getDictatingLanguage();
        if (dictatingLanguage.isPresent()) {
            if (MultiModalRecognizerUpgradable.isDictatingLanguageSupported(dictatingLanguage.get())) {
                return DictatingLanguage.getDictatingLanguage(dictatingLanguage.get());
            } else {
                DebugUtilities.printWarning("Dictating language " + dictatingLanguage.get() + " is not supported, will use " + "en-us");
            }
        }

        return DictatingLanguage.getDictatingLanguage("en-us");
    }

    /**
     * On Linux each get returns a new memory-only provider without caching. Elsewhere only a
     * successful provider is cached. An absent result, from an uninitialized wrapper or a failed
     * initialization, is retried on the next get, and each failed retry shows the error dialog
     * again.
     */
    private Supplier<Optional<CustomWordProvider>> createSharedWordProviderSupplier() {
        if (PlatformUtilities.isLinux()) {
            return new Supplier<Optional<CustomWordProvider>>() {
                @Override
                public Optional<CustomWordProvider> get() {
                    return Optional.<CustomWordProvider>of(new MemoryBasedWordProvider());
                }
            };
        }
        return new Supplier<Optional<CustomWordProvider>>() {
            private Optional<CustomWordProvider> mSharedProvider = Optional.absent();
            @Override
            public Optional<CustomWordProvider> get() {
                if (mSharedProvider.isPresent()) {
                    return mSharedProvider;
                }
                mSharedProvider = createSharedWordProvider(mCdsNetWrapper, mUserManager, getAuthorProfile());
                return mSharedProvider;
            }

            private Optional<CustomWordProvider> createSharedWordProvider(CdsNetWrapper cdsNetWrapper,
                           IUserManager userManager, MultiModalAuthorProfile authorProfile) {
                // Without an initialized wrapper no shared provider is attempted and no dialog is
                // shown.
                if (!cdsNetWrapper.isInitialized()) {
                    return Optional.absent();
                }
                try {
                    CustomWordProvider wordProvider =
                            new SharedMModalWordProvider(mComExecutor, authorProfile, cdsNetWrapper, userManager);
                    wordProvider.initialize();
                    return Optional.of(wordProvider);
                } catch (CustomWordProviderInitializationException e) {
                    DebugUtilities.printException("Failed to initialize word provider", e);
                    mUserPromptInterface.showErrorDialog(
                            MModalAddWordLocalization.getString("WordProvider.InitializationError.Title"),
                            MModalAddWordLocalization.getString("WordProvider.InitializationError.Message"));
                    return Optional.absent();
                }
            }
        };
    }

    /**
     * Attempts to create a Speech Mike Controller.
     *
     * @throws Throwable if something fails to successfully attach to the speech mike.
     */
    public static void checkSpeechMikeDrivers() throws Throwable {
        // On Windows, builds a separate capture processor only to attach a speech-mike device
        // controller to its recorder, passing 2 unchanged. Any failure propagates to the caller as
        // a Throwable.
        if (!PlatformUtilities.isWindows()) {
            return;
        }
        DeviceHandlerFactory.constructPhilipsSpeechMikeController(
                CaptureProcessorFactory.construct(CAPTURE_PREFERRED, CAPTURE_PREFERRED).getRecorder(),
                2);
    }

    /**
     * A task whose target is an editor control; it runs through execute(task, target) on the com
     * executor like other tasks.
     */
    public interface EditorCtrlTask<R> extends MultiModalTask<R, ICdsEditorCtrl> {

        @Override
        R execute(ICdsEditorCtrl edit) throws Exception;

    }

}
