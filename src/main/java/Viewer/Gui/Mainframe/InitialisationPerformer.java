/*
 * Drives the set-up of one viewer session for a launch: it creates and registers the session, logs
 * the user in, and attaches a data source. It can then show the account status and hand the
 * session to a completion callback. Nearly every step delegates to the SessionMode strategy chosen
 * from the launch parameters in the constructor, passing the shared session field and the stored
 * auto-login flag. Most methods read the session field, so initialiseSession or setSession must
 * run first; authenticate checks this explicitly. Login and connection failures reach the user
 * through LauncherView.setCredentials with a title and message rather than as thrown exceptions.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.AccountStatusChecker;
import MelvaVo.AuthenticationException;
import MelvaVo.AuthenticationFailureReason;
import MelvaVo.AuthenticationErrorDetails;
import MelvaVo.InvalidSessionException;
import MelvaVo.Messages;

import Viewer.Session.CdSessionStrategy;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionManager;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.launcher.BookmarkDialog.BookmarkUrlValidator.ValidationResult;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.ConnectionInfo;
import com.syrobex.viewer.launcher.HttpBookmarkUrlValidator;
import com.syrobex.viewer.launcher.LauncherView;
import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.net.ProxySelector;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.SwingUtilities;

public abstract class InitialisationPerformer implements MainframeController{

	/**
	 * Strategy picked from the launch parameters; the login, locking, profile and data-source
	 * steps all go through it.
	 */
	private final SessionMode sessionManager;
	/**
	 * Callback built by the strategy at construction; finishSession is the only place it is used.
	 */
	private final SessionCallback prefetcher;
	protected final InitialisationParameters launchParams;
	/**
	 * Null until initialiseSession or setSession runs; the methods that read it assume it has been
	 * set.
	 */
	protected ViewerSession session;
	/**
	 * False until setVisible stores a value; it is passed to loadUser and to configureSession.
	 */
	private boolean autoLoginEnabled;
	   
	protected InitialisationPerformer (final InitialisationParameters launchParams) {
		this.launchParams = launchParams;
		this.sessionManager = SessionMode.createFor(launchParams);
		this.prefetcher = sessionManager.createMainframe(launchParams);
	}
	     
	/**
	 * Initialise a ViewerSession instance from the given parameters.
	 */
	protected void initialiseSession() {
        // The second constructor argument is true only when a host name was supplied in the launch
        // parameters.
        setSession(new ViewerSession(launchParams.getServerUrl(), launchParams.getHostName() != null));

		// The lock state is forced onto the new session before it is registered with the
		// SessionManager singleton.
		applyLockState(/* force */ true);
		SessionManager.getInstance().addSession(session);
	}

    protected void setSession(ViewerSession session) {
        this.session = session;
    }

    /**
     * @return {@code true} if the user is successfully logged in, {@code false} otherwise.
     */
	protected final boolean logIn(final LauncherView mainframe, final boolean autoLogin) {
		// Privileges the strategy reports for the session user; both the macOS check and
		// startSession use this same collection.
		final Collection<Privilege> collection = sessionManager.getPrivileges(session.getUser());
		
		// On macOS, a user without the MAC_CLIENT privilege is refused: the error is shown, false
		// is returned and the session is never started.
		if (PlatformUtilities.isMacOSX() && !collection.contains(PrivilegeSet.MAC_CLIENT) && !(sessionManager instanceof CdSessionStrategy)) {
			// CD sessions are exempt from the Mac client privilege check
			mainframe.setCredentials(
					Messages.getMessage("AbstractInitialisationPerformer.MelvaVoError.Title"), 
					Messages.getMessage("AbstractInitialisationPerformer.MissingPrivileges.ErrorMessage"));
			return false;
		}
		
		Log.trace("Automatic login is: " + (autoLogin ? "ENABLED." : "DISABLED.") + " User activity tracking to lock session when idle will be: " + (autoLogin ? "DISABLED." : "ENABLED."));
		// Idle-lock tracking is the inverse of autoLogin, as the trace above reports; exit
		// permission comes from the launch parameters.
		session.startSession(sessionManager.isStartupScreenEnabled(), sessionManager.hasValidLicense(), sessionManager.usesRemoteLogin(), !autoLogin, collection, launchParams.isAllowExit());
		return true;
	}
	
	/**
	 * Perform automatic login.
	 * @return true on success, false on failure.
	 */
	protected boolean performAutoLogin(final LauncherView mainframe, ServerEntry serverEntry) {
		try {
			// Uses the stored autoLoginEnabled flag rather than a parameter; every authentication
			// failure below ends with false.
			sessionManager.loadUser(session, autoLoginEnabled);
			return true;
		} catch (final InvalidSessionException e) {
			// Saved credentials for the bookmark are cleared only when the rejected username is
			// the one stored in the server entry.
			if (serverEntry.matchesUsername(session.getUsername())) {
				Log.trace("Remove auto-login: Authentication failed for user '" + serverEntry.getDescription() + "' on server '" + serverEntry.getUrl() + "'.");
				BookmarkManager.clearCredentials(serverEntry.getUrl());
			}
			// On an expired password the password editor is offered. If it returns true the error
			// details are not shown, but the result is still false.
			if (AuthenticationFailureReason.PASSWORD_EXPIRED.equals(e.getReason()) && handlePasswordExpiration(mainframe)) {
				return false;
			}
			final AuthenticationErrorDetails details = e.getDetails();
			mainframe.setCredentials(details.getTitle(), details.getMessage());
			return false;
		} catch (final AuthenticationException e) {
			final AuthenticationErrorDetails details = e.getDetails();
			mainframe.setCredentials(details.getTitle(), details.getMessage());
			return false;
		}
	}

	private boolean handlePasswordExpiration(LauncherView mainframe) {
		// Carries the current session credentials and base URL, plus site defaults loaded
		// asynchronously, to the password editor.
		ConnectionInfo connectionInfo = new ConnectionInfo(session.getUsername(), 
														   session.getPassword(), 
														   session.getBaseUrl(), 
														   ControlFileLoader.loadSiteDefaultsAsync(session));
		try{
			return mainframe.editPassword(connectionInfo);
		} catch (Exception e){
			Log.logException("Error while attempting to start password expiration procedure inside IV", e);
		}
		return false;
	}
	
	/**
	 * Returns the roaming profile store for the current session.
	 */
	protected RoamingProfileBackingStore getRoamingProfile() {
		return sessionManager.getProfileStore(session);
	}
	
	/**
	 * Create the session's data source and attach it to the session.
	 */
	protected void releaseDataSource() {
		// The strategy may return null, in which case the session gets no data source at all.
		final DataSource dataSource = sessionManager.createDataSource(session);
		if (dataSource != null) {
			// Only IntelePacs data sources are added to the global DataSourceManager, which is
			// where OrderPrefetcher later looks them up.
			if (dataSource.getType() == IntelePacsFactory.dataSourceType) {
				ViewerServiceHub.getInstance().getDataSourceManager().addDataSource(dataSource);
			}
			session.setDataSource(dataSource);
		}
	}
	
	/**
	 * Show the account status if enabled on the session.
	 * 
	 * @param component the component whose frame the account status is shown on.
	 */
	protected void showSessionFrame(final Component component) {
		// Does nothing unless the session reports that frames are shown.
		if (!session.isFramesShown()) {
			return;
		}
		
		// May be null when the component has no Frame ancestor; the value is passed on as it is.
		final Frame frame = toFrame(component);
		
		AccountStatusChecker.checkAccountStatus(session, frame);
	}

	/**
	 * Returns the component itself if it is a Frame, otherwise its window ancestor if that is a
	 * Frame. Otherwise it returns null, for example when the ancestor is a dialog or there is
	 * none.
	 */
	protected Frame toFrame(final Component component) {
		if (component instanceof Frame) {
			return (Frame)component;
		}
		final Window window = SwingUtilities.getWindowAncestor(component);
		if (window instanceof Frame) {
			return (Frame)window;
		}
		return null;
	}
	
	/**
	 * Apply the session strategy's lock state to the current session.
	 * @param force passed on to the session strategy
	 */
	protected void applyLockState(final boolean force) {
		sessionManager.configureSession(session, autoLoginEnabled, force);
	}
	
    /**
     * Notify the session callback of the current session.
     */
	protected void finishSession() {
        prefetcher.onSession(session);
	}

	protected void reportConnectionError(final String title,
			final LauncherView mainframe) {
		// The session's server host fills the single placeholder of the formatted message.
		mainframe.setCredentials(
				title,
				MessageFormat.format(
						Messages
								.getMessage("AbstractInitialisationPerformer.ErrorConnectingToPacs.FormattedMessage"),
						session.getServerHost()));
	}
	
	protected boolean isAutoLoginEnabled(){
		return autoLoginEnabled;		
	}

	@Override
	public void setVisible(final boolean autoLoginEnabled) {
		// Only stores the flag; it takes effect on later loadUser and configureSession calls.
		this.autoLoginEnabled = autoLoginEnabled;
	}
	
	@Override
	public void openLauncher(final ServerEntry serverEntry) {
		sessionManager.launchSession(session, serverEntry);
		// The session is unlocked only after the strategy has launched it for the entry.
		unlockSession(session);
	}
	
	@Override
	public SessionMode getSession() {
		return sessionManager;
	}
	
	@Override
	public InitialisationParameters getParameters() {
		return launchParams;
	}
	
	private static void unlockSession(final ViewerSession session) {
		try{
			// Runs the unlock on the event dispatch thread and blocks until it finishes; any
			// failure is logged, not rethrown.
			EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable(){
				@Override
				public void run() {
					session.getLockingManager().unlock();
				}
			});
		} catch (Exception e){
			Log.logException("Error while trying to unlock session: " + session, e);
		}
	}

	@Override
	public boolean authenticate(final String serverName, final String userName) {
		if (session == null) {
			throw new IllegalStateException("This method should be called only once a session was successfuly initialized by this performer.");
		}
		// Both checks are exact, case-sensitive string comparisons.
		return session.getServerHost().equals(serverName) && session.getUsername().equals(userName);
	}

	/**
	 * Configures the default proxy selector from the given server entry's
	 * proxy settings.
	 */
	protected void configureProxy(final ServerEntry serverEntry) {

		// The Java default selector is restored first, so an earlier entry's proxy settings do not
		// carry over, even when the entry is null.
		ProxySelector.setDefault(WebProxyManagementUtilities.getJavaDefaultSelector());

		if (serverEntry == null) {
			// can't handle null server name, so return
			return;
		}

		// For an unknown proxy a test connection decides. If it is denied or the host is unknown,
		// and automatic proxies exist, the entry itself is switched to AUTOMATIC, and the check
		// below then applies that.
		if (serverEntry.isUnknownProxy()) {
			// in this case, check by trying a server connection
			final HttpBookmarkUrlValidator validator = new HttpBookmarkUrlValidator();
			final URL url = serverEntry.getUrl();
			final ValidationResult result = validator.validate(url);

			if ((result == ValidationResult.PERMISSION_DENIED)
					|| (result == ValidationResult.UNKNOWN_HOST)) {
				// failed to connect, perhaps it's because there is no
				// proxy assisting. Try to check for autoproxies
				if (WebProxyManagementUtilities.areAnyAutomaticProxiesAvailable(url)) {
					// make sure to use automatic
					serverEntry.setProxyType(ProxyConnectionType.AUTOMATIC);
				}

			} else if (result == ValidationResult.NOT_HTTP) {
				DebugManager.getDefault().printTrace("Using local connection. No need for proxy.");
			}
		}

		// An entry that is neither automatic nor manual keeps the Java default selector set above.
		if (serverEntry.isAutomaticProxy()) {

			DebugManager.getDefault().printTrace("Using automatic proxy configuration");
			WebProxyManagementUtilities.setupDefaultAutomaticProxySelector();
		} else if (serverEntry.isManualProxy()) {
			DebugManager.getDefault().printTrace("Using manual proxy configuration");
			WebProxyManagementUtilities.setupDefaultManualProxySelector(
					serverEntry.getProxyHost(), serverEntry.getProxyPort());
		}
	}
}
