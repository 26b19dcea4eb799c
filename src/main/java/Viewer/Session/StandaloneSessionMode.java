/*
 * Adapts the web session mode so a standalone viewer can run without a server. Sessions that are
 * not server sessions skip launching and get no roaming profile store or data source, while server
 * sessions defer to the web behaviour. When preferences are not loaded, the session is set up
 * locally from the "standalone" configuration, with no base or help URL and a standalone default
 * user. In offline mode the user's privileges are widened with those of an offline default user.
 */
package Viewer.Session;

import MelvaVo.AuthenticationException;
import MelvaVo.DefaultSearchFieldConfig;
import MelvaVo.ViewerDefaults;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.InitialisationParameters;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.LoginWindow;
import com.syrobex.viewer.launcher.ServerEntry;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StandaloneSessionMode extends WebSessionMode {
    
    /**
     * Set once by the constructor and read only by getPrivileges.
     */
    private boolean offlineMode;

    StandaloneSessionMode(InitialisationParameters mainframe, boolean offlineMode) {
        super(mainframe);
        this.offlineMode = offlineMode;
    }

    @Override
    public boolean usesRemoteLogin() {
        return true;
    }

    @Override
    public LauncherController createLauncher() {
        return new LoginWindow(mainframe.getServerUrl(), mainframe.getPassword(), true);
    }

    @Override
    public void configureSession(ViewerSession session, boolean loadPrefs, boolean storeSettings) {
        // With loadPrefs true the full web configuration runs; otherwise the session is
        // initialised locally and storeSettings is not used.
        if(loadPrefs)
        	super.configureSession(session, loadPrefs, storeSettings);
        else
    	    initStandaloneSession(session);
    }

    @Override
    public void loadUser(ViewerSession session, boolean checkAssociation) throws AuthenticationException {
        // Authenticates against the server only when checkAssociation is set; otherwise the
        // session keeps its current user.
        if(checkAssociation)
            super.loadUser(session, checkAssociation);
    	else
    		session.updateUser(null);
    }

    @Override
    public Collection getPrivileges(XmlUser user) {
    	if (offlineMode){
    		// A HashSet merges the server privileges with the offline user's, so a privilege held
    		// by both appears once.
    		Set<Privilege> privileges = new HashSet<Privilege>(super.getPrivileges(user));
    		XmlUser defaultUser = ViewerDefaults.createOfflineUser(user.getUsername());
    		privileges.addAll(defaultUser.getPrivileges().getPrivilegeList());
    		return privileges;
    	}
		return super.getPrivileges(user);
	}

	public void initStandaloneSession(ViewerSession session) {
        session.setPassword(mainframe.getPassword());
        LocalSessionMode.applyConfiguration(session, "standalone", LocalSessionMode.getConfigurationUrl(mainframe));
        session.setBaseUrl((URL) null);
        session.setHelpBaseUrl((URL) null);
        // A search session is made only when none exists, so a repeated call keeps the current
        // one; a new one starts with default fields for the username and an empty list.
        if (session.getSearchSession() == null) {
            session.initSearchSession(new DefaultSearchFieldConfig(session.getUsername()), Collections.EMPTY_LIST);
        }
        session.updateUser(ViewerDefaults.createStandaloneUser(session.getUsername()));
    }

    @Override
    public void launchSession(ViewerSession session, ServerEntry serverEntry) {
        // For a session that is not a server session, launching does nothing.
        if (session.isServerSession()) {
            super.launchSession(session, serverEntry);
        }
    }
    
    @Override
    public RoamingProfileBackingStore getProfileStore(final ViewerSession session) {
    	// Callers get null rather than a profile store for non-server sessions.
    	if (!session.isServerSession()){
    		return null;
    	}
    	return super.getProfileStore(session);
    }
    
    @Override
    public DataSource createDataSource(ViewerSession session) {
        // Only server sessions get an IntelePacs data source; others receive null.
        if (session.isServerSession()) {
            return IntelePacsFactory.createDataSource(session);
        }
        return null;
    }

}
