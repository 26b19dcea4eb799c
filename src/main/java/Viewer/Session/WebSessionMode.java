/*
 * Starts sessions that log in against a server. configureSession copies connection details from
 * the initialisation parameters into the ViewerSession. loadUser authenticates and stores the
 * server's session id and user. launchSession saves the server entry for the launcher and, when
 * allowed, updates bookmark credentials. The storeSettings flag is kept in saveSession for
 * launchSession, so configureSession must run first. The mode also builds the control-file and
 * help URLs, picks the mainframe callback type, and binds a roaming profile store and data source
 * to the session.
 */
package Viewer.Session;

import HttpUtilities.UriBuilder;

import MelvaVo.AuthenticationException;
import MelvaVo.DefaultPacsUserAuthenticator;
import MelvaVo.RoamingProfileServiceStore;
import MelvaVo.RoamingServiceConfig;
import MelvaVo.ServerSearchSource;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.LoadRequestDispatcher;
import Viewer.Gui.Mainframe.OrderLoader;
import Viewer.Gui.Mainframe.OrderPrefetcher;
import Viewer.Gui.Mainframe.SessionCallback;
import Viewer.Preferences.PreferencesManager;

import com.syrobex.lib.net.UrlUtilities;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.LoginWindow;
import com.syrobex.viewer.launcher.ServerEntry;

import java.net.MalformedURLException;
import java.net.URL;

public class WebSessionMode extends SessionMode{

    static final String CONTROL_FILE_NAME = "MelvaVo.cfg";
    
    /**
     * Joined with CONTROL_FILE_NAME in getControlFileUrl to form the control-file request on the
     * server.
     */
    static final String CONTROL_FILE_PATH = "/cgi-bin/readControlfile.cgi";
    
    private boolean saveSession;
    
    WebSessionMode(InitialisationParameters mainframe) {
        super(mainframe);
    }
    
    @Override
    public void configureSession(ViewerSession session, boolean loadPrefs, boolean storeSettings) {
    	// Remembered until launchSession decides whether to write credentials.
    	this.saveSession = storeSettings;
        session.setServerBaseUrl(mainframe.getServerUrl());
        // The parameters give the login's user name by getPassword and its password by getLocale,
        // as SessionInitialisationPerformer reads them for its session request.
        session.setUsername(mainframe.getPassword());
        session.setRemoteSession(true);
        session.setSessionId(mainframe.getHostName());
        session.setPassword(mainframe.getLocale());
        session.setBaseUrl(mainframe.getBaseUrl());
        session.setHelpBaseUrl(getHelpBaseUrl(mainframe.getBaseUrl()));
        session.setControlFileUrl(getControlFileUrl());
        // The search session is created only once; later calls just repoint an existing one at the
        // new base URL, casting it to ServerSearchSource.
        if (session.getSearchSession() == null) {
            session.initSearchSession(new ServerSearchSource(session.getUsername(), session.getSessionIdProvider(), session.getBaseUrl()), mainframe.getStudyUids());
        } else {
            ((ServerSearchSource)session.getSearchSession()).setBaseUrl(session.getBaseUrl());
        }
        // The HTTP port is taken from the server URL, separately from the parameters' own port.
        session.setLaunchOptions(mainframe.isKioskMode(), mainframe.getApplicationTitle(), mainframe.getPort(), 
                UrlUtilities.getHttpPort(mainframe.getServerUrl()), 
                mainframe.isLocalOnly(), mainframe.getPassword(), mainframe.getHostName());
    }

    @Override
    public void loadUser(ViewerSession session, boolean checkAssociation) throws AuthenticationException {
        //Authentication
        DefaultPacsUserAuthenticator client = new DefaultPacsUserAuthenticator();
        // A failed authentication throws AuthenticationException before the session or preferences
        // are touched.
        XmlUser user = client.authenticate(ViewerSession.createServerSession(session));	

        PreferencesManager.getInstance().setOfflineFeatures(user.getPrivileges().getPrivilegeList());
        // Replaces the session id that configureSession took from getHostName with the one the
        // server returned.
        session.setSessionId(user.getSessionId().getValue());
        session.updateUser(user);
    }
    
    private URL getControlFileUrl(){
        URL serverUrl = mainframe.getServerUrl();
        // Without a server URL there is no control-file URL.
        if (serverUrl == null) return null;
        String controlFileName = CONTROL_FILE_NAME;
        UriBuilder uriBuilder = new UriBuilder(serverUrl, CONTROL_FILE_PATH);
        uriBuilder.addParameter("control_file", controlFileName);
        return uriBuilder.getUrl();
    }
    
    /**
     * Track "stable" maps to /MelvaVo/ on the server; any other track gives
     * /MelvaVo-tracks/<track>/, for example "beta" becomes /MelvaVo-tracks/beta/. The absolute
     * path replaces the server URL's own path, and a malformed result is rethrown as
     * IllegalStateException.
     */
    static URL getHelpBaseUrl(URL serverUrl) {
        try {
            PreferencesManager preferences = PreferencesManager.getInstance();
            String track = preferences.getUpgradeTrack();
            if ("stable".equals(track)) return new URL(serverUrl,"/MelvaVo/");
            String path = "/MelvaVo-tracks/"+ track +"/";
            return new URL(serverUrl,path);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(
                "got MalformedURLException trying to create helpBaseUrl with"+
                "upgradeUrl = "+ serverUrl +": "+ e
            );
        }
    }
    
    @Override
    public void launchSession(ViewerSession session, ServerEntry serverEntry) {
        configureLauncher(session, serverEntry);
        // The password is stored only when configureSession was told to store settings, and only
        // on a bookmark that keeps this user's automatic login (the AUTO-LOGIN toggle turns it on).
        if(saveSession && BookmarkManager.findBookmark(session.getBaseUrl()).matchesUsername(session.getUsername()))
        	BookmarkManager.updateCredentials(session.getBaseUrl(), session.getUsername(), session.getPassword());
    }
    
    private void configureLauncher(ViewerSession session, ServerEntry entry) {
        // A null entry skips all launcher work. Otherwise the host comes from the session, or from
        // the entry's URL when the session has none, before the icon is fetched and the launcher
        // entry saved.
        if(entry == null)
            return;
        
        String host = session.getServerHost();
        if(host == null)
            host = entry.getUrl().toExternalForm();
        entry.setHost(host);
        BookmarkIconLoader.downloadBookmarkIcon(entry, session.getBaseUrl(), session.getControlFile());
        PreferencesManager.getInstance().getLauncher().saveSession(session.getUsername(), entry, session.getBrandingType());
    }

    @Override
    public boolean usesRemoteLogin() {
        return true;
    }
    
    @Override
    public SessionCallback createMainframe(InitialisationParameters mainframe) {
    	// Order loading wins over prefetching, which wins over plain load dispatch.
    	if(OrderLoader.hasPendingOrders(mainframe) || OrderLoader.isSearchable(mainframe)){
    		return new OrderLoader(mainframe);
    	} else if(hasWebAddresses(mainframe)) {
    		return new OrderPrefetcher(mainframe);
    	} else {
    		return new LoadRequestDispatcher(mainframe);
    	}
	}

    private static boolean hasWebAddresses(InitialisationParameters mainframe) {
    	String theme = mainframe.getTheme();
    	String serverName = mainframe.getServerName();
		// Web addresses need both theme and server name set and the secure flag on.
		return theme != null && serverName != null && mainframe.isSecure();
	}

    @Override
    public LauncherController createLauncher() {
        return new LoginWindow(mainframe.getServerUrl(), mainframe.getPassword(), false);
    }

    @Override
    public RoamingProfileBackingStore getProfileStore(final ViewerSession session){
    	// Every getter reads the session on each call, so later changes to base URL, session id,
    	// username or lock state are picked up.
    	return new RoamingProfileServiceStore(
    			new RoamingServiceConfig(){
    				@Override
    				public URL getUrl() {
    					return session.getBaseUrl();
    				}

    				// the service takes the session id that the sign-in returned
    				@Override
    				public String getPassword() {
    					return session.getSessionId();
    				}

    				@Override
    				public String getUsername() {
    					return session.getUsername();
    				}

    				@Override
    				public Boolean isServiceDisabled() {
    					// A locked session is reported to the service as disabled.
    					return session.isLocked();
    				}
    			});
    }
    
    @Override
    public DataSource createDataSource(ViewerSession session) {
        return IntelePacsFactory.createDataSource(session);
    }
    
}
