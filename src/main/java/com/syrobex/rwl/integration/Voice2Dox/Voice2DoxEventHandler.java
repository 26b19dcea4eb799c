/*
 * Parses Voice2Dox request lines and sends each event to the matching subclass handler. It returns
 * the handler's answer, or an error line.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import com.syrobex.datamodels.worklist.WorkflowItemId;

/**
 * Answers the requests Voice2Dox sends to the worklist's listener. Nothing in the worklist's code
 * fixes their format, so this is a minimal line form of this project's own: one request line
 * "event|userName|accessionNumber|patientId" gets one answer line, "ok" or "error: " and the
 * reason. The events are DictatedGracePeriod, DictatedSentOut, Suspended and Discarded; a request
 * from a user other than the one logged in to the worklist is refused.
 */
abstract class Voice2DoxEventHandler {
	static final String DICTATED_GRACE_PERIOD = "DictatedGracePeriod";
	static final String DICTATED_SENT_OUT = "DictatedSentOut";
	static final String SUSPENDED = "Suspended";
	static final String DISCARDED = "Discarded";

	private static final String ERROR_PREFIX = "error: ";

	abstract String handleDictatedGracePeriod(WorkflowItemId workflowItemId);

	abstract String handleDictatedSentOut(WorkflowItemId workflowItemId);

	abstract String handleSuspended(WorkflowItemId workflowItemId);

	abstract String handleDiscarded(WorkflowItemId workflowItemId);

	protected abstract boolean isUserNameCorrect(String userName);

	/**
	 * Newlines become spaces, so the error stays on the single answer line that the listener
	 * writes back.
	 */
	String createErrorMessage(String message) {
		return ERROR_PREFIX + message.replace('\n', ' ');
	}

	/**
	 * Returns the answer line for one request line.
	 */
	final String handleRequest(String request) {
		// The limit of -1 keeps trailing empty fields. So "Suspended|user1|A1|" still splits into
		// four fields with an empty patient ID, while "Suspended|user1|A1" gives three fields and
		// is rejected as malformed.
		String[] fields = request.trim().split("\\|", -1);
		if (fields.length != 4) {
			return createErrorMessage("Malformed request: " + request);
		}
		// The user is checked before the event name, so a request from another user gets the user
		// error even when its event is unknown.
		if (!isUserNameCorrect(fields[1])) {
			return createErrorMessage("User " + fields[1] + " is not logged in to MelvaVo Worklist.");
		}
		// The third field is the accession number and the fourth is the patient ID, in that order.
		WorkflowItemId workflowItemId = new WorkflowItemId(fields[2], fields[3]);
		switch (fields[0]) {
		case DICTATED_GRACE_PERIOD:
			return handleDictatedGracePeriod(workflowItemId);
		case DICTATED_SENT_OUT:
			return handleDictatedSentOut(workflowItemId);
		case SUSPENDED:
			return handleSuspended(workflowItemId);
		case DISCARDED:
			return handleDiscarded(workflowItemId);
		default:
			return createErrorMessage("Unknown event: " + fields[0]);
		}
	}
}
