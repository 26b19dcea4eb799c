/*
 * Reads and writes a window's position, size and maximized flag in a preference node. Each value
 * is stored under the window name followed by a suffix. getWindowBounds falls back to a centred
 * half-screen rectangle for any coordinate that is not yet stored.
 */
package GuiUtilities.Util;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Stores the bounds and the maximized flag of a window under a name in a preference node.
 */
public final class FrameLocationUtils
{
	/**
	 * The suffixes start with a space, so the key "Main" gives "Main X", "Main Y" and so on.
	 */
	private static final String X = " X";
	private static final String Y = " Y";
	private static final String WIDTH = " Width";
	private static final String HEIGHT = " Height";
	private static final String MAXIMIZED = " Maximized";

	private FrameLocationUtils()
	{
	}

	/**
	 * The stored bounds; with none stored, half the screen, centred.
	 */
	public static Rectangle getWindowBounds(String name, PreferenceNodeInterface preferences)
	{
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// For maximum window bounds of 0,0,1920,1040, the default is 480,260,960,520. Each of the
		// four values falls back on its own, so a partly stored set mixes stored and default
		// values.
		Rectangle defaults = new Rectangle(screen.x + screen.width / 4, screen.y + screen.height / 4,
				screen.width / 2, screen.height / 2);
		return new Rectangle(preferences.getInt(name + X, defaults.x), preferences.getInt(name + Y, defaults.y),
				preferences.getInt(name + WIDTH, defaults.width), preferences.getInt(name + HEIGHT, defaults.height));
	}

	public static boolean isWindowMaximized(String name, PreferenceNodeInterface preferences)
	{
		// The flag is false when nothing is stored.
		return preferences.getBoolean(name + MAXIMIZED, false);
	}

	public static void saveWindowBounds(String name, PreferenceNodeInterface preferences, Rectangle bounds)
	{
		preferences.putInt(name + X, bounds.x, Integer.MIN_VALUE);
		preferences.putInt(name + Y, bounds.y, Integer.MIN_VALUE);
		preferences.putInt(name + WIDTH, bounds.width, Integer.MIN_VALUE);
		preferences.putInt(name + HEIGHT, bounds.height, Integer.MIN_VALUE);
	}

	public static void saveWindowMaximized(String name, PreferenceNodeInterface preferences, boolean maximized)
	{
		preferences.putBoolean(name + MAXIMIZED, maximized, false);
	}
}
