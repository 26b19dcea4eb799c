/*
 * Launch feature for the ResolutionMD thin client, configured only by a server base URL. Each
 * frame gets a ResolutionMDLinkBuilder that builds the launch link and a ResolutionMDPaneProvider
 * that offers the URL settings pane.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import java.util.Map;

public class ResolutionMDLauncher extends LaunchFeature 
{
	private static final String displayName		= "ResolutionMD Thin Client";
	private static final String identifier		= "ResolutionMDThinClient";
	
	static final String preferencePath			= "/Launch3rdParty/ResolutionMDThinClient";
	
	public ResolutionMDLauncher()
	{
		super(identifier);
	}
	
	@Override
	protected FrameExtender createDefaultFrameExtender(final LaunchSessionState k, final ViewingFrame v)
	{
		// The cast requires the session state created by createFeatureSessionState.
		final ResolutionMDSessionState sessionState	= (ResolutionMDSessionState) k;
		final ResolutionMDLinkBuilder linkBuilder	= new ResolutionMDLinkBuilder(sessionState, v);
		// The link builder is passed twice: as the handler for the base extender and as the link
		// builder for the settings pane.
		return new ResolutionMDPaneProvider(this, v, linkBuilder, k, sessionState, linkBuilder);
	}
	
	@Override
	public FeatureSessionState createFeatureSessionState(final ViewerSession s)
	{
		return new ResolutionMDSessionState(s, getName());
	}

	@Override
	public String getName()
	{
		return displayName;
	}
    
    @Override
	public void updateSitePreferences(final PreferencesWrapper gv1, final Map m)
	{
		final PreferencesWrapper gv	= gv1.child(preferencePath);
		// Copies the site value keyed "ResolutionMDThinClient-ServerBaseURL" into "ServerBaseURL"
		// under this feature's preference path; the value from the raw map is cast to String.
		putIfPresent(gv, "ServerBaseURL", (String)m.get("ResolutionMDThinClient-ServerBaseURL"));
	}
}
