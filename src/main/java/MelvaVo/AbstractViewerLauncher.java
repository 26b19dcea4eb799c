/*
 * Template for a launcher feature whose settings are host, port, credentials and client path, all
 * stored under one preference path. It creates the per-session HostPortLauncherSettings. For each
 * viewing frame it builds the external viewer feature and wraps it in an
 * AbstractViewerPaneProvider, which later calls back here for the preference pane and the plugin.
 * Subclasses supply only the concrete feature and plugin.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;

public abstract class AbstractViewerLauncher extends LaunchFeature
{
	private final String viewerName;
	private final String preferencePath;
	private final String defaultExecutablePath;
	
	public AbstractViewerLauncher(
		final String viewerName,
		final String executableName,
		final String preferencePath,
		final String defaultExecutablePath)
	{
		super (executableName);
		this.viewerName	= viewerName;
		this.preferencePath	= preferencePath;
		this.defaultExecutablePath	= defaultExecutablePath;
	}
	
	@Override
	protected FrameExtender createDefaultFrameExtender(final LaunchSessionState k, final ViewingFrame v)
	{
		final PreferenceNodeInterface pni	= v.getSession().getWindowManager().getRootPreferences();
		// The cast requires the session state to be the HostPortLauncherSettings made by
		// createFeatureSessionState.
		final AbstractExternalViewerFeature i	=
			createViewerFeature(v, (HostPortLauncherSettings)k);
		// The same feature object is both the handler for the base extender and the viewer feature
		// that later receives the plugin; v is likewise passed twice.
		return new AbstractViewerPaneProvider(this, v, i, pni, k, v, i);
	}
	
	protected abstract ProtocolLaunchPlugin createPlugin(ViewingFrame v, Launch3rdPartyHandler h);
	
	@Override
	public FeatureSessionState createFeatureSessionState(final ViewerSession session)
	{
		return new HostPortLauncherSettings(session, preferencePath, defaultExecutablePath, getName());
	}

	@Override
	public String getName()
	{
		// Example: viewer name "AquariusNET" gives "AquariusNET Viewer", which also becomes the
		// feature name of the session state.
		return viewerName + " Viewer";
	}
	
	@Override
	public void updateSitePreferences(final PreferencesWrapper gv1, final Map<String, String> m)
	{
		// Copies five site values into the child node at this launcher's path. Each map key is the
		// feature name, a dash and the preference key, so feature name "X" reads "X-port" into
		// "port".
		final PreferencesWrapper gv	= gv1.child(preferencePath);
		putIfPresent(gv, "clientpath", m.get(getFeatureName() + "-" + "clientpath"));
		putIfPresent(gv, "username", m.get(getFeatureName() + "-" + "username"));
		putIfPresent(gv, "password", m.get(getFeatureName() + "-" + "password"));
		putIfPresent(gv, "hostname", m.get(getFeatureName() + "-" + "hostname"));
		putIfPresent(gv, "port", m.get(getFeatureName() + "-" + "port"));
	}
	
	ViewerSettingsPane createPreferencePane(
		final PreferenceNodeInterface pni,
		final HostPortLauncherSettings o,
		final Launch3rdPartyHandler g)
	{
		return new ViewerSettingsPane(viewerName, pni, o, g);
	}
	
	protected abstract AbstractExternalViewerFeature createViewerFeature(ViewingFrame v, HostPortLauncherSettings o);
}
