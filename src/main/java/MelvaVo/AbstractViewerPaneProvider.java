/*
 * Per-frame extender for a host/port viewer launcher that supplies one settings pane and one
 * launch plugin. Both are built by calling back into the owning AbstractViewerLauncher with the
 * state captured at construction.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFrameExtender;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.plugins.Plugin;

import java.util.Set;

class AbstractViewerPaneProvider extends LaunchFrameExtender
{
	final PreferenceNodeInterface preferenceNode;
	final LaunchSessionState context;
	final ViewingFrame mainFrame;
	final AbstractExternalViewerFeature viewerFeature;
	final AbstractViewerLauncher launcher;
	
	AbstractViewerPaneProvider(final AbstractViewerLauncher h, final ViewingFrame v,
		Launch3rdPartyHandler g, PreferenceNodeInterface pni, LaunchSessionState k1,
		ViewingFrame v1, AbstractExternalViewerFeature i)
	{
		super(v, g);
		
		this.launcher			= h;
		this.preferenceNode		= pni;
		this.context			= k1;
		this.mainFrame			= v1;
		this.viewerFeature		= i;
	}
	
	@Override
	public ImmutableList<PreferencePane> getPreferencePanes()
	{
		return ImmutableList.<PreferencePane>of(
				this.launcher.createPreferencePane(this.preferenceNode, (HostPortLauncherSettings)this.context, getLauncher()));
	}
    
	@Override
	public Set<Plugin> getPlugins()
	{
		// Returns a new mutable set holding one plugin, whose handler is the viewer feature stored
		// at construction.
		return(Sets.newHashSet((Plugin) this.launcher.createPlugin(this.mainFrame, this.viewerFeature)));
	}
}
