/*
 * Registers PowerJacket as a launch feature: it is offered to users holding the PowerJacket
 * privilege, gives each session a WebLaunchFeature, and adds a frame extender whose handler shows
 * the PowerJacket icon and action. When launched, the handler ignores the dataset and takes the
 * web launcher from the session's WebLaunchFeature.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.webbrowser.WebLauncher;

/**
 * Opens PowerJacket, at the server URL that the site settings give, in the browser that
 * {@link WebLaunchFeature} picks for the platform.
 */
public class PowerJacketLauncher extends LaunchFeature {
    /**
     * Prefixes the site setting keys, e.g. "PowerJacket-ServerBaseURL".
     */
    static final String featureKey = "PowerJacket";
    static final String displayName = "PowerJacket";
    /**
     * Example: "LAUNCH-EXTERNAL-VIEWER-" + "PowerJacket" gives
     * "LAUNCH-EXTERNAL-VIEWER-PowerJacket", which keeps this action apart from other external
     * viewers.
     */
    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + featureKey;
    private static final String ICON_FILE = "powerjacket.png";

    public PowerJacketLauncher() {
        super(featureKey);
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    protected boolean isAvailableFor(ViewerSession session) {
        return checkPrivilege(session, PrivilegeSet.POWERJACKET, displayName);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new WebLaunchFeature(session, getFeaturePath());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame frame) {
        // createFeatureSessionState always gives a WebLaunchFeature
        return new LaunchFrameExtender(frame, new PowerJacketHandler((WebLaunchFeature) sessionState, frame));
    }

    /**
     * Handler with a fixed icon, action key, display name and an empty path for PowerJacket.
     */
    static class PowerJacketHandler extends ImageIconLauncher {

        PowerJacketHandler(WebLaunchFeature sessionState, ViewingFrame frame) {
            super(sessionState, frame);
        }

        @Override
        protected String getIconName() {
            return ICON_FILE;
        }

        @Override
        protected String getPath() {
            return "";
        }

        @Override
        protected String getActionKey() {
            return LAUNCH_ID;
        }

        @Override
        protected String getDisplayName() {
            return displayName;
        }

        @Override
        protected WebLauncher createWebLauncher(ImageDataset dataset) {
            // The dataset is not used, so every launch reuses the same web launcher; the cast
            // relies on the handler having been built with a WebLaunchFeature.
            return ((WebLaunchFeature) getFeature()).getWebLauncher();
        }
    }
}
