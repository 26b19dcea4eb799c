/*
 * Builds the ResolutionMD launch by giving the base ImageIconLauncher an action key, display name,
 * icon, path and a list of launch parameters. The parameters name the study and series of the
 * dataset being launched, the SOP instance of the image currently shown in the main frame, and the
 * clinical review app.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

public class ResolutionMDLinkBuilder
extends ImageIconLauncher
{
	private static final String viewerLaunchName	= "LAUNCH-EXTERNAL-VIEWER-ResolutionMD";
	private static final String iconFileName		= "resolutionMD.png";
	private static final String viewerName			= "ResolutionMD";
	private static final String viewParamName		= "view";
	private static final String studyUidParam		= "studyUID";
	private static final String seriesUidParam		= "seriesUID";
	private static final String sopInstanceUidParam	= "sopInstanceUID";
	private static final String appParamName		= "app";
	private static final String clinicalReviewApp	= "clinicalreview";
	private static final String acquirePath			= "/acquire";
		
	public ResolutionMDLinkBuilder(
		final ResolutionMDSessionState g,
		final ViewingFrame v)
	{
		super(g, v);
	}
	
	@Override
	protected String getActionKey()
	{
		return viewerLaunchName;
	}
	
	@Override
	protected String getDisplayName()
	{
		return viewerName;
	}
	
	@Override
	protected String getIconName()
	{
		return iconFileName;
	}
	
	@Override
	protected final ImmutableList<LaunchParameter> getParameters(final ImageDataset dataset)
	{
		// Parameter order is study UID, series UID, SOP instance UID, then app=clinicalreview.
		return ImmutableList.<LaunchParameter>builder()
			.add(new LaunchParameter(studyUidParam, dataset.getStudySeries().getStudy().getStudyInstanceUid()))
			.add(new LaunchParameter(seriesUidParam, dataset.getStudySeries().getSeriesInstanceUid()))
			.add(new LaunchParameter(sopInstanceUidParam, this.getSopInstanceUid()))
			.add(new LaunchParameter(appParamName, clinicalReviewApp))
			.build();
	}
	
	private String getSopInstanceUid()
	{
		// Read from the frame's current image view, not from the dataset passed to getParameters,
		// so it reflects whatever image is shown at launch time.
		final ImageId id	= getMainFrame().getCurrentImageView().getCurrentImageId();
		return getMainFrame().getCurrentImageView().getDataset().getSeriesHeader().getImageSopInstanceUid(id);
	}

	@Override
	protected String getPath()
	{
		return acquirePath;
	}
}
