/*
 * Holds one viewer login: user, session id, control-file settings, connection parameters,
 * preferences, windows, features and events; many public getters are plain aliases of others. The
 * constructor wires the dispatcher, window registry, lock controller, splitting policy, loader and
 * series set. loadUserPreferences must run before startSession, which reads the preference nodes.
 * Most settings getters read the CONTROL_FILE_SECTION section and fall back to a default when
 * there is no control file, it is disabled, or a value does not parse. close tears everything down
 * step by step and ends the server session last.
 */
package Viewer.Session;

import Auditing.RemoteAuditSender;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Event.ExceptionHandler;
import GuiUtilities.Event.RebroadcastDispatcher;
import GuiUtilities.Util.GuiUtilities;

import HttpUtilities.UriBuilder;

import MelvaVo.Availability;
import MelvaVo.ModalityPaneFactory;
import MelvaVo.ErrorListDialog;
import MelvaVo.ErrorReporter;
import MelvaVo.Messages;
import MelvaVo.ModalityPredicate;
import MelvaVo.ManageProfilesDialog;
import MelvaVo.ManageTemplatesDialog;
import MelvaVo.NoOpSessionLock;
import MelvaVo.OfflineImageRetriever;
import MelvaVo.PreferencesDialog;
import MelvaVo.ReportDialogManager;
import MelvaVo.SearchFieldConfig;
import MelvaVo.SeriesRetrievalCoordinator;
import MelvaVo.ServerSearchSource;
import MelvaVo.SessionInfoAdapter;
import MelvaVo.SessionLock;
import MelvaVo.SessionLockingManager;
import MelvaVo.StatusMessageListener;
import MelvaVo.ConnectionInfo;
import MelvaVo.UserPreferencesController;
import MelvaVo.ViewerActions;
import MelvaVo.BuildFlags;
import MelvaVo.ViewerDefaults;

import Notification.Notifier;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import UserXml.XmlUser;

import Viewer.Event.ValueHolderEvent;
import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureManager;
import Viewer.Feature.FeatureSessionState;
import Viewer.Handler.UrlEntry;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewingFrameManager;
import Viewer.Gui.Upgrade.UpgradeChecker;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Layout.WindowActivationTracker;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.WaveletProxyManager;
import Viewer.Preferences.LanguageType;
import Viewer.Preferences.PatientSearchPreferences;
import Viewer.Preferences.MonitorTemplateSelector;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.PreferencesManager;
import Viewer.Preferences.RoleTemplateSelector;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;
import Viewer.Preferences.UserPreferences;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutRegistry;
import Viewer.StudyInfo.PeriodicSeriesCheck;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.ViewerServiceHub;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoGeneralSiteDefaultConverter;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoLayoutSiteDefaultConverter;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.PacsConfiguration;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManagerImpl;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.DefaultActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflict;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomsearch.PrefetchCallbackFactory;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.launcher.ServerEntry;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.plugins.PluginDataRepository;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;
import com.syrobex.worklist.integration.DefaultImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.DefaultImageAvailabilityStatusManagerProvider;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;

import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;
import java.util.concurrent.Future;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * ViewerSession disposes most of the resources of the application when closed. It groups together related information and controllers.
 */
public class ViewerSession {
	/**
	 * Sent as the clientId parameter of query URLs and in ConnectionInfo; it embeds the full build
	 * version, so it differs between builds.
	 */
	public static final String clientId = "MelvaVo_" + BuildFlags.getFullVersion();
	public static final String applicationName = "Melvavo";
	public static final String CLIENT_ID = clientId;

	/**
	 * Names come in pairs: a *_NAME key is looked up in CONTROL_FILE_SECTION first, and when it is
	 * absent the matching *_KEY is read from CLINICAL_VIEWER_SITE_PREFERENCES_SECTION instead (see
	 * getSiteInfo and loadWaveletPorts).
	 */
	public static final String WAVELET_SERVER_PORT_KEY = "WAVELET_SERVER_PORT";
	public static final String WAVELET_SERVER_SSL_PORT_KEY = "WAVELET_SERVER_SSL_PORT";
	public static final String ORGANIZATION_CODE_KEY = "ORGANIZATION_CODE";
	public static final String SITE_INFO_KEY = "SITE_INFO";
	public static final String CLINICAL_VIEWER_SITE_PREFERENCES_SECTION = "CLINICAL_VIEWER_SITE_PREFERENCES";
	/**
	 * Lowest-precedence section in mergeSettings; entries of
	 * CLINICAL_VIEWER_SITE_PREFERENCES_SECTION override its keys.
	 */
	public static final String THIRD_PARTY_SECTION = "InteleViewer3rdParty";
	public static final String WAVELET_SERVER_PORT_NAME = "waveletServerPort";
	public static final String WAVELET_SERVER_SSL_PORT_NAME = "waveletServerSslPort";
	public static final String ORGANIZATION_CODE_NAME = "organizationCode";
	public static final String PACS_IDENTIFIER_NAME = "pacsIdentifier";
	public static final String SITE_INFO_NAME = "siteInfo";
	public static final String LOAD_USER_ENABLED_NAME = "Load_User_Enabled";
	public static final String WORKLIST_SERVICE_AVAILABLE_NAME = "worklistServiceAvailable";
	public static final String TRANSCRIPTIONIST_WORKLIST_SERVICE_AVAILABLE_NAME = "transcriptionistWorklistServiceAvailable";

	public static final String VOLUME_RENDERING_SERVICE_LOOKUP_NAME = "volumeRenderingServiceLookup";
	public static final String ENABLE_REMOTE_VOLUME_RENDERING_NAME = "enableRemoteVolumeRendering";
	private static final String USE_LEGACY_WORKFLOW_APPLICATION_NAME = "useLegacyWorkflowApplication";
	public static final String MINIMUM_CPUS_NAME = "minimumCpusForLocalVolumeRendering";
	public static final String MINIMUM_PHYSICAL_MEMORY_NAME = "minimumPhysicalMemoryForLocalVolumeRenderingInMB";
	public static final String MAXIMUM_VOLUME_SIZE_NAME = "maximumVolumeSizeFor32bitForLocalVolumeRenderingInMB";
	public static final String GROWABLE_SERIES_SUPPORTED_NAME = "growableSeriesSupported";
	public static final String TIME_TO_WAIT_NAME = "timeToWaitForGrowableSeriesInSeconds";
	public static final String DISPLAY_APPLY_FOR_ACCOUNT_LINK_NAME = "displayApplyForAccountLink";
	public static final String BRANDING_TYPE_NAME = "brandingType";
	public static final String ENABLE_CANDIDATE_PATIENT_QUERIES_NAME = "enableCandidatePatientQueries";

	private static final String UI_FREEZE_THREAD_DUMP_DELAY_NAME = "uiFreezeThreadDumpDelayMs";
	private static final String UI_FREEZE_LOG_UPLOAD_DELAY_NAME = "uiFreezeLogUploadDelayMs";

	public static final String DEFAULT_SERVER_URL = "https://203.0.113.10:24187";
	public static final String CONTROL_FILE_SECTION = "MelvaVo";
	public static final String TECH_NOTE_URLS_SECTION = "TechNoteUrls";

	/**
	 * Compile-time defaults: FEATURE_FLAG_1 is the default of isRemoteVolumeRenderingEnabled, and
	 * FEATURE_FLAG_4 is the default of isAliasedStudyGroupSupportEnabled.
	 */
	private static final boolean FEATURE_FLAG_1 = false;

	private static final boolean FEATURE_FLAG_2 = false;

	private static final boolean FEATURE_FLAG_3 = false;

	private static final boolean FEATURE_FLAG_4 = false;

	/**
	 * Used when the control file is absent or disabled, or when the value does not parse; memory
	 * and volume sizes are in megabytes.
	 */
	private static final int		MINIMUM_CPUS_DEFAULT					= 4;
	private static final long		MINIMUM_PHYSICAL_MEMORY_DEFAULT_MB 		= 2048;
	private static final long		MAXIMUM_VOLUME_SIZE_DEFAULT_MB 			= 250;
	/**
	 * 600 seconds, that is ten minutes, to wait for a growable series by default.
	 */
	private static final long		TIME_TO_WAIT_DEFAULT_SECONDS			= 600;

	/**
	 * Defaults of 3000 ms and 30000 ms, returned by the two getUiFreeze getters unless the control
	 * file gives other values.
	 */
	private static final long		UI_FREEZE_THREAD_DUMP_DEFAULT_MS		= 3000;
	private static final long		UI_FREEZE_LOG_UPLOAD_DEFAULT_MS			= 30000;

	/**
	 * Fallback for getFfmpegUrl when TECH_NOTE_URLS_SECTION has no non-blank ffmpegUrl entry.
	 */
	private static final String		FFMPEG_DEFAULT_URL						= "https://support.viewer.example/modules/technotes/faq.php?faqid=188";
	private static final String		FFMPEG_URL_NAME							= "ffmpegUrl";
	private static final String		FRAME_SKIPPING_NAME						= "enableFrameSkippingOnMouseWheelStacking";

	private static final String XRAY_PRIORS_NAME = "includeAllRelevantXRayPriorsInMammoComparisonList";

	private static final String ALIASED_STUDY_GROUP_NAME = "aliasedStudyGroupSupportEnabled";

	/**
	 * Suffix that isImsFile looks for at the end of the user name.
	 */
	private static final String IMS_EXTENSION = ".ims";

	private static final String AUTOMATIC_PREFERENCES_FLUSHING_NAME = "enableAutomaticPreferencesFlushing";

	public static final String USER_OBJECT_STORE_AVAILABLE_NAME = "userObjectStoreServiceAvailable";

	private static final boolean FEATURE_FLAG_5 = false;

	/**
	 * Events travel on two channels: the rebroadcaster serves listeners registered by event class,
	 * and the bus serves subscribers. fireEvent publishes to both.
	 */
	private final RebroadcastDispatcher eventRebroadcaster = new RebroadcastDispatcher();
	private final EventBus eventBus = new EventBus();

	private String username;
	/**
	 * Starts as the default user, so privilege checks and getSessionTimeout have a user before
	 * updateUser supplies the real one.
	 */
	private XmlUser user = ViewerDefaults.getDefaultUser();
	/**
	 * Blank ids are stored as null; see applySessionId.
	 */
	private String sessionId = null;
	private String password;

	/**
	 * Null until loadUserPreferences runs; close and savePreferences skip their work while it is
	 * null.
	 */
	SessionPreferences preferences;
	/**
	 * Null until setControlFile runs. Getters guarded by the null and useControlFile check return
	 * their default, but getters that call it directly, such as isCandidatePatientQueriesEnabled
	 * or getBrandingType, need it set.
	 */
	ControlFile controlFile;

	private ProxyConnectionParameters proxyParameters = new ProxyConnectionParameters();

	/**
	 * True when no server login took place; killServerSession then skips the logout.
	 */
	private final boolean skipServerSession;

	/**
	 * When set, createWaveletParameters always applies the proxy type instead of asking
	 * WaveletProxyManager whether the host needs a proxy.
	 */
	private boolean forceProxy = false;
	// TODO: What is the nullable URL needed for?
	private URL baseUrl;
	private final SessionLockController sessionLockController;

	/**
	 * Package-visible so LayoutStartTask can start it; close stops it.
	 */
	final WindowActivationTracker layoutManager = new WindowActivationTracker(this);

	/**
	 * Null-object defaults. startSession replaces all three only for sessions that use the control
	 * file, and it replaces the listener only when the session timeout is also positive.
	 */
	private SessionListener sessionListener = new NoOpSessionListener();
	private SessionLock lockingManager = new NoOpSessionLock();
	private SessionIdAware sessionIdTracker = new NoOpSessionIdTracker();

	private URL serverBaseUrl;
	private FeatureManager features;
	private ReportDialogManager reportDialogManager;
	/**
	 * Doubles as the server-session flag: setRemoteSession writes it and isServerSession reads it.
	 */
	private boolean useControlFile = true;

	private final SeriesSet seriesSet;
	private final DatasetLoaderManager datasetLoaderManager;
	/**
	 * Filled by collectFeatureSessions on the thread running startSession. A feature whose state
	 * comes back null stays active but has no entry here.
	 */
	private Map<Feature, FeatureSessionState> featureSessions = Maps.newHashMap();
	private SearchFieldConfig searchSession;
	private OfflineImageRetriever retriever;
	private SeriesRetrievalCoordinator worklistService;
	private SearchFrame mainframeWindow;
	private final WindowRegistry windowManager;
	private final ViewingFrameManager mainframeState = new ViewingFrameManager(this);
	private ErrorListDialog errorDialog = null;
	private PreferencesDialog userPreferencesDialog;
	private ManageProfilesDialog profilesDialog;
	/**
	 * Null until set; getCommandLineArgs replaces null with an empty array.
	 */
	private String[] commandLineArgs;
	private final Notifier notifier;
	private RemoteAuditSender auditSender;
	/**
	 * Installed on the rebroadcaster by the constructor before any listener is added.
	 */
	private ExceptionHandler exceptionHandler = new SessionExceptionHandler(this);
	private PeriodicSeriesCheck periodicSeriesCheck;

	private URL dataServiceUrl = null;
	// TODO: Post-migrate fixup: Convert this field from 'List' to 'List<String>'.
	private List groupList = Collections.EMPTY_LIST;
	private URL fallbackUrl;

	private DataSource dataSource;
	private final PrefetchCallbackFactory dicomSearch = new PrefetchCallbackFactory();
	private final SessionIdProvider sessionIdProvider = ViewerSession.this::getSessionId;
	private final DefaultRelevantPriorManagerProvider relevantPriorManagerProvider;
	private final DefaultImageAvailabilityStatusManagerProvider imageAvailabilityStatusManagerProvider;

	/**
	 * -1 means the ports have not been read yet; loadWaveletPorts fills both ports on first use.
	 */
	private int waveletPort = -1;
	private int waveletSslPort = -1;
	private ManageTemplatesDialog templatesDialog;
	private boolean multiWindowMode;
	private boolean reportingWorklistEnabled;
	private final ActionRegistry actionRegistry = new DefaultActionRegistry();
	/**
	 * ConcurrentHashMap rejects null keys and values, so putAttribute checks both up front.
	 */
	private final Map<Object, Object> attributes = new ConcurrentHashMap<>();

	private final ModalityPredicate modalityPredicate;

	private final DeIdentificationManager deIdentificationManager = new DeIdentificationManagerImpl();

	/**
	 * Stays empty until the background preference load completes; getPluginDataRepository returns
	 * NULL_REPOSITORY until then.
	 */
	Optional<PluginDataRepository> pluginDataRepository = Optional.empty();
	private boolean requestedProcedureSorting = false;

	/**
	 * True for a session bound to a PACS server; the session modes set it while configuring.
	 */
	/**
	 * Where the help documents are found; null when the session has none.
	 */
	private URL helpBaseUrl;
	private URL controlFileUrl;
	private List<UrlEntry> helpEntries = Collections.emptyList();
	private String applicationTitle;

	/**
	 * createNotifier runs before this constructor body, so a null baseUrl throws
	 * IllegalStateException. baseUrl is stored only after the delegated constructor returns.
	 */
	public ViewerSession(URL baseUrl, boolean skipServerSession) {
		this(createNotifier(baseUrl), skipServerSession);
		this.baseUrl = baseUrl;
	}

	/**
	 * The window registry is built before the lock controller that takes it. The modality
	 * predicate is built before the splitting policy provider, which the dataset loader and the
	 * series set then share.
	 */
	protected ViewerSession(Notifier notifier, boolean skipServerSession) {
		this.notifier = notifier;
		this.skipServerSession = skipServerSession;
		eventRebroadcaster.setExceptionHandler(exceptionHandler);
		windowManager = new WindowRegistry(eventRebroadcaster);
		this.sessionLockController = new SessionLockController(this, windowManager);
		this.modalityPredicate = SeriesSplittingPolicyProvider.createFilter(this);
		SeriesSplittingPolicyProvider splittingPolicyProvider = new SeriesSplittingPolicyProvider(this, modalityPredicate);
		this.datasetLoaderManager = new DatasetLoaderManager(this, splittingPolicyProvider);

		// Every EventObject fired through the rebroadcaster also reaches ExceptionDispatcher;
		// close removes this listener again.
		eventRebroadcaster.addListener(EventObject.class, ExceptionDispatcher.getInstance());
		this.relevantPriorManagerProvider = new DefaultRelevantPriorManagerProvider();
		// The provider gets a factory, so it can create a new
		// DefaultImageAvailabilityStatusManager whenever it needs one.
		imageAvailabilityStatusManagerProvider = new DefaultImageAvailabilityStatusManagerProvider(() -> new DefaultImageAvailabilityStatusManager());
		this.seriesSet = new SeriesSet(splittingPolicyProvider);
		// Actions go into this session's own registry, which keyboard and mouse shortcut handling
		// in startSession read later.
		ViewerActions.registerActions(getActionRegistry());
	}

	public WindowActivationTracker getLayoutManager() {
		return layoutManager;
	}

	/**
	 * Alias of getLayoutManager, as is getWorkflowEvents.
	 */
	public WindowActivationTracker getActivationTracker() {
		return getLayoutManager();
	}

	public WindowActivationTracker getWorkflowEvents() {
		return getLayoutManager();
	}

	/**
	 * Registers the new session with SessionManager itself. It has no base URL, so getServerHost
	 * returns "" and getUpgradeUrl returns null.
	 */
	@Deprecated  
	public static ViewerSession createSession(Notifier notifier) {
		ViewerSession session = new ViewerSession(notifier, false);
		SessionManager.getInstance().addSession(session);
		return session;
	}

	@Override
	public String toString() {
		// Prints user@host; the host part is "" when there is no base URL.
		return super.toString() + ": " + username + "@" + getServerHost();
	}

	public SessionLock getLockingManager() {
		return lockingManager;
	}

	public boolean isLocked() {
		return lockingManager.isLocked();
	}
	
	public SessionIdTracker getSessionIdTracker() {
		return sessionIdTracker;
	}

	/**
	 * Steps run in a set order. Feature states get sessionWillClose first, while frames and
	 * preferences still exist. Preferences are saved before the frames close, because
	 * savePreferences reads the primary frame and the search frame. Feature states are closed only
	 * after the frames. killServerSession runs in finally, so the logout is still tried when a
	 * step escapes runSafely.
	 */
	void close() {
		deIdentificationManager.destroy();
		// Published before any teardown step, while the session's frames and features are still in
		// place.
		eventBus.publish(new ValueHolderEvent(this));
		EventQueueUtilities.ensureEventDispatcherThread();
		try {
			featureSessions.values().forEach(featureSession -> {
				final String simpleName = featureSession.getClass().getSimpleName();
				// Each feature runs under its own runSafely, so one failing feature does not stop
				// the others from being told.
				runSafely("disposing feature [" + simpleName + "]", () -> featureSession.sessionWillClose());
			});
			runSafely("closing DatasetloaderManager", () -> datasetLoaderManager.shutdown());
			runSafely("saving user preferences", () -> {
				// A null value means loadUserPreferences never ran, so there is nothing to save or
				// close.
				if (null == preferences)
					return;
				try {
					savePreferences();
				} catch (final BackingStoreException c1) {
					// not sure can continue to do anything right now.
					throw new RuntimeException(c1);
				} finally {
					// closePreferences runs even when saving throws.
					SessionPreferences.closePreferences(preferences);
				}
			});
			runSafely("closing the notifier", () -> {
				if (null != notifier) {
					notifier.close();
				}
			});
			runSafely("closing all frames", () -> closeAllFrames());
			// Calls the tracker directly instead of applySessionId, so the sessionId field keeps
			// its value for the check in killServerSession.
			runSafely("firing session id will invalidate", () -> sessionIdTracker.setSessionId(null));
			runSafely("disposing the locking manager", () -> lockingManager.release());
			for (final FeatureSessionState featureSession : featureSessions.values()) {
				final String simpleName = featureSession.getClass().getSimpleName();
				runSafely("disposing feature [" + simpleName + "]", () -> featureSession.close());
			}
			runSafely("closing various session level components", () -> {
				stopPeriodicCheck();
				removeIntelepacsListener();
				layoutManager.stop();
				// The shared task manager window is hidden only while SessionManager counts a
				// single session.
				if (ViewerTaskManager.isInitialized() && SessionManager.getInstance().getSessionCount() == 1) {
					ViewerTaskManager.getWindow().setVisible(false);
				}

				eventRebroadcaster.removeListener(EventObject.class, ExceptionDispatcher.getInstance());

				// retriever and worklistService exist only once recreateSearchFrame has run.
				if (retriever != null) {
					retriever.shutdown();
				}
				if (worklistService != null) {
					worklistService.cancelAll();
				}
			});
		} finally {
			killServerSession();
		}
	}

	/**
	 * Catches Exception only; an Error still propagates out of close, leaving only its finally
	 * step to run.
	 */
	private static void runSafely(String label, Runnable runnable) {
		try {
			runnable.run();
		} catch (final Exception c1) {
			DebugUtilities.printException("Error while " + label, c1);
		}
	}

	/**
	 * Logs out only when there is a session id, the session is not locked, and a login took place.
	 * An IOException is logged rather than thrown, since this runs from the finally block of
	 * close.
	 */
	private void killServerSession() {
		if (null == getSessionId()) {
			// TODO: Kill local session if we logged in.
			return;
		}
		if (getLockingManager().isLocked()) {
			// skip logging out while the session is locked.
			return;
		}
		if (shouldSkipServerSession()) {
			// skip logging out if there was no login.
			return;
		}
		try {
			// With the default NoOpSessionListener this call has no effect; only applyPrivileges
			// installs a ServerSessionUpdater.
			sessionListener.onSessionClosing(ViewerSession.createServerSession(this));
		} catch (IOException e1) {
			Viewer.Util.Log.logException("Unable to kill server session: " + this, e1);
		}
	}

	/**
	 * Clearing the field lets a later startPeriodicSeriesCheck start a fresh check.
	 */
	private void stopPeriodicCheck() {
		if (null != periodicSeriesCheck) {
			periodicSeriesCheck.stop();
		}
		periodicSeriesCheck = null;
	}

	public SeriesSet getSeriesSet() {
		return seriesSet;
	}

	/**
	 * This getter and the getters through getStudyList are aliases that return the same SeriesSet
	 * as getSeriesSet.
	 */
	public SeriesSet getSeriesCollection() {
		return getSeriesSet();
	}

	public SeriesSet getSeriesStore() {
		return getSeriesSet();
	}

	public SeriesSet getCurrentUser() {
		return getSeriesSet();
	}

	public SeriesSet getObjectSourceFactory() {
		return getSeriesSet();
	}

	public SeriesSet getStudyList() {
		return getSeriesSet();
	}

	public List<Series> getSeriesList() {
		return seriesSet.getSeriesList();
	}

	public DatasetLoaderManager getDatasetLoaderManager() {
		return datasetLoaderManager;
	}

	public DatasetLoaderManager getLoadManager() {
		return getDatasetLoaderManager();
	}

	public DatasetLoaderManager getLoader() {
		return getDatasetLoaderManager();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getUserName() {
		return getUsername();
	}

	void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Not forced: an id equal to the current one, after blank ids are turned into null, notifies
	 * nobody.
	 */
	public void setSessionId(String newSessionId) {
		applySessionId(newSessionId, false);
	}

	/**
	 * Blank ids become null. Without force, an unchanged id returns early; with force the tracker
	 * is told again even for the same id. Example: the current id is "abc" and the new id is null.
	 * They differ, so sessionId becomes null and the tracker receives null.
	 */
	public void applySessionId(String newSessionId, boolean force) {
		if (StringCheck.isStringBlank(newSessionId)) {
			newSessionId = null;
		}
		if (!force && equalsNullable(newSessionId, sessionId)) {
			return;
		}

		sessionId = newSessionId;
		DebugManager.getDefault().printTrace("SessionId is now [" + sessionId + "]");
		sessionIdTracker.setSessionId(sessionId);
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSid() {
		return getSessionId();
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Read from the current user's session id data; applyPrivileges installs the server session
	 * updater only when this is positive.
	 */
	public int getSessionTimeout() {
		return user.getSessionId().getTimeout();
	}

	public XmlUser getUser() {
		return user;
	}

	/**
	 * The logged-in user's id, as the server knows the user: the user's name.
	 */
	public String getUserId() {
		return user.getUsername();
	}

	/**
	 * Needs searchSession, set by initSearchSession, and preferences. The coordinator wraps the
	 * retriever, so both objects are built together and at most once.
	 */
	private void initRetriever() {
		if (retriever != null) {
			throw new IllegalStateException("Retriever has already been initialized. It's deja vu all over agan.");
		}
		// Status text from the retriever goes to ErrorReporter, reported under this session.
		final StatusMessageListener statusForwarder = new StatusForwarder(this);
		final Availability sessionAvailability = new SessionAvailability(this);
		// The assertion is checked only when assertions are enabled.
		assert searchSession != null;
		retriever = new OfflineImageRetriever(searchSession, sessionAvailability, statusForwarder);
		worklistService = new SeriesRetrievalCoordinator(seriesSet, preferences, retriever);
	}

	/**
	 * A null argument keeps the current user but still reapplies its name and search settings.
	 * When the user can reach all sites, the site list fills the search field values; otherwise
	 * the query1 preference does. Name search is enabled only when the user holds both the
	 * search-by-name and the view-name privileges. searchSession is used without a null check, so
	 * it must be set first.
	 */
	public void updateUser(XmlUser user) {
		if (user != null) {
			this.user = user;
		}
		applyUsername(this.user.getUsername());
		// TODO: force searchSession state to match XmlUser query preferences.
		if (this.user.getSites().isAllAccessibleSites()) {
			Viewer.Util.Log.trace("Detected newer XmlDataServlet version. Overriding list of user-accessible site codes.");
			searchSession.setFieldValues( new ArrayList(this.user.getSites().getSiteList()) );
		} else {
			searchSession.setFieldValues(this.user.getPreferences().getQuery1());
		}
		searchSession.setFirstField(this.user.getPreferences().getQuery2());
		List privilegeList = this.user.getPrivileges().getPrivilegeList();
		boolean canSearchByName = privilegeList.contains(PrivilegeSet.SEARCH_BY_PATIENT_NAME) && privilegeList.contains(PrivilegeSet.VIEW_PATIENT_NAME);
		searchSession.setEnabled(canSearchByName);
	}

	/**
	 * Only ServerSearchSource configs carry a search name; other configs just get the new user
	 * name.
	 */
	private void applyUsername(String username) {
		setUsername(username);
		if (searchSession instanceof ServerSearchSource) {
			((ServerSearchSource) searchSession).setSearchName(getUsername());
		}
	}

	/**
	 * Order matters. The reporting flag is set before multi-window mode copies it. applyPrivileges
	 * installs the session listener before startActivityMonitor hands it to the
	 * SessionLockingManager. The FeatureManager is built from the control file and the privileges,
	 * and filterAndStoreFeatures then builds the feature states concurrently. Preferences must
	 * already be loaded, because the shortcut checks read their nodes.
	 */
	public void startSession(boolean reportingEnabled, boolean secondaryEnabled, boolean workflowEnabled, boolean monitorEnabled, Collection<Privilege> privileges, boolean extrasEnabled) {
		updateReportingWorklist(reportingEnabled);
		// Passes the computed field rather than the parameter, so multi-window mode needs both the
		// privilege and the flag.
		applyMultiWindowMode(reportingWorklistEnabled);
		startLayoutTracking();
		applyPrivileges();
		startActivityMonitor(monitorEnabled);
		createEventBusListener();
		features = new FeatureManager(controlFile, useControlFile, workflowEnabled, reportingEnabled, secondaryEnabled, isWorklistServiceAvailable(), isTranscriptionistWorklistServiceAvailable(), isLegacyWorkflowApplication(), privileges, extrasEnabled, this);
		features.logEnabledFeatures(username);
		filterAndStoreFeatures();
		showShortcutKeysConflicts();
		// The registry is not kept; it is built only so that dumpShortcuts can be called on it.
		new MouseShortcutRegistry(getSessionKey(), getEventBus(), MainActors.getDefaultEventRecorder(),
				getPreferences().getPreferenceNode(), getPreferences().getUserNode(), getActionRegistry())
				.dumpShortcuts();
	}

	/**
	 * Reports a count line and then one line per conflict to ErrorReporter, and nothing when there
	 * is no conflict. The Optional here is the Guava type that ShortcutKeysConflictUtils returns.
	 */
	private void showShortcutKeysConflicts() {
		com.google.common.base.Optional<ShortcutKeysConflict> shortcutKeysConflicts = ShortcutKeysConflictUtils
				.getShortcutKeysConflicts(applicationName,
						ModalityPaneFactory.createWithUser(getPreferences().getPreferenceNode(), getPreferences().getUserNode()));
		if (!shortcutKeysConflicts.isPresent()) {
			return;
		}
		ShortcutKeysConflict conflict = shortcutKeysConflicts.get();
		ErrorReporter.getInstance().reportMessage(this, conflict.getCount() + " Shortcut keys conflict(s) found:");
		for (String description : conflict.getConflictDescriptions()) {
			ErrorReporter.getInstance().reportMessage(this, description);
		}
	}

	public boolean isReportingWorklistEnabled() {
		return reportingWorklistEnabled;
	}

	public boolean isReportingAvailable() {
		return isReportingWorklistEnabled();
	}

	/**
	 * Blocks until LayoutStartTask has run through EventQueueUtilities. An interrupt is ignored
	 * and startSession carries on; an exception thrown by the task is rethrown as a
	 * RuntimeException.
	 */
	private void startLayoutTracking() {
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(new LayoutStartTask(this));
		} catch (InterruptedException e1) {
			// noop
		} catch (InvocationTargetException e2) {
			throw new RuntimeException(e2);
		}
	}

	public void setControlFile(ControlFile controlFile) {
		this.controlFile = controlFile;
	}

	public ControlFile getControlFile() {
		return controlFile;
	}

	public ControlFile getSettings() {
		return getControlFile();
	}

	public ControlFile getControlFileSource() {
		return getControlFile();
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String applicationName() {
		return applicationName;
	}
	
	/**
	 * A siteInfo key in the MelvaVo section takes precedence over SITE_INFO in the site
	 * preferences section. Returns null when there is no control file or it is disabled.
	 */
	public String getSiteInfo() {
		if (controlFile == null || !useControlFile) {
			return null;
		}
		
		// TODO: Is this the best way to check if this value is set?
		if (hasSetting(controlFile, SITE_INFO_NAME)) {
			return controlFile.GetValue(CONTROL_FILE_SECTION, "siteInfo");
		} else {
			return controlFile.GetValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, SITE_INFO_KEY);
		}
	}

	/**
	 * Same lookup order as getSiteInfo: the MelvaVo section first, then the site preferences
	 * section.
	 */
	public String getOrganizationCode() {
		if (controlFile == null || !useControlFile) {
			return null;
		}

		if (hasSetting(controlFile, ORGANIZATION_CODE_NAME)) {
			return controlFile.GetValue(CONTROL_FILE_SECTION, ORGANIZATION_CODE_NAME);
		} else {
			return controlFile.GetValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, ORGANIZATION_CODE_KEY);
		}
	}
	
	/**
	 * Unlike getSiteInfo and getOrganizationCode, the fallback reads the same pacsIdentifier name
	 * in the site preferences section.
	 */
	public String getPacsIdentifier() {
		if (controlFile == null || !useControlFile) {
			return null;
		}
		
		if (hasSetting(controlFile, PACS_IDENTIFIER_NAME)) {
			return controlFile.GetValue(CONTROL_FILE_SECTION, PACS_IDENTIFIER_NAME);
		} else {
			return controlFile.GetValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, PACS_IDENTIFIER_NAME);
		}
	}

	/**
	 * Joins its parts with " - ": the optional title, the display name if there is one, the user
	 * name, then the product name and version. Example: title "Prefs" and display name "Site A"
	 * give "Prefs - Site A - " followed by the user name and product.
	 */
	public String buildTitle(String title) {

		final StringBuilder builder = new StringBuilder();
		builder.append(StringCheck.isStringBlank(title) ? "" : (title + " - "));
		final String displayName = getDisplayName();
		if (displayName != null) {
			builder.append(displayName + " - ");
		}
		builder.append(username + " - ");
		builder.append(CViewer.getProductName());
		builder.append(" " + BuildFlags.getFullVersionWithPlatform());
		return builder.toString();
	}

	public String formatWindowTitle(String title) {
		return buildTitle(title);
	}

	/**
	 * Returns null when all three candidates are blank, as happens with no bookmark match, no site
	 * info and no base URL.
	 */
	public String getDisplayName() {
		// Pick a label, in decreasing order of preference:
		// - the label of the matching launcher server entry
		// - the site info from the control file
		// - the server host of the base url
		return firstNonBlank(new String[] {
			this.getLauncherLabel(),
			this.getSiteInfo(),
			this.getServerHost(),
		});
	}

	/**
	 * This flag and the ones below read CONTROL_FILE_SECTION through getBooleanSetting; the second
	 * argument is the default.
	 */
	public boolean isWorklistServiceAvailable() {
		return getBooleanSetting(WORKLIST_SERVICE_AVAILABLE_NAME, false);
	}

	public boolean isTranscriptionistWorklistServiceAvailable() {
		return getBooleanSetting(TRANSCRIPTIONIST_WORKLIST_SERVICE_AVAILABLE_NAME, false);
	}

	/**
	 * True while the user holds the automatic login privilege; without it no password is stored.
	 */
	public boolean isAutoLoginEnabled() {
		return hasPrivilege(PrivilegeSet.AUTOMATIC_LOGIN);
	}

	/**
	 * True when this session wanted the worklist but another session of this viewer holds it.
	 */
	public boolean hasMultipleWorklistInstances() {
		return features != null && features.isWorklistHeldElsewhere();
	}
	
	/**
	 * Defaults to true, unlike the other service flags.
	 */
	public boolean isLegacyWorkflowApplication() {
		return getBooleanSetting(USE_LEGACY_WORKFLOW_APPLICATION_NAME, true);
	}

	public boolean isVolumeRenderingServiceLookup() {
		return getBooleanSetting(VOLUME_RENDERING_SERVICE_LOOKUP_NAME, false);
	}

	public boolean isRemoteVolumeRenderingEnabled() {
		return getBooleanSetting(ENABLE_REMOTE_VOLUME_RENDERING_NAME, FEATURE_FLAG_1);
	}

	/**
	 * The long setting is cast to int, so a configured value outside int range wraps.
	 */
	public int getMinimumCpusForLocalVolumeRendering() {
		return (int)getLongSetting(MINIMUM_CPUS_NAME, MINIMUM_CPUS_DEFAULT);
	}

	public long getMinimumPhysicalMemoryMb() {
		return getLongSetting(MINIMUM_PHYSICAL_MEMORY_NAME, MINIMUM_PHYSICAL_MEMORY_DEFAULT_MB);
	}

	public long getMaximumVolumeSizeMb() {
		return getLongSetting(MAXIMUM_VOLUME_SIZE_NAME, MAXIMUM_VOLUME_SIZE_DEFAULT_MB);
	}

	public long getUiFreezeThreadDumpDelayMs() {
		return getLongSetting(UI_FREEZE_THREAD_DUMP_DELAY_NAME, UI_FREEZE_THREAD_DUMP_DEFAULT_MS);
	}

	public long getUiFreezeLogUploadDelayMs() {
		return getLongSetting(UI_FREEZE_LOG_UPLOAD_DELAY_NAME, UI_FREEZE_LOG_UPLOAD_DEFAULT_MS);
	}

	/**
	 * A missing or disabled control file, or a blank or missing entry in TECH_NOTE_URLS_SECTION,
	 * gives defValue.
	 */
	public String getTechNoteUrl(String name, String defValue) {
		if (controlFile == null || !useControlFile) {
			return defValue;
		}

		String url = controlFile.GetStringValue(TECH_NOTE_URLS_SECTION, name);
		return StringCheck.isStringBlank(url) ? defValue : url;
	}

	public String getFfmpegUrl() {
		return getTechNoteUrl(FFMPEG_URL_NAME, FFMPEG_DEFAULT_URL);
	}

	/**
	 * Reads controlFile without the null or useControlFile guard, so a control file must be set; a
	 * value that does not parse gives false.
	 */
	public boolean isCandidatePatientQueriesEnabled() {
		try {
			return controlFile.GetBooleanValue(CONTROL_FILE_SECTION, ENABLE_CANDIDATE_PATIENT_QUERIES_NAME);
		} catch (NumberFormatException c1) {
			DebugUtilities.printTrace("Cannot get "	+ ENABLE_CANDIDATE_PATIENT_QUERIES_NAME + " key: " + c1.getMessage() + ". Using default value: false ");
			return false; // gracefully proceed
		}
	}

	/**
	 * Same pattern as isCandidatePatientQueriesEnabled, but the default is true.
	 */
	public boolean isDisplayApplyForAccountLink() {
		final boolean defValue = true;
		try {
			return controlFile.GetBooleanValue(CONTROL_FILE_SECTION, DISPLAY_APPLY_FOR_ACCOUNT_LINK_NAME);
		} catch (NumberFormatException c1) {
			DebugUtilities.printTrace("Cannot get " + DISPLAY_APPLY_FOR_ACCOUNT_LINK_NAME + " key: " + c1.getMessage() + ". Using default value " + defValue);
			return defValue; // gracefully proceed
		}
	}

	/**
	 * Needs a control file; the raw string under brandingType is mapped by
	 * BrandingType.getBrandingType.
	 */
	public PacsConfiguration.BrandingType getBrandingType() {
		String brandingName = controlFile.GetStringValue(CONTROL_FILE_SECTION, BRANDING_TYPE_NAME);
		return PacsConfiguration.BrandingType.getBrandingType(brandingName);
	}

	/**
	 * Returns the first element that StringCheck does not count as blank, scanning in order, or
	 * null if every element is blank.
	 */
	private static String firstNonBlank(String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			if (!StringCheck.isStringBlank(strings[i])) {
				return strings[i];
			}
		}
		return null;
	}

	/**
	 * Needs a control file; a value that does not parse falls back to true.
	 */
	public boolean isIncludeXRayPriorsInMammoComparison() {
		try {
			return controlFile.GetBooleanValue(CONTROL_FILE_SECTION, XRAY_PRIORS_NAME);
		} catch (NumberFormatException c1) {
			final boolean defValue = true;
			DebugUtilities.printTrace(MessageFormat
					.format("Cannot get {0} key: {1}. Using default value {2}", XRAY_PRIORS_NAME, c1.getMessage(), defValue));
			return defValue; // gracefully proceed
		}
	}

	/**
	 * Uses the control file's overload that takes a default, here FEATURE_FLAG_4, so no parse
	 * fallback is needed.
	 */
	public boolean isAliasedStudyGroupSupportEnabled() {
		return controlFile.GetBooleanValue(CONTROL_FILE_SECTION, ALIASED_STUDY_GROUP_NAME, FEATURE_FLAG_4);
	}
	
	/**
	 * Matches saved launcher bookmarks by host only, so the first bookmark on the same host wins
	 * whatever its port or path.
	 */
	private String getLauncherLabel() {
		String host = getServerHost();
		for (ServerEntry server : PreferencesManager.getInstance().getLauncher().loadBookmarks()) {
			if (server.getUrl().getHost().equals(host)) {
				return server.getDisplayName();
			}
		}
		return null;
	}

	/**
	 * Whether frames are hidden is held by SessionManager for all sessions, not per session.
	 */
	public boolean areFramesHidden() {
		return SessionManager.getInstance().areFramesHidden();
	}

	public boolean isFramesShown() {
		return ! this.areFramesHidden();
	}

	/**
	 * Rebuilds the proxy parameters from scratch with NO_PROXY, and null credentials become empty
	 * strings. The actual proxy type is chosen later per connection in createWaveletParameters, or
	 * set by setProxyType.
	 */
	void configureProxy(boolean secure, String host, int httpPort, int httpsPort, boolean forceProxy, String username, String password) {
		final String clientName = "MelvaVo version " + BuildFlags.getFullVersion();
		proxyParameters = new ProxyConnectionParameters(clientName, secure, host, httpPort, httpsPort, ProxyType.NO_PROXY, username == null ? "" : username,
				password == null ? "" : password);
		this.forceProxy = forceProxy;
	}

	/**
	 * Stamps the current session id and user name onto a new instance built from proxyParameters,
	 * rather than onto proxyParameters itself.
	 */
	public ProxyConnectionParameters createProxyParameters() {
		final ProxyConnectionParameters temp = new ProxyConnectionParameters(proxyParameters);
		temp.setSessionId(getSessionId());
		temp.setUsername(getUsername());
		return temp;
	}

	/**
	 * The destination port is the SSL or the plain wavelet port, following the stored SSL flag.
	 * Unless forceProxy is set, the proxy type applies only when WaveletProxyManager reports that
	 * the destination needs one.
	 */
	public WaveletConnectionParameters createWaveletParameters(String hostname) {
		final WaveletConnectionParameters result = new WaveletConnectionParameters(proxyParameters);
		result.setDestinationHost(hostname);
		result.setDestinationPort(getWaveletPort());
		ProxyType proxyType = getProxyType();

		if (forceProxy) {
			result.setProxyType(proxyType);
			DebugUtilities.printWarning("Using proxy because ForceProxy flag is set, this is intended for development only. "
					+ result.getDestinationHost() + ":" + result.getDestinationPort());
		} else {
			// checkJ2cHost decides for each destination host, port and SSL flag whether the proxy
			// is required.
			boolean requireProxy = WaveletProxyManager.getInstance().checkJ2cHost(hostname, getWaveletPort(), result.useSsl());
			result.setProxyType(requireProxy ? proxyType : ProxyType.NO_PROXY);
		}
		return result;
	}

	/**
	 * Example: with SSL on and ports 5020 and 5021 loaded, this returns 5021.
	 */
	private int getWaveletPort() {
		loadWaveletPorts();
		return proxyParameters.useSsl() ? waveletSslPort : waveletPort;
	}

	/**
	 * A key in the MelvaVo section wins over the site preferences key. If either port fails
	 * to parse, both fall back to 5020 and 5021. Because waveletPort is then no longer -1, the
	 * ports are never read again.
	 */
	private void loadWaveletPorts() {
		if (waveletPort != -1) {
			return;
		}
		try {
			// hasSetting dereferences controlFile, so a control file must be set before the first
			// wavelet connection.
			if (hasSetting(controlFile, WAVELET_SERVER_PORT_NAME)) {
				waveletPort = controlFile.GetIntValue(CONTROL_FILE_SECTION, WAVELET_SERVER_PORT_NAME);
			} else {
				waveletPort = controlFile.GetIntValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, WAVELET_SERVER_PORT_KEY);
			}
			if (hasSetting(controlFile, WAVELET_SERVER_SSL_PORT_NAME)) {
				waveletSslPort = controlFile.GetIntValue(CONTROL_FILE_SECTION, WAVELET_SERVER_SSL_PORT_NAME);
			} else {
				waveletSslPort = controlFile.GetIntValue(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, WAVELET_SERVER_SSL_PORT_KEY);
			}
		} catch (NumberFormatException c1) {
			Viewer.Util.Log.logException("Unable to parse wavelet port numbers in the control file.", c1);
			waveletPort = 5020;
			waveletSslPort = 5021;
		}
	}

	/**
	 * Checks CONTROL_FILE_SECTION only; when this is false, callers read the site preferences
	 * section instead.
	 */
	public static boolean hasSetting(ControlFile controlFile, String name) {
		return controlFile.containsKey(CONTROL_FILE_SECTION, name);
	}

	public static boolean hasKey(ControlFile controlFile, String name) {
		return hasSetting(controlFile, name);
	}

	/**
	 * Passes the last connection's destination and proxy details to WaveletProxyManager, the same
	 * manager that createWaveletParameters and getProxyType consult.
	 */
	public void updateWaveletHosts(WaveletConnectionParameters lastParameters) {
		WaveletProxyManager.getInstance().updateJ2cHost(lastParameters.getDestinationHost(), lastParameters.getDestinationPort(), lastParameters.useSsl(),
				lastParameters.useProxy());
		WaveletProxyManager.getInstance().updateProxyHost(lastParameters.getProxyHost(), lastParameters.getWaveletProxyPort(), lastParameters.useSsl(),
				lastParameters.getProxyType());
	}

	public String getProxyHost() {
		return proxyParameters.getProxyHost();
	}

	/**
	 * An HTTP proxy uses the HTTP proxy port; any other type uses the wavelet proxy port.
	 */
	public int getProxyPort() {
		return getProxyType() == ProxyType.HTTP_PROXY ? proxyParameters.getHttpProxyPort() : proxyParameters.getWaveletProxyPort();
	}

	/**
	 * Looked up in WaveletProxyManager by proxy host, wavelet proxy port and SSL flag, not read
	 * from the type stored in proxyParameters.
	 */
	private ProxyType getProxyType() {
		return WaveletProxyManager.getInstance().getProxyType(proxyParameters.getProxyHost(), proxyParameters.getWaveletProxyPort(), proxyParameters.useSsl());
	}

	public boolean isUseSsl() {
		return proxyParameters.useSsl();
	}

	public boolean isSslEnabled() {
		return isUseSsl();
	}

	/**
	 * Takes a proxy type name as ProxyType spells it; "none", or any name it does not know, means
	 * no proxy.
	 */
	void setProxyType(String proxyType) {
		ProxyType type = ProxyType.getEnum(proxyType);
		proxyParameters.setProxyType(type == null ? ProxyType.NO_PROXY : type);
	}

	void setBaseUrl(URL url) {
		this.baseUrl = url;
	}

	public URL getBaseUrl() {
		return this.baseUrl;
	}

	/**
	 * The stable track's upgrade file on the server of the base URL; null without a base URL.
	 */
	public URL getUpgradeUrl() {
		if (baseUrl == null) {
			return null;
		}
		try {
			// UPGRADE_FILE_PATH is resolved against baseUrl using java.net.URL's rules for
			// relative references.
			return new URL(baseUrl, UpgradeChecker.UPGRADE_FILE_PATH);
		} catch (MalformedURLException c1) {
			Viewer.Util.Log.logException("Cannot build the upgrade URL from " + baseUrl, c1);
			return null;
		}
	}

	public URL getServerBaseUrl() {
		return serverBaseUrl;
	}

	void setServerBaseUrl(URL serverBaseUrl) {
		this.serverBaseUrl = serverBaseUrl;
	}

	public URL getFallbackUrl() {
		return fallbackUrl;
	}

	void setFallbackUrl(URL fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}

	public boolean shouldSkipServerSession() {
		return skipServerSession;
	}

	void setGroupList(List groupList) {
		this.groupList = groupList;
	}

	// TODO: Post-migrate fixup: Convert this to 'List<String> getGroupList()'.
	public List getGroupList() {
		return this.groupList;
	}

	/**
	 * Returns null without a base URL. Otherwise it builds the XmlDataServlet query for one
	 * patient, carrying the user name, session id, base URL and clientId as parameters.
	 */
	public URL buildQueryUrl(String patientId) {
		if (baseUrl == null) {
			return null;
		}
		final UriBuilder builder = new UriBuilder(baseUrl, "/XmlDataServlet/XmlDataServlet.Execute");
		builder.addParameter("action", "reportViewerQuery");
		builder.addParameter("username", getUsername());
		builder.addParameter("SID", getSessionId());
		builder.addParameter("baseUrl", baseUrl.toString());
		builder.addParameter("clientId", clientId);
		builder.addParameter("patientId", patientId);
		return builder.getUrl();
	}

	public SearchFieldConfig getSearchSession() {
		return searchSession;
	}

	public SearchFieldConfig getSearchSource() {
		return getSearchSession();
	}

	public void setDataServiceUrl(URL url) {
		dataServiceUrl = url;
	}

	public URL getDataServiceUrl() {
		return dataServiceUrl;
	}

	/**
	 * Being a remote session and using the control file are the same flag.
	 */
	void setRemoteSession(boolean remoteSession) {
		setUseControlFile(remoteSession);
	}

	public boolean isServerSession() {
		return isUseControlFile();
	}

	void setHelpBaseUrl(URL helpBaseUrl) {
		this.helpBaseUrl = helpBaseUrl;
	}

	public URL getHelpBaseUrl() {
		return helpBaseUrl;
	}

	/**
	 * The user guide, quick reference and release notes are offered only with a help location.
	 */
	public boolean hasExtendedHelpMenu() {
		return helpBaseUrl != null;
	}

	void setControlFileUrl(URL controlFileUrl) {
		this.controlFileUrl = controlFileUrl;
	}

	public URL getControlFileUrl() {
		return controlFileUrl;
	}

	void setHelpEntries(List<UrlEntry> helpEntries) {
		this.helpEntries = helpEntries;
	}

	public List<UrlEntry> getUrlEntries() {
		return helpEntries;
	}

	/**
	 * The launch parameters hand over, under these names, the SSL flag, the wavelet proxy host and
	 * port, the server's HTTP port, the force-proxy flag, the user name and the session id: the
	 * session keeps the title and the user name, and configures its image proxy from them.
	 */
	void setLaunchOptions(boolean kioskMode, String applicationTitle, int port, int httpPort, boolean localOnly, String username, String hostName) {
		this.applicationTitle = applicationTitle;
		setUsername(username);
		configureProxy(kioskMode, applicationTitle, httpPort, port, localOnly, username, hostName);
	}

	public String getTitle() {
		return applicationTitle;
	}

	/**
	 * Never returns null, only "" without a base URL, which keeps toString, getSessionKey and the
	 * launcher label lookup free of null.
	 */
	public String getServerHost() {
		if (baseUrl == null) {
			return "";
		}
		return baseUrl.getHost();
	}

	/**
	 * The port of the base URL, its protocol's default when the URL names none; "" without a base
	 * URL.
	 */
	public String getServerPort() {
		if (baseUrl == null) {
			return "";
		}
		return String.valueOf(baseUrl.getPort() == -1 ? baseUrl.getDefaultPort() : baseUrl.getPort());
	}

	/**
	 * The path of the server's URL (the base URL names the upgrade file); "" without one.
	 */
	public String getSessionPath() {
		return serverBaseUrl == null ? "" : serverBaseUrl.getPath();
	}

	public String getServerAddress() {
		return getServerHost();
	}

	public String getWebServer() {
		return getServerHost();
	}

	public void initSearchConfig() {
		if (searchSession == null) {
			DebugUtilities.printWarning("SearchSession is null, cannot load search site configuration");
			return;
		}
		searchSession.initFileConfig(controlFile);
	}

	/**
	 * Builds preferences with role and monitor template selectors and with site defaults from the
	 * control file, which may be null. It then pushes per-feature site settings and
	 * measurement-tool appearance into static state shared by every session. Finally it starts the
	 * background load, and the plugin data repository exists only once that load completes.
	 */
	public void loadUserPreferences(RoamingProfileBackingStore backingStore) {
		List groupList = getUser().getGroups().getGroupList();

		Map selectors = new HashMap<>();
		selectors.put(PreferenceKeys.generalCategory, new RoleTemplateSelector(groupList));
		selectors.put(PreferenceKeys.layoutCategory, new MonitorTemplateSelector());

		Map defaults = createSiteDefaults(controlFile);
		String path = SessionPreferences.getUserPath(username);
		preferences = SessionPreferences.create(backingStore, defaults, path, selectors, username, UserPreferences.createSessionListener(), isAutomaticPreferencesFlushing());

		// Runs only after preferences exist, because it reads their language type.
		applyDisplayLanguage();

		for (Feature feature : FeatureManager.getAllFeatures()) {
			// Each feature receives the site preference node and the merged settings, in which its
			// own section's keys carry the section name as a prefix.
			feature.updateSitePreferences(preferences.getSitePreferenceNode(), mergeSettings(feature.getSectionName(), controlFile));
		}
		MeasurementTool.setActiveColor(preferences.getActiveColor());
		MeasurementTool.setSelectedPaint(preferences.getSelectedColor());
		MeasurementTool.setActiveColor(preferences.getActiveColor());
		MeasurementTool.setIdleColor(preferences.getIdleColor());
		LinearMeasurementTool.setOverlayUnit(MeasurementOverlayUnitEnum.fromString(ViewerPreferences.getMeasurementToolUnits( preferences.getPreferenceNode() )));
		LinearMeasurementTool.setEnabled(ViewerPreferences.getLinearMeasurementToolDashedLine( preferences.getPreferenceNode() ));
		LinearMeasurementTool.setShowRatio(ViewerPreferences.getLinearMeasurementToolDynamicUnits( preferences.getPreferenceNode() ));
		LinearMeasurementTool.setShowAngle(ViewerPreferences.getLinearMeasurementToolTemporaryLines( preferences.getPreferenceNode() ));
		
		if (null != this.getSearchSession()) {
			this.getSearchSession().setFieldValues(preferences.getSearchFields());
			// Search settings come from the user root node at the same path as the session
			// preferences.
			this.getSearchSession().setSettings(new PatientSearchPreferences(Preferences.userRoot().node(path), username));
		}
		
		// Loads the preferences in the background, then creates the plugin data repository
		flushPluginData();
	}

	/**
	 * Hands a task that calls loadAll to CallableUtilities, with PluginRepositoryCallback
	 * delivered through EVENT_THREAD_INVOKER. Until that callback runs, getPluginDataRepository
	 * gives NULL_REPOSITORY.
	 */
	private void flushPluginData() {
		Callable pluginFlush = () -> {
			preferences.loadAll();
			return null;
		};
		CallableUtilities.execute(pluginFlush, new PluginRepositoryCallback(this), Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * With automatic flushing on, the repository gets a no-op runnable; otherwise the runnable
	 * schedules a flush and a commit.
	 */
	final Runnable createFlushRunnable() {
		return (isAutomaticPreferencesFlushing()) ? (() -> {
		}) : () -> schedulePluginDataFlush();
	}

	/**
	 * The task flushes with true and then commits. PluginFlushCallback logs the time from the
	 * StopWatch started here and afterwards flushes again with false.
	 */
	private void schedulePluginDataFlush() {
		Callable flusher = () -> {
			preferences.flush(true);
			preferences.commit(); 
			return null;
		};
		StopWatch timer = new StopWatch().start();
		CallableUtilities.execute(flusher, new PluginFlushCallback(this, timer), Invoker.EVENT_THREAD_INVOKER);
	}

	public PluginDataRepository getPluginDataRepository() {
		return pluginDataRepository.orElse(PluginDataRepository.NULL_REPOSITORY);
	}

	public PluginDataRepository getPluginData() {
		return getPluginDataRepository();
	}

	/**
	 * Takes the form user@host_hash, using Object's hashCode, which this class does not override.
	 * Example: user "u", host "h" and hash 0x1f give "u@h_1f", which keeps two sessions of one
	 * user on one host apart.
	 */
	public String getSessionKey() {
		String key = getUsername() + "@" + getServerHost() + "_" + Integer.toHexString(hashCode());
		return key;
	}

	private boolean isAutomaticPreferencesFlushing() {
		return getBooleanSetting(AUTOMATIC_PREFERENCES_FLUSHING_NAME, true);
	}

	/**
	 * Acts only when the system property named "-enableIVFrench" is "true", since Boolean.valueOf
	 * of a missing property is false. Only the first session sets the JVM-wide locale, and the
	 * DEFAULT language leaves the locale as it is.
	 */
	private void applyDisplayLanguage() {

		if (!Boolean.valueOf(System.getProperty("-enableIVFrench"))) {
			return;
		}

		if (SessionManager.getInstance().getSessionCount() > 1) {
			// we only honor the language of the first session
			return;
		}

		if (preferences.getLanguageType() == LanguageType.DEFAULT) {
			return;
		}

		RuntimeUtilities.setDisplayLanguageLocale(preferences.getLanguageType().getLocale());
		DebugUtilities.printTrace("First ViewerSession: set the display language locale to "
				+ preferences.getLanguageType().name() + ". " + RuntimeUtilities.getCurrentLocaleInfo());
	}

	/**
	 * Precedence runs from low to high: the third-party section, then the clinical viewer site
	 * preferences, then the feature's own section with keys prefixed by "section-". Example: key
	 * "a" in section "X" becomes "X-a" and sits beside a plain "a" instead of replacing it. Blank
	 * values are dropped by readSection, so they override nothing. Without a control file the
	 * result is an empty map.
	 */
	private static Map<String, String> mergeSettings(String sectionName, ControlFile controlFile) {
		if (null == controlFile) {
			return Collections.emptyMap();
		}
		Map<String, String> resultmap = new HashMap<String, String>();

		final Map<String, String> thirdPartySection = readSection(THIRD_PARTY_SECTION, controlFile);
		final Map<String, String> clinicalViewerSection = readSection(CLINICAL_VIEWER_SITE_PREFERENCES_SECTION, controlFile);

		resultmap.putAll(thirdPartySection);
		resultmap.putAll(clinicalViewerSection);

		if (!StringCheck.isStringBlank(sectionName)) {
			final Map<String, String> featureSection = readSection(sectionName, controlFile);
			for (String key : featureSection.keySet()) {
				resultmap.put(sectionName + "-" + key, featureSection.get(key));
			}
		}
		return CollectionUtilities.finalMap(resultmap);
	}

	/**
	 * Removes blank-valued entries through the iterator of the map GetSection returned, then
	 * returns a new HashMap of what is left. A missing section gives an empty map.
	 */
	private static Map<String, String> readSection(String sectionName, ControlFile controlFile) {
		Preconditions.checkArgument(null != controlFile, "controlFile argument should not be null.");
		Map<String, String> result = controlFile.GetSection(sectionName);

		if (null == result) {
			return new HashMap<String, String>();
		}
		Iterator<Map.Entry<String, String>> itor = result.entrySet().iterator();
		while (itor.hasNext()) {
			Map.Entry<String, String> item = itor.next();
			if (StringCheck.isStringBlank(item.getValue())) {
				itor.remove();
			}
		}
		return new HashMap<String, String>(result);
	}

	/**
	 * Puts the general template first and the layout template second, so on a shared key the
	 * layout value wins.
	 */
	private static Map createSiteDefaults(ControlFile controlFile) {
		if (null == controlFile) {
			return new HashMap();
		}
		HashMap resultmap = new HashMap();
		resultmap.putAll(MelvaVoGeneralSiteDefaultConverter.createTemplate(controlFile, "Doesn't matter", false).getPreferenceMap());

		resultmap.putAll(MelvaVoLayoutSiteDefaultConverter.createTemplate(controlFile, "Doesn't matter", 1).getPreferenceMap());

		return resultmap;
	}

	public SessionPreferences getPreferences() {
		return preferences;
	}

	/**
	 * The viewer preferences, as getPreferences gives them.
	 */
	public SessionPreferences getWindowManager() {
		return getPreferences();
	}

	/**
	 * This getter and the getters through getStateProvider return the same preferences as
	 * getPreferences, null before loadUserPreferences.
	 */
	public SessionPreferences windowManager() {
		return getPreferences();
	}

	public SessionPreferences getViewerPreferences() {
		return getPreferences();
	}

	public SessionPreferences getUserPreferences() {
		return getPreferences();
	}

	public SessionPreferences getPreferenceManager() {
		return getPreferences();
	}

	public SessionPreferences getStateProvider() {
		return getPreferences();
	}

	/**
	 * An open dialog is brought to the front; otherwise getUserPreferencesDialog has just built a
	 * new one to show.
	 */
	public void showUserPreferences() {
		final PreferencesDialog dialog = getUserPreferencesDialog();
		if (dialog.isShowing()) {
			dialog.toFront();
		} else {
			dialog.show();
		}
	}

	public boolean isUserPreferencesShowing() {
		return userPreferencesDialog!=null && userPreferencesDialog.isShowing();
	}

	/**
	 * A dialog is reused only while it is showing; a closed one is replaced by a new dialog with a
	 * new UserPreferencesController.
	 */
	public PreferencesDialog getUserPreferencesDialog() {
		if (userPreferencesDialog == null || !userPreferencesDialog.isShowing()) {
			userPreferencesDialog = new PreferencesDialog(getMainWindow(), buildTitle(Messages
					.getMessage("ViewerSession.UserPreferences.Dialog.Title")), new UserPreferencesController(this), false);
			GuiUtilities.centerWindowOnParent(getMainWindow(), userPreferencesDialog);
		}
		return userPreferencesDialog;
	}

	public PreferencesDialog mainframeState() {
		return getUserPreferencesDialog();
	}

	/**
	 * Unlike the preferences dialog, it is created once and kept, parented to the main window as
	 * it was at the first call.
	 */
	public ManageProfilesDialog getProfilesDialog() {
		if (profilesDialog == null) {
			RoamingProfileManager backingStore = new RoamingProfileManager(this);
			profilesDialog = new ManageProfilesDialog(getMainWindow(), true, backingStore);
		}
		return profilesDialog;
	}

	public void showManageProfiles() {
		final ManageProfilesDialog dialog = getProfilesDialog();
		if (dialog.isShowing()) {
			dialog.toFront();
		} else {
			dialog.show();
		}
	}

	/**
	 * Builds the dialog, if there is none yet, just to answer.
	 */
	public boolean isManageProfilesShowing() {
		return getProfilesDialog().isShowing();
	}

	/**
	 * Must run before recreateSearchFrame, which builds the retriever from searchSession.
	 */
	void initSearchSession(SearchFieldConfig config, List patterns) {
		searchSession = config;
		this.searchSession.setFieldValues(patterns);
	}

	/**
	 * Calling this again while a check runs does nothing, and sessions that do not use the control
	 * file never start one.
	 */
	public void startPeriodicSeriesCheck() {
		if (null != periodicSeriesCheck) {
			// already started
			return;
		}
		if (useControlFile) {
			periodicSeriesCheck = new PeriodicSeriesCheck(this);
			periodicSeriesCheck.start();
		}
	}

	public Set<ViewingFrame> getMainframeWindows() {
		return windowManager.getManagedWindows();
	}

	public Set<ViewingFrame> getMainframes() {
		return getMainframeWindows();
	}

	public void initializeAllViews() {
		getMainframeWindows().forEach(v1->v1.initializeViews());
	}

	public void addWindow(Window window) {
		windowManager.addWindow(window);
	}

	public void removeWindow(Window window) {
		windowManager.removeWindow(window);
	}

	public void registerReportWindow(Window window) {
		addWindow(window);
	}

	public void unregisterReportWindow(Window window) {
		removeWindow(window);
	}

	/**
	 * @return An immutable copy of all the windows of a session
	 */
	public ImmutableSet<Window> getAllWindows() {
		return windowManager.getAllWindows();
	}

	public void addFrame(AbstractMainFrame frame) {
		windowManager.addFrame(frame);
	}

	public void removeFrame(AbstractMainFrame frame) {
		windowManager.removeFrame(frame);
	}

	public Set<AbstractMainframe> getManagedDialogs() {
		return windowManager.getManagedDialogs();
	}

	public void addDialog(AbstractMainframe dialog) {
		windowManager.addDialog(dialog);
	}

	public void removeDialog(AbstractMainframe dialog) {
		windowManager.removeDialog(dialog);
	}

	public void addManagedWindow(ViewingFrame window) {
		windowManager.addManagedWindow(window);
	}

	public void removeManagedWindow(ViewingFrame window) {
		windowManager.removeManagedWindow(window);
	}

	public void registerFrame(ViewingFrame window) {
		addManagedWindow(window);
	}

	public void unregisterFrame(ViewingFrame window) {
		removeManagedWindow(window);
	}

	/**
	 * Does nothing unless ErrorReporter holds errors; then it releases every viewer's views and,
	 * if asked, shows the error dialog.
	 */
	public void refreshViewers(boolean showFailDialog) {
		if (!ErrorReporter.getInstance().hasErrors()) {
			return;
		}
		getMainframeWindows().forEach(v1->v1.getViewingArea().releaseViews());
		if (showFailDialog) {
			showErrorDialogIfNeeded();
		}
	}

	/**
	 * A flagged error shows as unread on the status bar of every viewer; others only join the list.
	 */
	public void setErrorFlagged(boolean flagged) {
		if (flagged) {
			getMainframeWindows().forEach(v -> v.getStatusbar().showUnreadErrors());
		}
	}

	/**
	 * The error list was seen: the status bars show the errors as read, while any are left.
	 */
	public void refreshErrors() {
		getMainframeWindows().forEach(v -> v.getStatusbar().showReadErrors());
	}

	public void clearErrors() {
		getMainframeWindows().forEach(v -> v.getStatusbar().showClearedErrors());
	}

	/**
	 * Shows the dialog only when there are errors and a primary window to belong to.
	 */
	public void showErrorDialogIfNeeded() {
		if (!ErrorReporter.getInstance().hasErrors()) {
			return;
		}
		if(getMainframeState().getPrimaryWindow() == null ) {
			return;
		}
		getErrorDialog().showIfNeeded();
	}

	/**
	 * Image flags are drawn in the views, so every viewer repaints once a flag has changed.
	 */
	public void notifyFlagsChanged() {
		getMainframeWindows().forEach(v -> v.getViewingArea().repaintPanel());
	}

	public void pauseViewers() {
		getMainframeWindows().forEach(w->w.getViewingArea().suspendViews());
	}

	public void resumeViewers() {
		getMainframeWindows().forEach(w->w.getViewingArea().resumeViews());
	}

	public ViewingFrame getMainWindow() {
		return getMainframeState().getPrimaryWindow();
	}

	public ViewingFrame getMainframe() {
		return getMainWindow();
	}

	/**
	 * Registered with the window registry once, on creation, so that closeAllFrames can dispose of
	 * it and remove it.
	 */
	public ErrorListDialog getErrorDialog() {
		if (errorDialog == null) {
			errorDialog = new ErrorListDialog(this, Messages.getMessage("ViewerSession.ErrorMessages.Dialog.Title"),
					Messages.getMessage("ViewerSession.ErrorMessages.Dialog.Message"));
			windowManager.addWindow(errorDialog);
		}
		return errorDialog;
	}
	
	/**
	 * The old frame is closed, disposed and unregistered before the new one is added.
	 * The retriever is created only on the first call.
	 */
	public void recreateSearchFrame() {
		if (mainframeWindow != null) {
			mainframeWindow.close();
			mainframeWindow.dispose();
			removeFrame(mainframeWindow);
		}

		if (retriever == null) {
			initRetriever();
		}
		mainframeWindow = new SearchFrame(this);
		addFrame(mainframeWindow);
	}

	/**
	 * mainframeWindow is used without a null check, so recreateSearchFrame must have run.
	 */
	public void activateSearchFrame() {
		if (!areFramesHidden()) {
			mainframeWindow.activate();
		}
	}

	public SearchFrame getMainframeWindow() {
		return mainframeWindow;
	}

	public SearchFrame getSearchFrame() {
		return getMainframeWindow();
	}

	public SearchFrame auditSender() {
		return getMainframeWindow();
	}

	public OfflineImageRetriever getRetriever() {
		return retriever;
	}

	/**
	 * The secondary window is cleared before the registered windows shut down.
	 * getReportDialogManager creates the manager if there is none yet, just to close its dialogs.
	 */
	private void closeAllFrames() {
		getMainframeState().setSecondaryWindow(null);
		windowManager.shutDownAll();
		getReportDialogManager().closeAll();
		if (errorDialog != null) {
			errorDialog.dispose();
			windowManager.removeWindow(errorDialog);
		}
	}

	public ReportDialogManager getReportDialogManager() {
		if (reportDialogManager == null) {
			reportDialogManager = new ReportDialogManager(this);
		}
		return reportDialogManager;
	}

	public FeatureManager getFeatures() {
		return features;
	}

	public ReportDialogManager getReportManager() {
		return getReportDialogManager();
	}

	public FeatureManager getFeatureManager() {
		return getFeatures();
	}

	/**
	 * Starts session-state creation for every feature, waits for each result in feature order, and
	 * drops features whose creation threw FeatureException. It then drops features whose
	 * onDataSourceInitFinalized throws, and replaces the manager's feature list in place with the
	 * survivors.
	 */
	private void filterAndStoreFeatures() {
		List<Feature> finalFeatures = filterFeatures(collectFeatureSessions(createFeatureFutures(this)));
		// if a feature has failed to initialize above then removed it from the feature set.
		getFeatures().getFeatures().clear();
		getFeatures().getFeatures().addAll(finalFeatures);
	}

	/**
	 * The result is immutable. Each feature receives getDataSource(), which is null if
	 * setDataSource has not run.
	 */
	private List<Feature> filterFeatures(List<Feature> list) {
		return list.stream().filter(p -> initializeFeature(p)).collect(CollectorsUtils.toImmutableList());
	}

	private boolean initializeFeature(Feature feature) {
		try {
			feature.onDataSourceInitFinalized(getDataSource());
			return true;
		} catch (FeatureException c1) {
			logFeatureFailure(c1);
			return false;
		}
	}

	/**
	 * Waits on each future in submission order, which the LinkedHashMap keeps. An interrupt
	 * restores the flag and aborts startup with IllegalStateException, and so does any failure
	 * other than FeatureException.
	 */
	private List<Feature> collectFeatureSessions(Map<Feature, Future<FeatureSessionState>> futureMap) {
		List<Feature> result = new ArrayList<Feature>();
		for (Map.Entry<Feature, Future<FeatureSessionState>> entry : futureMap.entrySet()) {
			Feature key = entry.getKey();
			Future<FeatureSessionState> future = entry.getValue();
			try {
				FeatureSessionState sessionState = future.get();
				result.add(key);
				// A null state still counts as a successful feature; it simply registers no
				// session entry.
				if (null == sessionState) {
					continue;
				}

				registerFeatureSession(key, sessionState);
			} catch (InterruptedException c2) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Unexpected interrupt.");
			} catch (ExecutionException c1) {
				handleExecutionException(c1);
			}
		}
		return ImmutableList.copyOf(result);
	}

	@VisibleForTesting
	void registerFeatureSession(Feature key, FeatureSessionState sessionState) {
		featureSessions.put(key, sessionState);
	}

	/**
	 * A FeatureException cause only drops the feature from the list; any other cause aborts
	 * startSession.
	 */
	private static void handleExecutionException(ExecutionException rootC1) {
		if (rootC1.getCause() instanceof FeatureException) {
			FeatureException c1 = (FeatureException) rootC1.getCause();
			logFeatureFailure(c1);
		} else {
			throw new IllegalStateException("Unexpected exception.", rootC1);
		}
	}

	private static void logFeatureFailure(FeatureException c1) {
		DebugUtilities.printException("A feature failed to initialize. it is being removed from the list of active features.", c1);
	}

	/**
	 * BoundedExecutor(5) limits how much feature initialization runs at once. The LinkedHashMap
	 * keeps the manager's feature order for collectFeatureSessions.
	 */
	private static Map<Feature, Future<FeatureSessionState>> createFeatureFutures(ViewerSession session) {
		Map<Feature, Future<FeatureSessionState>> resultmap = Maps.newLinkedHashMap();
		final BoundedExecutor executor = new BoundedExecutor(5);
		for (Feature feature : session.getFeatures().getFeatures()) {
			FeatureSessionCallable callable = new FeatureSessionCallable(feature, session);
			Future<FeatureSessionState> future = CallableUtilities.executeAsync(callable,executor);
			resultmap.put(feature, future);
		}
		return resultmap;
	}

	public FeatureSessionState getFeatureSession(Feature feature) {
		return featureSessions.get(feature);
	}

	public FeatureSessionState getFeatureSessionState(Feature feature) {
		return getFeatureSession(feature);
	}

	/**
	 * Find the first feature session state with type of featureSessionClass
	 */
	public <T extends FeatureSessionState> T findFeatureSession(Class<T> featureSessionStateClass) {
		Iterator itor = getFeatureSessions();
		while (itor.hasNext()) {
			FeatureSessionState state = (FeatureSessionState) itor.next();
			// Matches the exact class only, so a state whose class is a subclass of the one
			// requested is not found.
			if (state.getClass() == featureSessionStateClass) {
				return (T) state;
			}
		}
		return null;
	}

	public <T extends FeatureSessionState> T getFeatureSessionState(Class<T> featureSessionStateClass) {
		return findFeatureSession(featureSessionStateClass);
	}

	public <T extends FeatureSessionState> T getFeatureState(Class<T> featureSessionStateClass) {
		return findFeatureSession(featureSessionStateClass);
	}

	public <T extends FeatureSessionState> T getSessionState(Class<T> featureSessionStateClass) {
		return findFeatureSession(featureSessionStateClass);
	}

	public <T extends FeatureSessionState> T getState(Class<T> featureSessionStateClass) {
		return findFeatureSession(featureSessionStateClass);
	}

	public <T extends FeatureSessionState> T getFeature(Class<T> featureSessionStateClass) {
		return findFeatureSession(featureSessionStateClass);
	}

	public <T extends FeatureSessionState> T getResource(Class<T> featureSessionStateClass) {
		return findFeatureSession(featureSessionStateClass);
	}

	public <T extends FeatureSessionState> T getComponent(Class<T> featureSessionStateClass) {
		return findFeatureSession(featureSessionStateClass);
	}

	/**
	 * The iterator is backed by the map's values, so removing through it removes the feature's
	 * entry.
	 */
	public Iterator<FeatureSessionState> getFeatureSessions() {
		return featureSessions.values().iterator();
	}

	public PrefetchCallbackFactory getDicomSearch() {
		return dicomSearch;
	}

	public void saveFeatureUserPreferences() {
		featureSessions.values().forEach(p->p.saveUserPreferences());
	}

	public void setCommandLineArgs(String[] commandLineArgs) {
		this.commandLineArgs = commandLineArgs;
	}

	/**
	 * Never returns null: an unset value becomes an empty array on the first read.
	 */
	public String[] getCommandLineArgs() {
		if (commandLineArgs == null) {
			commandLineArgs = new String[0];
		}
		return commandLineArgs;
	}

	public void addListener(Class eventClass, EventListener listener) {
		eventRebroadcaster.addListener(eventClass, listener);
	}

	public void addEventListener(Class eventClass, EventListener listener) {
		addListener(eventClass, listener);
	}

	public void subscribe(Class eventClass, EventListener listener) {
		addListener(eventClass, listener);
	}
	
	/**
	 * Listeners registered by class get the event first, then event-bus subscribers.
	 */
	public void fireEvent(EventObject eventObject) {
		eventRebroadcaster.fireEvent(eventObject);
		eventBus.publish(eventObject);

	}

	public void postEvent(EventObject eventObject) {
		fireEvent(eventObject);
	}

	public void fireHandleEvent(EventObject eventObject) {
		fireEvent(eventObject);
	}

	public void removeListener(Class eventClass, EventListener listener) {
		eventRebroadcaster.removeListener(eventClass, listener);
	}

	public void removeEventListener(Class eventClass, EventListener listener) {
		removeListener(eventClass, listener);
	}

	public void unsubscribe(Class eventClass, EventListener listener) {
		removeListener(eventClass, listener);
	}

	/**
	 * Replaces only the rebroadcaster's handler; the exceptionHandler field, which
	 * getExceptionHandler returns, keeps its original value.
	 */
	public void setExceptionHandler(ExceptionHandler handler) {
		eventRebroadcaster.setExceptionHandler(handler);
	}

	/**
	 * Frame state is written only when there is a primary window: its main pane is laid out, the
	 * search frame bounds are saved and each feature saves its user preferences. commit runs in
	 * either case.
	 */
	private void savePreferences() throws BackingStoreException {
		if (null == preferences) {
			return;
		}

		Viewer.Util.Log.trace("Saving user pref.");
		ViewingFrame primaryFrame = getMainframeState().getPrimaryWindow();
		if(primaryFrame != null) {
			primaryFrame.layoutMainPane();
			SearchFrame searchFrame = getMainframeWindow();
			if (searchFrame != null) {
				searchFrame.saveWindowBounds();
			}
			saveFeatureUserPreferences();
		}
		preferences.commit();
	}

	public SessionCloser createSessionCloser() {
		return new SessionCloser(this, useControlFile);
	}

	/**
	 * file and jar base URLs get a null notifier, and anything else gets a remote notifier at that
	 * URL. It is static because it runs before the constructor sets any field.
	 */
	private static Notifier createNotifier(URL url) {
		if (null == url) {
			throw new IllegalStateException("Must set base URL before calling getNotifier()");
		}
		String protocol = url.getProtocol();

		if (protocol.equals("file") || protocol.equals("jar")) {
			return Notifier.createNullNotifier();
		}
		return Notifier.createRemoteNotifier(BuildFlags.getProductName(), BuildFlags.getProductVersion(), BuildFlags.getFullVersion(), url);
	}

	public Notifier getNotifier2() {
		return notifier;
	}

	public Notifier getNotifier() {
		return getNotifier2();
	}

	/**
	 * Synchronized lazy creation, so concurrent callers share one sender; baseUrl is read at the
	 * first call only.
	 */
	public synchronized RemoteAuditSender getAuditSender() {
		if (auditSender == null) {
			auditSender = RemoteAuditSender.createRemoteAuditSender(baseUrl, getNotifier2(), "IV");
		}
		return auditSender;
	}

	public RemoteAuditSender getRemoteAuditSender() {
		return getAuditSender();
	}

	public ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	/**
	 * Needs both full access from TempDirManager and the long-term caching privilege.
	 */
	public boolean isDiskCachingEnabled() {
		TempDirManager tempDirManager = TempDirManager.getInstance();
		if (tempDirManager.isFullAccess()) {
			return hasLongTermCachingPrivilege();
		}
		return false;
	}

	public boolean isCacheSearchEnabled() {
		return isDiskCachingEnabled();
	}

	public boolean isLocalStorageEnabled() {
		return isDiskCachingEnabled();
	}

	/**
	 * A series dropped on a view brings its whole study when the user chose to retrieve all
	 * offline images rather than only those selected.
	 */
	public boolean isLoadEntireStudyEnabled() {
		return !getPreferences().isSkipRetrieval();
	}

	public boolean hasLongTermCachingPrivilege() {
		return hasPrivilege(PrivilegeSet.LONG_TERM_DISK_CACHING);
	}

	public boolean hasDeletePrivilege() {
		// Deleting relies on the same long-term caching privilege.
		return hasLongTermCachingPrivilege();
	}

	public boolean hasReportPrivilege() {
		return hasPrivilege(PrivilegeSet.VIEW_REPORT);
	}

	/**
	 * Checks the current user, which is the default user until updateUser replaces it.
	 */
	public boolean hasPrivilege(Privilege privilege) {
		return user.getPrivileges().getPrivilegeList().contains(privilege);
	}

	/**
	 * Collects, in order, entries from the open preferences dialog, from every feature state and
	 * from every viewing frame.
	 */
	public List<ClosingMetadata> collectClosingMetadata(ClosingConfirmationUtilities.ClosingIntention closingIntention) {
		List<ClosingMetadata> answer = new ArrayList<ClosingMetadata>();
		if (isUserPreferencesShowing()) {
			answer.addAll(userPreferencesDialog.loadRoot());
		}
		Iterator featureSessionsIterator = getFeatureSessions();
		while (featureSessionsIterator.hasNext()) {
			FeatureSessionState state = (FeatureSessionState) featureSessionsIterator.next();
			answer.addAll( state.confirmClosing(null, Collections.emptyList()) );
		}
		for (ViewingFrame viewingFrame : getMainframeWindows()) {
			answer.addAll( viewingFrame.getFrameState().getClosingMetadata(false, closingIntention) );
		}
		return answer;
	}

	public List<ClosingMetadata> getClosingMetadata(ClosingConfirmationUtilities.ClosingIntention closingIntention) {
		return collectClosingMetadata(closingIntention);
	}

	public boolean isUseControlFile() {
		return useControlFile;
	}

	void setUseControlFile(boolean useControlFile) {
		this.useControlFile = useControlFile;
	}

	public ViewingFrameManager getMainframeState() {
		return mainframeState;
	}

	public int getFrameCount() {
		return mainframeState.getFrameCount();
	}

	public long getLastFocusTime() {
		return windowManager.getLastFocusTime();
	}

	/**
	 * Runs only for control-file sessions: it removes this session's data source from the list
	 * kept under IntelePacsFactory.dataSourceType and stores the shorter list back.
	 */
	private void removeIntelepacsListener() {
		if (!isUseControlFile()) {
			return;
		}
		DataSourceManager dataSourceManager = ViewerServiceHub.getInstance().getDataSourceManager();
		List dataSources = dataSourceManager.getDataSources(IntelePacsFactory.dataSourceType);
		DataSource dataSource = IntelePacsFactory.findDataSource(this, dataSources);
		dataSources.remove( dataSource );
		dataSourceManager.setDataSources( IntelePacsFactory.dataSourceType, dataSources );
	}

	/**
	 * @return data source for a given series.
	 */
	public DataSource getDataSourceFor(Series series) {
		// A series' own provider takes priority; otherwise the session's data source is used.
		DataSource provider = series.getDataSourceProvider();
		return (provider==null) ? dataSource : provider;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * True when the session's data source is an IntelePACS server.
	 */
	public boolean isIntelePacsConnected() {
		return dataSource != null && dataSource.getType() == IntelePacsFactory.dataSourceType;
	}

	public boolean hasIntelePacs() {
		return isIntelePacsConnected();
	}

	public boolean isConnectedToPacs() {
		return isIntelePacsConnected();
	}

	public SessionIdProvider getSessionIdProvider() {
		return sessionIdProvider;
	}

	public DefaultRelevantPriorManagerProvider getRelevantPriorManagerProvider() {
		return relevantPriorManagerProvider;
	}

	public DefaultImageAvailabilityStatusManagerProvider getImageAvailabilityStatusManagerProvider() {
		return imageAvailabilityStatusManagerProvider;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Created on the first call with the preferences' backing store and reused afterwards, so
	 * preferences must be loaded before this is first called.
	 */
	public void showManageTemplates() {
		if (templatesDialog == null) {
			templatesDialog = new ManageTemplatesDialog(getMainWindow(), false, new DefaultTemplateAccessor(getPreferences().getBackingStore(), this));
		}
		templatesDialog.show();
	}

	public boolean isManageTemplatesShowing() {
		return templatesDialog != null && templatesDialog.isShowing();
	}

	/**
	 * A snapshot of the login details, password included, handed to the session listener when the
	 * session closes.
	 */
	public static ConnectionInfo createServerSession(ViewerSession session) {
		return new ConnectionInfo(session.getBaseUrl(), session.getUsername(), session.getPassword(), session.getSessionId(),  session.getServerHost(), clientId );
	}

	/**
	 * Only control-file sessions with a positive timeout get a ServerSessionUpdater. This must
	 * precede startActivityMonitor, which captures sessionListener.
	 */
	private void applyPrivileges() {
		if (!useControlFile || getSessionTimeout() <= 0) {
			return;
		}
		setSessionListener(new ServerSessionUpdater(clientId));
	}

	@VisibleForTesting
	void setSessionListener(SessionListener listener) {
		sessionListener = listener;
	}

	@VisibleForTesting
	void setLockingManager(SessionLock lockingManager) {
		this.lockingManager = lockingManager;
	}

	/**
	 * Replaces the no-op lock with a SessionLockingManager bound to the current session listener;
	 * enabled carries the monitor flag from startSession.
	 */
	private void startActivityMonitor(boolean enabled) {
		if (!useControlFile) {
			return;
		}
		setLockingManager(new SessionLockingManager(new SessionInfoAdapter(this), sessionListener, sessionLockController, enabled));
	}

	/**
	 * From here on, session id changes go to a SessionIdNotifier built on this session's event
	 * bus.
	 */
	private void createEventBusListener() {
		if (!useControlFile) {
			return;
		}
		sessionIdTracker = new SessionIdNotifier(sessionIdProvider, eventBus);
	}

	public boolean isMultiWindowMode() {
		return multiWindowMode;
	}

	public boolean isViewInNewWindow() {
		return isMultiWindowMode();
	}

	/**
	 * Example: show is true but the user lacks REPORTING_WORKLIST, so the worklist stays off.
	 */
	private void updateReportingWorklist(boolean show){
		List<Privilege> privileges = user.getPrivileges().getPrivilegeList();
		reportingWorklistEnabled = privileges.contains(PrivilegeSet.REPORTING_WORKLIST) && show;
	}

	private void applyMultiWindowMode(boolean showOnWorklistLoad) {
		if (showOnWorklistLoad) {
			Viewer.Util.Log.trace( "MultiWindowMode is enabled. Orders will open in a new window by default." );
		} else {
			Viewer.Util.Log.trace( "MultiWindowMode is not enabled. Orders will open in the same window by default." );
		}
		multiWindowMode = showOnWorklistLoad;
	}

	/**
	 * True when the user name is not blank and ends in IMS_EXTENSION, as in "study.ims".
	 */
	public boolean isImsFile() {
		return !StringCheck.isStringBlank( getUsername() ) && getUsername().endsWith( IMS_EXTENSION );
	}

	public AnatomicalOrientation getAnatomicalOrientation() {
		return getPreferences().getAnatomicalOrientation();
	}

	public AnatomicalOrientation getOrientation() {
		return getAnatomicalOrientation();
	}

	/**
	 * True without a control file or when the value cannot be used; catching
	 * IllegalArgumentException also covers its subclass NumberFormatException. useControlFile is
	 * not consulted.
	 */
	public boolean isBackgroundStreamingEnabled() {
		try {
			if (getControlFile() == null) {
				return true;
			}
			return getControlFile().GetBooleanValue(CONTROL_FILE_SECTION, "enableBackgroundStreamingOfPriors");
		} catch (IllegalArgumentException c1) {
			return true;
		}
	}

	/**
	 * Defaults to true when the control file is absent, disabled or holds a value that does not
	 * parse.
	 */
	public boolean isFrameSkippingEnabled() {
		if (controlFile == null || !useControlFile) {
			return true;
		}
		try {
			return controlFile.GetBooleanValue(CONTROL_FILE_SECTION, FRAME_SKIPPING_NAME);
		} catch (NumberFormatException c3) {
			return true;
		}
	}

	/**
	 * Two nulls are equal, and null is never equal to a non-null value.
	 */
	private static boolean equalsNullable(String v1, String v2) {
		if (v1 == null && v2 == null) {
			return true;
		} else if (v1 != null && v1.equals(v2)) {
			return true;
		}
		return false;
	}

	/* SETTINGS HELPER METHODS */
	/**
	 * @return a settings that doesn't change during the session. The later is true because we only read an option from the control file.
	 */
	private boolean getBooleanSetting(String settingName, boolean settingDefaultValue) {
		if (controlFile == null || !useControlFile) {
			return settingDefaultValue;
		}
		try {
			return controlFile.GetBooleanValue(CONTROL_FILE_SECTION, settingName);
		} catch (NumberFormatException c1) {
			DebugUtilities.printTrace("Cannot get " + settingName + " key: " + c1.getMessage() + ". Using default value " + settingDefaultValue);
			return settingDefaultValue;
		}
	}

	/**
	 * @return a settings that doesn't change during the session. The later is true because we only read an option from the control file.
	 */
	private long getLongSetting(String settingName, long settingDefaultValue) {
		if (controlFile == null || !useControlFile) {
			return settingDefaultValue;
		}
		try {
			return controlFile.GetLongValue(CONTROL_FILE_SECTION, settingName);
		} catch (NumberFormatException c1) {
			DebugUtilities.printTrace("Cannot get " + settingName + " key: " + c1.getMessage() + ". Using default value " + settingDefaultValue);
			return settingDefaultValue;
		}
	}
	/*
	 * END SETTINGS HELPER METHODS
	 */
	public EventDispatcher getEventDispatcher(){
		return eventRebroadcaster;
	}

	public EventDispatcher getSessionEventDispatcher() {
		return getEventDispatcher();
	}

	public SeriesRetrievalCoordinator getWorklistService() {
		return worklistService;
	}

	/**
	 * @return the actionRegistry
	 */
	public ActionRegistry getActionRegistry() {
		return actionRegistry;
	}
	
	 /**
	  * Read by SessionAvailability through the package-private static overload at the end of the
	  * class.
	  */
	 private boolean isGrowableSeriesSupported() {
		return getBooleanSetting(GROWABLE_SERIES_SUPPORTED_NAME, false);
	}
	 
	public long getGrowableSeriesWaitSeconds() {
		return getLongSetting(TIME_TO_WAIT_NAME, TIME_TO_WAIT_DEFAULT_SECONDS);
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * Puts an aribitrary object in the session.
	 */
	public void putAttribute(Object key, Object value) {
		// A null key or value throws NullPointerException here, before the map is touched.
		attributes.put(Objects.requireNonNull(key), Objects.requireNonNull(value));
	}

	/**
	 * Gets an aribitrary object in the session.
	 */
	public Optional<? extends Object> getAttribute(Object key) {
		// Returns an empty Optional for a key that was never put.
		return Optional.ofNullable(attributes.get(key));
	}

	/**
	 * The attribute under the key, typed as the caller expects it.
	 */
	public <T> Optional<T> getSetting(Object key) {
		// Unchecked cast: a wrong T shows up only as a ClassCastException where the value is used.
		return (Optional<T>) getAttribute(key);
	}

	/**
	 * Stored as an ordinary attribute under the string key, so getAttribute and getSetting
	 * retrieve it.
	 */
	public void registerPredicate(String key, Predicate<?> predicate) {
		putAttribute(key, predicate);
	}

	public SessionLockController getSessionLockController() {
		return sessionLockController;
	}

	public ModalityPredicate getModalityPredicate() {
		return modalityPredicate;
	}

	public boolean isUserObjectStoreServiceAvailable() {
		return getBooleanSetting(USER_OBJECT_STORE_AVAILABLE_NAME, false);
	}

	public boolean isUserStoreEnabled() {
		return isUserObjectStoreServiceAvailable();
	}

	public DeIdentificationManager getDeIdentificationManager() {
		return deIdentificationManager;
	}

	public DeIdentificationManager getDeIdentifyUpdates() {
		return getDeIdentificationManager();
	}

	public DeIdentificationManager deIdentifyChanges() {
		return getDeIdentificationManager();
	}

	/**
	 * At least 1 even when preferences report no monitors. Example: 0 gives 1, and 3 gives 3.
	 */
	public int getMaxViewportCount() {
		return Math.max(1, this.getPreferences().getMonitorCount());
	}

	public int getMonitorCount() {
		return getMaxViewportCount();
	}

	/**
	 * Marks the sorting as available; the user preference decides whether it is used, see
	 * isRequestedProcedureSortingEnabled.
	 */
	public void setRequestedProcedureSorting(boolean requestedProcedureSorting) {
		if(requestedProcedureSorting) {
			DebugManager.getDefault().printTrace("ViewerSession: sorting by Requesting Procedure IDs is available (whether it is turned on depends on the current setting of the user preference).");
		}
		this.requestedProcedureSorting = requestedProcedureSorting;
	}

	public boolean isRequestedProcedureSorting() {
		return requestedProcedureSorting;
	}

	/**
	 * Both the availability flag and the user's sort preference must be on; preferences must be
	 * loaded.
	 */
	public boolean isRequestedProcedureSortingEnabled() {
		return requestedProcedureSorting && preferences.isSortByRequestedProcedure();
	}

	public boolean isProcedureOrderingEnabled() {
		return isRequestedProcedureSortingEnabled();
	}

	public boolean getStudyDateSortSetting() {
		return isRequestedProcedureSortingEnabled();
	}

	public boolean isOrderBasedLayout() {
		return isRequestedProcedureSortingEnabled();
	}

	public boolean getSearchSettings() {
		return isRequestedProcedureSortingEnabled();
	}

	/**
	 * Needs the ANONYMIZATION privilege and a data source whose anonymization service reports
	 * support.
	 */
	public boolean isAnonymizationEnabled() {
		return user.getPrivileges().getPrivilegeList().contains(PrivilegeSet.ANONYMIZATION) && isAnonymizing(dataSource);
	}

	public static boolean isAnonymizing(DataSource dataSource) {
		return dataSource != null
				&& dataSource.getAnonymizationService().isSupported();
	}

	/**
	 * Package-private bridge so that SessionAvailability can read the private growable-series
	 * setting.
	 */
	static boolean isGrowableSeriesSupported(ViewerSession session) {
		return session.isGrowableSeriesSupported();
	}
}
