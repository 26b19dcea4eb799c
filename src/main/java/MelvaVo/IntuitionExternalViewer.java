/*
 * Launch feature for the iNtuition viewer. It passes the study instance UID with the stored login
 * and server address, and asks for the series by the literal "Auto" instead of a UID.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

class IntuitionExternalViewer extends AbstractExternalViewerFeature
{
	private static final String launchCommandName	=
		"LAUNCH-EXTERNAL-VIEWER-Intuition";
	
	final IntuitionLauncher owner;
	
	IntuitionExternalViewer(final IntuitionLauncher m,
		final ViewingFrame v, final FeatureSessionState h)
	{
		super(v, h);	
		owner = m;
	}
	
	@Override
	protected String[] buildArguments(final ImageDataset o1,
			final HostPortLauncherSettings o2)
	{				
		final String studyName					= o1.getSeriesHeader().getStudyInstanceUid();
		
		// Same layout as the AquariusNET arguments, so the password sits at the same list index;
		// only the "-s2" value differs.
		return new String[] {
			"-l", o2.getUsername(),
			"-p", o2.getPassword(),
			"-s1", studyName,
			"-s2",  "Auto",
			o2.getHostName(),
			o2.getPortNumber()
		};
	}
	
	@Override
	protected String getActionKey()
	{
		return IntuitionExternalViewer.launchCommandName;
	}
	
	@Override
	protected String getIconFileName()
	{
		return "intuition_viewer_24x24.png";
	}
	
    @Override
	protected String getViewerName()
	{
		return IntuitionLauncher.intuitionName; 
	}
}
