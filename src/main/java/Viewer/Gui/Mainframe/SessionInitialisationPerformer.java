/*
 * Takes a launcher request through to a ready viewer session, either by building a new session or
 * by reusing one that SessionManager already holds. tryLaunch wraps all the work between the
 * command processor's beginInitialization and endInitialization, so the two stay paired even when
 * a step returns false or throws. A new session is built in a fixed order: configuration, user,
 * preferences, session frame, login, viewing frame, then finishing. Reuse instead decides from the
 * launch parameters and the lock state whether to re-authenticate before finishing. sessionCreated
 * records which path ran, so close only closes a session this object made.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.AuthenticationErrorDetails;
import MelvaVo.AuthenticationException;
import MelvaVo.ConnectionInfo;
import MelvaVo.DefaultPacsUserAuthenticator;
import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Handler.GUIExitHandler;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.FetchException;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.launcher.LauncherView;
import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.List;

public class SessionInitialisationPerformer extends InitialisationPerformer {
    private static final int PROGRESS_SESSION_INIT = 6;
    private static final int PROGRESS_AUTHENTICATEERS = 1;
    /**
     * When this is null, createNewSession performs an auto login instead of applying a given user.
     */
    private final XmlUser user;
    /**
     * When this is null, the site defaults are loaded instead of this control file.
     */
    private final ControlFile pacsControlFile;
    /**
     * When this is true, findExistingSession always returns null, so a new session is always
     * built.
     */
    private final boolean skipExistingSession;
    /**
     * This is true only after createNewSession has started, and close() checks it before closing
     * this.session.
     */
    private boolean sessionCreated;

    public SessionInitialisationPerformer(InitialisationParameters parameters) {
        this(parameters, null, null, false);
    }

    public SessionInitialisationPerformer(InitialisationParameters parameters, XmlUser xmlUser, ControlFile controlFile, boolean skipExisting) {
        super(parameters);
        this.user = xmlUser;
        this.pacsControlFile = controlFile;
        this.skipExistingSession = skipExisting;
    }

    @Override
    public boolean tryLaunch(LauncherView launcherView, ServerEntry serverEntry) {
        try {
            CommandProcessor.getInstance().beginInitialization();
            this.configureProxy(serverEntry);
            ViewerSession viewerSession = this.findExistingSession();
            if (viewerSession == null) {
                return this.createNewSession(launcherView, serverEntry);
            }
            return this.reuseSession(viewerSession, launcherView);
        }
        finally {
            // This runs on every exit, including a false return or a RuntimeException from loading
            // the configuration.
            CommandProcessor.getInstance().endInitialization();
        }
    }

    @Override
    public void show() {
        if (SessionManager.getInstance().getSessions().isEmpty()) {
            // With no session left after the launch, the application exits at once.
            GUIExitHandler.exitNow();
        }
    }

    @Override
    public void close() {
        if (this.sessionCreated) {
            SessionManager.getInstance().closeSession(this.session);
        }
    }

    protected ViewerSession findExistingSession() {
        if (this.skipExistingSession) {
            return null;
        }
        // Only the first session found is used, and an empty result gives null.
        List<ViewerSession> list = SessionManager.getInstance().findSessions(this.launchParams.getUserName(), this.launchParams.getPassword());
        Log.trace(MessageFormat.format("Found {0} current IV sessions for user [{1}] on server [{2}] (null means wildcard).", list.size(), this.launchParams.getPassword(), this.launchParams.getUserName()));
        return list.isEmpty() ? null : list.get(0);
    }

    private boolean createNewSession(LauncherView launcherView, ServerEntry serverEntry) {
        Log.trace("No existing sessions we can re-use, or we want to explicitly create a new session.");
        launcherView.setSelectedRow(6);
        // The flag is set before any step that can fail, so close() closes this half-built session
        // if the launch stops early.
        this.sessionCreated = true;
        this.loadPacsConfiguration(launcherView);
        // When neither configuration path produced a control file, the launch stops with a
        // connection error.
        if (this.session.getControlFile() == null) {
            this.reportConnectionError(Messages.getMessage("ApplicationRequestInitialisationPerformer.SessionInitializationError.Message"), launcherView);
            return false;
        }
        this.session.startPeriodicSeriesCheck();
        launcherView.setTitle(Messages.getMessage("ApplicationRequestInitialisationPerformer.LoadingUserInfo.ProgressMessage"));
        // A user given by the caller is applied directly; without one, auto login must succeed or
        // the launch stops.
        if (this.user == null) {
            if (!this.performAutoLogin(launcherView, serverEntry)) {
                return false;
            }
        } else {
            this.session.updateUser(this.user);
        }
        launcherView.setTitle(Messages.getMessage("ApplicationRequestInitialisationPerformer.LoadingUserPreferences.ProgressMessage"));
        this.session.loadUserPreferences(this.getRoamingProfile());
        this.showSessionFrame(launcherView.getComponent());
        this.releaseDataSource();
        launcherView.setTitle(Messages.getMessage("ApplicationRequestInitialisationPerformer.InitializingFeatures.ProgressMessage"));
        // logIn is told whether the server entry matches the session's user name, and a false
        // result ends the launch.
        if (!this.logIn(launcherView, serverEntry.matchesUsername(this.session.getUsername()))) {
            return false;
        }
        launcherView.setTitle(Messages.getMessage("ApplicationRequestInitialisationPerformer.InitializingUserInterface.ProgressMessage"));
        this.createViewingFrame();
        // The launcher closes only after the viewing frame exists, and the search frame is then
        // activated on the event thread.
        launcherView.dispose();
        this.finishSession();
        // as at the first start, the search tool comes up once the frames are made
        EventQueue.invokeLater(this.session::activateSearchFrame);
        this.showViewerIfEnabled();
        return true;
    }

    private boolean reuseSession(ViewerSession viewerSession, LauncherView launcherView) {
        // A reused session is not closed by close(), because this performer did not create it.
        this.sessionCreated = false;
        this.setSession(viewerSession);
        // Here a host name in the launch parameters counts as a given SID.
        boolean sidSpecified = this.launchParams.getHostName() != null;
        // In this branch a locked session is refused outright; otherwise the session's current id
        // is passed to setLanguage.
        if (this.launchParams.isShowStatusBar()) {
            if (this.session.getLockingManager().isLocked()) {
                Log.trace("Caller passed dummy SID, but the session is locked. Cannot re-use this session. Ignoring request.");
                return false;
            }
            Log.trace(MessageFormat.format("Caller passed dummy SID, will re-use existing session with its current SID [{0}].", this.launchParams.getHostName()));
            this.launchParams.setLanguage(this.session.getSessionId());
        } else if (!this.isAutoLoginEnabled() || sidSpecified || this.launchParams.isAllowExit()) {
            if (sidSpecified) {
                if (this.session.getLockingManager().isLocked()) {
                    Log.trace("Caller specified a SID, but the corresponding session is locked. Will try to authenticate the user with the username and session id and refresh the existing session.");
                    if (!this.handlePasswordExpiration(launcherView)) {
                        return false;
                    }
                } else {
                    Log.trace("Caller specified a SID.  Updating existing session.");
                }
            }
        } else {
            Log.debug("Current session Id is: [" + this.session.getSessionId() + "]");
            Log.debug("Session lock is: [" + this.session.getLockingManager().isLocked() + "]");
            // Re-authenticate only when there is no SID to reuse or the session is locked
            if (StringCheck.isStringBlank(this.session.getSessionId()) || this.session.getLockingManager().isLocked()) {
                Log.trace("Caller did not specify a SID.  Will try to authenticate the user with the username and password, and refresh the existing session.");
                if (!this.handlePasswordExpiration(launcherView)) {
                    return false;
                }
            } else {
                Log.trace("The screen is not locked and there a SID present, the session will not be renewed.");
                // The current id is kept and passed on through setLanguage without renewing the
                // session.
                this.launchParams.setLanguage(this.session.getSessionId());
            }
        }
        // Every reuse path that succeeds ends here with applyLockState(false), then finishes.
        this.applyLockState(false);
        launcherView.dispose();
        this.finishSession();
        return true;
    }

    protected String authenticateUser() throws AuthenticationException {
        // Failure surfaces as AuthenticationException; on success only the string value of the new
        // session id is returned.
        return new DefaultPacsUserAuthenticator().authenticate(SessionInitialisationPerformer.createSessionRequest(this.launchParams)).getSessionId().getValue();
    }

    private boolean handlePasswordExpiration(LauncherView launcherView) {
        launcherView.setSelectedRow(1);
        launcherView.setTitle(Messages.getMessage("ApplicationRequestInitialisationPerformer.UpdatingSession.ProgressMessage"));
        try {
            String newSessionId = this.authenticateUser();
            // The new session id replaces the one in the launch parameters through setLanguage.
            this.launchParams.setLanguage(newSessionId);
            Log.trace(MessageFormat.format("Successfully authenticated the user. Will update existing session with new SID [{0}].", newSessionId));
            return true;
        }
        catch (AuthenticationException exception) {
            Log.warning(MessageFormat.format("Unable to authenticate the user{0}", exception.getReason()));
            AuthenticationErrorDetails authenticationErrorDetails = exception.getDetails();
            // The error's title and message are shown in the launcher, and the caller then stops
            // the launch.
            launcherView.setCredentials(authenticationErrorDetails.getTitle(), authenticationErrorDetails.getMessage());
            return false;
        }
    }

    private void loadPacsConfiguration(LauncherView launcherView) {
        // initialiseSession must run first, because both configuration paths work on this.session.
        this.initialiseSession();
        launcherView.setTitle(Messages.getMessage("ApplicationRequestInitialisationPerformer.LoadingPacsConfiguration.ProgressMessage"));
        if (this.pacsControlFile == null) {
            this.loadDefaultPacsConfiguration();
        } else {
            ControlFileLoader.applyControlFile(this.session, this.pacsControlFile);
        }
    }

    private void loadDefaultPacsConfiguration() {
        try {
            ControlFileLoader.printControlFile(this.session, ControlFileLoader.loadSiteDefaultsAsync(this.session));
        }
        catch (FetchException exception) {
            // A fetch failure becomes unchecked and leaves tryLaunch after its finally block has
            // ended initialisation.
            throw new RuntimeException("Unexpected exception", exception);
        }
    }

    private void createViewingFrame() {
        try {
            // invokeAndWait blocks until the search frame is recreated and the main frame shown.
            // Like any invokeAndWait call, it must be made off the event dispatch thread.
            EventQueue.invokeAndWait(new Runnable(){

                @Override
                public void run() {
                    SessionInitialisationPerformer.this.session.recreateSearchFrame();
                    SessionInitialisationPerformer.this.session.getMainframeState().show();
                }
            });
        }
        catch (Exception exception) {
            // Failures here are only logged, and the launch carries on to dispose the launcher.
            Log.logException("Caught exception while creating new session viewing frame", exception);
        }
    }

    private void showViewerIfEnabled() {
        // The method returns early when nothing is pending, so refreshViewers(true) is scheduled
        // only while ErrorReporter reports unhandled errors.
        if (!ErrorReporter.getInstance().hasUnhandledErrors()) {
            return;
        }
        EventQueue.invokeLater(new Runnable(){

            @Override
            public void run() {
                SessionInitialisationPerformer.this.session.refreshViewers(true);
            }
        });
    }

    private static ConnectionInfo createSessionRequest(InitialisationParameters initialisationParameters) {
        // The arguments go in ConnectionInfo's constructor order, with the shared
        // ViewerSession.clientId last.
        return new ConnectionInfo(initialisationParameters.getServerUrl(), initialisationParameters.getPassword(), initialisationParameters.getLocale(), initialisationParameters.getHostName(), initialisationParameters.getUserName(), ViewerSession.clientId);
    }
}
