/*
 * Sets the shared ToolTipManager's dismiss delay while the mouse is inside the component; since
 * the manager is shared, every tooltip uses this delay until exit.
 */
package GuiUtilities.Util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

final class TooltipDismissDelayListener extends MouseAdapter
{
	final int dismissDelayInMilliSeconds;
	final int defaultDismissDelay;

	TooltipDismissDelayListener( final int dismissDelayInMilliSeconds, final int defaultDismissDelais)
	{
		this.dismissDelayInMilliSeconds = dismissDelayInMilliSeconds;
		this.defaultDismissDelay = defaultDismissDelais;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		ToolTipManager.sharedInstance().setDismissDelay(dismissDelayInMilliSeconds);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Restores the delay given at construction, not whatever was set before entry.
		ToolTipManager.sharedInstance().setDismissDelay(defaultDismissDelay);
	}
}
