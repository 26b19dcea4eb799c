/*
 * Queries the DICOM SCP service status in the background and writes the outcome into the pane.
 * call runs the query, and then handleSuccess or handleException sets the service state text and
 * icon and enables or disables the restart and rebuild buttons. Both handlers clear
 * pane.statusWorker, which refreshDicomServiceStatus treats as "no query running".
 */
package Viewer.Preferences;

import GuiUtilities.Worker.Worker;

import com.syrobex.viewer.dicomscp.DicomScpClient;
import com.syrobex.viewer.dicomscp.DicomScpServerStatus;
import com.syrobex.viewer.dicomscp.ServerStatusReport;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.net.ProtocolException;
import java.text.MessageFormat;

class DicomStatusWorker implements Worker
{
	final LocalStoragePreferencePane pane;

	DicomStatusWorker(LocalStoragePreferencePane pane)
	{
		this.pane = pane;
	}

	@Override
	public Object call() throws Exception
	{
		return DicomScpClient.queryStatusDefault();
	}

	@Override
	public void handleCancel()
	{
		// unused
	}

	@Override
	public void handleSuccess(Object result)
	{
        // Starts from the running state; the ERROR check below overwrites the text and icon with a
        // failure message that names the configured port.
        pane.dicomServiceStateLabel.setText(ServiceRestartWorker.runningStatusMessage);
        pane.dicomServiceStateLabel.setIcon(ServiceRestartWorker.greenCircleIcon);
        pane.restartServiceButton.setEnabled(true);

		ServerStatusReport report = (ServerStatusReport) result;
		String message = report.getMessage();
		DicomScpServerStatus status = report.getStatus();
    	// A null report message is the only case that enables rebuilding, and it clears the
    	// database label. Any other message is shown there and keeps the rebuild button disabled.
    	if (message == null)
    	{
	    	pane.rebuildDatabaseButton.setEnabled(true);
    		pane.databaseStatusLabel.setText("");
    	}
    	else
    	{
	    	pane.rebuildDatabaseButton.setEnabled(false);
    		pane.databaseStatusLabel.setText(message);
    	}
    	if (status == DicomScpServerStatus.ERROR)
    	{
            pane.dicomServiceStateLabel.setText(MessageFormat.format(
    			PreferencesLocalization.getMessage(
    				"LocalStoragePreferencePane.DicomScpFailedToStartServer.Status.Message"),
    			WorkstationConfig.getInstance().getDicomScpPort()));
            pane.dicomServiceStateLabel.setIcon(ServiceRestartWorker.redCircleIcon);
    	}
        pane.dicomServiceStatusLabel.setText(MessageFormat.format(
			PreferencesLocalization.getMessage(
				"LocalStoragePreferencePane.DicomServiceStatus.Label"),
			WorkstationConfig.getInstance().getDicomScpPort()));

		// Until this is cleared, refreshDicomServiceStatus will not start another query.
		pane.statusWorker = null;
	}

	@Override
	public void handleException(Exception exception)
	{
		// A ProtocolException shows an unknown state; any other exception shows stopped. In both
		// cases restart and rebuild are disabled.
		if (exception instanceof ProtocolException)
		{
			pane.dicomServiceStateLabel.setText(ServiceRestartWorker.unknownStatusMessage);
	        pane.dicomServiceStateLabel.setIcon(ServiceRestartWorker.blackCircleIcon);
		}
		else
		{
			pane.dicomServiceStateLabel.setText(ServiceRestartWorker.stoppedStatusMessage);
			pane.dicomServiceStateLabel.setIcon(ServiceRestartWorker.redCircleIcon);
		}
		pane.restartServiceButton.setEnabled(false);

		pane.rebuildDatabaseButton.setEnabled(false);
		pane.databaseStatusLabel.setText("");
		pane.statusWorker = null;
	}
}
