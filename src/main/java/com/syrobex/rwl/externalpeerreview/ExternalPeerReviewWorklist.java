/*
 * Offers a menu action that opens the external peer review worklist in a web launcher. The address
 * is built from the feature state's base URL, review system URL and session. The launcher is
 * created once in the constructor and reused; close releases it and disable greys out the action.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.Util.MinimalMenuInterface;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

public class ExternalPeerReviewWorklist {
    private final WebLauncher mWebLauncher;
    private final Action mLaunchAction;
    private final ExternalPeerReviewFeatureState mFeatureState;

    public ExternalPeerReviewWorklist(ExternalPeerReviewFeatureState context) {
        mFeatureState = context;
        mLaunchAction = createAction();
        mWebLauncher = ExternalPeerReviewUtils.createWebLauncher();
    }

    public void close() {
        mWebLauncher.close();
    }

    public void disable() {
        mLaunchAction.setEnabled(false);
    }

    public void extendMenu(MinimalMenuInterface menu) {
        JMenuItem menuItem = new JMenuItem(mLaunchAction);
        menu.add(menuItem);
    }

    private Action createAction() {
        return new AbstractAction("Launch Peer Review Worklist") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                launchPeerReviewWorklist();
            }
        };
    }

    final void launchPeerReviewWorklist() {
        // Does nothing until a peer review session exists.
        if (mFeatureState.getPeerReviewSessionInfo() == null) {
            return;
        }
        try {
            // Navigates only when the launcher is hidden, so an open window keeps its current page
            // and is just brought back.
            if (!mWebLauncher.isVisible()) {
                DebugUtilities.printTrace("Launching Peer Review Worklist");
                mWebLauncher.navigate(ExternalPeerReviewUtils.buildPeerReviewWorklistUrl(
                        mFeatureState.getSessionInfoProvider().getBaseUrl(),
                        mFeatureState.getExternalPeerReviewSystemUrl(), mFeatureState.getPeerReviewSessionInfo()));
            }
            mWebLauncher.setVisible(true);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so the menu action never propagates them.
            DebugUtilities.printException("Error Launching Peer Review Worklist", e);
        }
    }

}
