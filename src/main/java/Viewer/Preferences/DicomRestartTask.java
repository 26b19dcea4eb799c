/*
 * Reloads the DICOM SCP client configuration as a cancellable task. cancel sets a flag that call
 * checks once before starting, so a task cancelled before it runs throws CancellationException
 * instead of reloading.
 */
package Viewer.Preferences;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomscp.DicomScpClient;

import java.util.concurrent.CancellationException;

class DicomRestartTask implements CancellableCallable<Object>
{
	/**
	 * Volatile, so a cancel from another thread is seen by the thread running call.
	 */
	volatile boolean cancelled;
	final LocalStoragePreferencePane pane;

	DicomRestartTask(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public Object call() throws Exception
	{
		if (cancelled)
		{
			throw new CancellationException();
		}
		DicomScpClient.reloadConfig();
		return null;
	}

	@Override
	public void cancel()
	{
		cancelled = true;
	}
}
