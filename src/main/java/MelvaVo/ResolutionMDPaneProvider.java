/*
 * Per-frame extender for ResolutionMD that offers a single settings pane for the server URL. The
 * pane is built from the launch context's session, the session state and the link builder.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ServerUrlPreferencePane;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

class ResolutionMDPaneProvider extends LaunchFrameExtender
{
	final LaunchSessionState context;
	final ResolutionMDSessionState sessionState;
	final ResolutionMDLinkBuilder linkBuilder;
	final ResolutionMDLauncher owner;
	
	ResolutionMDPaneProvider(final ResolutionMDLauncher e, final ViewingFrame v,
		Launch3rdPartyHandler g, LaunchSessionState k1, ResolutionMDSessionState g1,
		ResolutionMDLinkBuilder f1)
	{
		super(v, g);
		
		this.owner	= e;
		this.context	= k1;
		this.sessionState	= g1;
		this.linkBuilder	= f1;
	}
	
	@Override
	public ImmutableList<PreferencePane> getPreferencePanes()
	{
		// A new list and pane are created on each call, so callers never share a pane instance.
		return ImmutableList.<PreferencePane>of(
				new ServerUrlPreferencePane(context.getSession(), sessionState, linkBuilder));
	}
}
