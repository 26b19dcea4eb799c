/*
 * Application entry point. main sets up threads, monitors, system properties, TLS defaults and the
 * DICOM toolkit, then parses the command line. It either prints version or usage and exits, or
 * applies display, theme-editor, language and preference settings and calls startup. startup
 * decides whether this process becomes the running copy and stops if the command line went to
 * another copy. Otherwise it resets the temp folder, installs the theme and runs the main
 * application, which registers data sources when licensed and starts login. Fatal failures notify
 * the first session and end with a dialog and exit status 1.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.BuildFlags;
import MelvaVo.Messages;
import MelvaVo.SearchFactories;
import MelvaVo.LicenseUtilities;
import MelvaVo.SeriesPriorityManager;

import Notification.NotificationType;

import StringUtilities.StringCheck;

import Viewer.Event.ObjectSourceEvent;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Preferences.LanguageType;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DebugConfiguration;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.GcMonitor;
import Viewer.Util.Log;
import Viewer.Util.MemoryThresholdMonitor;
import Viewer.Util.SessionFileFilterFactory;
import Viewer.Util.ViewerServiceHub;

import com.archimed.dicom.Jdt;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.SecurityPropertyUtils;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.ThreadFactories;
import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.dicomsearch.DicomSearches;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.awt.EventQueue;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JOptionPane;

/**
 * The main app launch
 */
public class CViewer {

    /**
     * Created at class load, before main runs, and handed out through getSharedUtilities.
     */
    private static final SessionFileFilterFactory sharedUtilities = new SessionFileFilterFactory();

    /**
     * One scheduler for all background tasks; failures inside tasks are passed to
     * BackgroundExceptionReporter.
     */
    private static final BackgroundTaskScheduler backgroundScheduler = new BackgroundTaskScheduler(
            "MelvaVoBackgroundTaskScheduler", new BackgroundExceptionReporter());

    /**
     * Installs the dark metal theme unconditionally; startup calls it only after the temp folder
     * has been reset.
     */
    public static void initTheme() {
        DebugManager.getDefault().printTrace("Initializing user preferences:");
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
    }

    public CViewer() {
    }

    public static SessionFileFilterFactory getSharedUtilities() {
        return sharedUtilities;
    }

    /**
     * Starts up the Viewer.
     *
     * @param initParameters initialization parameters
     */
    private void startup(InitialisationParameters initParameters) {
        // Paired with endInitialization in the finally block, so initialization is ended on the
        // early return and when anything inside throws.
        try {
            CommandProcessor.getInstance().beginInitialization();
            if (!runStartupMode(initParameters)) {
                // handed to the running copy: the worker thread must not keep this start alive
                CommandProcessor.getInstance().shutdown();
                return;
            }
            // only once this start is the running copy: another copy's temp folder has the same name
            TempDirManager.getInstance().resetTempDir(true);
            initTheme();

            ImageMemoryManager.getInstance().addCleanupPredicate(new EdtThreadCheck());
            runMainApplication(initParameters);
        } finally {
            CommandProcessor.getInstance().endInitialization();
        }

        // Still reached after a failure inside runMainApplication, because that method catches its
        // own Throwables and returns normally; only the early return above skips these lines.
        Log.getDebug().printTrace("====[ Melvavo Initialization Complete ]====");

        ExceptionDispatcher.getInstance().fireEvent(new ObjectSourceEvent(this));
    }

    /**
     * Delegates to the multi-user handling when that mode is active, otherwise starts the invocation server.
     *
     * @param initParameters initialization parameters
     * @return false when startup should stop here
     */
    private boolean runStartupMode(InitialisationParameters initParameters) {
        // In multi-user mode the invocation server is never opened; the result of forwarding alone
        // decides whether startup goes on.
        if (MultiInstanceManager.isMultiUserMode()) {
            return MultiInstanceManager.forwardToExistingInstance(initParameters);
        }
        return startInvocationServer(initParameters);
    }

    /**
     * Returns true when this process should keep starting: either the server socket opened, or it
     * failed and forwarding failed too. Returns false only when the command line reached a copy
     * that is already running.
     */
    private boolean startInvocationServer(InitialisationParameters initParameters) {
        try {
            MultipleInvocationsServer server = new MultipleInvocationsServer();
            server.initialize(false);
            Log.trace("Starting multiple invocation server thread");
            server.start();
        } catch (IOException ex) {
            Log.warning(MessageFormat.format("Unable to create socket on port {0}", 5030));
            // try to hand off to the instance already holding the port
            if (CommandLineClient.sendCommandLine(initParameters.getDisplayDevices(), 5030)) {
                return false; //Successfully forwarded to existing instance, stopping.
            }
            // Falls through to return true, so a second copy starts alongside the first.
            Log.error("Can't connect to currently running Melvavo! Starting up new client anyway.. (This can cause unusual problems!)");
        }
        return true;
    }

    public static String getProductName() {
        // Read from the hub's branding on every call, not cached.
        return ViewerServiceHub.getInstance().getBranding().getTitle();
    }

    /**
     * Creates the application title with name and version.
     *
     * @return the application title
     */
    public static String getApplicationTitle() {
        // The message pattern receives the product name as argument 0 and the full build version
        // as argument 1.
        return MessageFormat.format(Messages.getMessage("CViewer.ApplicationNameAndVersion.Message"),
                getProductName(),
                BuildFlags.getFullVersion());
    }

    /**
     * Launches the application.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // Done first in main, so every later step can run on the cached thread pool.
        ThreadCache.initializeThreadPool(ThreadCache.createDefaultConfigurationThreadCache(
                ThreadFactories.createThreadFactoryClassLoaderCompliant()));
        initUtilities();

        Log.getDebug().printTrace("====[ Starting " + BuildFlags.getProductName() + " ]====");
        // Set before this method opens any connection or runs any sort. Networking properties such
        // as preferIPv4Stack only take effect if assigned before the network classes first
        // initialize.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("syrobex.jni.libname", "MelvaVoJNI");
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // configureSecurity changes global TLS settings and the default SSL context before any
        // connection is made.
        configureSecurity();
        disableHttpKeepAlive();

        Log.trace("System Information: ");
        Log.trace("    " + BuildFlags.getProductName() + " Version " + BuildFlags.getFullVersionWithPlatform() + " (" + "PACS-4-17-1-P395" + ")");
        SystemUtilities.logSystemInformation(Log.getDebug());

        initJdt();
        DicomStorageUtilities.registerJpeg2000Decoder();

        if (!PlatformUtilities.isMacOSX()) {
            // Keeps the JavaFX runtime alive after its last window closes; on macOS the default is
            // left as is.
            Platform.setImplicitExit(false);
        }
        try {
            // Argument errors arrive as StartupException, which prints usage and exits with status
            // 1; any other Throwable from here on goes to handleFatalError.
            DefaultInitialisationParameters initParameters = new ArgumentParser().parse(args);

            if (initParameters.isUseSessionCookie()) {
                //version requested in command line arguments
                ArgumentParser.printVersion();
                System.exit(0);
            } else if (initParameters.isShowProgress()) {
                //usage requested in command line arguments
                ArgumentParser.printUsage();
                System.exit(0);
            } else {
                // force enable debug mode when the debug configuration asks for it
                if (DebugConfiguration.getInstance().isDebugMode()) {
                    initParameters.setUseDebug(true);
                }
                if (initParameters.isUseDebug()) {
                    //Debug mode is enabled.
                    Log.setDebugEnabled(true);
                    initParameters.printParameters(Log.getDebug(), "DEBUG");
                }
                configureDisplay(initParameters);
                // The theme editor is enabled only in debug mode, so this follows the debug
                // override above.
                MetalThemeEditor.getInstance().setEnabled(initParameters.isUseDebug());
                // Registered before startup, ahead of the bookmark refresh in runMainApplication.
                PreferencesManager.getInstance().getLauncher().addListener(new LdapBookmarkUpdater());
                applyInstallationDirectory();
                SeriesPriorityManager.getInstance().start();
                setDisplayLanguage();
                new CViewer().startup(initParameters);
            }
        } catch (StartupException startupException) {
            Log.error("Commandline argument error: " + startupException.getMessage());
            ArgumentParser.printUsage();
            System.exit(1);
        } catch (Throwable t) {
            handleFatalError(t);
        }
    }

    /**
     * Memory threshold and GC monitors are installed before main writes its first log line.
     */
    private static void initUtilities() {
        MemoryThresholdMonitor.install();
        GcMonitor.installMonitors();
    }

    /**
     * Sets the display language locale: English unless the {@code -enableIVFrench} system property is set,
     * otherwise the language from the launcher preference.
     */
    private static void setDisplayLanguage() {

        // Boolean.valueOf returns false for a missing property, so English is forced unless the
        // property exists and equals true, ignoring case. The key includes the leading hyphen, so
        // it is set as -D-enableIVFrench=true.
        if (!Boolean.valueOf(System.getProperty("-enableIVFrench"))) {
            RuntimeUtilities.setDisplayLanguageLocale(LanguageType.ENGLISH.getLocale());
            Log.trace("'-enableIVFrench' switch is absent, forced display language locale to English. " + RuntimeUtilities.getCurrentLocaleInfo());
            return;
        }

        // Only reached with the property true; a blank stored language returns below without
        // logging or changing the JVM's current locale.
        String language = PreferencesManager.getInstance().getLauncher().getLastLanguage();
        // use default language locale if empty
        if (StringCheck.isStringBlank(language)) {
            return;
        }

        RuntimeUtilities.setDisplayLanguageLocale(LanguageType.lookup(language).getLocale());
        Log.trace("Set display language locale to " + language + " per launcher preference. " + RuntimeUtilities.getCurrentLocaleInfo());
    }

    /**
     * On macOS, stores the installation directory given as system property in the preferences.
     */
    private static void applyInstallationDirectory() {
        // On other platforms the property is ignored, and a blank value leaves the stored
        // directory unchanged.
        if (PlatformUtilities.isMacOSX()) {
            String directory = System.getProperty("melvavo.installation.directory");
            if (!StringCheck.isStringBlank(directory)) {
                PreferencesManager.getInstance().setViewerInstallationDirectory(directory);
            }
        }
    }

    private static void configureSecurity() {
        try {
            // These calls and the SNI property change process-wide JSSE settings, so they must
            // come before the SSL context is built.
            SecurityPropertyUtils.enableRC4Ciphers();
            SecurityPropertyUtils.enableMD5SignatureAlgorithm();
            SecurityPropertyUtils.enableMD5withRSA();
            //disable SNI (Server Name Indication)
            System.setProperty("jsse.enableSNIExtension", "false");

            Log.trace("Initializing SSL context with the default trust managers");
            long time0 = System.currentTimeMillis();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the JVM
            // defaults. Installing it as the default context and as the HttpsURLConnection factory
            // routes later TLS connections through it.
            sslContext.init(null, null, null);
            SSLContext.setDefault(sslContext);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            DebugManager.getDefault().printTrace(">> SSL enabled in " + (System.currentTimeMillis() - time0) + " milliseconds");
        } catch (KeyManagementException e) {
            Log.logException("Unable to initialize the SSL context", e);
        } catch (NoSuchAlgorithmException e) {
            Log.logException("Unable to initialize the SSL context", e);
        }
    }

    private static void initJdt() {
        try {
            Log.trace(Jdt.getAboutInfo());
            Log.trace("    JDT version: " + Jdt.getVersion());
            Log.trace("    JDT build: " + Jdt.getBuild());
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
            Log.trace("    JDT build time: " + fmt.format(new Date(Jdt.getBuildTime())));

            // Both toolkit flags are set before the custom dictionary entries are added and before
            // any DICOM data is read in this class.
            Jdt.setLookupDDict(true);
            Log.trace("    JDT LookupDDict: " + Jdt.isLookupDDict());
            Jdt.setReadFileMetaImplicit(true);
            Log.trace("    JDT ReadFileMetaImplicit: " + Jdt.isReadFileMetaImplicit());

            DebugManager.getDefault().printTrace("Adding custom JDT DICOM attributes:");
            CustomDDictEntries.addMissingDicomDictionaryEntries();

        } catch (Throwable ex) {
            Log.logException("Cannot initialize jdt library: " + ex, ex);
        }
    }

    private static void disableHttpKeepAlive() {
        // Turns off HTTP connection reuse for URL connections across the whole JVM.
        System.setProperty("http.keepAlive", "false");
    }

    private static void configureDisplay(InitialisationParameters initParameters) {
        Log.trace("Display Device Name List: ");
        if (SystemUtilities.getDisplayDeviceList().isEmpty()) {
            // An empty list is logged with this note instead of an empty section.
            Log.trace("    List is empty (the native call might not be supported by the OS)");
        } else {
            for (Object o : SystemUtilities.getDisplayDeviceList()) {
                Log.trace("    " + o.toString());
            }
        }

        // Exactly one of the two calls always runs, so the parameter decides the state whatever
        // the platform started with.
        if (initParameters.isDirectDrawEnabled()) {
            Log.trace("DirectDraw Enabled");
            SystemUtilities.enableDirectDraw();
        } else {
            Log.trace("DirectDraw Disabled");
            SystemUtilities.disableDirectDraw();
        }

        SystemUtilities.disableGraphicsDevicePixelFormatCheck();
    }

    /**
     * Prints to stderr first, then notifies the first session, if there is one, with the user name
     * and stack trace. A failure while notifying is caught, so the exit path below still runs.
     */
    private static void handleFatalError(Throwable t) {
        String errorMsg = "Unrecoverable error initializing MelvaVo: ";
        System.err.println(errorMsg);
        t.printStackTrace(System.err);
        try {
            List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
            // With no session yet, as when failing before login, no notification is sent.
            if (!sessions.isEmpty()) {
                ViewerSession viewerSession = sessions.get(0);
                viewerSession.getNotifier().notifyCritical(MessageFormat.format("{0}(user: {1}) {2}",
                        errorMsg, viewerSession.getUsername(), Debug.getStackTrace(t)), NotificationType.INTERNAL, "IV_4");
            }
        } catch (Throwable t2) {
            System.err.println("Exception while trying to notify about uncaught exception!");
            t2.printStackTrace(System.err);
        }

        // Queues the dialog and exit on the Swing event thread, so this method returns to its
        // caller and the process ends only when the queued task runs.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                showErrorAndExit();
            }
        });
    }

    /**
     * The finally block exits with status 1 whether or not the dialog could be shown, and only
     * after the call returns or throws.
     */
    private static void showUnrecoverableErrorDialog() {
        try {
            MultiMonitorOptionDialog.showMessageDialog(null, Messages.getMessage("CViewer.UnrecoverableError.Dialog.Message")
                    + Messages.getMessage("CViewer.ContactPacsAdmin.Message"),
                    Messages.getMessage("CViewer.UnrecoverableError.Dialog.Title"),
                    JOptionPane.ERROR_MESSAGE);
        } catch (Throwable t) {
            System.err.println("Exception while trying to show the error message: " + t);
        } finally {
            System.exit(1);
        }
    }

    // this method registers the local and the DICOM datasources available to the viewer
    static void registerDataSources() {

        ViewerServiceHub hub = ViewerServiceHub.getInstance();

        hub.setRealtimeActive(true);

        // Create the local DataSource and add it to the data source manager
        GenericSeriesSearcher uriSearcher =
                new GenericSeriesSearcher(SearchFactories.createIndexedSearchFactory(), SearchFactories.createSearchFactory(), SearchFactories.createDataSourceFactory());

        // Equality uses only the type, so any AbstractDataSource of the local type equals this
        // one; hashCode uses the same field to keep the equals/hashCode contract.
        AbstractDataSource localDataSource = new AbstractDataSource(DataSourceManager.LOCAL_DATABASE_TYPE, "Local Data Source", "", uriSearcher) {
            @Override
            public boolean equals(Object obj) {
                if (!(obj instanceof AbstractDataSource)) {
                    return false;
                }
                return ((AbstractDataSource) obj).getType().equals(this.getType());
            }

            @Override
            public int hashCode() {
                return getType().hashCode();
            }
        };
        DataSourceManager dataSourceManager = hub.getDataSourceManager();
        // Searcher and source refer to each other; the searcher gets its source before the source
        // is registered with the manager.
        uriSearcher.setDataSource(localDataSource);
        dataSourceManager.addDataSource(localDataSource);

        List<DicomNode> nodes = WorkstationConfig.getInstance().getPacsAeInfos();
        List searches = new ArrayList<>();

        for (DicomNode node : nodes) {
            if (!node.isAcceptsQueries()) {
                continue; // this node does not handle queries
            }
            searches.add(DicomSearches.createSearch(node));
        }
        // One search per configured node that accepts queries; if no node does, an empty list is
        // passed.
        dataSourceManager.setDataSources(DicomSearches.dicomSourceType, searches);

    }

    private static void runMainApplication(InitialisationParameters initParameters) {
        try {
            MainActors.start("IV");

            // Without a valid licence no data sources are registered, but bookmark refresh and
            // login still run.
            if (new LicenseUtilities().isLicenseValid()) {
                registerDataSources();
            }

            LdapBookmarkUpdater.refreshLdapBookmarks();

            new LoginController(
                    new ApplicationStartupPerformer(initParameters)
            ).start();
        } catch (Throwable t) {
            handleFatalError(t);
        }
    }

    public static BackgroundTaskScheduler getBackgroundScheduler() {
        return backgroundScheduler;
    }

    /**
     * Package-visible entry to the dialog-and-exit path; always ends with System.exit(1).
     */
    static void showErrorAndExit() {
        showUnrecoverableErrorDialog();
    }
}
