package Viewer.Layout;

import MelvaVo.EventSourceFrames;

import Viewer.Gui.Mainframe.ViewingFrame;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

/**
 * This action allows a protocol layout to be created from the current study layout or a previously saved protocol
 * to be opened for editing.
 */

public class LayoutProtocolAction extends BaseActionHandler
{
	@Override
	public void executeAction(ActionEvent event)
	{
		// The action does nothing when the event does not come from a workspace frame.
		ViewingFrame workspaceFrame = EventSourceFrames.getWorkspaceFrame(event);
		if (workspaceFrame == null)
			return;

		StudyLayoutManager layoutManager = workspaceFrame.getLayoutManager();

		// The two commands are checked separately. Any other action command does nothing.
		if ((event.getActionCommand()).equals("CAPTURE_LAYOUT_PROTOCOL"))
		{
			layoutManager.captureProtocol();
		}
		if ((event.getActionCommand()).equals("EDIT_LAYOUT_PROTOCOL"))
		{
			layoutManager.editProtocol();
		}
	}
}
