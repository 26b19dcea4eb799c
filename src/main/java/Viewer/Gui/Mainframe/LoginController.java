/*
 * Runs the login sequence for a MainframeController. start first fills in bookmark credentials
 * when the flow is an ApplicationStartupPerformer. When the session needs no login, it then tries
 * a direct sign-in against the standalone URL or the configured server. If that does not finish,
 * it shows the login window on a background thread and loops until a login succeeds or the user
 * cancels. Every attempt goes through tryLogin, which asks the flow to launch and, on success,
 * opens the launcher and shows the disclaimer. The InitialisationParameters taken from the flow
 * are shared by all steps, and each InitialisationApplier.apply call applies a login request to
 * them.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.DefaultLauncherView;

import Viewer.Session.SessionManager;
import Viewer.Session.LocalSessionMode;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.launcher.AbstractLoginWindow;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.LauncherController;
import com.syrobex.viewer.launcher.LauncherView;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.launcher.ServerEntry;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

public class LoginController
{
    private final InitialisationParameters owner;
    final MainframeController loginFlow;

    public LoginController(MainframeController loginFlow)
    {
        owner = loginFlow.getParameters();
        this.loginFlow = loginFlow;
    }

    public void start()
    {
        if (loginFlow instanceof ApplicationStartupPerformer)
        {
            applyAutomaticLogin();
        }
        // Only sessions that need no login try a direct start. When that attempt returns false,
        // control falls through to the login window.
        final boolean standalone = !loginFlow.getSession().isLoginRequired();
        if (standalone)
        {
            // Attempt to login.
            boolean successfullyStarted = attemptStandaloneLogin();

            // If it was unsuccessful, start LoginFrame.
            if (successfullyStarted)
            {
                return;
            }
        }

        runOnBackgroundThread();
    }

    /**
     * At the program's start without a user on the command line, the credentials that automatic
     * login keeps on the server's bookmark (on any bookmark, without a server URL) sign in as the
     * command line's do.
     */
    private void applyAutomaticLogin()
    {
        // Skipped when a password is already set or the session does not use remote login.
        if (owner.getPassword() != null || !loginFlow.getSession().usesRemoteLogin())
        {
            return;
        }
        // With no server URL, the first bookmark that has credentials is used. With a URL, only a
        // bookmark equal to a ServerEntry built from that URL qualifies. Only the first match is
        // applied.
        for (ServerEntry bookmark : BookmarkManager.getBookmarks(owner.getServerUrl()))
        {
            if (bookmark.hasCredentials() && (owner.getServerUrl() == null || bookmark.equals(new ServerEntry(owner.getServerUrl()))))
            {
                InitialisationApplier.apply(new LoginRequest(bookmark, bookmark.getDescription(), bookmark.getUsername(), false), owner);
                return;
            }
        }
    }

    /**
     * @return true if the login was successful.
     */
    private boolean attemptStandaloneLogin()
    {
        // When isLogToFile is set, the flow is hidden and a request for the standalone jar URL is
        // applied. Otherwise the flow is shown.
        if (owner.isLogToFile())
        {
            loginFlow.setVisible(false);

            // A null URL leaves the parameters untouched, so only a server URL below can still
            // sign in.
            URL url = LocalSessionMode.getStandaloneJarUrl();
            if (url != null)
            {
                LoginRequest loginRequest = new LoginRequest(url, owner.getPassword(), "none", false);
                InitialisationApplier.apply(loginRequest, owner);
                // Do not return yet - we still need to process the server tag
            }
            else
            {
                Log.warning("Unable to get standalone URL.  Login screen will be displayed");
            }
        }
        else
        {
            loginFlow.setVisible(true);
        }

        // Without a server URL no attempt is made here. The false result sends start on to the
        // login window, even when the standalone request was applied.
        if (owner.getServerUrl() != null)
        {
            ServerEntry bookmark = BookmarkManager.findBookmark(owner.getServerUrl());
            // This window exists only for this attempt. The finally block disposes it whether
            // tryLogin returns or throws.
            LauncherView launcher = createLoginWindow();
            try {
                return tryLogin(launcher, bookmark);
            } finally {
                launcher.dispose();
            }
        }
        return false;
    }

    private void runOnBackgroundThread()
    {
        // Runs on a pooled background thread so start returns at once, while showLoginWindow waits
        // for the user.
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable()
        {
            @Override
            public void run()
            {
                showLoginWindow();
            }
        });
    }

    final void showLoginWindow()
    {
        // Created on the Swing event thread through getLoginFrame, because this method runs off
        // that thread.
        LauncherController controller = getLoginFrame();
        Log.getDebug().printTrace("====[ Login Window Initialization Complete ]====");

        LauncherView launcher = null;

        try
        {
            // Loops until tryLogin succeeds or the user cancels; each failed attempt shows the
            // window again.
            while (true)
            {
                // Fetch the user credentials.
                LoginRequest loginRequest = requestLoginInfo(controller);

                // A null request means the user cancelled: the flow is shown and no login is
                // attempted.
                if (loginRequest == null)
                {
                    // User cancelled the login process.
                    loginFlow.show();
                    return;
                }

                // An offline request keeps the flow hidden; any other request shows it.
                loginFlow.setVisible(!loginRequest.isOffline());

                // Each pass takes the controller's current view, and the finally block disposes
                // whichever view was taken last.
                launcher = getLoginWindow(controller);

                Log.trace("Obtained login information from LoginFrame: " + loginRequest.toString());
                InitialisationApplier.apply(loginRequest, owner);

                // The request has already been applied to the shared parameters, so this attempt
                // uses the bookmark chosen in the window.
                boolean finished = tryLogin(launcher, loginRequest.getBookmark());

                if (finished)
                {
                    return;
                }
            }
        }
        finally
        {
            if (launcher != null)
            {
                launcher.dispose();
                launcher = null;
            }
        }

    }

    private boolean tryLogin(LauncherView launcher, ServerEntry bookmark)
    {
        // On failure the window is refreshed, the flow is closed, and false lets the caller loop
        // or fall back. On success the launcher is opened for the bookmark before the disclaimer
        // is shown.
        boolean launchSucceeded = loginFlow.tryLaunch(launcher, bookmark);
        if (!launchSucceeded)
        {
            launcher.refresh();
            loginFlow.close();
            return false;
        }

        loginFlow.openLauncher(bookmark);
        initializeSession();

        return true;
    }

    private void initializeSession()
    {
        SessionManager sessionManager = SessionManager.getInstance();
        // The session that was just launched is looked up as SessionManager's most recent one.
        ViewerSession session = sessionManager.getMostRecentSession();

        DevelopmentDisclaimerDialog.showDisclaimer(session.getMainWindow());
    }

    protected LauncherView createLoginWindow()
    {
        // Used only for the direct server attempt in attemptStandaloneLogin.
        return new ThreadSafeLauncher(new DefaultLauncherView());
    }

    protected LoginRequest requestLoginInfo(LauncherController controller)
    {
        // Always requests an anonymous login window.
        boolean isAnonymous = true;
        return AbstractLoginWindow.showLoginWindow(controller, isAnonymous);
    }

    protected LauncherController getLoginFrame()
    {
        try {
            // invokeAndWait blocks until the launcher is created on the event thread, and the
            // reference carries it back. This method must not be called on the event thread
            // itself, where invokeAndWait throws an Error. Any exception, including interruption,
            // is rethrown as ViewerRuntimeException.
            final AtomicReference<LauncherController> controllerRef = new AtomicReference<>();
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    controllerRef.set(loginFlow.getSession().createLauncher());
                }
            });

            return controllerRef.get();
        } catch (Exception ex) {
            throw new ViewerRuntimeException(ex);
        }
    }

    protected LauncherView getLoginWindow(LauncherController controller)
    {
        return controller.getView();
    }
}
