/*
 * Configures a viewer session for standalone use and prepares the local DICOM storage settings.
 * configureSession sets the user name and forces a local, non-remote setup through
 * applyConfiguration, with the control file located under the server URL. It then sets the base
 * and fallback URLs to a fixed upgrade URL. launchSession fills in missing workstation settings,
 * first showing a configuration dialog on the event dispatch thread when no AE title exists, and
 * saves them on every path. The other overrides choose the mainframe, the launcher and the data
 * source, which is absent, and getStandaloneJarUrl builds a jar URL from the local viewer
 * directory.
 */
package Viewer.Session;

import MelvaVo.DefaultSearchFieldConfig;
import MelvaVo.ViewerDefaults;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.LoadRequestDispatcher;
import Viewer.Gui.Mainframe.OrderLoader;
import Viewer.Gui.Mainframe.SessionCallback;
import Viewer.Util.Log;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.LoginWindow;
import com.syrobex.viewer.launcher.ServerEntry;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;

import javax.swing.SwingUtilities;

/**
 * SessionMode implementation for local standalone use.
 */
public class LocalSessionMode extends SessionMode {

    /** The default user name of standalone sessions. */
    static final String STANDALONE_NAME = "standalone";

    /**
     * The vendor site.
     */
    public static final String VENDOR_URL = "https://www.vendor.example";

    /**
     * Resolved against CONFIG_DIRECTORY under the server URL by getConfigurationUrl.
     */
    private static final String CONFIG_FILE_NAME = "MelvaVoStandalone.cfg";

    /**
     * Ends in '/', so the file name is appended inside this directory. Without the slash, the file
     * name would replace the directory segment.
     */
    private static final String CONFIG_DIRECTORY = "Configuration/";

    /**
     * Constructs a local standalone session mode.
     * 
     * @param params
     *            the initialisation parameters
     */
    LocalSessionMode(InitialisationParameters params) {
        super(params);
    }

    /**
     * forceNew and silent are not read, so every call runs the same steps.
     */
    @Override
    public void configureSession(ViewerSession session, boolean forceNew, boolean silent) {
        // The username comes from the mainframe. applyConfiguration falls back to STANDALONE_NAME
        // only when it is blank.
        session.setUsername(mainframe.getUserName());
        // The control file URL is null when the mainframe has no server URL, and
        // applyConfiguration stores that null as it is.
        applyConfiguration(session, STANDALONE_NAME, getConfigurationUrl(mainframe));
        // Must follow applyConfiguration, which clears the base URL. The upgrade URL then becomes
        // the base URL and the fallback URL. It is null only if VENDOR_URL is malformed.
        URL url = getUpgradeUrl();
        session.setBaseUrl(url);
        session.setFallbackUrl(url);
        // A search config is added only when none exists, so reconfiguring keeps the existing
        // search session.
        if (session.getSearchSession() == null) {
            // The search config is keyed to the user name settled above, so it gets the standalone
            // name when the mainframe supplied a blank one.
            session.initSearchSession(
                new DefaultSearchFieldConfig(session.getUsername()),
                Collections.EMPTY_LIST);
        }
        // User defaults are rebuilt from the final user name on every call, unlike the search
        // session, which is created only once.
        session.updateUser(ViewerDefaults.create(session.getUsername()));
    }

    /**
     * Returns a URL contacted for downloading standalone MelvaVo
     * configuration file.
     */
    static URL getConfigurationUrl(InitialisationParameters params) {
        URL url = params.getServerUrl();
        // Without a server URL there is no download location, so null is returned instead of an
        // exception.
        if (url == null) {
            return null;
        }
        try {
            // Relative resolution drops the last path segment unless the server URL ends in '/'. A
            // server path of /app/ gives /app/Configuration/ plus the file name, while /app gives
            // /Configuration/ plus the file name.
            return new URL(new URL(url, CONFIG_DIRECTORY), CONFIG_FILE_NAME);
        } catch (MalformedURLException e) {
            // The checked exception is rethrown unchecked, so callers such as configureSession
            // need no handler and fail here rather than getting null.
            throw new IllegalStateException("Can't create a URL: " + e);
        }
    }

    /**
     * Returns an URL contacted for upgrading standalone MelvaVo.
     */
    private static URL getUpgradeUrl() {
        try {
            URL url = new URL(VENDOR_URL);
            // The leading '/' replaces any path of VENDOR_URL, keeping only its scheme, host and
            // port.
            return new URL(url, "/MelvaVo/MelvaVo.upgrade");
        } catch (MalformedURLException e) {
            Log.logException("Invalid standalone upgrade URL", e);
            // This null reaches configureSession, which stores it as both the base and the
            // fallback URL.
            return null;
        }
    }

    /**
     * Applies the standalone configuration to the session.
     * @param session the session to configure
     * @param name the user name used when the session has none
     * @param url the control file URL
     */
    static void applyConfiguration(ViewerSession session,
        String name,
        URL url)
    {
        if (StringCheck.isStringBlank(session.getUsername())) {
            session.setUsername(name);
        }
        // Forces a local setup: no proxy, no base URL and not remote. Callers that need a base URL
        // must set it afterwards.
        session.setProxyType("none");
        session.setBaseUrl(null);
        session.setRemoteSession(false);
        // A null url is stored as given; getConfigurationUrl yields null when no server URL
        // exists.
        session.setControlFileUrl(url);
    }

    @Override
    public void launchSession(ViewerSession session, ServerEntry server) {
        // The server entry is not used; launching only prepares the DICOM storage settings.
        configureDicomServers(session);
    }

    private static void configureDicomServers(ViewerSession session) {
        // isDicomStorageConfigured calls WorkstationConfig.getInstance() again on each use, so its
        // rechecks read the settings as they are after the dialog.
        WorkstationConfig config = WorkstationConfig.getInstance();
        // A blank AE title means DICOM storage was never configured. invokeAndWait in
        // runDicomConfigDialog throws if this runs on the event dispatch thread.
        if (!isDicomStorageConfigured()) {
            runDicomConfigDialog(session);
            // The default PACS URL is written after the dialog returns, only if the dialog saved none.
            if (StringCheck.isStringBlank(config.getPacsDefaultUrl())) {
                config.setPacsDefaultUrl("https://203.0.113.10:24187");
            }
        } else {
            // With an AE title already present, only a missing default PACS URL is filled in, and
            // an existing one is kept.
            if(StringCheck.isStringBlank(config.getPacsDefaultUrl()) == true) {
                config.setPacsDefaultUrl("https://203.0.113.10:24187");
            }
        }
        // Rechecked because the dialog may close without an AE title. The local host name is then
        // used, and if it cannot be resolved the title stays blank.
        if (!isDicomStorageConfigured()) {
            setLocalHostName(config);
        }
        // Saved on every path; failures to save are ignored.
        saveConfig(config);
    }

    private static boolean isDicomStorageConfigured() {
        return !StringCheck.isStringBlank(
            WorkstationConfig.getInstance().getPacsAeTitle());
    }

    private static void runDicomConfigDialog(ViewerSession session) {
        Runnable dicomConfigRunnable = new ConfigureDicomRunnable(session);
        try {
            // Blocks the calling thread until the dialog code has finished on the event dispatch
            // thread, so the checks in configureDicomServers run after the dialog.
            SwingUtilities.invokeAndWait(dicomConfigRunnable);
        } catch (InterruptedException e) {
            // Both interruption and failures inside the dialog are only logged.
            // configureDicomServers then goes on and applies its defaults.
            Log.logException(
                "Cannot configure Dicom query parameters", e);
        } catch (InvocationTargetException e) {
            Log.logException(
                "Cannot configure Dicom query parameters", e);
        }
    }

    private static void setLocalHostName(WorkstationConfig config) {
        try {
            // The host name is stored unchanged as the AE title, with no length or character
            // check; for example, a host named ws01 gets the title ws01.
            config.setPacsAeTitle(
                InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            // we can't get host name, so it can't be used as aet
        }
    }

    private static void saveConfig(WorkstationConfig config) {
        try {
            config.saveConfig();
        } catch (Exception e) {
            //can't do anything about it
        }
    }

    @Override
    public boolean usesRemoteLogin() {
        return true;
    }

    @Override
    public SessionCallback createMainframe(InitialisationParameters params) {
        // Parameters that OrderLoader reports as searchable get an OrderLoader; all others get a
        // LoadRequestDispatcher.
        if (OrderLoader.isSearchable(params)) {
            return new OrderLoader(params);
        }
        return new LoadRequestDispatcher(params);
    }

    @Override
    public LauncherController createLauncher() {
        // The login window is given the server URL and the user name from the mainframe.
        return new LoginWindow(mainframe.getServerUrl(), mainframe.getUserName(), true);
    }

    @Override
    public DataSource createDataSource(ViewerSession session) {
        // Standalone mode supplies no data source; callers receive null.
        return null;
    }

    /**
     * Retrieve location of Viewer.jar file
     * If URL creation fails then null is returned.
     * @return url to Jar file
     */
    public static URL getStandaloneJarUrl() {
        URL jarLocation = null;
        try {
            URL thisDir = DicomStorageUtilities.getCViewerDirectory().toURL();
            // Example: a directory URL file:/dir/ gives jar:file:/dir/Viewer.jar!/, the root of
            // the jar. The directory URL must end in '/'.
            String external = "jar:" + thisDir + "Viewer.jar!/";
            jarLocation = new URL(external);
        } catch (MalformedURLException e) {
            // The failure is only logged and null is returned, so callers must handle a null URL.
            Log.logException("Cannot create url for standalone", e);
        }
        return jarLocation;
    }
}
