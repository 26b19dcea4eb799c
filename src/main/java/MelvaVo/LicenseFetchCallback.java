/*
 * Receives the outcome of LicenseFetchTask on the event thread. On success it stores the license
 * file's absolute path in the owner's data model, shows the status message derived from that model
 * with the descriptor's icon, refreshes the panel and brings the owning frame forward. On any
 * exception, including a timeout, it logs the exception, shows a failure message, refreshes the
 * panel and enables Retry.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.io.File;

import javax.swing.JFrame;

class LicenseFetchCallback extends CallAdapter {

	private PanelSlot descriptor;
	private EStoreStatusPanel statusPanel;

	LicenseFetchCallback(PanelSlot descriptor, EStoreStatusPanel statusPanel) {
		this.descriptor = descriptor;
		this.statusPanel = statusPanel;
	}

	@Override
	public void handleSuccess(Object returnValue) {
		// LicenseFetchTask returns null only when its loop ends through cancellation, so a
		// cancelled fetch ends here and leaves the panel unchanged.
		if (returnValue == null) {
			Log.error("EStoreConnectionDescriptor.StatusCallListener "
					+ "got unexpected null. THIS SHOULD NOT HAPPEN!");
			return;
		}

		// This text is replaced almost at once; the path is stored first because getStatusMessage
		// reads the same data model.
		statusPanel.setStatus("Obtained license file", false);
		final File licenseFile = (File) returnValue;
		descriptor.getOwner()
				.getDataModel()
				.setProperty(EStoreProperties.LICENSE_FILE_PATH_KEY,
						licenseFile.getAbsolutePath());

		statusPanel.setStatus(
				LicenseUtilities.getStatusMessage(descriptor.getOwner().getDataModel()),
				false);
		statusPanel.setStatusIcon(descriptor.getStatusIcon());
		descriptor.refreshPanel();
		// The frame's owner must be a JFrame, or this cast fails.
		PlatformGuiUtilities.moveToFront((JFrame) descriptor.getOwner().getFrame()
				.getOwner());
	}

	@Override
	public void handleException(Exception ex) {
		Log.logException("Unable to automatically obtain a license from E-Store", ex);
		statusPanel.setStatus(
				"<html>Unable to automatically obtain a license from E-STORE.</html>",
				false);
		descriptor.refreshPanel();
		statusPanel.enableRetry();
	}

}
