/*
 * Registers the Birads launch feature. It is offered only to sessions for which
 * BiradsFeatureState.hasPrivilege holds, and it keeps its per-session state in a
 * BiradsFeatureState. Each viewing frame gets a LaunchFrameExtender whose external viewer is a
 * BiradsExternalViewer and whose one preference pane edits the user's preference node. The frame
 * extender casts the session state it receives back to BiradsFeatureState, so it relies on
 * createFeatureSessionState having produced that state.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

/**
 * Feature for the Birads worksheet, opened in a web browser for the study's accession number.
 */
public class BiradsLauncher extends LaunchFeature
{
    /**
     * Serves both as the feature id passed to the base class and as the name getName returns.
     */
    static final String FEATURE_ID = "Birads";

    public BiradsLauncher()
    {
        super(FEATURE_ID);
    }

    @Override
    public String getName()
    {
        return FEATURE_ID;
    }

    @Override
    protected boolean isAvailableFor(final ViewerSession p_session)
    {
        return BiradsFeatureState.hasPrivilege(p_session);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession p_session)
    {
        return new BiradsFeatureState(p_session, this);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final LaunchSessionState p_sessionState,
                                                       final ViewingFrame p_frame)
    {
        final BiradsFeatureState feature = (BiradsFeatureState) p_sessionState;
        return new LaunchFrameExtender(p_frame, new BiradsExternalViewer(p_frame, feature))
        {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes()
            {
                return ImmutableList.<PreferencePane>of(new BiradsPreferencePane(
                    feature.getSession().getPreferenceManager().getUserPreferenceNode(), feature));
            }
        };
    }
}
