package Viewer.Gui.Upgrade;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.net.URL;

/**
 * Provides progress meter dialogs for the various operations required to
 * perform an upgrade.
 */

public interface ProgressProvider
{
	/**
	 * Create a meter to monitor the download of the
	 * given URL.
	 */
	public ProgressMeter createMeter(String description, URL url);

	/**
	 * Releases the meter once the download is complete.
	 */
	public void releaseMeter(ProgressMeter meter);
	
}
