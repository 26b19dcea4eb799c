/*
 * Polls for a new license every five seconds. Each attempt downloads the license for this hardware
 * id into license.tmp in the viewer install directory, loads its BuildInfo and asks
 * shouldRenewLicense whether it beats the build info captured at start. An acceptable file is
 * returned and kept; anything else is deleted and the attempt repeats. A malformed URL or an
 * unsupported encoding ends the task; other I/O errors and a missing license are retried until the
 * time limit raises LicenseTimeoutException. Cancellation returns null.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

class LicenseFetchTask implements CancellableCallable {

	/** the period of time to wait for the license */
	private static final long TIMEOUT_MS = 30 * 60 * 1000;
	/** the period of time inbetween license retries */
	private static final int RETRY_DELAY_MS = 5000;

	/**
	 * Volatile so a cancel() from another thread is seen by the polling loop.
	 */
	private volatile boolean cancelled;

	@Override
	public Object call() throws Exception {

		// Reset at the start, so a cancel() that arrives before call() begins is discarded.
		cancelled = false;
		final long start = System.currentTimeMillis();
		// Captured once, so every downloaded license is compared with the license installed when
		// polling began, not with earlier downloads.
		final BuildInfo oldBuildInfo = LicenseUtilities.getCurrentBuildInfo();

		while (!cancelled) {
			final File license = new File(DicomStorageUtilities.getViewerInstallDir(),
					"license.tmp");

			try {
				EStoreClient.fetchToFile(HardwareIdentifier.getHardwareId(), license);

				if (EStoreConnectionDescriptor.shouldRenewLicense(oldBuildInfo, BuildInfo.loadFromFile(license))) {
					// Returned without deletion, because the callback records this file's path.
					return license;
				}
			} catch (MalformedURLException e) {
				// Both exceptions are subclasses of IOException, so these catches must stay above
				// the IOException one. They delete the partial file and end the task, whereas
				// IOException and LicenseNotFoundException fall through to another attempt.
				license.delete();
				throw e;
			} catch (UnsupportedEncodingException e) {
				license.delete();
				throw e;
			} catch (IOException ioe) {
				// ignore
			} catch (LicenseNotFoundException lnfe) {
				// ignore
			}
			license.delete();
            Thread.sleep(RETRY_DELAY_MS);
			final long now = System.currentTimeMillis();
			// The deadline is checked only after the delay, and a rejected but well-formed license
			// also loops, so an attempt can start until the 30-minute mark and the task ends
			// within one attempt after it.
			if ((now - start) >= TIMEOUT_MS) {
				throw new LicenseTimeoutException("Unable to retrieve a new license from the E-STORE");
			}
		}
		return null;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}
}
