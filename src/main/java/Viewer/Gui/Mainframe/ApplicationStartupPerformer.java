/*
 * Takes one server entry from launch to the main viewer window. It returns false at any step that
 * cannot go on and true once the frame is built. tryLaunch must run off the event thread. It
 * submits the control-file, library, roaming-profile and JAI work to the shared thread cache, then
 * does the blocking login and upgrade steps, and waits on each future just before the step that
 * needs its result. Frame building goes to the event thread through ThemeAndFrameCreator, which is
 * waited on, and PostGuiInitializer, which is queued after it. The helper tasks call back into the
 * package-private loadExternalLibraries, initJai and hasDicomSiteLicense and read the inherited
 * session.
 */
package Viewer.Gui.Mainframe;

import FileUtilities.PropertiesFile.MissingPropertiesException;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.InterceptableEventQueue;
import GuiUtilities.Event.Profiling.ProfilingEventQueueInterceptor;
import GuiUtilities.Event.Profiling.ProfilingKey;
import GuiUtilities.Event.Profiling.RepaintProfiling;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.InteleWorklistFeature;
import MelvaVo.TranscriptionistWorklistFeature;
import MelvaVo.LicenseUtilities;
import MelvaVo.LogFileUploadFeature;
import MelvaVo.LogFileUploadController;

import Notification.NotificationType;

import Viewer.Feature.FeatureManager;
import Viewer.Handler.GUIExitHandler;
import Viewer.Imaging.Dataset.MemoryGuardedLoader;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Load.WaveletProxyManager;
import Viewer.Preferences.PreferencesManager;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DicomScpListener;
import Viewer.Util.FetchException;
import Viewer.Util.ScreenCalibration;
import Viewer.Util.Log;
import Viewer.Util.ViewerLogFileUtils;
import Viewer.Util.ViewerServiceHub;

import com.archimed.dicom.Jdt;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.lib.rendering.jai.JaiImageRenderingPipeline;
import com.syrobex.lib.waveletclient.KduDebugMessage;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.DiskCleanThread;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.LauncherView;
import com.syrobex.viewer.launcher.ServerEntry;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

import static MelvaVo.Messages.getMessage;
import static com.syrobex.tools.lib.concurrent.ThreadCache.getUnderlyingThreadCache;

public class ApplicationStartupPerformer extends InitialisationPerformer {

    /**
     * Row index the launcher view selects at the start of tryLaunch to show this stage of
     * progress.
     */
    private static final int PROGRESS_STEP = 7;

    public ApplicationStartupPerformer(InitialisationParameters params) {
        super(params);
    }

    /**
     * Returns false on a failed auto-login, a FetchException, a missing control file, a revoked
     * automatic login or a failed logIn. A failure while creating the frame is rethrown as
     * RuntimeException. Must not be called on the event thread: invokeAndWait throws an Error
     * there, and the upgrade latch wait would block the thread that has to run the queued upgrade
     * check.
     */
    @Override
    public boolean tryLaunch(LauncherView view, ServerEntry entry) {

        // inst times the whole launch and is reported at the end. subStep is reset after each
        // step, so each trace shows only that step's time.
        DebugUtilities.Instrumentor inst = new DebugUtilities.Instrumentor();

        Instrumentor subStep = new Instrumentor();

        view.setSelectedRow(PROGRESS_STEP);

        PreferencesManager pm = PreferencesManager.getInstance();
        TempDirManager dirManager = TempDirManager.getInstance();

        try {
            // Both failures are only logged. The data directory, caching and watermark settings
            // below are read from the manager whether or not this load succeeded.
            pm.loadDicomStorage();
        } catch (IOException e) {
            Log.logException("Unable to load DataDirConfig", e);
        } catch (MissingPropertiesException e) {
            Log.logException("Missing properties in DataDirConfig file", e);
        }
        subStep.printTimingDebugAndReset("Loading DataDir");

        dirManager.setBaseDirPath(pm.getDataDirectory());
        dirManager.setFullAccess(pm.isLongTermCaching());
        CViewer.getSharedUtilities().setWatermarks(pm.getDiskLowWatermarkFraction(), pm.getDiskHighWatermarkFraction());
        subStep.printTimingDebugAndReset("Init DataDir settings in viewer");

        // The cleaner starts only after the watermarks have been set on the same shared utilities
        // object it is given.
        new DiskCleanThread(CViewer.getSharedUtilities()).start();
        subStep.printTimingDebugAndReset("Start the DiskCleanThread");

        FeatureManager.getAllFeatures().forEach(feature -> feature.initializePreferenceMetadata());
        subStep.printTimingDebugAndReset("Rotate and cleanup old log files");

        ViewerLogFileUtils.rotateAndCleanLogs();

        subStep.resetTime();
        // Turns memory guarding on for the image loader before any session or image work begins.
        MemoryGuardedLoader.setDisabled(false);
        configureProxy(entry);
        subStep.printTimingDebugAndReset("Tell the cached image reader we're not inside a unit test");

        DicomScpListener.initialize();
        subStep.printTimingDebugAndReset("Initialize the Dicom Storage Event Redispatcher");

        // initialiseSession must run before the control-file load below, which is handed the
        // session field.
        initialiseSession();
        subStep.printTimingDebugAndReset("Initialize the viewer's session");

        // Installed before any frame exists. The returned interceptor is kept so the freeze
        // watchdog can be started once the control file is in.
        final ProfilingEventQueueInterceptor eventQueue = installProfilingEventQueue();
        subStep.printTimingDebugAndReset("Replace the default event queue with a custom version");

        DebugUtilities.printTrace("Starting to asynchronously fetch the control file");
        // Started before the blocking login so the fetch overlaps it. printControlFile consumes
        // this future further down.
        Future<ControlFile> controlFileLoaderTask = ControlFileLoader.loadSiteDefaultsAsync(session);

        DebugUtilities.printTrace("Starting to asynchronously load external libraries");
        Future<Void> loadLibsTask = loadExternalLibrariesAsync();

        view.setTitle(getMessage("ApplicationStartupInitialisationPerformer.LoadingUserInformation.Progress.Message"));

        // Get the user's authentication data:
        subStep.resetTime();
        // A failed auto-login returns at once. Futures already submitted are left running.
        if (!performAutoLogin(view, entry)) {
            return false;
        }
        subStep.printTimingDebugAndReset("Loading the user");

        // Initialize external roaming profile backing store
        final Future<Void> initializeRoamingProfilesTask = fetchRoamingProfilesAsync();
        subStep.printTimingDebugAndReset("Start asynchronously fetching the roaming profiles backing store");

        // Check for upgrades
        checkForUpgrade(true, toFrame(view.getComponent()));
        subStep.printTimingDebugAndReset("Check for upgrade");

        // Libraries must be loaded before external preference metadata is registered. waitFor
        // turns any task failure into an IllegalStateException.
        waitFor(loadLibsTask);
        subStep.printTimingDebugAndReset("Wait for asynchronous load external libraries to complete");

        // Initialize preferences metadata for external features.
        initializeExternalPreferences();
        subStep.printTimingDebugAndReset("Initialize external preferences metadata");

        view.setTitle(MessageFormat.format(getMessage("ApplicationStartupInitialisationPerformer.ConnectingToServer.Progress.Message"), session.getServerHost()));

        // Wait for the site configuration to be fetched and applied
        try {
            // Consumes the future started earlier. On a FetchException the dialog's second option
            // opens the URL carried by the exception.
            ControlFileLoader.printControlFile(session, controlFileLoaderTask);
            subStep.printTimingDebugAndReset("Wait for fetch site config, parse and initialize to complete");
        } catch (FetchException fe) {
            Log.logException("Error loading config file", fe);
            showLoginErrorDialog(view.getComponent(), fe);
            return false;
        }

        // The freeze watchdog runs only when export is enabled. It uses delays read from the
        // session and uploadLogFiles as its upload action.
        if (launchParams.isExportEnabled()) {
            eventQueue.initGuiFreezeWatchdogThread(session.getUiFreezeThreadDumpDelayMs(), session.getUiFreezeLogUploadDelayMs(), this::uploadLogFiles);
        }

        // Even when no exception was thrown, a null control file is reported as a connection
        // error.
        if (session.getControlFile() == null) {
            reportConnectionError(getMessage("ApplicationStartupInitialisationPerformer.InitializationError.Error.Message"), view);
            return false;
        }

        view.setTitle(getMessage("ApplicationStartupInitialisationPerformer.LoadingUserPreferences.Progress.Message"));

        // The roaming store must be ready before user preferences are loaded from it on the next
        // line.
        waitFor(initializeRoamingProfilesTask);
        subStep.printTimingDebugAndReset("Wait for roaming profiles backing store to initialize");

        session.loadUserPreferences(getRoamingProfile());
        subStep.printTimingDebugAndReset("Initialize basic user preferences");

        showSessionFrame(view.getComponent());

        subStep.printTimingDebugAndReset("Check user account status");

        session.startPeriodicSeriesCheck();
        subStep.printTimingDebugAndReset("Initilize periodic series check");

        // JAI setup runs in the background during licensing and feature login, and is awaited just
        // before the GUI is built.
        final Future<Void> initJaiTask = initJaiAsync();
        subStep.printTimingDebugAndReset("Start asynchronous JAI initialization");

        // Checked only after the user is loaded. If this entry auto-logged in as a user who has
        // lost the automatic-login privilege, its saved credentials are cleared, the session is
        // closed and the launch stops.
        if (isAutoLoginRevoked(entry)) {
            return false;
        }

        // Also schedules the periodic license renewal, whether or not a license was obtained.
        checkDicomSiteLicense();

        releaseDataSource();

        subStep.resetTime();

        view.setTitle(getMessage("ApplicationStartupInitialisationPerformer.InitializingFeatures.Progress.Message"));
        // The flag tells logIn whether this entry's saved username matches the session user.
        if (!logIn(view, entry.matchesUsername(session.getUsername()))) {
            return false;
        }
        subStep.printTimingDebugAndReset("Initialize feature session states");

        LogFileUploadFeature.uploadLogFilesIfNecessary(session, true);
        subStep.printTimingDebugAndReset("Upload log files if necessary");

        // These use the loaded preferences and launch ports, so they run after login and before
        // the GUI is created.
        ViewerTaskManager.initialize();
        configureMultiMonitor();
        ScreenCalibration.load();
        ResolutionManager.enable();

        Log.trace("Monochrome 12-bit display is " + (WorkstationConfig.getInstance().is12BitDisplayEnabled() ? "enabled" : "disabled"));

        subStep.printTimingDebugAndReset("Initialize viewer task manager, multi monitor, screen calibration utils and the resolution manager.");

        view.setTitle(getMessage("ApplicationStartupInitialisationPerformer.InitializingUserInterface.Progress.Message"));

        // Writes the merged user preferences out before the GUI is built from them.
        session.getViewerPreferences().flush();
        subStep.printTimingDebugAndReset("Wait for user preferences: merge, migrate and flush");

        waitFor(initJaiTask);
        subStep.printTimingDebugAndReset("Wait for asynchronous JAI initialization to complete");

        try {
            // Builds the theme and main frame on the event thread and blocks until that is done.
            // An InterruptedException or an InvocationTargetException wrapping the frame's own
            // error becomes the cause of the RuntimeException thrown here.
            EventQueue.invokeAndWait(new ThemeAndFrameCreator(this, view));
        } catch (Exception e) {
            final RuntimeException runtimeException = new RuntimeException("Failed to create main viewing frame ");
            runtimeException.initCause(e);
            throw runtimeException;
        }

        subStep.printTimingDebugAndReset("Create GUI");
        finishSession();

        subStep.printTimingDebugAndReset("Do initializer action");

        initWaveletProxyManager();
        subStep.printTimingDebugAndReset("Initialize wavelet proxy manager");

        // Queued after the frame exists, so the search frame is activated when the event thread
        // reaches it.
        EventQueue.invokeLater(new PostGuiInitializer(this));

        DebugManager.getDefault().printTrace("    Printing out user preferences:\r\n" + this.session.getViewerPreferences().describe());

        inst.printTimingTrace("IV initialization time");

        return true;
    }

    /**
     * Runs loadExternalLibraries on a thread-cache thread through ExternalLibraryLoaderTask.
     */
    private Future<Void> loadExternalLibrariesAsync() {
        @SuppressWarnings("unchecked")
        final Future<Void> task = getUnderlyingThreadCache().submit(new ExternalLibraryLoaderTask(this));
        return task;
    }

    /**
     * Runs configureJai on a thread-cache thread through JaiInitTask.
     */
    private static Future<Void> initJaiAsync() {
        @SuppressWarnings("unchecked")
        final Future<Void> task = getUnderlyingThreadCache().submit(new JaiInitTask());
        return task;
    }

    /**
     * Blocks until the task ends. An interrupt restores the thread's interrupt flag and then
     * throws IllegalStateException. A failure inside the task is rethrown as IllegalStateException
     * with the ExecutionException as its cause.
     */
    private static void waitFor(final Future<Void> task) {
        try {
            task.get();
        } catch (final InterruptedException e) {
            // never expected: we are not interrupting anyone here
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Unexpected InterruptedException");
        } catch (final ExecutionException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /**
     * The initializer swallows the roaming-service errors it expects, so a later waitFor throws
     * only for other failures.
     */
    private Future<Void> fetchRoamingProfilesAsync() {
        @SuppressWarnings("unchecked")
        final Future<Void> task = getUnderlyingThreadCache().submit(new RoamingProfileServiceInitializer(this));
        return task;
    }

    /**
     * Applies only when the entry's saved username matches the session user. It returns true after
     * clearing the saved credentials for the session's base URL and closing the session. tryLaunch
     * then returns false.
     */
    private boolean isAutoLoginRevoked(ServerEntry entry) {
        if (entry.matchesUsername(session.getUsername())
            && !session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.AUTOMATIC_LOGIN)) {
            Log.trace("Remove auto-login: The user '" + entry.getDisplayName() + "' has no longer the "
                    + "automatic login privilege on server '" + entry.getUrl() + "'.");
            BookmarkManager.clearCredentials(session.getBaseUrl());
            SessionManager.getInstance().closeSession(session);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void show() {
        GUIExitHandler.exitNow();
    }

    @Override
    public void close() {
        SessionManager.getInstance().closeSession(session);
    }

    /**
     * Static, so it carries over across performer instances. It is set before either registration
     * call runs.
     */
    private static boolean externalPreferencesInitialized;

    /** The metadata is registered once a process: a second login attempt finds it there. */
    private static void initializeExternalPreferences() {
        if (externalPreferencesInitialized) {
            return;
        }
        externalPreferencesInitialized = true;
        // Each feature registers its metadata only when its API is present at run time.
        if (InteleWorklistFeature.isWorklistFactoryPresent()) {
            InteleWorklistFeature.initPreferencesMetadata();
        }
        if (TranscriptionistWorklistFeature.isApiAvailable()) {
            TranscriptionistWorklistFeature.initializePreferencesMetadata();
        }
    }

    /**
     * Licensing is skipped while the realtime service is active. Otherwise any Throwable from
     * unlockSession is logged and treated as no license, and data sources are registered only when
     * a license is granted. Renewal is scheduled in every case.
     */
    private void checkDicomSiteLicense() {
        boolean hasDicomSiteLicense = false;
        if (!ViewerServiceHub.getInstance().isRealtimeActive()) {
            try {
                hasDicomSiteLicense = unlockSession(session);
            } catch (Throwable err) {
                Log.logException("Unexpected error. Unable to obtain a DICOM site license", err);
            }

            if (hasDicomSiteLicense) {
                Log.trace("Received DICOM site license, enabling DICOM feature...");

                CViewer.registerDataSources();
            }
        }
        scheduleSiteLicenseRenewal();
    }

    /**
     * Runs on a thread-cache thread. It loads the JNI libraries, PixelArray, Kdu error handling
     * and the Jdt setting, in that order. Any Throwable is logged, raised as a critical
     * notification with code IV_16 and shown in an error dialog, and then the process ends with
     * exit status 1.
     */
    final void loadExternalLibraries() {
        try {
            Log.trace("Loading external libraries:");
            SystemUtilities.initializeJniLibs();
            Log.trace("    Loaded " + SystemUtilities.class.getName());
            PixelArray.initialize();
            Log.trace("    Loaded " + PixelArray.class.getName());
            KduDebugMessage.initializeErrorHandling(Log.getDebug());
            Log.trace("    Loaded Kdu");
            Log.trace("    Loaded JDT version " + Jdt.getVersion());
            Jdt.setDSAsString(false);
        } catch (final Throwable exc) {
            Log.logException(MessageFormat.format("Cannot initialise library: {0}", exc), exc);
            session.getNotifier2().notifyCritical(MessageFormat.format("Cannot initialise library: {0}", exc), NotificationType.CLIENT_CONFIGURATION, "IV_16");
            final String title = getMessage("ApplicationStartupInitialisationPerformer.InitalizationError.Dialog.Title");
            final String message = getMessage("ApplicationStartupInitialisationPerformer.UnrecoverableError.Dialog.Message");
            MultiMonitorOptionDialog.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            throw new RuntimeException("Could not load an external library", exc);
        }
    }

    /**
     * Split-monitor indices come from the launch ports and the monitor count from user
     * preferences. The traces record the preference count, the device count and the count the
     * viewer finally uses, because these can differ.
     */
    private void configureMultiMonitor() {
        final SessionPreferences userPrefs = session.getViewerPreferences();

        GuiUtilities.setSplitMonitorIndices(launchParams.getPorts());
        GuiUtilities.setNumberOfMonitors(userPrefs.getNumberOfMonitors());

        final Dimension dim = GuiUtilities.getScreenSize();

        Log.trace("Configuring for Multi-Monitor:");
        Log.trace(MessageFormat.format("    Screen size: {0}", dim));

        // Let's make some interesting traces of the multi-monitor environments
        Log.trace(MessageFormat.format("    {0} monitor settings in userPref", userPrefs.getNumberOfMonitors()));

        Log.trace(MessageFormat.format("    {0} monitor devices reported by JVM", GuiUtilities.getNumberOfDevices()));
        Log.trace(MessageFormat.format("    Viewer will use {0} as the number of monitors", GuiUtilities.getNumberOfMonitors()));

        final List<?> layout = GuiUtilities.getMonitorLayout();
        for (int i = 0; i < layout.size(); i++) {
            Log.trace(MessageFormat.format("    Bounds of screen {0}: {1}", i, layout.get(i).toString()));
        }

        final Dimension maxScreenSize = GuiUtilities.getMaximumDimensionAcrossScreens();
        Log.trace(MessageFormat.format("    Setting the double buffer maximum size to the size of the largest screen "
                + "found: {0}", maxScreenSize));
        // The new JPanel serves only as the lookup argument for the shared manager. Capping double
        // buffers at the largest screen size lets a frame filling any one monitor be double
        // buffered.
        final RepaintManager screenManager = RepaintManager.currentManager(new JPanel());
        screenManager.setDoubleBufferMaximumSize(maxScreenSize);
    }

    /**
     * Failures are logged, and startup carries on without the verification task.
     */
    private static void initWaveletProxyManager() {
        try {
            WaveletProxyManager.startVerificationTask();
        } catch (final Throwable exc) {
            Log.logException("Error initializing the WaveletProxyManager: " + exc, exc);
        }
    }

    /**
     * Two options are offered, with the second as the default. Only answer 1 opens the URL from
     * the FetchException in a browser, and a launch failure is just logged. Any other answer does
     * nothing more.
     */
    private static void showLoginErrorDialog(Component parentComponent, FetchException fe) {
        String message = getMessage("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Message");
        String title = getMessage("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Title");
        String[] options = {
            getMessage("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Option1"),
            getMessage("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Option2")
        };

        int answer = MultiMonitorOptionDialog.showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
        if (answer == 1) {
            try {
                new UrlLauncher(fe.getUrl(), "iv-content-error", true).launch();
            } catch (IOException ex) {
                Log.logException("Error launching web browser on " + fe.getUrl(), ex);
            }
        }
    }

    /**
     * If sun.arch.data.model is absent or not a number, parseInt throws and 32 is assumed.
     */
    private static int getJavaArchitecture() {
        final String format = "sun.arch.data.model";
        String architecture = System.getProperty(format);

        try {
            return Integer.parseInt(architecture);
        } catch (Exception exc) {
            Log.logException(MessageFormat.format("Failed to determine Java architecture[{0}], default to 32",
                architecture), exc);
            return 32;
        }
    }

    /**
     * JAI gets half the heap, capped at 384 MB on 64-bit or 128 MB on 32-bit and raised to at
     * least 64 MB. A tiled-image share of 64 MB (64-bit) or 32 MB (32-bit) is taken from that, and
     * the rest is the first argument to setupJai. Example: 64-bit with a 2 GB heap gives half as 1
     * GB, capped to 384 MB, so setupJai gets 320 MB and 64 MB. 32-bit with a 100 MB heap gives 50
     * MB, raised to 64 MB, so it gets 32 MB and 32 MB.
     */
    private static void configureJai() {
        final int iArchitecture = getJavaArchitecture();
        Log.trace(MessageFormat.format("Java architecture[{0}]", iArchitecture));
        final boolean is64Bit = iArchitecture >= 64;
        final int jaiMemoryLimitInMB = is64Bit ? 384
            : 128;

        final long runtimeHeap = Runtime.getRuntime().maxMemory();
        final long mem1 = runtimeHeap / 2;
        final long maxMemorySize = jaiMemoryLimitInMB * 1024 * 1024;
        final long mem2 = Math.min(mem1, maxMemorySize);
        final long minJaiMemorySize = 64 * 1024 * 1024; // 64 mb
        final long jaiMemorySize = Math.max(mem2, minJaiMemorySize);

        final long tiledImageMemorySize = (is64Bit ? 64 : 32) * 1024 * 1024;
        JaiImageRenderingPipeline.setupJai(jaiMemorySize - tiledImageMemorySize, tiledImageMemorySize);

        // On 64-bit Windows, JAI's native mediaLib acceleration is switched off through this
        // system property.
        if (PlatformUtilities.isWindows64()) {
            System.setProperty("com.sun.media.jai.disableMediaLib", "true");
        }
    }

    /**
     * Hands SiteLicenseRenewTask to the background scheduler with a delay of 30000L.
     */
    private static void scheduleSiteLicenseRenewal() {
        final SiteLicenseRenewTask task = new SiteLicenseRenewTask();
        CViewer.getBackgroundScheduler().schedule(task, 30000L);
    }

    /**
     * Returns false without contacting the server when the session is null or not a server
     * session, the password is null, the user lacks DICOM_SITE_LICENSE, or DICOM storage is not
     * installed. Otherwise it returns the server's validation of the base URL, username and
     * password.
     */
    private static boolean unlockSession(ViewerSession session) {
        if (session == null || !session.isServerSession() || session.getPassword() == null) {
            return false;
        }

        if (!session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.DICOM_SITE_LICENSE)) {
            Log.warning(MessageFormat.format("Unable to obtain a DICOM site license because user {0}"
                    + " does not have dicom_site_license privilege", session.getUser().getUsername()));
            return false;
        }

        if (!DicomStorageSettings.isInstalled()) {
            Log.warning("Unable to obtain a DICOM site license because DicomScp is not installed or datadir.config is missing");
            return false;
        }

        return LicenseUtilities.validateSiteLicense(session.getBaseUrl(), session.getUsername(), session.getPassword());
    }

    /**
     * A null session skips everything. Otherwise it saves the launch parameters, queues the
     * upgrade check on the event thread and blocks until its latch is counted down. An interrupt
     * logs a warning, restores the interrupt flag and lets startup continue.
     */
    private void checkForUpgrade(boolean quiet, Frame parentFrame) {

        if (session == null) {
            return;
        }

        final PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.getLauncher().saveProgramArguments(launchParams);

        // Check for upgrades
        final CountDownLatch latch = new CountDownLatch(1);
        final URL upgradeUrl = session.getUpgradeUrl();

        EventQueue.invokeLater(new UpgradeCheckRunnable(this, upgradeUrl, quiet, latch, parentFrame));
        try {
            latch.await();
        } catch (final InterruptedException e) {
            Log.warning("Wait for upgrade check to complete was interrupted, continuing "
                    + "with session initialization.");
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Replaces AWT's {@code EventQueue} implementation, which is backing the {@code java.awt.Toolkit}.
     */
    private static ProfilingEventQueueInterceptor installProfilingEventQueue() {
        final EventQueueExceptionHandler exceptionHandler = new EventQueueExceptionHandler();
        // Two profiling keys, both tagged WARNING: 100L with a predicate built to exclude
        // repaints, and 500L with no predicate.
        final ImmutableList<ProfilingKey> keys = ImmutableList.of(
                new ProfilingKey(100L, "WARNING", RepaintProfiling.createExcludeRepaintPredicate()),
                new ProfilingKey(500L, "WARNING"));
        final ProfilingEventQueueInterceptor interceptor = new ProfilingEventQueueInterceptor(exceptionHandler, keys);
        InterceptableEventQueue.install(interceptor); // Swing will subsequently use this event queue
        return interceptor;
    }

    /**
     * Upload callback for the freeze watchdog. If the log upload feature has no session state yet,
     * only a warning is printed.
     */
    private void uploadLogFiles() {
        final LogFileUploadController state = session.findFeatureSession(LogFileUploadController.class);
        if (state == null) {
            DebugManager.getDefault().printWarning(
                "Could automatically upload the Lumora log files, since the LogFileUploadFeature does not appear to have been initialized.");
        } else {
            state.uploadLogFiles();
        }
    }

    /**
     * Package-private bridge so JaiInitTask can reach the private configureJai.
     */
    static void initJai() {
        configureJai();
    }

    /**
     * Package-private bridge for SiteLicenseRenewTask. It runs the full unlockSession check,
     * including server validation.
     */
    static boolean hasDicomSiteLicense(ViewerSession session) {
        return unlockSession(session);
    }
}
