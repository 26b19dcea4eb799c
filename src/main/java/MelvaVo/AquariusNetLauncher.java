/*
 * Registers the AquariusNET viewer as a host/port launcher under its own preference path, creating
 * the matching external viewer feature and plugin for each frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;

public class AquariusNetLauncher extends AbstractViewerLauncher
{
	/**
	 * Shared with the feature and the plugin, so all three report the same viewer name.
	 */
	public static final String aquariusName	= "AquariusNET";
	
	private static final String executableName		= "AquariusNetViewer";
	private static final String preferencePath		= "/Launch3rdParty/AquariusNet";
	/**
	 * Passed to HostPortLauncherSettings as its default executable path.
	 */
	private static final String defaultExecutablePath	= "C:\\AqNetClient\\AquariusNetViewer.exe";
	private static final String iconFileName		= "aquariusNET_Viewer_24x24.png";
	
	public AquariusNetLauncher()
	{
		super(aquariusName, executableName,
			preferencePath, defaultExecutablePath);

	}
	
	@Override
	protected AbstractExternalViewerFeature createViewerFeature(final ViewingFrame v,
		final HostPortLauncherSettings o)
	{
		return new AquariusNetExternalViewer(this, v, o);
	}
	
	@Override
	protected ProtocolLaunchPlugin createPlugin(final ViewingFrame v, final Launch3rdPartyHandler h)
	{
		return new AquariusNetPlugin(v, h);
	}
}
