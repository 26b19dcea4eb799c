/*
 * Registers the SonoReview launch feature with the viewer. For each session it creates a
 * SonoReviewSessionState, and for each viewing frame it adds a launcher backed by
 * SonoReviewLaunchAction. It offers itself only to users whose privileges include
 * KAILO_SONOREVIEW.
 */
package com.syrobex.viewer.integration.sonoreview;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class SonoReviewIntegration extends LaunchFeature {

    /**
     * featureName also prefixes the control-file setting keys and the launch action key, so
     * changing it changes where settings are looked up.
     */
    static String featureName = "KailoSonoReview";
    static String displayName = "KailoSonoReview";

    public SonoReviewIntegration() {
        super(featureName);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) throws FeatureException {
        return new SonoReviewSessionState(session, getFeaturePath(), displayName);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final LaunchSessionState sessionFeature, final ViewingFrame parent) {
        // The cast assumes that the state passed in is the one createFeatureSessionState built for
        // this feature.
        SonoReviewLaunchAction sonoReviewLaunchAction = new SonoReviewLaunchAction(parent,
                (SonoReviewSessionState) sessionFeature);
        return new LaunchFrameExtender(parent, sonoReviewLaunchAction);

    }

    @Override
    public boolean isAvailableFor(ViewerSession session) {
        // The result is logged at trace level on every availability check, whichever way it comes
        // out.
        boolean available = getPrivileges(session).contains(PrivilegeSet.KAILO_SONOREVIEW);
        String string2 = available ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + string2 + " privilege to use " + getName() + ".");
        return available;
    }

    @Override
    public String getName() {
        return displayName;
    }
}
