/*
 * Works out main-window bounds from a CompositeScreen: the default bounds are always its usable
 * area, and the maximized bounds are that same area only when there is more than one screen.
 */
package GuiUtilities.Util;

import java.awt.Rectangle;

/**
 * Window bounds worked out from a composite screen.
 */
public class WindowStats
{
	private final CompositeScreen mCompositeScreen;

	public WindowStats( CompositeScreen compositeScreen )
	{
		mCompositeScreen = compositeScreen;
	}

	/**
	 * The bounds that spread a maximized window over every screen of the composite, or null for a single screen,
	 * where the native maximized state does it.
	 */
	public Rectangle getMaximizedBounds()
	{
		return mCompositeScreen.getScreenCount() > 1 ? mCompositeScreen.getUsableBounds() : null;
	}

	/** The bounds of a main window that has none stored: the usable area of the composite screen. */
	public Rectangle getDefaultBounds()
	{
		return mCompositeScreen.getUsableBounds();
	}
}
