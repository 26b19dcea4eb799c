/*
 * Chooses how a viewer session starts and supplies the shared defaults for each way of starting.
 * The static factory createFor picks one concrete mode from the initialisation parameters and the
 * licence state. Each mode then configures, launches and authenticates a ViewerSession, and builds
 * its mainframe callback, launcher and data source. The base class answers the login-gating,
 * licence, privilege and roaming-store questions from the one parameters object held in mainframe.
 * Both login checks rest on needsSetup, which decides whether those parameters are too incomplete
 * to start directly.
 */
package Viewer.Session;

import MelvaVo.AuthenticationException;
import MelvaVo.LicenseUtilities;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.SessionCallback;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.ServerEntry;

import java.net.URL;
import java.util.Collection;

public abstract class SessionMode {

    /**
     * Set once by the constructor and read by every default below and by subclasses.
     */
    protected final InitialisationParameters mainframe;

    public SessionMode(InitialisationParameters mainframe) {
        this.mainframe = mainframe;
    }

    public abstract void configureSession(ViewerSession session, boolean loadPrefs, boolean storeSettings);

    public abstract void launchSession(ViewerSession session, ServerEntry serverEntry);

    public abstract boolean usesRemoteLogin();

    public abstract SessionCallback createMainframe(InitialisationParameters mainframe);

    public abstract LauncherController createLauncher();

    public void loadUser(ViewerSession session, boolean checkAssociation) throws AuthenticationException {
        // By default there is no authentication; the session keeps its current user.
        session.updateUser(null);
    }

    public boolean isStartupScreenEnabled() {
        return mainframe.isShowToolbar();
    }

    public boolean hasValidLicense() {
        return ViewerServiceHub.getInstance().isRealtimeActive();
    }

    public boolean isLoginBlocked() {
        // Blocks login only while setup is needed and no session has been opened yet; once any
        // session exists, incomplete parameters no longer block.
        return needsSetup(mainframe) && SessionManager.getInstance().getSessions().size() == 0;
    }

    public boolean isLoginRequired() {
        // Unlike isLoginBlocked, this ignores open sessions: either incomplete parameters or the
        // auto-login flag is enough.
        return needsSetup(mainframe) || mainframe.isAutoLogin();
    }

    public Collection getPrivileges(XmlUser user) {
        return user.getPrivileges().getPrivilegeList();
    }
    
    public static SessionMode createFor(InitialisationParameters mainframe) {
        // The isAllowExit flag is checked before any licence check, so it selects
        // CdSessionStrategy even on a licensed install.
        if (mainframe.isAllowExit()) {
            return new CdSessionStrategy(mainframe);
        }

        boolean licenseValid = LicenseUtilities.hasValidLicense();
        // A licensed install without the storage config file stops with IllegalStateException
        // rather than falling back to web mode.
        if(licenseValid && !DicomStorageSettings.hasConfigFile())
        	throw new IllegalStateException("Valid license found, but datadir.config is missing");
        if (licenseValid) {
            // Standalone mode is chosen when bookmarks exist for the server URL or that URL is
            // http(s); otherwise a licensed install runs locally.
            if(hasLaunchers(mainframe) || isHttpUrl(mainframe.getServerUrl()))
                return new StandaloneSessionMode(mainframe, LicenseUtilities.isOfflineLicense());
            else 
                return new LocalSessionMode(mainframe);
        } else {
            // Without a valid licence the web mode is always used.
            return new WebSessionMode(mainframe);
        }
    }

    public static boolean isHttpUrl(URL url) {
        // A null URL counts as not HTTP. The protocol test ignores case, so "HTTPS" passes and
        // "file" does not.
        if (url == null){
            return false;
        }
        String proto = url.getProtocol();
        return proto.equalsIgnoreCase("http") || proto.equalsIgnoreCase("https");
    }

    private static boolean hasLaunchers(InitialisationParameters mainframe){
        URL protocolHost = mainframe.getServerUrl();
        return !BookmarkManager.getBookmarks(protocolHost).isEmpty();
    }

    public RoamingProfileBackingStore getProfileStore(ViewerSession session){
    	// The base mode has no roaming store, so callers must accept null; WebSessionMode
    	// overrides this.
    	return null;
    }
    
    public abstract DataSource createDataSource(ViewerSession session);

    /**
     * With log-to-file set, the result depends on the realtime licence: if active, setup is needed
     * only when getPassword is null; if inactive, a warning is logged and setup is always needed.
     * Otherwise the parameters need a server URL, a non-null getPassword, and at least one of host
     * name or locale. For example, URL and password set, host name null and locale set gives
     * false.
     */
    private static boolean needsSetup(InitialisationParameters mainframe) {
        if (mainframe.isLogToFile()) {
            if (ViewerServiceHub.getInstance().isRealtimeActive()) {
                return mainframe.getPassword() == null;
            } else {
                Log.warning("Attempt to login in standalone mode without a valid license.");
                return true;
            }
        }
        if (mainframe.getServerUrl() == null) {
            return true;
        }
        if (mainframe.getPassword() == null) {
            return true;
        }
        if (mainframe.getHostName() == null && mainframe.getLocale() == null) {
            return true;
        }
        return false;
    }

}
