/*
 * Returns the horizontal centre, in the component's own x coordinates, of the part of the browser
 * component that lies on the monitor under the mouse.
 */
package com.syrobex.jxbrowser;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Objects;

public class ScreenPositionHelper
{
	private Component mBrowserComponent;

	public ScreenPositionHelper(Component browserComponent)
	{
		mBrowserComponent = Objects.requireNonNull(browserComponent);
	}

	@RpcHandler(type = MessageType.Request, async=false)
	public int getHorizontalCentreInCurrentMonitor()
	{
		Rectangle boundsUnderMouse = GuiUtilities.getScreenBoundsUnderMouse();
		Point browserScreenLocation = mBrowserComponent.getLocationOnScreen();
		Rectangle browserBounds = new Rectangle(browserScreenLocation.x, browserScreenLocation.y,
				mBrowserComponent.getWidth(), mBrowserComponent.getHeight());

		// Example: a monitor spanning screen x 1920 to 3840 and a browser at x 1500 with width
		// 1000 give a visible part starting at 1920 with width 580. That start converts to local x
		// 420, so the result is 420 + 290 = 710.
		Rectangle visibleBounds = boundsUnderMouse.intersection(browserBounds);
		Point centre = GuiUtilities.convertPointFromScreen(mBrowserComponent, new Point(visibleBounds.x, 0));
		return centre.x + visibleBounds.width / 2;
	}
}
