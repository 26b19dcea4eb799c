/*
 * Registers ClickView as a launchable feature. The feature is available only to users holding the
 * ClickView privilege. It creates one ClickViewFeatureState per session, and for each frame it
 * builds the external viewer and wraps it in a frame extender. Its preference keys come from
 * ClickViewSettings.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

/**
 * Feature class for loading the external ClickView viewer.
 */
public class ClickViewLauncher extends LaunchFeature
{
    static final String FEATURE_ID = "ClickView";
    static final String DISPLAY_NAME = "ClickView";

    /**
     * Creates a new ClickView external viewer feature instance.
     */
    public ClickViewLauncher()
    {
        super(FEATURE_ID);
    }

    @Override
    protected boolean isAvailableFor(final ViewerSession p_session)
    {
        // The display name is passed to checkPrivilege along with the privilege.
        return checkPrivilege(p_session, PrivilegeSet.CLICKVIEW, DISPLAY_NAME);
    }

    @Override
    public String getName()
    {
        return FEATURE_ID;
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final LaunchSessionState p_sessionState,
                                                       final ViewingFrame p_frame)
    {
        // createFeatureSessionState below returns a ClickViewFeatureState, which extends
        // ServerUrlPreference.
        ServerUrlPreference sessionState = (ServerUrlPreference) p_sessionState;

        return new ClickViewFrameExtender(p_frame, new ClickViewExternalViewer(sessionState, p_frame));
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession p_session)
    {
        // FEATURE_ID serves as the feature name here as well as the state's feature name.
        return new ClickViewFeatureState(p_session, getFeaturePath(), getName());
    }

    @Override
    public String[] getPreferenceKeys()
    {
        // Uses the same key list that ClickViewSettings reads its preferences from.
        return ClickViewSettings.getPreferenceKeys();
    }
}
