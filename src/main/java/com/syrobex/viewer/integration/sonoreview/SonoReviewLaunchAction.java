/*
 * Provides the toolbar action that opens a SonoReview worksheet for the study shown in a series
 * view. The action is offered only when the view has data and the session state gives a non-blank
 * server URL. When launched, its task authenticates first and, only if that succeeds, sends
 * OPEN_WORKSHEET with the dataset's accession number and patient ID. Both requests go through the
 * session's single SonoReviewClient, so the open request carries the token that the authentication
 * just stored.
 */
package com.syrobex.viewer.integration.sonoreview;

import MelvaVo.IconLoader;
import MelvaVo.Icons;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchTask;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

public class SonoReviewLaunchAction extends Launch3rdPartyHandler {
    private static final String iconFileName = "sono-review-24px.png";
    /**
     * Built from featureName, so each integration gets its own launch key.
     */
    private static final String actionKey = "LAUNCH-EXTERNAL-VIEWER-" + SonoReviewIntegration.featureName;
    /**
     * Loaded on the first getIcon call and reused on later calls.
     */
    private ImageIcon icon;

    public SonoReviewLaunchAction(ViewingFrame mainFrame, SonoReviewSessionState feature) {
        super(mainFrame, feature);
    }

    @Override
    protected boolean isShownInToolBar() {
        return true;
    }

    @Override
    protected ImageIcon getIcon() {
        if (icon == null) {
            icon = Icons.getIcon(iconFileName);
        }
        return icon;
    }

    @Override
    protected String getActionKey() {
        return actionKey;
    }

    @Override
    protected boolean isAvailableFor(SeriesView view) {
        if (view.getDataset().isEmpty()) {
            return false;
        }
        // A view with data still has to pass the same URL check that decides toolbar visibility.
        return shouldBeVisible();
    }

    @Override
    protected boolean shouldBeVisible() {
        SonoReviewSessionState sessionState = (SonoReviewSessionState) getFeature();
        String url = sessionState.getUrl();
        if (url == null) {
            return false;
        }
        if (StringUtils.isBlank(sessionState.getUrl())) {
            return false;
        }
        return true;
    }

    @Override
    protected String getDisplayName() {
        return SonoReviewIntegration.displayName;
    }

    @Override
    protected LaunchTask createLaunchTask(final ImageDataset dataset) {
        return new LaunchTask(getMainFrame()) {
            @Override
            public void execute() {
                // The feature is looked up when the task runs, not when the task is created.
                SonoReviewSessionState sessionState = (SonoReviewSessionState) SonoReviewLaunchAction.this.getFeature();

                String accessionNumber = dataset.getSeriesHeader().getStudyAccessionNumber();
                String patientId = dataset.getSeriesHeader().getPatientId();

                // If authentication fails, the client has already logged and reported the error,
                // and no worksheet request is sent.
                if (sessionState.getActionClient().authenticate(SonoReviewAction.AUTHENTICATE)) {
                    sessionState.getActionClient().sendRequest(SonoReviewAction.OPEN_WORKSHEET, accessionNumber,
                            patientId);
                }
            }
        };
    }
}
