/*
 * Fallback BaseRobot that StickyStackingMouseHandler uses when SwingRobot creation fails;
 * mouseMove does nothing, so the cursor stays put.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities.BaseRobot;

final class NoOpRobot implements BaseRobot
{

	@Override
	public void mouseMove(int x, int y)
	{
	}

}
