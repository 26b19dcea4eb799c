/*
 * Its only work is creating the frame's "BUTTONLESS_STACKING" action during construction.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainframe;

class StickyStackingFrameExtender extends FrameExtender
{
	public StickyStackingFrameExtender(AbstractMainframe frame)
	{
		super(frame.getSession());
		frame.createAction("BUTTONLESS_STACKING");
	}
}
