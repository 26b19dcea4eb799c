/*
 * Opens and tracks one web launcher window per order identifier. Each window is pointed at a URL
 * built from the session base URL, the external system URL, the peer review session info, the
 * workstation name and the identifier. A second map ties identifiers to ExternalPeerReview
 * objects. When a window closes, its listener reports the matching review to the completion
 * listener. doPeerReview creates launchers lazily and navigates only hidden windows, so asking
 * again for a visible window just shows it again.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ExternalPeerReviewLaunchManager {

    private final PeerReviewSessionInfo mPeerReviewSessionInfo;
    private final String mExternalPeerReviewUrl;
    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Keyed by order identifier. Entries are added in ensureWebLauncherInitialized and removed
     * only all at once in close.
     */
    private final Map<String, WebLauncher> mLaunchers = new HashMap<String, WebLauncher>();
    /**
     * The review each order identifier's window was opened for; closing the window completes it.
     */
    private final Map<String, ExternalPeerReview> mPeerReviews = new HashMap<String, ExternalPeerReview>();
    final ExternalPeerReviewPatientRecordPanelExtender.PeerReviewCompletedListener mPeerReviewCompletedListener;

    public ExternalPeerReviewLaunchManager(PeerReviewSessionInfo peerReviewSessionInfo,
                                           SessionInfoProvider sessionInfoProvider,
                                           String externalPeerReviewSystemUrl,
                                           ExternalPeerReviewPatientRecordPanelExtender.PeerReviewCompletedListener peerReviewCompletedListener) {
        mPeerReviewSessionInfo = peerReviewSessionInfo;
        mSessionInfoProvider = sessionInfoProvider;
        mExternalPeerReviewUrl = externalPeerReviewSystemUrl;
        mPeerReviewCompletedListener = peerReviewCompletedListener;
    }


    /**
     * Each launcher's listener is removed before the launcher is closed. mPeerReviews is not
     * cleared here.
     */
    public void close() {
        for (WebLauncher launcher : mLaunchers.values()) {
            launcher.removeBrowserListener();
            launcher.close();
        }
        mLaunchers.clear();
    }

    /**
     * Ties the review to the order identifier its form is opened with. A null identifier unties
     * the review from every identifier.
     */
    public void assignPeerReviewIdForOrder(String woIdentifier, ExternalPeerReview peerReview) {
        if (woIdentifier == null) {
            // Compares by identity and drops every entry holding this exact review. For example, a
            // review tied to both "A1" and "A2" loses both entries.
            mPeerReviews.values().removeIf(review -> review == peerReview);
        } else {
            // Replaces any review previously tied to the same identifier.
            mPeerReviews.put(woIdentifier, peerReview);
        }
    }

    public void doPeerReview(String woIdentifier, String pacsWorkstationName) {
        ensureWebLauncherInitialized(woIdentifier);
        WebLauncher webLauncher = mLaunchers.get(woIdentifier);
        // A hidden window gets a fresh navigation. A visible one is not navigated again, so its
        // current page is kept.
        if (!webLauncher.isVisible()) {
            DebugUtilities.printTrace("Launch Peer Review for order Acc# " + woIdentifier);
            sendRequest(webLauncher, woIdentifier, pacsWorkstationName);
        }
        // sendRequest logs its own errors, so the window is still made visible after a failed
        // navigation.
        webLauncher.setVisible(true);
    }

    private void sendRequest(WebLauncher webLauncher, String woIdentifier, String pacsWorkstationName) {
        try {
            URL peerReviewUrl = ExternalPeerReviewUtils.buildPeerReviewUrl(
                    mSessionInfoProvider.getBaseUrl(),
                    mExternalPeerReviewUrl,
                    mPeerReviewSessionInfo,
                    pacsWorkstationName,
                    woIdentifier
            );

            webLauncher.navigate(peerReviewUrl);
        } catch (Exception e) {
            DebugUtilities.printException("Error Launching Peer Review for order Acc# " + woIdentifier, e);
        }
    }

    /**
     * The listener captures woIdentifier and looks up the review only when the window is closing.
     * A review assigned after the window opened is therefore still reported.
     */
    private void ensureWebLauncherInitialized(final String woIdentifier) {
        // there may be multiple External Peer Review forms open at same time
        if (mLaunchers.get(woIdentifier) != null) {
            return;
        }
        WebLauncher webLauncher = ExternalPeerReviewUtils.createWebLauncher();
        webLauncher.setBrowserListener(
                new WebLauncher.BrowserAdapter() {
                    @Override
                    public void windowClosing() {
                        DebugUtilities.printTrace("Window is closing. Fire PeerReviewCompletedListener.");
                        ExternalPeerReview peerReview = mPeerReviews.get(woIdentifier);
                        // A window whose identifier has no review assigned closes without
                        // notifying the listener.
                        if (peerReview != null) {
                            mPeerReviewCompletedListener.peerReviewCompleted(peerReview);
                        }
                    }
                }
        );
        mLaunchers.put(woIdentifier, webLauncher);
    }

}
