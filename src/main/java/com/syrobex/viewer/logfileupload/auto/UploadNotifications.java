/*
 * Turns upload events into notifier calls, appending the config section label, username and
 * workstation id to each message on separate lines. Rejected expiry dates and upload failures go
 * out as minor internal notifications, and successes as information messages, each with its own
 * code.
 */
package com.syrobex.viewer.logfileupload.auto;

import Notification.NotificationType;
import Notification.NotifierApi;

import com.google.common.base.Preconditions;

public class UploadNotifications {

	/**
	 * For example, the message "Upload failed" with label "Lab" becomes four lines: the message,
	 * then the section name, username and workstation id.
	 */
	static String buildMessage(
		String configSectionLabel, String message, String username, String workstationId) {

		return new StringBuilder(message)
			.append("\nConfigSectionName: ").append(configSectionLabel)
			.append("\nUsername: ").append(username)
			.append("\nWorkstationId: ").append(workstationId)
			.toString();
	}

	public static InvalidDateListener createInvalidDateListener(
		NotifierApi notifier, String username, String workstationId) {

		return (configSectionLabel, status) -> {
			// Throws IllegalArgumentException for VALID, which has no message to send.
			Preconditions.checkArgument(status != DirectiveProvider.ExpiryDateStatus.VALID);
			String formattedMessage
				= buildMessage(configSectionLabel, status.getMessage(), username, workstationId);
			notifier.notifyMinor(formattedMessage, NotificationType.INTERNAL, "IV_LOGS_3");
		};
	}

	static UploadReporter createReporter(NotifierApi notifier, String username, String workstationId) {
		return new UploadReporter() {

			@Override
			public void reportSuccess(DirectiveExpiry directive, String message) {
				String formattedMessage = formatMessage(directive.getName(), message);
				notifier.notifyMessage(formattedMessage, NotificationType.INFORMATION, "IV_LOGS_1");
			}

			@Override
			public void reportFailure(DirectiveExpiry directive, String message) {
				String formattedMessage = formatMessage(directive.getName(), message);
				notifier.notifyMinor(formattedMessage, NotificationType.INTERNAL, "IV_LOGS_2");
			}

			// Uses the username and workstation id captured from createReporter's arguments.
			private String formatMessage(String configSectionLabel, String message) {
				return buildMessage(configSectionLabel, message, username, workstationId);
			}
		};
	}
}
