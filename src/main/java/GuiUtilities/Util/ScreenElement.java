/*
 * Describes one screen. The constructor copies the bounds and insets, so later changes to the
 * caller's objects do not reach them, and null insets become zero insets.
 */
package GuiUtilities.Util;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * One screen of the virtual desktop: its bounds and the insets (task bars) taken from it, or null insets when
 * none are known.
 */
public class ScreenElement
{
	private final Rectangle mBounds;
	private final Insets mInsets;

	public ScreenElement( Rectangle bounds, Insets insets )
	{
		mBounds = new Rectangle( bounds );
		mInsets = insets == null ? new Insets( 0, 0, 0, 0 ) : (Insets)insets.clone();
	}

	public Rectangle getBounds()
	{
		return mBounds;
	}

	public Insets getInsets()
	{
		return mInsets;
	}

	/** The bounds less the insets. */
	public Rectangle getUsableBounds()
	{
		// Bounds of (0, 0, 1920, 1080) with a bottom inset of 40 give (0, 0, 1920, 1040).
		return new Rectangle( mBounds.x + mInsets.left, mBounds.y + mInsets.top,
				mBounds.width - mInsets.left - mInsets.right, mBounds.height - mInsets.top - mInsets.bottom );
	}
}
