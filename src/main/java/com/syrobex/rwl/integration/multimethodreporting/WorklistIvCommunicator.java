/*
 * Implements IvCommunicator by writing a trace line for each incoming call and then forwarding
 * that call, with its arguments unchanged, to one of five collaborators fixed at construction. It
 * keeps no state of its own beyond those final references. Quick-text calls go to a caching
 * persister that is fetched from the dictation system on every call. Return values and
 * PersistenceExceptions from the persister pass straight back to the caller.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.DiagnosticCodeFetcher;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;

import rx.subjects.PublishSubject;

/**
 * Handles the messages received from the external dictation application.
 *
 * Each request is logged and delegated to the dictation system, the template or
 * diagnostic code fetchers, the post initialization listener or, for events, the
 * external events subject.
 *
 */
public class WorklistIvCommunicator implements IvCommunicator {
	private final MultiMethodDictationSystem mMultiMethodDictationSystem;
	private final ReportTemplateFetcher mReportTemplateFetcher;
	/**
	 * PublishSubject passes each event only to the subscribers attached at that moment, so events
	 * published before anyone subscribes are not replayed.
	 */
	private final PublishSubject<ExternalApplicationEvent> mExternalEventsHandler;
	private final DiagnosticCodeFetcher mDiagnosticCodeFetcher;
	private final PostInitializationListener mPostInitializationListener;

	public WorklistIvCommunicator(MultiMethodDictationSystem multiMethodDictationSystem,
								  ReportTemplateFetcher reportTemplateFetcher,
								  DiagnosticCodeFetcher diagnosticCodeFetcher,
								  PostInitializationListener postInitializationListener,
								  PublishSubject<ExternalApplicationEvent> externalEventsHandler) {
		// checkNotNull throws NullPointerException right away, so a missing collaborator fails at
		// construction rather than at the first forwarded message.
		mMultiMethodDictationSystem = Preconditions.checkNotNull(multiMethodDictationSystem);
		mReportTemplateFetcher = Preconditions.checkNotNull(reportTemplateFetcher);
		mDiagnosticCodeFetcher = Preconditions.checkNotNull(diagnosticCodeFetcher);
		mPostInitializationListener = Preconditions.checkNotNull(postInitializationListener);
		mExternalEventsHandler = Preconditions.checkNotNull(externalEventsHandler);
	}

	@Override
	public void sendToTranscriptionist(UniversalWorkflowItemId itemId) {
		printMessage("to send to transcriptionist for item [" + itemId + "]");
		mMultiMethodDictationSystem.sendToTranscriptionist(itemId);
	}

	@Override
	public void signReport(UniversalWorkflowItemId itemId) {
		printMessage("to sign report for item [" + itemId + "]");
		mMultiMethodDictationSystem.sign(itemId);
	}

	@Override
	public void saveDraft(UniversalWorkflowItemId itemId, MultiMethodDraftData draftData) {
		printMessage("to save draft for item [" + itemId + "]");
		mMultiMethodDictationSystem.saveDraft(itemId, draftData);
	}

	@Override
	public void fetchReportTemplates(String testParam) {
		// The templates are not returned from this call; the method only starts the fetch on the
		// fetcher with the given parameter.
		printMessage("to get report templates. The templates will be pushed back to the external app shortly...");
		mReportTemplateFetcher.fetchReportTemplates(testParam);
	}

	@Override
	public void fetchQuickTexts() {
		printMessage("to get quick texts. The quick texts will be pushed back to the external app shortly.");
		// Nothing is returned here; the call only asks the persister to refresh its cache.
		getQuickTextPersister().refresh();
	}

	@Override
	public void notify(String notification, String notificationId, String strKey, String notificationType) {
		printMessage("to handle notification. description: " + notification
				+ ", notificationId: " + notificationId + ", uniqueKey" + strKey
				+ ", severity: " + notificationType);
		// The four strings are forwarded in the same order they arrive; nothing here checks or
		// converts them.
		mMultiMethodDictationSystem.notify(notification, notificationId, strKey, notificationType);
	}

	@Override
	public MultiMethodQuickText addPrivateQuickText(MultiMethodQuickText quickText) throws PersistenceException {
		printMessage("to add quick text [" + quickText + "]");
		// The persister's result is returned as is, and a PersistenceException from it reaches the
		// caller unchanged.
		return getQuickTextPersister().addItem(quickText);
	}

	@Override
	public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws PersistenceException {
		printMessage("to update quick text [" + quickText + "]");
		return getQuickTextPersister().updateItem(quickText);
	}

	@Override
	public boolean deleteQuickText(MultiMethodQuickText quickText) throws PersistenceException {
		printMessage("to delete quick text [" + quickText + "]");
		// The boolean comes straight from the persister's deleteItem.
		return getQuickTextPersister().deleteItem(quickText);
	}

	@Override
	public void finishedLoadingDraft(UniversalWorkflowItemId itemId) {
		printMessage("the draft data was finished loading for item [" + itemId + "]");
		mMultiMethodDictationSystem.finishedLoadingDraft(itemId);
	}

	@Override
	public void fetchDiagnosticCodes(UniversalWorkflowItemId itemId) {
		printMessage("to fetch diagnostic codes for item [" + itemId + "]");
		// Codes are requested for a single item, while fetchDiagnosticCodeData below asks for
		// coding data with no item.
		mDiagnosticCodeFetcher.fetchDiagnosticCodes(itemId);
	}

	@Override
	public void fetchDiagnosticCodeData() {
		printMessage("to fetch diagnostic code data");
		mDiagnosticCodeFetcher.fetchDiagnosticCodingData();
	}

	@Override
	public void reportInitializationComplete(PostInitializationConfigurationData postInitializationData) {
		printMessage("to signal that report initialization is complete");
		// The configuration data is handed to the listener as received.
		mPostInitializationListener.initializationComplete(postInitializationData);
	}

	/**
	 * Publishes the event to the subscribers of the external events subject.
	 */
	@Override
	public void handleEvent(ExternalApplicationEvent event) {
		printMessage("to handle event [" + event + "]");
		// onNext runs the current subscribers' handlers on the calling thread before this method
		// returns.
		mExternalEventsHandler.onNext(event);
	}

	/**
	 * Every trace shares one prefix, so signReport on item X logs "Received a message from the
	 * external application: to sign report for item [X]".
	 */
	private static void printMessage(String message) {
		DebugUtilities.printTrace("Received a message from the external application: " + message);
	}

	/**
	 * The persister is looked up on each call rather than kept in a field, so this class always
	 * uses the one the dictation system currently returns.
	 */
	private CachingPersister<MultiMethodQuickText> getQuickTextPersister() {
		return mMultiMethodDictationSystem.getQuickTextCachingPersister().getCachingPersister();
	}
}
