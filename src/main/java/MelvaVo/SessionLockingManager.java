/*
 * An idle tracker calls lock once the user has been idle; the constructor arms it only when
 * locking is enabled and the timeout is positive. lock marks the session locked, tells the session
 * listener the server session is closing, and installs a lock window. The window hands its login
 * request to onCredentials, which either validates the password and calls unlock or closes the
 * session. unlock releases the window through the controller and tells the listener the session is
 * opening again. release stops the tracker.
 */
package MelvaVo;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;
import GuiUtilities.IdleTracker.UserIdleListener;
import GuiUtilities.IdleTracker.UserIdleTracker;

import Viewer.Gui.Mainframe.LoginWindowLauncher;
import Viewer.Session.SessionListener;
import Viewer.Session.SessionManager;
import Viewer.Session.SessionLockController;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.LoginRequest;

import java.io.IOException;

/**
 * Locks a session once the user has left it idle for the session timeout of the server. While it
 * is locked the session's windows are hidden behind the lock window, and the server session is
 * closed; unlocking extends it again and brings the windows back.
 */
public class SessionLockingManager implements SessionLock
{
    private final SessionConfig session;
    private final SessionListener sessionListener;
    private final SessionLockController lockController;
    /**
     * Also passed to the lock window, and returned by shouldHideFrames.
     */
    private final boolean enabled;
    private final UserIdleTracker idleTracker = new UserIdleTracker();
    /**
     * Guards lock and unlock so that each takes effect once per locked period.
     */
    private boolean locked = false;

    public SessionLockingManager(SessionConfig session, SessionListener sessionListener, SessionLockController lockController,
            boolean enabled)
    {
        this.session = session;
        this.sessionListener = sessionListener;
        this.lockController = lockController;
        this.enabled = enabled;
        int timeoutSeconds = session.getTimeoutSeconds();
        // With a timeout of zero or less the tracker stays disabled, so the session never locks
        // for idleness. The delay is in milliseconds: a 900 second timeout gives 900000.
        idleTracker.setEnabled(enabled && timeoutSeconds > 0);
        if (timeoutSeconds > 0)
        {
            idleTracker.setInactivityDelay(timeoutSeconds * 1000);
        }
        idleTracker.addUserIdleListener(new UserIdleListener() {
            @Override
            public void userIdle()
            {
                lock();
            }

            @Override
            public void userActive()
            {
            }
        });
    }

    void lock()
    {
        if (locked)
        {
            return;
        }
        Log.trace("Locking idle session: " + session);
        // Set before the server call and the window, so a second idle event returns early.
        locked = true;
        notifyServer(false);
        LockedSessionWindow lockWindow = new LockedSessionWindow(session, enabled);
        // The lambda keeps the window, so onCredentials can close it or show an error on it.
        lockWindow.setCallback(request -> onCredentials(lockWindow, request));
        lockController.setLockWindow(lockWindow);
    }

    /**
     * The lock window hands over the user's password to unlock, or null when the user closes the
     * session; the login window follows when no session is left, as after Log Out. Another user's
     * login closes this session too, and signs that user in as the login window does.
     */
    void onCredentials(LauncherController lockWindow, LoginRequest request)
    {
        // On a null request only the session is closed, and the login window opens only when no
        // session is left. For a request with another user name, the lock window is closed first,
        // then the session, and then that request is logged in.
        if (request == null || !request.getUsername().equals(session.getSessionToken()))
        {
            if (request != null)
            {
                lockWindow.close();
            }
            SessionManager.getInstance().closeSession(session.getSession());
            if (request != null)
            {
                LoginWindowLauncher.launchLogin(request);
            }
            else if (!SessionManager.getInstance().hasSessions())
            {
                LoginWindowLauncher.launchLoginWindow(false);
            }
            return;
        }
        // The password is checked against the request's bookmark; a null result means it was
        // accepted.
        String error = new DefaultUserCredentialValidator(request.getBookmark())
                .validate(new UserCredentials(request.getUsername(), request.getPassword()));
        if (error == null)
        {
            unlock();
        }
        else
        {
            // After a rejected password the session stays locked and the window shows the error
            // under the locked-session title.
            lockWindow.getView().setCredentials(SessionLockingMessages.getMessage("LockedSessionWindow.SessionLocked.Title"), error);
        }
    }

    @Override
    public boolean isLocked()
    {
        return locked;
    }

    @Override
    public void unlock()
    {
        if (!locked)
        {
            return;
        }
        Log.trace("Unlocking session: " + session);
        // the controller restores the windows only while the session still reports locked
        lockController.releaseLock();
        // Cleared only after the controller call, as the comment above requires; the server
        // session is then reopened.
        locked = false;
        notifyServer(true);
    }

    @Override
    public boolean shouldHideFrames()
    {
        return enabled;
    }

    @Override
    public void release()
    {
        // The tracker is disabled before it is disposed, so no further idle callback reaches lock.
        idleTracker.setEnabled(false);
        idleTracker.dispose();
    }

    private void notifyServer(boolean opening)
    {
        // A new connection description is built from the viewer session for every notification.
        ConnectionInfo connection = ViewerSession.createServerSession(session.getSession());
        try
        {
            if (opening)
            {
                sessionListener.onSessionOpening(connection);
            }
            else
            {
                sessionListener.onSessionClosing(connection);
            }
        }
        catch (IOException e)
        {
            Log.logException("Unable to update the server session of " + session, e);
        }
    }
}
