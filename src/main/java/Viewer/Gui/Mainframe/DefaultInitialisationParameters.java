/*
 * Holds the viewer's launch settings, filled through setters and read through the
 * InitialisationParameters getters. The server URL and base URL setters each derive the other
 * stored URL. applyDefaults then fills the proxy host and port and the SSL flag from the stored
 * base URL. configureServer is the reset path: it replaces the URL and credentials, clears the sid
 * and proxy host, and reruns applyDefaults so those values follow the new URL. The two nested
 * enums parse string options with a fixed fallback.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.net.UrlUtilities;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to keep track of the MelvaVo initialisation parameters.
 */
public class DefaultInitialisationParameters implements InitialisationParameters {
	/**
	 * Marker sid value; isShowStatusBar is true only when the sid equals it.
	 */
	protected static final String NO_SESSION = "_noSession";

	private String userName = null;
	private String sid = null;
	private String password = null;
	private URL baseUrl = null;
	private URL upgradeUrl = null;
	private boolean useSessionCookie = false;
	private boolean showProgress = false;
	private boolean useDebug = false;
	private boolean useSsl = false;
	private boolean forceProxy = false;
	private String proxyHost = null;
	private int proxyPort = 0;
	/**
	 * Filled by addUid and returned as is by getPorts.
	 */
	private final java.util.List<Integer> uids = new java.util.ArrayList<Integer>();
	private String patientId = null;
	private String accessionNumber = null;
	private boolean showViewer = false;
	private boolean hideViewer = false;
	private boolean useSso = false;
	private boolean showLoginWindow = false;
	private boolean cdViewer = false;
	private java.io.File outputDirectory = null;
	private boolean loadInPrimary = false;
	private boolean loadInNew = false;
	private boolean loadInSecondary = false;
	private boolean hasPrimaryFrame = false;
	private boolean autoLoad = false;
	private String studyInstanceUid = null;
	private boolean autoSelect = false;
	private UserSessionInfo frameSelection = null;
	private boolean reloadOnShow = false;
	private String tag = null;
	private boolean remote = false;
	private boolean useWorklistPane = false;
	/**
	 * Starts true, so isShowToolbar returns true unless setEnableWorklist(false) is called.
	 */
	private boolean enableWorklist = true;
	private java.util.List<String> siteCodes = null;
	/**
	 * -1 until setAuthenticationKey is called; getProcessId returns it.
	 */
	private int authenticationKey = -1;
	private boolean allowNewSession = false;
	private boolean useFallbackSession = false;
	/**
	 * Defaults used when no option string is set; the string setters fall back to these same
	 * values.
	 */
	private CloseOption closeOption = CloseOption.Prompt;
	private ShowOrderAction showOrderAction = ShowOrderAction.Reload;
	private boolean showPatientList = false;
	private boolean showAllOrders = false;
	private boolean autoClose = false;
	private boolean confirmLogout = true;
	/**
	 * Filled by addSeriesParameter and exposed read-only by getArguments; printParameters lists
	 * it.
	 */
	private final java.util.ArrayList<String> seriesParameters = new java.util.ArrayList<String>();
	private final java.util.List<String> extraParameters = new java.util.ArrayList<String>();
	/**
	 * Position that hasMoreArguments compares against the length of commandLineArgs.
	 */
	private int argumentIndex = 0;
	/**
	 * Null until setCommandLineArgs runs; hasMoreArguments and getDisplayDevices depend on it.
	 */
	private String[] commandLineArgs;

	DefaultInitialisationParameters() {
	}

	/**
	 * Builds a bare file URL as the CD viewer fallback; returns null, after logging, if
	 * construction fails.
	 */
	private static URL emptyFileUrl() {
		try {
			return new URL("file:");
		} catch (MalformedURLException e) {
			Viewer.Util.Log.logException("Failed to construct URL [file:]", e);
			return null;
		}
	}

	/**
	 * Derives the proxy and SSL options from the base URL; a CD viewer without
	 * a base URL falls back to an empty file URL.
	 */
	void applyDefaults() {
		// Proxy and SSL are derived before the CD fallback below. With no base URL both are
		// skipped, and the fallback file URL only feeds them on a later call.
		updateProxyOptions();
		updateSslOption();
		// Only a CD viewer gets a fallback; otherwise baseUrl stays null.
		if (cdViewer && baseUrl == null) {
			baseUrl = emptyFileUrl();
		}
		// An empty series list is only logged; the defaults still apply.
		if (seriesParameters.isEmpty()) {
			Viewer.Util.Log.trace("Invoking MelvaVo with no series parameters");
		}
	}

	private void updateSslOption() {
		if (baseUrl == null) {
			Viewer.Util.Log.trace("InitialisationParameters: Base URL not provided: cannot determine SSL option.");
			return;
		}
		// Overwrites any value given to setUseSsl whenever a base URL is present.
		useSsl = UrlUtilities.isSecureHttp(baseUrl);
	}

	private void updateProxyOptions() {
		if (baseUrl == null) {
			Viewer.Util.Log.trace("InitialisationParameters: Base URL not provided: cannot determine proxy host/port options.");
			return;
		}
		// An explicit proxy host wins. Otherwise the base URL's host is used with the fixed port
		// 5022, so a base URL on host h gives proxy h:5022 and replaces any port set earlier.
		if (proxyHost == null) {
			proxyHost = baseUrl.getHost();
			proxyPort = 5022;
		}
	}

	public void setCommandLineArgs(String[] commandLineArgs) {
		this.commandLineArgs = commandLineArgs;
	}

	/**
	 * Requires setCommandLineArgs first, or this throws; with three arguments, index 2 gives true
	 * and index 3 gives false.
	 */
	public boolean hasMoreArguments() {
		return commandLineArgs.length > argumentIndex;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void addUid(int uid) {
		uids.add(Integer.valueOf(uid));
	}

	/**
	 * Keeps the given URL as upgradeUrl and rebuilds baseUrl from its protocol, host and port with
	 * an empty path, so any path or query is dropped. On failure baseUrl keeps its old value.
	 */
	public void setServerUrl(URL serverUrl) {
		upgradeUrl = serverUrl;
		try {
			baseUrl = new URL(upgradeUrl.getProtocol(),
					upgradeUrl.getHost(),
					upgradeUrl.getPort(),
					"");
		} catch (MalformedURLException e) {
			Viewer.Util.Log.logException("This should not happen.", e);
		}
	}

	public void setBaseUrl(URL baseUrl) {
		this.baseUrl = baseUrl;
		try {
			// Resolves a fixed absolute path against the base URL, keeping its protocol, host and
			// port but replacing any path it had.
			upgradeUrl = new URL(this.baseUrl, "/MelvaVo/MelvaVo.upgrade");
		} catch (MalformedURLException e) {
			Viewer.Util.Log.logException("This should not happen.", e);
		}
	}

	public void setSiteCodes(java.util.List<String> siteCodes) {
		this.siteCodes = siteCodes;
	}

	public void setAuthenticationKey(int authenticationKey) {
		this.authenticationKey = authenticationKey;
	}

	@Override
	public int getProcessId() {
		return authenticationKey;
	}

	@Override
	public URL getServerUrl() {
		return baseUrl;
	}

	@Override
	public URL getBaseUrl() {
		return upgradeUrl;
	}

	@Override
	public String getUserName() {
		// Returns an empty string while no base URL is set; otherwise returns the base URL's host.
		if (baseUrl == null) {
			return "";
		}
		return baseUrl.getHost();
	}

	@Override
	public String[] getDisplayDevices() {
		// Returns the stored array itself, null before setCommandLineArgs.
		return commandLineArgs;
	}

	public boolean isUseSessionCookie() {
		return useSessionCookie;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	@Override
	public String getPassword() {
		// Returns the user name given to setUserName or configureServer.
		return userName;
	}

	@Override
	public String getHostName() {
		// Returns the sid, which configureServer clears.
		return sid;
	}

	@Override
	public void setLanguage(String sid) {
		this.sid = sid;
	}

	@Override
	public String getLocale() {
		// Returns the password given to setPassword or configureServer.
		return password;
	}

	public boolean isUseDebug() {
		return useDebug;
	}

	@Override
	public java.util.List<String> getArguments() {
		// Read-only view: callers see later additions but cannot add.
		return java.util.Collections.unmodifiableList(seriesParameters);
	}

	public void addSeriesParameter(String seriesParameter) {
		seriesParameters.add(seriesParameter);
	}

	@Override
	public java.util.List<String> getPlugins() {
		return java.util.Collections.unmodifiableList(extraParameters);
	}

	public void addExtraParameters(java.util.List<String> parameters) {
		// Appends in order; a null list throws from addAll.
		extraParameters.addAll(parameters);
	}

	@Override
	public boolean isDebugMode() {
		return autoLoad;
	}

	@Override
	public String getInstallDirectory() {
		return studyInstanceUid;
	}

	@Override
	public boolean isSilent() {
		return autoSelect;
	}

	@Override
	public UserSessionInfo getLicense() {
		return frameSelection;
	}

	@Override
	public void configureServer(URL url, String userName, String password) {
		// Sets the base URL first, so applyDefaults below works from the new URL and its derived
		// upgrade URL.
		setBaseUrl(url);
		this.userName = userName;
		this.password = password;
		this.sid = null;
		// Clearing the proxy host lets updateProxyOptions refill it from the new URL's host;
		// without this, the old host would persist.
		this.proxyHost = null;
		applyDefaults();
	}

	@Override
	public boolean isKioskMode() {
		return useSsl;
	}

	@Override
	public boolean isLocalOnly() {
		return forceProxy;
	}

	@Override
	public String getApplicationTitle() {
		// Empty string while no proxy host is known, that is, when none was set and applyDefaults
		// has not yet seen a base URL.
		if (proxyHost == null) {
			return "";
		}
		return proxyHost;
	}

	@Override
	public int getPort() {
		return proxyPort;
	}

	@Override
	public java.util.List<Integer> getPorts() {
		// Returns the internal list itself, so changes made by callers show up here.
		return uids;
	}

	@Override
	public java.util.List<String> getStudyUids() {
		// Null until setSiteCodes; the caller's list is kept, not copied.
		return siteCodes;
	}

	@Override
	public String getTheme() {
		return patientId;
	}

	@Override
	public String getServerName() {
		return accessionNumber;
	}

	@Override
	public boolean isRemote() {
		return showViewer;
	}

	@Override
	public boolean isFullscreen() {
		return hideViewer;
	}

	@Override
	public boolean isShowLogin() {
		return useSso;
	}

	@Override
	public boolean isAutoLogin() {
		return showLoginWindow;
	}

	@Override
	public boolean isAllowExit() {
		return cdViewer;
	}

	@Override
	public boolean isSecure() {
		return hasPrimaryFrame;
	}

	@Override
	public File getConfigFile() {
		return outputDirectory;
	}

	@Override
	public boolean isOffline() {
		return loadInPrimary;
	}

	@Override
	public boolean isShowSplash() {
		return loadInNew;
	}

	@Override
	public boolean isMaximized() {
		return loadInSecondary;
	}

	@Override
	public boolean isUseDirectDraw() {
		return remote;
	}

	@Override
	public boolean isShowToolbar() {
		return enableWorklist;
	}

	@Override
	public boolean isShowStatusBar() {
		// The constant comes first, so a null sid gives false.
		return NO_SESSION.equals(sid);
	}

	@Override
	public String getStartupMessage() {
		return tag;
	}

	@Override
	public boolean isLogToFile() {
		return reloadOnShow;
	}

	@Override
	public boolean isDirectDrawEnabled() {
		return useWorklistPane;
	}

	public void printParameters(Debug debug, String prefix) {
		debug.print(prefix, "Use Debug         : " + isUseDebug());
		debug.print(prefix, "User Name         : " + getPassword());
		// Only reveals whether a sid is set: "<hidden>" when present, "null" when absent.
		debug.print(prefix, "SID               : " + (getHostName() != null ? "<hidden>" : null));
		debug.print(prefix, "Use SSL           : " + isKioskMode());
		debug.print(prefix, "Force proxy       : " + isLocalOnly());
		debug.print(prefix, "Proxy host        : " + getApplicationTitle());
		debug.print(prefix, "Proxy port        : " + getPort());
		debug.print(prefix, "Upgrade URL       : " + getBaseUrl());
		debug.print(prefix, "Site Codes        : " + getStudyUids());
		debug.print(prefix, "Patient ID        : " + getTheme());
		debug.print(prefix, "Accession #       : " + getServerName());
		debug.print(prefix, "Show viewer       : " + isRemote());
		debug.print(prefix, "Hide viewer       : " + isFullscreen());
		debug.print(prefix, "Show login window : " + isAutoLogin());
		debug.print(prefix, "CD Viewer         : " + isAllowExit());
		debug.print(prefix, "Enable Worklist   : " + isShowToolbar());
		// The key is never printed, whatever its value.
		debug.print(prefix, "Authentication Key: " + "<hidden>");
		// The list is raw, hence the cast; each entry prints with its index, e.g. "0 UID: a" then
		// "1 UID: b" for arguments a and b.
		java.util.List list = getArguments();
		for (int i = 0; i < list.size(); i++) {
			debug.print(prefix, i + " UID: " + (String) list.get(i));
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUseSessionCookie(boolean useSessionCookie) {
		this.useSessionCookie = useSessionCookie;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setUseDebug(boolean useDebug) {
		this.useDebug = useDebug;
	}

	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}

	public void setForceProxy(boolean forceProxy) {
		this.forceProxy = forceProxy;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setAccessionNumber(String accessionNumber) {
		this.accessionNumber = accessionNumber;
	}

	public void setShowViewer(boolean showViewer) {
		this.showViewer = showViewer;
	}

	public void setHideViewer(boolean hideViewer) {
		this.hideViewer = hideViewer;
	}

	public void setUseSso(boolean useSso) {
		this.useSso = useSso;
	}

	public void setShowLoginWindow(boolean showLoginWindow) {
		this.showLoginWindow = showLoginWindow;
	}

	public void setCdViewer(boolean cdViewer) {
		this.cdViewer = cdViewer;
	}

	public void setOutputDirectory(File outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	public void setLoadInPrimary(boolean loadInPrimary) {
		this.loadInPrimary = loadInPrimary;
	}

	public void setLoadInNew(boolean loadInNew) {
		this.loadInNew = loadInNew;
	}

	public void setLoadInSecondary(boolean loadInSecondary) {
		this.loadInSecondary = loadInSecondary;
	}

	public void setHasPrimaryFrame(boolean hasPrimaryFrame) {
		this.hasPrimaryFrame = hasPrimaryFrame;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void setStudyInstanceUid(String studyInstanceUid) {
		this.studyInstanceUid = studyInstanceUid;
	}

	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	public void setFrameSelection(UserSessionInfo frameSelection) {
		this.frameSelection = frameSelection;
	}

	public void setReloadOnShow(boolean reloadOnShow) {
		this.reloadOnShow = reloadOnShow;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public void setUseWorklistPane(boolean useWorklistPane) {
		this.useWorklistPane = useWorklistPane;
	}

	public void setEnableWorklist(boolean enableWorklist) {
		this.enableWorklist = enableWorklist;
	}

	public void setArgumentIndex(int argumentIndex) {
		this.argumentIndex = argumentIndex;
	}

	@Override
	public boolean isCheckUpdates() {
		return useFallbackSession;
	}

	public void setUseFallbackSession(boolean useFallbackSession) {
		this.useFallbackSession = useFallbackSession;
	}

	public void setAllowNewSession(boolean allowNewSession) {
		this.allowNewSession = allowNewSession;
	}

	@Override
	public boolean isAutoSave() {
		return allowNewSession;
	}

	@Override
	public CloseOption getCloseOption() {
		return closeOption;
	}

	/**
	 * Parses through CloseOption.lookup, so unknown text selects Prompt.
	 */
	public void setCloseOption(String value) {
		closeOption = CloseOption.lookup(value);
	}

	@Override
	public ShowOrderAction getShowOrderAction() {
		return showOrderAction;
	}

	public void setShowOrderAction(String value) {
		// Unknown text selects Reload.
		showOrderAction = ShowOrderAction.lookup(value);
	}

	public void setShowAllOrders(boolean showAllOrders) {
		this.showAllOrders = showAllOrders;
	}

	@Override
	public boolean isMultiMonitor() {
		return showAllOrders;
	}

	@Override
	public boolean isPrintEnabled() {
		return autoClose;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public void setConfirmLogout(boolean confirmLogout) {
		this.confirmLogout = confirmLogout;
	}

	@Override
	public boolean isExportEnabled() {
		return confirmLogout;
	}

	public enum CloseOption {
		Prompt("prompt"),
		Save("save"),
		Discard("discard"),
		;

		/**
		 * Filled by the static block below, once all constants exist, keyed by each constant's
		 * string value.
		 */
		private static final Map<String, CloseOption> valuesByKey = new HashMap<>();

		static {
			for (CloseOption option: CloseOption.values()) {
				valuesByKey.put(option.value, option);
			}
		}

		/**
		 * Exact, case-sensitive match: "save" gives Save, but "Save", null or any unknown key
		 * gives Prompt.
		 */
		public static CloseOption lookup(String key) {
			CloseOption option = valuesByKey.get(key);
			if (option != null) return option;
			return Prompt;
		}

		private final String value;

		CloseOption(String value) {
			this.value = value;
		}
	}

	public enum ShowOrderAction {
		Reload("reload"),
		BringToFront("bringToFront"),
		;

		private static final Map<String, ShowOrderAction> valuesByKey = new HashMap<>();

		static {
			for (ShowOrderAction action : ShowOrderAction.values()) {
				valuesByKey.put(action.value, action);
			}
		}

		/**
		 * "bringToFront" gives BringToFront; any other key, including null, gives Reload.
		 */
		public static ShowOrderAction lookup(String key) {
			ShowOrderAction action = valuesByKey.get(key);
			if (action != null) return action;
			return Reload;
		}

		private final String value;

		ShowOrderAction(String value) {
			this.value = value;
		}
	}
}
