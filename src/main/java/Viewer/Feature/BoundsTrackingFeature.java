/*
 * Session state that saves a frame's bounds as screen ratios when preferences are saved, but only
 * after a subclass has switched tracking on with enableBounds. The subclass names the frame
 * through getBoundsTarget.
 */
package Viewer.Feature;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public abstract class BoundsTrackingFeature extends WindowBoundsPreferences {

    /**
     * Starts false and can only become true; no method turns tracking off again.
     */
    private boolean boundsEnabled = false;

    public BoundsTrackingFeature(ViewerSession session, PreferenceNodeManager preferences) {
        super(session, preferences);
    }

    @Override
    public void saveUserPreferences() {
        // Until enableBounds has run, saving does nothing and getBoundsTarget is never called.
        if(boundsEnabled) {
            saveBounds(getBoundsTarget().getBounds());
        }
    }

    protected abstract BaseImageFrame getBoundsTarget();

    protected boolean isBoundsEnabled() {
        return this.boundsEnabled;
    }

    protected void enableBounds() {
        this.boundsEnabled = true;
    }

}
