/*
 * Groups screens into one desktop rectangle and works out the area a window may fill. getBounds
 * joins the screens' bounds, and getUsableBounds removes the insets that lie on that rectangle's
 * outer edges. The array is copied in and copied out, so callers cannot change the group.
 */
package GuiUtilities.Util;

import java.awt.Rectangle;

/**
 * Screens that together make one rectangle of the desktop, over which a window can be spread.
 */
public class CompositeScreen
{
	private final ScreenElement[] mScreens;

	public CompositeScreen( ScreenElement[] screens )
	{
		// The array is copied, so later changes to the caller's array do not alter the group.
		mScreens = screens.clone();
	}

	public int getScreenCount()
	{
		return mScreens.length;
	}

	public ScreenElement[] getScreens()
	{
		return mScreens.clone();
	}

	/** The union of the screens' bounds. */
	public Rectangle getBounds()
	{
		Rectangle union = new Rectangle();
		for ( int i = 0; i < mScreens.length; i++ )
		{
			// The first screen's bounds are the starting point, not the empty rectangle. An empty
			// rectangle at (0,0) would stretch the union to include the origin. With no screens,
			// the result is an empty rectangle at the origin.
			union = i == 0 ? new Rectangle( mScreens[i].getBounds() ) : union.union( mScreens[i].getBounds() );
		}
		return union;
	}

	/** The union of the screens' bounds less the insets on its outer edges. */
	public Rectangle getUsableBounds()
	{
		Rectangle bounds = getBounds();
		int top = 0, left = 0, bottom = 0, right = 0;
		for ( ScreenElement screen : mScreens )
		{
			Rectangle r = screen.getBounds();
			// Only a screen lying on an outer edge counts for that edge, and the largest inset on
			// that edge wins. For example, a left screen with a 40-pixel bottom inset beside a
			// right screen with none gives bottom = 40.
			if ( r.y == bounds.y ) top = Math.max( top, screen.getInsets().top );
			if ( r.x == bounds.x ) left = Math.max( left, screen.getInsets().left );
			if ( r.y + r.height == bounds.y + bounds.height ) bottom = Math.max( bottom, screen.getInsets().bottom );
			if ( r.x + r.width == bounds.x + bounds.width ) right = Math.max( right, screen.getInsets().right );
		}
		return new Rectangle( bounds.x + left, bounds.y + top, bounds.width - left - right, bounds.height - top - bottom );
	}
}
