/*
 * Sends a finished transcription or an edited transcribed report to the server while a progress
 * dialog is shown. Each public method requires the event dispatch thread and wraps its service
 * call in a callable whose cancel is refused. It then passes that callable to doSend with the
 * exception handler and username lookup for its path. doSend returns true when the call left no
 * throwable; otherwise it runs the handler with the prompt interface and returns false.
 */
package com.syrobex.twl.workflow.transcription;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscribedReportSectionToEdit;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.twl.totranscribe.ToTranscribeExceptionHandler;
import com.syrobex.twl.transcribed.TranscribedExceptionHandler;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils.TranscriptionistLookup;

import java.awt.Window;
import java.util.Date;
import java.util.concurrent.Callable;

import rx.functions.Action3;

public class TranscriptionTransfer {

	public static boolean sendTranscriptionToPacs(Window aOwnerWindow, 
			final TranscriptionistWorkflowServices1 aTranscriptionistWorkflowServices, final TranscriptionistItemId anItemId,
			final Report aReport, final UserPromptInterface aUpi) {
		// Requires the event dispatch thread, where the progress dialog below is created.
		EventQueueUtilities.ensureEventDispatcherThread();

		return doSend(aOwnerWindow, new CancellableCallable<Void>() {
			@Override
			public Void call() throws ServiceException {
				// The finish time is taken when the callable runs, not when this method is
				// entered.
				aTranscriptionistWorkflowServices.finishTranscription(anItemId, new Date(), aReport);
				return null;
			}

			@Override
			public void cancel() {
				throw new UnsupportedOperationException(
					"Can't cancel this operation because there is no way to atomically undo its side effects.");
			}
		}, TranscriptionistLookup.EMPTY_LOOKUP, ToTranscribeExceptionHandler::handleFinishTranscriptionException, aUpi);
	}

	public static boolean sendEditedReportToPacs(Window aOwnerWindow,
			final TranscriptionEditServices1 aTranscriptionEditServices, final TranscriptionistItemId anItemId,
			final TranscribedReportSectionToEdit aReportSectionToEdit, final TranscriptionistLookup aUsernameLookup,
			final UserPromptInterface aUpi) {
		EventQueueUtilities.ensureEventDispatcherThread();

		return doSend(aOwnerWindow, new CancellableCallable<Void>() {
			@Override
			public Void call() throws ServiceException {
				// This edit path passes the caller's username lookup to its handler, whereas the
				// transcription path passes an empty lookup.
				aTranscriptionEditServices.finishTranscriptionEdit(anItemId, new Date(), aReportSectionToEdit);
				return null;
			}

			@Override
			public void cancel() {
				throw new UnsupportedOperationException(
					"Can't cancel this operation because there is no way to atomically undo its side effects.");
			}
		}, aUsernameLookup, TranscribedExceptionHandler::handleFinishEditException, aUpi);
	}

	private static boolean doSend(Window aOwnerWindow, Callable<Void> aSender, TranscriptionistLookup aTranscriptionistLookup,
			Action3<Throwable, UserPromptInterface, TranscriptionistLookup> aExceptionHandler, UserPromptInterface aUpi) {
		ProgressDialog<Void> generatePasswordProgressDialog = new ProgressDialog<>(aOwnerWindow, 
					WorkflowTranscriptionLocalization.getString("TranscriptionTransfer.TransferingReport.PorgressDialog.Title"), 
					WorkflowTranscriptionLocalization.getString("TranscriptionTransfer.SendingReport.ProgressDialog.GlobalTaskName"),
					null, null, 120L, false);
		generatePasswordProgressDialog.setCallable(aSender);
		generatePasswordProgressDialog.show();
		// The throwable is read once show returns; null means the service call succeeded.
		Throwable throwable = generatePasswordProgressDialog.getThrowable();
		if (throwable == null) {
			return true;
		} else {
			// The handler receives the failure, the prompt interface and the lookup, and the
			// caller then sees false.
			aExceptionHandler.call(throwable, aUpi, aTranscriptionistLookup);
			return false;
		}
	}

}
