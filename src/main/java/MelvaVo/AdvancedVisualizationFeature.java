/*
 * Plugs advanced visualization into the viewer, creating an AdvancedVisualizationExtender for
 * viewing frames and a state object per session. Its static helpers find a frame's extender and
 * forward reset, reformatter creation and volume-view updates to it. They do nothing or return
 * null when the frame has no such extender.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

/** Wrapper for the advanced visualization viewer feature */
public class AdvancedVisualizationFeature extends Feature
{
	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame mainFrame)
	{
		// Other frame types get no extender, signalled by null.
		if (mainFrame instanceof ViewingFrame) {
			return new AdvancedVisualizationExtender((ViewingFrame) mainFrame);
		}
		return null;
	}

	@Override
	public String getName()
	{
		return "Advanced Visualization";
	}

	@Override
	public FeatureSessionState createFeatureSessionState(
		ViewerSession session)
	{
		return new AdvancedVisualizationSessionState(session);
	}

	@Override
	public boolean requiresPacs()
	{
		return false;
	}

	public static void resetFrame(ViewingFrame frame)
	{
		AdvancedVisualizationExtender extender = findFrameExtender(frame);
		if (extender == null) {
			return;
		}
		extender.reset();
	}

	public static VolumeViewController getReformatter(
		ViewingFrame frame)
	{
		AdvancedVisualizationExtender extender = findFrameExtender(frame);
		if (extender == null){
			return null;
		}
		return extender.createReformatter();
	}

	private static AdvancedVisualizationExtender findFrameExtender(ViewingFrame frame)
	{
		return frame.getFrameExtender(AdvancedVisualizationExtender.class);
	}

	/**
	 * Builds a throwaway controller only to call updateVolumeView, which runs
	 * mprManager.deactivateAll on this frame.
	 */
	public static void updateFrame(ViewingFrame frame)
	{
		VolumeViewController volumeController = getReformatter(frame);
		if (volumeController != null) {
			volumeController.updateVolumeView(frame);
		}
	}
}
