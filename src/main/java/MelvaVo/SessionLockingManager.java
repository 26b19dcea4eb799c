package MelvaVo;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;

import Viewer.Session.SessionListener;
import Viewer.Session.SessionManager;
import Viewer.Session.SessionLockController;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log2;

import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.LoginRequest;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

/**
 * Locks a session once the user has left it idle for the session timeout of the server. While it
 * is locked the session's windows are hidden behind the lock window, and the server session is
 * closed; unlocking extends it again and brings the windows back.
 */
public class SessionLockingManager implements SessionLock
{
    private static final long ACTIVITY_EVENTS = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK;

    private final SessionConfig session;
    private final SessionListener sessionListener;
    private final SessionLockController lockController;
    private final boolean enabled;
    private final Timer idleTimer;
    private final AWTEventListener activityListener;
    private boolean locked = false;

    public SessionLockingManager(SessionConfig session, SessionListener sessionListener, SessionLockController lockController,
            boolean enabled)
    {
        this.session = session;
        this.sessionListener = sessionListener;
        this.lockController = lockController;
        this.enabled = enabled;
        int timeoutSeconds = session.getTimeoutSeconds();
        idleTimer = new Timer(Math.max(timeoutSeconds, 1) * 1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                lock();
            }
        });
        idleTimer.setRepeats(false);
        activityListener = new AWTEventListener() {
            @Override
            public void eventDispatched(AWTEvent event)
            {
                recordActivity();
            }
        };
        if (enabled && timeoutSeconds > 0)
        {
            Toolkit.getDefaultToolkit().addAWTEventListener(activityListener, ACTIVITY_EVENTS);
            idleTimer.start();
        }
    }

    /**
     * Any input restarts the idle time, unless the session is already locked.
     */
    void recordActivity()
    {
        if (!locked)
        {
            idleTimer.restart();
        }
    }

    void lock()
    {
        if (locked)
        {
            return;
        }
        Log2.trace("Locking idle session: " + session);
        locked = true;
        notifyServer(false);
        LockedSessionWindow lockWindow = new LockedSessionWindow(session, enabled);
        lockWindow.setCallback(request -> onCredentials(lockWindow, request));
        lockController.setLockWindow(lockWindow);
    }

    /**
     * The lock window hands over the user's password to unlock, or null when the user closes the
     * session. Another user's login closes this session too.
     */
    void onCredentials(LauncherController lockWindow, LoginRequest request)
    {
        if (request == null || !request.getUsername().equals(session.getSessionToken()))
        {
            if (request != null)
            {
                lockWindow.close();
            }
            SessionManager.getInstance().closeSession(session.getSession());
            return;
        }
        String error = new DefaultUserCredentialValidator(request.getBookmark())
                .validate(new UserCredentials(request.getUsername(), request.getPassword()));
        if (error == null)
        {
            unlock();
        }
        else
        {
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
        Log2.trace("Unlocking session: " + session);
        // the controller restores the windows only while the session still reports locked
        lockController.releaseLock();
        locked = false;
        notifyServer(true);
        if (enabled && session.getTimeoutSeconds() > 0)
        {
            idleTimer.restart();
        }
    }

    @Override
    public boolean shouldHideFrames()
    {
        return enabled;
    }

    @Override
    public void release()
    {
        idleTimer.stop();
        Toolkit.getDefaultToolkit().removeAWTEventListener(activityListener);
    }

    private void notifyServer(boolean opening)
    {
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
            Log2.logException("Unable to update the server session of " + session, e);
        }
    }
}
