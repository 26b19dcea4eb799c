/*
 * Grows a group of screens outward from the first one. A screen is taken in only when it lines up
 * exactly with the current union along a full side, and then the union widens. The loop repeats
 * passes until a pass adds nothing. Screens that never touch in this way are left out of the
 * resulting CompositeScreen.
 */
package GuiUtilities.Util;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the composite screen that grows from the first screen: a screen joins when it shares a whole edge with
 * the rectangle gathered so far, so the result always stays a rectangle.
 */
public final class CompositeScreenBuilder
{
	private CompositeScreenBuilder()
	{
	}

	public static CompositeScreen build( ScreenElement[] screens )
	{
		List<ScreenElement> members = new ArrayList<ScreenElement>();
		if ( screens.length == 0 )
		{
			// No screens gives an empty group instead of failing on screens[0].
			return new CompositeScreen( new ScreenElement[0] );
		}
		members.add( screens[0] );
		Rectangle union = new Rectangle( screens[0].getBounds() );
		boolean grown = true;
		// More passes are needed because a screen earlier in the array may only touch the union
		// once a later screen has joined. For example, with screens C, A, B from left to right and
		// A listed first, C joins only after B in some pass.
		while ( grown )
		{
			grown = false;
			for ( ScreenElement screen : screens )
			{
				// contains compares with equals, so a screen equal to a member is never added
				// twice.
				if ( !members.contains( screen ) && sharesWholeEdge( union, screen.getBounds() ) )
				{
					members.add( screen );
					union = union.union( screen.getBounds() );
					grown = true;
				}
			}
		}
		return new CompositeScreen( members.toArray( new ScreenElement[members.size()] ) );
	}

	private static boolean sharesWholeEdge( Rectangle a, Rectangle b )
	{
		// Same row means equal top and height and touching left or right sides. For example,
		// (0,0,1920,1080) and (1920,0,1920,1080) qualify. A 1920x1200 screen beside a
		// 1080-pixel-high union does not.
		boolean sameRow = a.y == b.y && a.height == b.height && ( a.x + a.width == b.x || b.x + b.width == a.x );
		boolean sameColumn = a.x == b.x && a.width == b.width && ( a.y + a.height == b.y || b.y + b.height == a.y );
		return sameRow || sameColumn;
	}
}
