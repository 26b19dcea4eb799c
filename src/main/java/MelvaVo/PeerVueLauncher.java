/*
 * Launch feature for PeerVue. Its per-session state is a PeerVueSessionState, and its availability
 * is decided by the current PeerVue version.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Session.ViewerSession;

public class PeerVueLauncher extends LaunchFeature
{
	private static final String displayName	= "PeerVue";
	private static final String identifier	= "PeerVue";
	
	static final String preferencePath	= "/Launch3rdParty/PeerVue";
	
	public PeerVueLauncher()
	{
		super(identifier);
	}
	
	@Override
	public boolean isAvailableFor(final ViewerSession s) {
		// The third argument skips the communicator, so this check neither starts it nor registers
		// the user; the state object is discarded afterwards.
		PeerVueSessionState d = new PeerVueSessionState(s, getName(), true);
		return ((PeerVueCommunicator)d.getCurrentVersion()).checkLaunchable(d);
	}

	@Override
	public String getSectionName()
	{
		return identifier;
	}
	
	@Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession s)
    {
   	    return new PeerVueSessionState(s, getName()); 
    }
    
    @Override
    public String getName()
    {
  	    return displayName; 
    }
 
	@Override
	public String[] getPreferenceKeys() {
		return PeerVueSessionState.preferenceKeys;
	}
}
