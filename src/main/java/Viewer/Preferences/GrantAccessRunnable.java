/*
 * Calls grantAccessToBaseDir on the given TempDirManager. saveSettings hands it to a thread cache
 * to run off the event thread when the base directory has changed.
 */
package Viewer.Preferences;

import com.syrobex.viewer.dicomstorage.TempDirManager;

class GrantAccessRunnable implements Runnable
{
	final TempDirManager tempDirManager;
	final LocalStoragePreferencePane pane;

	GrantAccessRunnable(LocalStoragePreferencePane pane, TempDirManager tempDirManager)
	{
		this.pane = pane;
		this.tempDirManager = tempDirManager;
	}

	@Override
	public void run()
	{
		this.tempDirManager.grantAccessToBaseDir();
	}
}
