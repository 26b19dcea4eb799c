/*
 * Builds a signing-worklist tab: its header shows a count fetched periodically from the signing
 * service, and its body holds a browser that is added and loaded only the first time the tab is
 * selected. The constructor checks its inputs, wires a browser listener and a session listener,
 * and then starts the count task through setSigningWorklistStatusListener. A renewed session
 * reloads the browser under the new session id. An invalidated session tears the panel down by
 * removing the listener, stopping the task and disposing the browser. The constructor and
 * restartSigningWorklistSizeTask both call ensureEventDispatcherThread, so the panel must be built
 * on the event dispatch thread.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.PeriodicTask;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserFactory;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.worklistservice.lib.SigningServices1;

import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class ToSignPanel {

    /**
     * The time period to run the Signing Count task in milliseconds.
     */
    private static final int TIMER_PERIOD_MS = 300000;

    final ToSignBrowser mToSignBrowser;
    final BrowserListener mBrowserListener;
    final ToSignTabHeader mTabHeader;
    private final ToSignTab mComponent;
    private final SigningServices1 mSigningServices1;
    /**
     * Kept in a field so that handleSessionClosed can remove the same instance it registered.
     */
    private final SessionIdListener mSessionIdListener;
    /**
     * When this is null, restartSigningWorklistSizeTask stops any running task and starts no new
     * one; only the constructor sets it.
     */
    private CallListener<Integer> mSigningWorklistStatusListener;
    /**
     * Holds at most one task, because every restart cancels the previous task before it creates a
     * new one.
     */
    private PeriodicTask mCurrentTask;
    private final SessionIdTracker mSessionIdTracker;
    /**
     * Set once in handleSelected and never reset, so the browser is added to the tab and loaded at
     * most once.
     */
    private boolean mBrowserAdded;

    public ToSignPanel(
            URL ToSignWorklistUrl,
            SessionIdTracker sessionIdTracker,
            BrowserFactory browserFactory,
            SigningServices1 signingServices1,
            String tabTitle)
            throws BrowserException {

        // The URL and factory are only checked here and passed on to ToSignBrowser; they are not
        // stored.
        Preconditions.checkNotNull(ToSignWorklistUrl);
        mSessionIdTracker = Preconditions.checkNotNull(sessionIdTracker);
        Preconditions.checkNotNull(browserFactory);
        mSigningServices1 = Preconditions.checkNotNull(signingServices1);

        mToSignBrowser = new ToSignBrowser(ToSignWorklistUrl, sessionIdTracker, browserFactory);
        mTabHeader = new ToSignTabHeader(tabTitle);
        mComponent = new ToSignTab(mTabHeader);

        mBrowserListener = createBrowserListener();
        mToSignBrowser.addBrowserListener(mBrowserListener);

        mSessionIdListener = createSessionIdListener();
        sessionIdTracker.addWeakSessionIdListener(mSessionIdListener);

        // This starts the first count query, so the panel must be built on the event dispatch
        // thread.
        setSigningWorklistStatusListener(createSigningWorklistStatusListener());
    }

    public JComponent getComponent() {
        return mComponent;
    }

    /**
     * The browser is put in the tab and loaded the first time the tab is shown.
     */
    void handleSelected() {
        if (mBrowserAdded) {
            return;
        }
        mBrowserAdded = true;
        addBrowserComponent();
        // The browser is added before it loads, using the session id that is current when the tab
        // is first selected.
        mToSignBrowser.load(mSessionIdTracker.getSessionId());
    }

    void addBrowserComponent() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mComponent.add(mToSignBrowser.getComponent(), "browser");
        mComponent.revalidate();
    }

    private CallListener<Integer> createSigningWorklistStatusListener() {
        return new CallAdapter<Integer>() {
            @Override
            public void handleSuccess(Integer result) {
                // The count from getSigningCount is passed to the header unchanged.
                mTabHeader.setSigningWorklistSize(result);
            }

            @Override
            public void handleException(Exception exception) {
                DebugUtilities.printException("Web Signing worklist size query error:", exception);
                // On failure -1 is passed, which sets the failure apart from any real count the
                // service returns.
                mTabHeader.setSigningWorklistSize(-1);
            }
        };
    }

    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {

            @Override
            public void sessionIdWillInvalidate() {
                handleSessionClosed();
            }

            @Override
            public void sessionIdRenewed() {
                // Each renewed session reloads the worklist under that session id.
                mToSignBrowser.load(mSessionIdTracker.getSessionId());
            }
        };
    }

    private BrowserListener createBrowserListener() {
        return new BrowserListener() {

            @Override
            public void fireLoadComplete(String url, String html, List<File> pdfContents) {}

            @Override
            public void fireLoadError(String url, String html, List<File> pdfContents) {}

            @Override
            public void fireNavigationRequested(String targetURI) {
                // The re-enable and the reload under the current session are queued with invokeLater
                // so they run on the event dispatch thread after this callback returns.
                if (mToSignBrowser.isNavigatingDenied()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            mToSignBrowser.enableNavigating();
                            mToSignBrowser.load(mSessionIdTracker.getSessionId());
                        }
                    });
                }
            }
        };
    }

    private void setSigningWorklistStatusListener(CallListener<Integer> signingWorklistSizeListener) {
        mSigningWorklistStatusListener = signingWorklistSizeListener;
        restartSigningWorklistSizeTask();
    }

    public void handleSessionClosed() {
        // The listener is removed before the browser is disposed, so a later session renewal cannot
        // reload a disposed browser.
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        stopSigningWorklistSizeTask();
        // After this, handleSelected would still try to load the disposed browser if the tab had
        // not been selected before.
        mToSignBrowser.dispose();
    }

    /**
     * Restarts the signing worklist size task for the current context.
     */
    final void restartSigningWorklistSizeTask() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Stopping first keeps a restart from leaving an older PeriodicTask running beside the new
        // one.
        stopSigningWorklistSizeTask();
        if (mSigningWorklistStatusListener == null) {
            return;
        }

        mCurrentTask =
                new PeriodicTask(createGetSigningCountTask(mSigningServices1), mSigningWorklistStatusListener,
                        TIMER_PERIOD_MS);
        // Failures reach the status listener's handleException, which sets the header to -1.
        mCurrentTask.setShouldStopOnException(false);
        mCurrentTask.start(true);
    }

    /**
     * Stops the signing worklist size task for the context.
     */
    final void stopSigningWorklistSizeTask() {
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }
        // Clearing the field makes a second stop call find nothing to cancel.
        mCurrentTask = null;
    }

    private static CancellableCallable<Integer> createGetSigningCountTask(final SigningServices1 services) {
        return new CancellableCallable<Integer>() {

            @Override
            public Integer call() throws ServiceException {
                return services.getSigningCount();
            }

            @Override
            public void cancel() {}
        };
    }
}
