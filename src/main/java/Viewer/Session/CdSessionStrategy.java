/*
 * Session strategy for a viewer started from media, where there is no remote login.
 * configureSession sets up the session under the fixed user "cduser", with configuration loaded
 * from a file under the server URL's config folder, a file-based search source and help entries
 * read from the install directory. launchSession only adds mammography overlay defaults to the
 * session's preferences. All login-related queries answer false and createLauncher always throws.
 * The data source is built from the mainframe's config file.
 */
package Viewer.Session;

import MelvaVo.FileSearchSource;
import MelvaVo.WindowLevelPresetNodes;
import MelvaVo.ViewerDefaults;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.LoadRequestDispatcher;
import Viewer.Gui.Mainframe.SessionCallback;
import Viewer.Handler.UrlEntry;
import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.ServerEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Session strategy for samples launched from a media.
 *
 */
public class CdSessionStrategy extends SessionMode {

    /**
     * Fixed username passed to the configuration for every media session.
     */
    public static final String CD_USER = "cduser";
    /**
     * The trailing slash matters: a file name resolved against it lands inside this folder, not
     * beside it.
     */
    public static final String CONFIG_DIR = "config/";

    private static final String DOCS_DIR = "Documentation";
    /**
     * For example Documentation/cdhelp.cfg on Unix-like systems, looked up under the viewer
     * install directory.
     */
    private static final String CD_HELP_CFG = DOCS_DIR+File.separator+"cdhelp.cfg";

    public CdSessionStrategy(InitialisationParameters parameters) {
        super(parameters);
    }

    @Override
    public void configureSession(ViewerSession session, boolean local, boolean isPrimarySession) {
        session.setPassword(mainframe.getPassword());
        LocalSessionMode.applyConfiguration(session, CD_USER, getConfigUrl());
        if (session.getSearchSession() == null) {
            session.initSearchSession(new FileSearchSource(session.getUsername(), mainframe.getConfigFile()), Collections.EMPTY_LIST);
        }
        session.updateUser(ViewerDefaults.createDefaults(session.getUsername()));
        session.setHelpEntries(Collections.unmodifiableList(loadCustomHelp()));
    }

    /**
     * Replaces the items of three mammography overlay positions with elements looked up by
     * dictionary description. Nothing is done while the session has no viewer preferences. Only
     * launchSession calls this.
     */
    private void addOverlayDefaults(ViewerSession session) {
        SessionPreferences preferences = session.getViewerPreferences();
        if (preferences == null) return;
        WindowLevelPresetNodes.updateOverlayItems(preferences, LogicalModality.MAMMOGRAPHY, "Overlay Top Right", Arrays.asList(
                OverlayElements.findElement(DDict.getDescription(85)),
                OverlayElements.findElement(DDict.getDescription(64)),
                OverlayElements.findElement(DDict.getDescription(147)),
                OverlayElements.findElement(DDict.getDescription(148)),
                OverlayElements.findElement(DDict.getDescription(102)),
                OverlayElements.findElement(DDict.getDescription(229)),
                OverlayElements.findElement(DDict.getDescription(1277)),
                OverlayElements.findElement(DDict.getDescription(94))
        ));
        WindowLevelPresetNodes.updateOverlayItems(preferences, LogicalModality.MAMMOGRAPHY, "Overlay Top Left", Arrays.asList(
                OverlayElements.findElement(DDict.getDescription(81)),
                OverlayElements.findElement(DDict.getDescription(443)),
                OverlayElements.findElement(DDict.getDescription(381)),
                OverlayElements.findElement(DDict.getDescription(300)),
                OverlayElements.findElement(DDict.getDescription(298)),
                OverlayElements.findElement(DDict.getDescription(299)),
                OverlayElements.findElement(DDict.getDescription(1263)),
                OverlayElements.findElement(DDict.getDescription(1301))
        ));
        WindowLevelPresetNodes.updateOverlayItems(preferences, LogicalModality.MAMMOGRAPHY, "Overlay Lower Right", Arrays.asList(
                OverlayElements.findElement(DDict.getDescription(86))
        ));
    }

    
    /**
     * Reads lines of the form title=location and returns an empty list when the file is absent.
     * Each line is split at its first "=", so "Guide = manual/index.html" gives title "Guide" and
     * location "manual/index.html", and a location may itself contain "=". Lines without "=",
     * blank lines included, are logged as invalid and skipped.
     */
    private List loadCustomHelp() {
        File installDir = DicomStorageUtilities.getViewerInstallDir();
        File configFile = new File(installDir, CD_HELP_CFG);
        if (!configFile.exists()) {
            Log.trace("Custom help file not found:"+configFile.getAbsolutePath());
            return Collections.emptyList();
        }
        // we have a custom cfg: we try to place its contents in the list
        BufferedReader reader = null;
        List entries = new ArrayList();
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
            String line;
            while ((line = reader.readLine()) != null) {
                String part[] = line.trim().split("=", 2);
                if (part.length != 2) {
                    Log.warning("Custom help: invalid entry: " + line);
                    continue;
                }
                String title = part[0].trim();
                String location = part[1].trim();
                // the entry can be an absolute URL or a relative url.
                // in the latter case the path is relative to the documentation folder
                if (location.indexOf("://") != -1) {
                    // absolute path
                    entries.add(new UrlEntry(title, new URL(location)));
                } else {
                    // no protocol, assume it is a relative url wrt the docs path
                    File docDir = new File(installDir, DOCS_DIR);
                    // A relative location is resolved under the Documentation folder; entries
                    // whose file does not exist are logged and skipped rather than added.
                    File path = new File(docDir, location);
                    if (!path.exists()) {
                        Log.warning("Custom help: invalid entry: " + line);
                        continue;
                    }
                    entries.add(new UrlEntry(title, path.toURL()));
                }
            }
        } catch (IOException e) {
            Log.logException("Unable to read custom help config file", e);
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {/*ignore*/}
        }
        return entries;
    }

    private URL getConfigUrl() {
        URL serverUrl = mainframe.getServerUrl();
        if (serverUrl == null) return null;
        URL configUrl;
        try {
            configUrl = new URL(serverUrl, CONFIG_DIR);
            configUrl = new URL(configUrl, "MelvaVo.cfg");
        } catch (MalformedURLException e) {
            // Resolution failures become an unchecked exception for the caller.
            throw new IllegalStateException("Can't create a URL: " + e);
        }
        return configUrl;
    }

    @Override
    public void launchSession(ViewerSession session, ServerEntry entry) {
        // The server entry is not used; launching only adds the overlay defaults.
        addOverlayDefaults(session);
    }

    @Override
    public boolean hasValidLicense() {
        return false;
    }

    @Override
    public boolean usesRemoteLogin() {
        return false;
    }

    @Override
    public SessionCallback createMainframe(InitialisationParameters parameters) {
        return new LoadRequestDispatcher(parameters);
    }

    @Override
    public boolean isLoginBlocked() {
        return false;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public LauncherController createLauncher() {
        // Any call fails with IllegalStateException, matching the false answers of the login
        // queries above.
        throw new IllegalStateException("With this strategy login is not enabled");
    }

    @Override
    public DataSource createDataSource(ViewerSession session) {
        // Built from the mainframe's config file; the session argument plays no part.
        return com.syrobex.viewer.export.dicomdir.DicomDirDataSources.createDataSource(mainframe.getConfigFile());
    }
}
