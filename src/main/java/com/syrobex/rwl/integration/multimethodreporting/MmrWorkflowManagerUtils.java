/*
 * Static helpers for the MMR workflow manager. They convert CDA report text to IMS HTML, block
 * until a manager reports itself initialized, update a dictation's order and lock data, check
 * whether an id is the current dictation, and build a callable that discards a dictation. The
 * order and lock helpers must run on the event dispatch thread, and the DictationManager must
 * already hold a dictation for the given id.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.reportconversion.CdaToImsHtmlConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationTimeoutException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;

public class MmrWorkflowManagerUtils {
	/**
	 * Limit used by the one-argument waitForInitialization: 30 * 1000 = 30000 ms, which is 30
	 * seconds.
	 */
	private static final int DEFAULT_WAIT_TIMEOUT = 30 * 1000; // milliseconds

	/**
	 * Converts a report content to standard IMS html, if it was sent in CDA format
	 *
	 * @throws MultiMethodDictationException if an error occurs while trying to
	 *                                       convert the report's content.
	 */
	public static String convertReportToStandardHtml(String reportText) throws MultiMethodDictationException {
		// Blank input is returned as given, so no converter is built for empty text.
		if (StringCheck.isStringBlank(reportText)) {
			return reportText;
		}

		try {
			// A new converter is built on every call, and the input is always labelled as CDA
			// whatever its actual format.
			TypedReportContentConverter converter = CdaToImsHtmlConverter.buildCdaToImsHtmlConverter();
			ConvertibleReportContent baseConvertibleReportContent = new ConvertibleReportContent(reportText,
					ReportType.CDA);

			DebugUtilities.printTrace("Trying to convert report in CDA format to standard IMS HTML format ...");

			// convert is declared with a general content type; the cast expects a
			// ConvertibleReportContent, whose content string is the result.
			ConvertibleReportContent targetConvertibleReportContent = (ConvertibleReportContent) converter
					.convert(baseConvertibleReportContent);

			DebugUtilities.printTrace("Report was successfully converted in IMS HTML format");

			return targetConvertibleReportContent.getContent();
		} catch (ContentConverterException e) {
			// A conversion failure is rewrapped as the dictation exception callers already
			// declare, with the original as its cause.
			throw new MultiMethodDictationException("Failed to convert CDA report to standard IMS HTML.", e);
		}
	}

	static void waitForInitialization(MmrWorkflowManager manager) throws MultiMethodInitializationTimeoutException {
		waitForInitialization(manager, DEFAULT_WAIT_TIMEOUT);
	}

	/**
	 * Blocks until the mmr communication interface is initialized, or times out
	 * after the given delay.
	 *
	 * @throws MultiMethodInitializationTimeoutException
	 */
	private static void waitForInitialization(MmrWorkflowManager manager, int milisexBeforeTimeout)
			throws MultiMethodInitializationTimeoutException {

		if (manager.isInitialized()) {
			return;
		}

		DebugUtilities.printTrace("Waiting for MMR workflow manager to be initialized...");
		// With the default 30000 ms, the manager is checked about every 100 ms, so roughly 300
		// checks run before the timeout exception is thrown.
		long maxTime = System.currentTimeMillis() + milisexBeforeTimeout;
		while (System.currentTimeMillis() < maxTime) {
			if (manager.isInitialized()) {
				DebugUtilities.printTrace("MMR workflow manager is initialized.");
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once as an unchecked exception, not as the timeout
				// exception.
				throw new IllegalStateException(
						"Got interrupted while waiting for the communication interface initialization", e);
			}
		}
		throw new MultiMethodInitializationTimeoutException(
				"The communication interface took more than " + milisexBeforeTimeout + " ms to initialize");
	}

	static void refreshOrderInfo(DictationManager manager, UniversalWorkflowItemId universalItemId,
			OrderInfo orderInfo, MatchingTemplateInformation templateInfo, ResidentWorkflowParameters workflowParams)
					throws MultiMethodDictationException {
		// Guava's Optional.get throws IllegalStateException when the manager holds no dictation
		// for this id, so the dictation must already exist.
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("setOrderInfo called on the MMR manager for: " + universalItemId);
		MultiMethodReportingDictation dictation = manager.getDictation(universalItemId).get();
		dictation.setOrderInfo(orderInfo);
		// Only the matching template ids from templateInfo are stored on the dictation.
		dictation.setFilteredTemplateIds(templateInfo.getMatchingTemplateIds());
		dictation.setResidentWorkflowParameters(workflowParams);
	}

	static void setLockData(DictationManager manager, UniversalWorkflowItemId id, DictationType dictationType,
			Optional<MultiMethodDraftData> draftData, IvCommunicator communicator)
					throws MultiMethodDictationException {
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("setLockData called on the MMR manager for: " + id);
		// The preconditions match refreshOrderInfo, and the lock info is stored even when
		// draftData is absent.
		MultiMethodReportingDictation dictation = manager.getDictation(id).get();
		dictation.setLockInfo(dictationType, draftData);

		if (draftData.isPresent()) {
			// Trying to finish loading the draft now that we have the draft data.
			if (draftData.isPresent() && draftData.get().requiresFinishLoadingDraft()) {
				// MelvaVo is told only when the draft reports it still needs its loading
				// finished.
				DebugUtilities.printTrace("Notifying MelvaVo that the draft data was loaded.");
				communicator.finishedLoadingDraft(id);
			}
		} else {
			// With no draft data, only a trace is written and the communicator is not contacted.
			DebugUtilities.printTrace("No draft data was found.");
		}
	}

	static boolean isCurrentDictation(DictationManager manager, UniversalWorkflowItemId universalItemId) {
		// A null id fails at once with NullPointerException; having no current dictation just
		// gives false.
		Preconditions.checkNotNull(universalItemId);
		Optional<MultiMethodReportingDictation> currentDictation = manager.getCurrentDictation();
		if (!currentDictation.isPresent()) {
			return false;
		}
		return universalItemId.equals(currentDictation.get().getUniversalItemId());
	}

	/**
	 * The manager and id are checked when the callable is created, but the dictation is looked up
	 * only when call runs, so one discarded in between is ignored as unknown.
	 */
	static EdtWorkflowCallable<Void> createDiscardCallable(DictationManager manager, UniversalWorkflowItemId id) {
		Preconditions.checkNotNull(manager);
		Preconditions.checkNotNull(id);

		return new EdtWorkflowCallable<Void>() {
			@Override
			public Void call() {
				DebugUtilities.printTrace("Discard request for: " + id + ".");
				Optional<MultiMethodReportingDictation> dictation = manager.getDictation(id);
				if (!dictation.isPresent()) {
					DebugUtilities.printTrace("Discard request for: " + id + " ignored since it is unknown.");
					return null;
				}
				// Only the current dictation is suspended before closing.
				if (isCurrentDictation(manager, id)) {
					DebugUtilities.printTrace("Dictation " + id + " is the current dictation. Suspending first.");
					manager.suspendCurrentDictation();
				}
				// The discard sits in finally, so the manager drops the dictation even if close
				// throws; that exception still leaves call.
				try {
					dictation.get().close();
				} finally {
					manager.discardDication(dictation.get());
				}
				return null;
			}
		};
	}

}
