/*
 * Writes a trace line naming the activated window's title and name, then passes that window and
 * the preference listener given at construction to FrameStateTracker.windowChanges, once per
 * activation event.
 */
package GuiUtilities.Util;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameActivationListener extends WindowAdapter
{
	final Window window;
	final FrameStateTracker.FramePreferenceListener listener;

	FrameActivationListener( final Window window, final FrameStateTracker.FramePreferenceListener listener )
	{
		this.window = window;
		this.listener = listener;
	}

	@Override
	public void windowActivated( WindowEvent e )
	{
		DebugUtilities.printTrace( String.format( "====[ Activating window <%s (%s)> ]====", FrameStateTracker.getTitle( window ), window.getName() ) );
		FrameStateTracker.windowChanges( window, listener );
	}
}
