/*
 * Feature entry point for the external viewer integration: it creates one GeOneViewSessionState
 * per viewer session, attaches a GeOneViewFrameExtender only to viewer-type frames, and copies
 * site-level settings into the feature's preference node.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import java.util.Map;

public class GeOneViewLauncher extends LaunchFeature
{
    public GeOneViewLauncher()
    {
        super( "GEOneView" );
    }

    @Override
    public FeatureSessionState createFeatureSessionState( ViewerSession session )
    {
        return new GeOneViewSessionState( session, this );
    }

    @Override
    protected FrameExtender createDefaultFrameExtender( LaunchSessionState sessionState, ViewingFrame frame )
    {
        // Frames of any other type get no extender.
        if ( frame.getFrameType() != FrameType.VIEWER )
        {
            return null;
        }
        return new GeOneViewFrameExtender( frame, (GeOneViewSessionState) sessionState );
    }

    @Override
    public String getName()
    {
        return "GE OneView Integration";
    }

    @Override
    public void updateSitePreferences( PreferencesWrapper sitePreferences, Map map )
    {
        // Only the base URL and DSN are taken from site settings; their map entries are named
        // feature name, hyphen, key, for example "GEOneView-DSN" when the feature name is the one
        // given to the constructor.
        PreferencesWrapper node = sitePreferences.child( getFeaturePath() );
        putIfPresent( node, GeOneViewSessionState.BASE_URL_KEY, map.get( getFeatureName() + "-" + GeOneViewSessionState.BASE_URL_KEY ) );
        putIfPresent( node, GeOneViewSessionState.DSN_KEY, map.get( getFeatureName() + "-" + GeOneViewSessionState.DSN_KEY ) );
    }
}
