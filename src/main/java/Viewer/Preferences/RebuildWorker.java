/*
 * Asks the DICOM SCP client to rebuild the local database in the background. Cancellation, success
 * and failure are all ignored, so neither the button nor the status label is updated here.
 */
package Viewer.Preferences;

import GuiUtilities.Worker.Worker;

import com.syrobex.viewer.dicomscp.DicomScpClient;

class RebuildWorker implements Worker
{
	final LocalStoragePreferencePane pane;

	RebuildWorker(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public Object call() throws Exception
	{
		DicomScpClient.rebuildDatabase();
		return null;
	}

	@Override
	public void handleCancel()
	{
		// ignore
	}

	@Override
	public void handleSuccess(Object result)
	{
		// ignore
	}

	@Override
	public void handleException(Exception exception)
	{
		// ignore
	}
}
