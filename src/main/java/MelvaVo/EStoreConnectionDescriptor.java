/*
 * Wizard panel slot that opens the license URL in the system browser on activation and then polls
 * in the background for a new license. onActivate disables Next, shows a waiting status, cancels
 * any earlier fetch and starts a LicenseFetchTask. The task's outcome goes to
 * LicenseFetchCallback, which updates EStoreStatusPanel. The task handle is static, so every
 * start, including the Retry button in EStoreStatusPanel through cancelForRetry, must cancel
 * first. Closing the wizard cancels the poll, and deactivating hands the URL to EStorePanel so the
 * user can open it by hand.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Descriptor to manage an E-Store connection. First, this Descriptor will
 * attempt to open an E-Store connection within a web browser. Then this panel
 * will wait for the server to provide a new license.
 * 
 */
public class EStoreConnectionDescriptor extends PanelSlot {

	public static final String ID = "EStoreConnectionDescriptor";

	/** the temporary location to write the license to */
	private static final String LICENSE_FILE_NAME = "license.tmp";
	/**
	 * Shared by all instances and reassigned on every start, so only the most recently started
	 * task can still be cancelled through it.
	 */
	private static TaskController licenseTask;
	private EStorePanel descriptorPanel;
	/**
	 * Built in the field initializer, which runs before the constructor body, because the
	 * constructor passes it into the EStorePanel it creates.
	 */
	private EStoreStatusPanel statusPanel = new EStoreStatusPanel(this);

	public EStoreConnectionDescriptor() {
		descriptorPanel = new EStorePanel(statusPanel);
		setPanelId(ID);
		setPanel(descriptorPanel);
	}

	@Override
	public Object getState() {
		return PanelSlot.finishMarker;
	}

	@Override
	public Object getResult() {
		return InternetConnectionDescriptor.ID;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		launchEStoreUrl();
		// Next stays disabled while the license fetch is running.
		getOwner().setNextEnabled(false);
		statusPanel.setStatus("Waiting to complete E-STORE transaction", true);

		// Cancelling before starting keeps a single polling loop alive when the panel is entered
		// again; without it the old task would keep running and its handle would be lost when it
		// is overwritten.
		cancelLicenseFetch();
		startLicenseFetch(this, statusPanel);
	}

	@Override
	public void onClose() {
		super.onClose();
		// Sets the task's cancelled flag; the loop sees it only at its next check, after the
		// current attempt and its delay.
		cancelLicenseFetch();
	}
	
	@Override
	public void onDeactivate() {
		super.onDeactivate();
		final DataModel dataModel = getOwner().getDataModel();
		// The launch error dialog tells the user to use the link on the wizard panel; this
		// supplies that link, rebuilt from the current data model.
		descriptorPanel.setLicenseUrl(
				(String) dataModel.getProperty(EStoreProperties.WORKSTATION_NAME_KEY),
				buildLicenseUrl(getOwner().getDataModel()));
	}

	/**
	 * Whether the <code>received</code> build info versions should replace the
	 * <code>current</code> versions.
	 */
	static boolean shouldRenewLicense(BuildInfo current, BuildInfo received) {
		// Decides in a fixed order. An invalid received license is always rejected. Any valid
		// received license replaces an invalid current one. When both are valid, a received
		// EXPIRED status is rejected. Otherwise the later expiry date wins. Example: the current
		// license is valid and expires on day 10, and the received one is valid, not EXPIRED, and
		// expires on day 40, so the result is true; with both on day 10 the result is false.
		final boolean doRenew;

		final boolean oldValid = LicenseUtilities.isValid(current.getStatus(true));
		final LicenseStatus newStatus = received.getStatus(true);
		final boolean newValid = LicenseUtilities.isValid(newStatus);

		if (!newValid) {
			doRenew = false;
		} else if (!oldValid) {
			doRenew = true;
		} else if (newStatus == LicenseStatus.EXPIRED) {
			doRenew = false;
		} else {
			final Date oldExpiry = current.getExpiryDate();
			final Date newExpiry = received.getExpiryDate();
			// Date.after is strict, so an identical expiry date does not count as a renewal.
			doRenew = newExpiry.after(oldExpiry);
		}

		return doRenew;
	}

	static void startLicenseFetch(PanelSlot descriptor,
			EStoreStatusPanel statusPanel) {
		// The result or exception is delivered to LicenseFetchCallback through the event-thread
		// invoker, where the callback changes Swing components; the returned controller replaces
		// the shared handle.
		licenseTask = CallableUtilities.execute(new LicenseFetchTask(),
				new LicenseFetchCallback(descriptor, statusPanel), Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Does nothing before the first fetch has been started.
	 */
	private static void cancelLicenseFetch() {
		if (licenseTask != null) {
			licenseTask.cancel();
		}
	}

	/**
	 * Entry point for the Retry button in EStoreStatusPanel, which cancels through here before it
	 * calls startLicenseFetch again.
	 */
	static void cancelForRetry() {
		cancelLicenseFetch();
	}

	/*
	 * Attempts to open the E-Store URL in the default web browser as defined by
	 * the system. If the browser cannot be launched, an error message will be
	 * shown.
	 */
	private void launchEStoreUrl() {
		// If the URL cannot be built, the exception is only logged and the method returns without
		// a browser or a dialog.
		URL url = null;
		try {
			final String licenseUrl = buildLicenseUrl(getOwner().getDataModel());
			url = new URL(licenseUrl);
		} catch (MalformedURLException e1) {
			Log.logException("Unable to contruct E-STROE url", e1);
		}

		if (url == null) {
			return;
		}

		final UrlLauncher urlLauncher = new UrlLauncher(url, "EStore", true);
		try {
			urlLauncher.launch();
		} catch (IOException e) {
			Log.logException("Error launching explorer.", e);
			MultiMonitorOptionDialog
					.showConfirmDialog(
							null,
							"Please launch manualy an internet browser"
									+ " and use the link provided on the wizard panel.",
							"Cannot launch the default internet browser",
							JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}

	/*
	 * Builds a license URL using a system code and a workstation name.
	 */
	private static String buildLicenseUrl(final DataModel dataModel) {
		// Values are concatenated as given. Example: hardware id ABC and workstation WS1 give
		// BASE_URL followed by ?action=getlicense&hwid=ABC&wname=WS1&pname=MELVAVO.
		final String systemCode = HardwareIdentifier.getHardwareId();
		String workstationName = (String) dataModel
				.getProperty(EStoreProperties.WORKSTATION_NAME_KEY);
		return EStoreSettings.BASE_URL + "?action=getlicense" + "&hwid=" + systemCode
				+ "&wname=" + workstationName + "&pname=MELVAVO";
	}
}
