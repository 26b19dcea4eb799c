/*
 * Connects a window's move, resize and state-change events to a listener that receives the
 * window's bounds and maximized flag. All events pass through windowChanges, which ignores windows
 * that are not showing and passes null bounds while the frame is maximized. A separate activation
 * listener also gets the window and the listener.
 */
package GuiUtilities.Util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Follows where a window is and whether it is maximized, so that both can be stored.
 */
public final class FrameStateTracker
{
	/**
	 * Told of the window's bounds, which are null while it is maximized, and of the maximized flag.
	 */
	public interface FramePreferenceListener
	{
		/**
		 * Called once per event, so a drag can call it many times in a row.
		 */
		void viewingFrameChanges(Rectangle bounds, boolean maximized);
	}

	private FrameStateTracker()
	{
	}

	/**
	 * Tells the listener of each move, resize, change of state and activation of the window.
	 */
	public static void addBoundsListener(final Window window, final FramePreferenceListener listener)
	{
		window.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentMoved(ComponentEvent e)
			{
				windowChanges(window, listener);
			}

			@Override
			public void componentResized(ComponentEvent e)
			{
				windowChanges(window, listener);
			}
		});
		window.addWindowStateListener(new WindowStateListener()
		{
			@Override
			public void windowStateChanged(WindowEvent e)
			{
				windowChanges(window, listener);
			}
		});
		// Registered together with the other listeners, so activation events reach the same
		// listener.
		window.addWindowListener(new FrameActivationListener(window, listener));
	}

	/**
	 * Reports the window's current state; a window that is not showing is skipped.
	 */
	static void windowChanges(Window window, FramePreferenceListener listener)
	{
		// A window that is not showing has no useful screen state, so nothing is reported until it
		// shows.
		if (!window.isShowing())
		{
			return;
		}
		boolean maximized = isMaximized(window);
		// Bounds are withheld while maximized, so the listener never receives the full-screen
		// rectangle as the normal bounds.
		listener.viewingFrameChanges(maximized ? null : window.getBounds(), maximized);
	}

	static boolean isMaximized(Window window)
	{
		// Only a Frame can be maximized here, and both the horizontal and the vertical bits must
		// be set. A Dialog always counts as not maximized.
		return window instanceof Frame
				&& (((Frame) window).getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
	}

	static String getTitle(Window window)
	{
		if (window instanceof Frame)
		{
			return ((Frame) window).getTitle();
		}
		if (window instanceof Dialog)
		{
			return ((Dialog) window).getTitle();
		}
		// Windows that are neither a Frame nor a Dialog get an empty title, never null.
		return "";
	}
}
