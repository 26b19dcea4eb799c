/*
 * Plugin descriptor for the AquariusNET launch. It reports a fixed identifier and version 1, and
 * passes the viewer name and handler to ProtocolLaunchPlugin.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;

import java.util.UUID;

public class AquariusNetPlugin extends ProtocolLaunchPlugin 
{
	private final static int version	= 1;
	/**
	 * A constant, so the identifier stays the same across runs.
	 */
	private final static UUID viewerUid	=
		UUID.fromString("2bab79c9-90a8-45b2-8dc9-e34efd9ac09b");

	public AquariusNetPlugin(ViewingFrame v, Launch3rdPartyHandler g)
	{
		super(AquariusNetLauncher.aquariusName, v, g);
	}
	
	@Override
	public UUID getUid()
	{
		return viewerUid;
	}
	
	@Override
	public int getVersion()
	{
		return version;
	}
}
