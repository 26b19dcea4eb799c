/*
 * Wraps a Browser from the given factory and keeps it on the signing worklist. The constructor
 * registers a listener that checks each requested URI. For a URI that does not start with the
 * worklist URL, it sets the denied flag and stops the browser. Callers poll isNavigatingDenied and
 * clear the flag with enableNavigating. load adds the session id as an SID query parameter before
 * setting the URL, and dispose releases the browser.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.Browser;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserFactory;
import com.syrobex.lib.webbrowser.BrowserListener;

import java.awt.Component;
import java.net.URL;

/**
 * The embedded browser that shows the web signing worklist under the user's session. It stays on
 * the worklist: a request to navigate elsewhere is stopped and marked denied until navigating is
 * enabled again.
 */
class ToSignBrowser {

    private final URL mToSignWorklistUrl;
    private final Browser mBrowser;
    /**
     * Set by denyNavigation and cleared only by enableNavigating. Repeated denials leave it true.
     */
    private boolean mNavigatingDenied;

    ToSignBrowser(URL toSignWorklistUrl, SessionIdTracker sessionIdTracker, BrowserFactory browserFactory)
            throws BrowserException {
        mToSignWorklistUrl = toSignWorklistUrl;
        mBrowser = browserFactory.createBrowser();
        mBrowser.addBrowserListener(new BrowserListener() {
            @Override
            public void fireNavigationRequested(String targetURI) {
                // This is a plain prefix test on the URL string, so the worklist URL with any
                // query or extra path appended is allowed.
                if (!targetURI.startsWith(mToSignWorklistUrl.toString())) {
                    denyNavigation(targetURI);
                }
            }
        });
    }

    Component getComponent() {
        return mBrowser.getComponent();
    }

    void addBrowserListener(BrowserListener listener) {
        mBrowser.addBrowserListener(listener);
    }

    /**
     * Loads the worklist under the given session. A load that fails is logged.
     */
    void load(String sessionId) {
        String url = mToSignWorklistUrl.toString();
        // The separator depends on whether the URL already has a query. For example, /list becomes
        // /list?SID=abc, and /list?x=1 becomes /list?x=1&SID=abc.
        url += (url.contains("?") ? "&" : "?") + "SID=" + sessionId;
        try {
            mBrowser.setURL(url);
        } catch (BrowserException e) {
            // A failed load is only logged, and the caller is not told.
            DebugUtilities.printException("Unable to load the signing worklist", e);
        }
    }

    boolean isNavigatingDenied() {
        return mNavigatingDenied;
    }

    void enableNavigating() {
        mNavigatingDenied = false;
    }

    void dispose() {
        mBrowser.dispose();
    }

    private void denyNavigation(String targetURI) {
        // The flag is set before stop is called, so the denial is recorded even when stopping
        // throws.
        mNavigatingDenied = true;
        try {
            mBrowser.stop();
        } catch (BrowserException e) {
            DebugUtilities.printException("Unable to stop the navigation to " + targetURI, e);
        }
    }
}
