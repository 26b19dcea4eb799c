/*
 * Helpers for workflow actors. They run work on the event dispatch thread, either now or queued,
 * or block until it finishes and fall back to a given result on failure. They also drive a closing
 * request through its confirmation handler once the closing metadata has been collected.
 */
package com.syrobex.rwl.workflow.mediator.actors;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler.ClosingPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler.ReadyToCloseVerifier;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Callable;

public class WorkflowActorUtils {

	public static void invokeNowOrLaterOnEdt(Runnable r) {
		EventQueueUtilities.invokeNowOrLater(r);
	}

	/**
	 * Wraps the runnable as a callable that returns null so it shares the failure handling below;
	 * a failure is only printed, never rethrown.
	 */
	public static void invokeAndWaitOnEdt(Runnable r) {
		WorkflowActorUtils.invokeAndWaitOnEdt(() -> {
			r.run();
			return null;
		}, null);
	}

	/**
	 * Blocks until the callable has run on the event dispatch thread and returns its result. If
	 * the call ends in an InvocationTargetException, the exception is printed and ifFailResult is
	 * returned instead.
	 */
	public static <R> R invokeAndWaitOnEdt(Callable<R> r, R ifFailResult) {
		try {
			return EventQueueUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			DebugUtilities.printException("WorkflowActorUtils: Failed to invoke callable on EDT", e);
			return ifFailResult;
		}
	}

	/**
	 * This method attempts to proceed through the correct metadata closing
	 * steps after receiving collected closing metadata.
	 * @param closingMetadataRequest the original request
	 * @param collectedClosingMetadata the collected closing metadata
	 */
	public static void attemptProcessClosingMetadata(ClosingMetadataRequest closingMetadataRequest,
			CollectedClosingMetadata collectedClosingMetadata, Log log) {
		List closingMetadata = collectedClosingMetadata.getMetadata();
		ClosingConfirmationHandler confirmationHandler = closingMetadataRequest.getConfirmationHandler();
		ReadyToCloseVerifier readyToCloseVerifier = confirmationHandler.getReadyToCloseVerifier();
		ClosingPromptInterface closingPromptInterface = confirmationHandler.getClosingPromptInterface();

		// Closing is confirmed only when the verifier accepts the metadata and the prompt then
		// confirms. Either refusal calls closingInterrupted, so the handler gets exactly one
		// outcome per call.
		if (readyToCloseVerifier.isMetadataReadyToClose(closingMetadataRequest.getIntention(), closingMetadata)) {
			if (closingPromptInterface.confirmClosing(closingMetadata, closingMetadataRequest.getIntention())) {
				confirmationHandler.closingConfirmed();
			} else {
				confirmationHandler.closingInterrupted();
			}
		} else {
			log.printTrace("Metadata was not ready to close, running closeInterrupted");
			confirmationHandler.closingInterrupted();
		}
	}
}
