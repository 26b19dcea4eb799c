/*
 * Plugin descriptor for the iNtuition launch, with a fixed identifier and version 1.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.ProtocolLaunchPlugin;

import java.util.UUID;

public class IntuitionPlugin extends ProtocolLaunchPlugin 
{
	private final static int version	= 1;
	/**
	 * Differs from the AquariusNET plugin's identifier, so the two plugins stay distinct.
	 */
	private final static UUID viewerUid	=
		UUID.fromString("a4f97c1e-2e1d-43a3-b77e-3489c230d60a");

	public IntuitionPlugin(ViewingFrame v, Launch3rdPartyHandler g)
	{
		super(IntuitionLauncher.intuitionName, v, g);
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
