/*
 * Registers the iNtuition viewer as a host/port launcher under its own preference path, producing
 * an IntuitionExternalViewer and an IntuitionPlugin for each frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;

public class IntuitionLauncher extends AbstractViewerLauncher
{
	/**
	 * Shared by the launcher, feature and plugin; the launcher's name becomes "iNtuition Viewer".
	 */
	public static final String intuitionName= "iNtuition";
	
	private static final String executableName		= "IntuitionViewer";
	private static final String preferencePath		= "/Launch3rdParty/Intuition";
	/**
	 * Passed to HostPortLauncherSettings as the default executable path.
	 */
	private static final String defaultExecutablePath	= "C:\\AqNetClient\\AquariusNetViewer.exe";
	private static final String iconFileName		= "intuition_viewer_24x24.png";
	
	public IntuitionLauncher()
	{
		super(intuitionName, executableName,
			preferencePath, defaultExecutablePath);
	}
	
	@Override
	protected AbstractExternalViewerFeature createViewerFeature(final ViewingFrame v,
		final HostPortLauncherSettings o)
	{
		return new IntuitionExternalViewer(this, v, o);
	}
	
	@Override
	protected ProtocolLaunchPlugin createPlugin(final ViewingFrame v, final Launch3rdPartyHandler g)
	{
		return new IntuitionPlugin(v, g);
	}
}
