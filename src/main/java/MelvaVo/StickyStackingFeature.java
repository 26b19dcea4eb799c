/*
 * Registers buttonless stacking as a feature that works without PACS. Only frames that are
 * AbstractMainframe instances get an extender; for any other AbstractMainFrame,
 * createFrameExtender returns null.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;

public class StickyStackingFeature extends Feature
{
	private static final String featureName = "Sticky Stacking";

	@Override
	public String getName()
	{
		return featureName;
	}

	@Override
	public boolean requiresPacs()
	{
		return false;
	}

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame frame)
	{
		if (!(frame instanceof AbstractMainframe)) return null;
		return new StickyStackingFrameExtender((AbstractMainframe) frame);
	}

}
