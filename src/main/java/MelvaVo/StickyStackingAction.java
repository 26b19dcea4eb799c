/*
 * Switches the frame's mouse motion handling to buttonless stacking by publishing a
 * MouseMotionHandlerHolder on the frame's event bus. The same handler instance is reused on every
 * execution.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.BaseActionHandler;
import Viewer.Session.MouseMotionHandlerHolder;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

public class StickyStackingAction extends BaseActionHandler
{
	private final AbstractMainframe frame;
	private final StickyStackingMouseHandler mouseHandler;
	
	public StickyStackingAction(AbstractMainframe frame)
	{
		// checkNotNull throws NullPointerException here when frame is null, so the failure comes
		// at construction rather than at the first action.
		this.frame = Preconditions.checkNotNull(frame);
		mouseHandler = new StickyStackingMouseHandler();
	}

	@Override
	public void executeAction(ActionEvent ae)
	{
		frame.getEventBus().publish(new MouseMotionHandlerHolder(mouseHandler));
	}

}
