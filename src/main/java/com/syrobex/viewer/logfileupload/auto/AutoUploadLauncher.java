/*
 * Starts automatic log uploads for the current user and host. It reads the enabled flag stored for
 * the server host, collects the control-file directives that match this user and host and have a
 * usable expiry date, and builds an upload task backed by a progress dialog. runUploads then
 * decides whether to upload now and returns the session hook that uploads again when the session
 * closes. Expiry dates that fail validation are reported through the notifier.
 */
package com.syrobex.viewer.logfileupload.auto;

import GuiUtilities.Dialog.ProgressMeterModel;

import MelvaVo.UploadActivationState;

import Notification.NotifierApi;

import Viewer.Preferences.SessionPreferences;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.Frame;
import java.net.URL;
import java.util.List;
import java.util.function.Supplier;

public class AutoUploadLauncher {

	private static final String LOG_AUTO_UPLOAD_PATH = "/LogFileUpload/LogAutoUpload";
	/**
	 * Read from COMPUTERNAME on Windows and HOSTNAME elsewhere; it is null if the variable is
	 * unset. Directive workstation ids are matched against this value.
	 */
	private static final String HOST_NAME = System.getenv(PlatformUtilities.isWindows() ? "COMPUTERNAME" : "HOSTNAME");
	private static final boolean ENABLED = true;
	private static final boolean DISABLED = false;

	public static UploadSession startAutoUpload(URL baseUrl, String username, SessionIdProvider sessionIdProvider,
		ControlFile controlFile, NotifierApi notifierApi, SessionPreferences viewerPreferences,
		UploadActivationState uploadActivationState, Supplier<Frame> frameProvider) {

		// The flag is keyed by the server's host name, so each server keeps its own flag.
		AutoUploadState autoUploadState = getAutoUploadState(viewerPreferences, baseUrl.getHost());
		InvalidDateListener invalidDateListener
			= UploadNotifications.createInvalidDateListener(notifierApi, username, HOST_NAME);
		List<DirectiveExpiry> validDirectives
			= DirectiveProvider.getDirectives(controlFile, username, HOST_NAME, invalidDateListener);

		UploadTask uploadTask = createUploadTask(
			baseUrl, username, sessionIdProvider, uploadActivationState, frameProvider);

		return runUploads(username, HOST_NAME, autoUploadState, validDirectives, uploadTask, notifierApi);
	}

	private static AutoUploadState getAutoUploadState(SessionPreferences viewerPreferences, String store) {
		var rawStore
			= viewerPreferences.getPreferenceStore().preferenceNodeInterface(LOG_AUTO_UPLOAD_PATH);
		return PendingUploadStore.create(rawStore, store);
	}

	public static UploadTask createUploadTask(URL baseUrl, String username, SessionIdProvider sessionIdProvider,
		UploadActivationState uploadActivationState, Supplier<Frame> frameProvider) {

		ProgressMeterModel progressMeter = new ProgressMeterModel();
		LogUploadTask logUploadTask = new LogUploadTask(baseUrl, username, sessionIdProvider, progressMeter);
		ProgressDialogFactory dialogFactory = new ProgressDialogFactory(frameProvider, progressMeter);
		return new LogUploadController(logUploadTask, uploadActivationState, dialogFactory);
	}

	@VisibleForTesting
	static UploadSession runUploads(
		String username, String hostname, AutoUploadState autoUploadState, List<DirectiveExpiry> directives,
		UploadTask uploadTask, NotifierApi notifierApi) {

		// With no matching valid directive, the flag is cleared and nothing runs at close. A later
		// start with new directives therefore begins again at the not-enabled step.
		if (directives.isEmpty()) {
			autoUploadState.setEnabled(DISABLED);
			return UploadSession.NO_OP;
		}

		UploadReporter reporter = UploadNotifications.createReporter(notifierApi, username, hostname);

		// If the flag is still on at start, the close-time upload of an earlier session did not
		// succeed. It is retried at once, without progress, and a success here reports but does
		// not clear the flag.
		if (autoUploadState.isEnabled()) {
			uploadTask.run(false, createCallback(directives, reporter, () -> {}));
		}
		else {
			// Not enabled yet: only enable it now, the upload runs when the session closes.
			autoUploadState.setEnabled(ENABLED);
		}
		// Only the close-time upload clears the flag on success. An error leaves the flag set, so
		// the next start uploads straight away.
		UploadResultListener resultListener = createCallback(directives, reporter,
			() -> autoUploadState.setEnabled(DISABLED));
		return () -> uploadTask.run(true, resultListener);
	}

	/**
	 * Reports once per directive, so with two directives one success gives two notifications.
	 * onSuccess runs after all the reports, and never on error.
	 */
	private static UploadResultListener
		createCallback(List<DirectiveExpiry> directives, UploadReporter reporter, Runnable onSuccess) {

		return new UploadResultListener() {

			@Override
			public void onSuccess(String message) {
				directives.forEach(d -> reporter.reportSuccess(d, message));
				onSuccess.run();
			}

			@Override
			public void onError(String message) {
				directives.forEach(d -> reporter.reportFailure(d, message));
			}
		};
	}
}
