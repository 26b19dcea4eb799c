/*
 * Launch feature for AquariusNET that passes the selected series' study and series instance UIDs
 * together with the stored login and server address.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

class AquariusNetExternalViewer extends AbstractExternalViewerFeature
{
	private static final String launchCommandName	=
		"LAUNCH-EXTERNAL-VIEWER-AquariusNET";
	
	final AquariusNetLauncher owner;
	
	AquariusNetExternalViewer(final AquariusNetLauncher k,
		final ViewingFrame v, final FeatureSessionState h)
	{
		super(v, h);	
		owner = k;
	}
	
	@Override
	protected String[] buildArguments(final ImageDataset o1,
			final HostPortLauncherSettings o2)
	{		
		final String seriesName					= o1.getSeriesHeader().getSeriesInstanceUid();
		final String studyName					= o1.getSeriesHeader().getStudyInstanceUid();
		
		// The order is fixed: flag and value pairs for login, password, study UID and series UID,
		// then host and port as bare trailing values. The password sits right after "-p", the
		// position ExternalViewerCommand reports by index.
		return new String[] {
			"-l", o2.getUsername(),
			"-p", o2.getPassword(),
			"-s1", studyName,
			"-s2",  seriesName,
			o2.getHostName(),
			o2.getPortNumber()
		};
	}
	
	@Override
	protected String getActionKey()
	{
		return AquariusNetExternalViewer.launchCommandName;
	}
	
	@Override
	protected String getIconFileName()
	{
		return "aquariusNET_Viewer_24x24.png";
	}
	
    @Override
	protected String getViewerName()
	{
		return AquariusNetLauncher.aquariusName; 
	}
}
