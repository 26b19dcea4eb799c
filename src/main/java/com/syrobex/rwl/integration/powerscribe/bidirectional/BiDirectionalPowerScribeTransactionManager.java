package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static GuiUtilities.Event.EventQueueUtilities.ensureNotEventDispatcherThread;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printDebug;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printWarning;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.integrations.dictation.powerscribe.BiDirectionalPowerScribeNotificationFiltering;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeCommunicator;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportTextType;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.BiDirectionalPowerScribeCOMBridge;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribeDictation;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribePostFixStripper;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.transaction.TransactionExecutor;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * This class is responsible for orchestrating the "business logic" of the BiDirectionalPowerScribe integration. This
 * primarily involves performing strategic transactions with PowerScribe that leave PowerScribe in a stable ready state
 * to receive the next command. Examples are: editing a new report after saving the previously open report.
 * The List of otherwise low-level PowerScribeCommands to the required business logic transaction is assembled by this class.
 */
public class BiDirectionalPowerScribeTransactionManager {
	/**
	 * Package-private so the transaction and close-command classes in this package can reach these
	 * members directly.
	 */
	final BiDirectionalPowerscribeDictationSystem mDictationSystem;
	final BiDirectionalPowerScribeDictationCache mCache;
	final PowerscribeCommunicator mPowerScribeCommunicator;
	private final TransactionExecutor<PowerScribeTransaction, PowerscribeException> mExecutor;
	final VisibilityListener mVisibilityListener;
	final UserPromptInterface mUserPromptInterface;
	/**
	 * Set only while execute is running a transaction; null means the executor is free.
	 */
	private PowerScribeTransaction mCurrentTransaction;
	/**
	 * The last login's, for logging in again when PowerScribe is launched.
	 */
	private String mServerUrl;
	private String mUsername;
	private String mPassword;
	private boolean mOrderLinkingEnabled;
	
	public BiDirectionalPowerScribeTransactionManager(
	        final BiDirectionalPowerscribeDictationSystem dictationSystem,
	        final TransactionExecutor<PowerScribeTransaction, PowerscribeException> bidirectionalPsTransactionExecutor,
	        final BiDirectionalPowerScribeDictationCache dictationCache,
	        final BiDirectionalPowerScribeNotificationFiltering powerScribeNotificationFiltering,
	        final VisibilityListener visibilityListener,
	        final PowerScribeCOMInvoker.PowerScribeCOMInvokerFactory powerScribeCOMInvokerFactory,
	        final PowerScribeListener powerScribeListener,
	        final PowerscribePostFixStripper stripper,
	        final UserPromptInterface userPromptInterface) {
		mDictationSystem = dictationSystem;
		mCache = dictationCache;
		mVisibilityListener = visibilityListener;
		mExecutor = bidirectionalPsTransactionExecutor;
		mUserPromptInterface = userPromptInterface;
		PowerScribeCOMInvoker powerScribeCOMInvoker = powerScribeCOMInvokerFactory.build(new PowerScribeCOMInvoker.PowerscribeComInvokerInput(
		        stripper, powerScribeListener, powerScribeNotificationFiltering));
		BiDirectionalPowerScribeCOMBridge comBridge = new BiDirectionalPowerScribeCOMBridge(stripper, powerScribeCOMInvoker);
		mPowerScribeCommunicator = new PowerscribeCommunicator(comBridge, powerScribeNotificationFiltering);
	}

	PowerscribeCommunicator getPowerScribeCommunicator() {
		return mPowerScribeCommunicator;
	}
	
	/**
	 * Each public operation runs as exactly one transaction through execute, so a call made while
	 * another is running throws IllegalStateException.
	 */
	public void login(final String serverUrl,
	                  final String username,
	                  final String password,
	                  final boolean orderLinkingEnabled,
	                  final boolean showClientOnLoad) throws PowerscribeException, CancellationException {
		mServerUrl = serverUrl;
		mUsername = username;
		mPassword = password;
		mOrderLinkingEnabled = orderLinkingEnabled;
		execute(new BiDirectionalPowerScribeTransactionManager$1(this, "Attempting to log in", serverUrl, username, password,
		        orderLinkingEnabled, showClientOnLoad));
	}
	
	public void logout() throws PowerscribeException {
		execute(new BiDirectionalPowerScribeTransactionManager$2(this, "Attempting to log out"));
	}

	/**
	 * Logs out of PowerScribe; a failure is only logged, since the dictation system closes anyway.
	 */
	public void threadSafeCloseDictationSystemHook() {
		try {
			logout();
		} catch (PowerscribeException e) {
			printException("Failed to log out of PowerScribe", e);
		}
	}

	public void flagOrderAsParkedHook(final OrderEvent orderEvent) throws PowerscribeException {
	    execute(new BiDirectionalPowerScribeTransactionManager$3(this,
	            "Parking accession " + orderEvent.getLoadedItemId().getAccessionNumber(), orderEvent));
	}

	public void openDictationHook(final UniversalWorkflowItemId uwiiToOpen, final boolean alwaysShowPowerScribe) throws PowerscribeException {
		String name = buildAccessionMessageString("Opening", uwiiToOpen);
		execute(new BiDirectionalPowerScribeTransactionManager$4(this, name, uwiiToOpen, alwaysShowPowerScribe));
	}

	public boolean canAddendumBeAddedToCurrentReport() throws PowerscribeException {
		return (Boolean) execute(new BiDirectionalPowerScribeTransactionManager$5(this,
		        "Checking if addendum can be added to current report"));
	}
	
	public void startAddendum(final UniversalWorkflowItemId uwiiToAddendum) throws PowerscribeException {
		String name = buildAccessionMessageString("Initiating addendum process for", uwiiToAddendum);
		execute(new BiDirectionalPowerScribeTransactionManager$6(this, name, uwiiToAddendum));
	}

	/**
	 * Reopens the latest report of the accession, the one the cancelled addendum was to follow. A
	 * failure is only logged.
	 */
	public void resumeAfterAddendumCancellation(final String accessionNumber) {
		try {
			execute(new ResumeReportTransaction("Resuming report of accession " + accessionNumber, accessionNumber));
		} catch (PowerscribeException e) {
			printException("Failed to resume the report of accession " + accessionNumber, e);
		}
	}
	
	public void closeHook(final String accesssionNumberToClose) throws PowerscribeException {
		execute(new BiDirectionalPowerScribeTransactionManager$7(this, "Closing leading accession " + accesssionNumberToClose,
		        accesssionNumberToClose));
	}

	public ClosingMetadata confirmClosing(final UniversalWorkflowItemId uwiiToClose,
	                final ClosingMetadata.ClosingContext closingContext,
	                final boolean deleteReportOnDiscard,
	                final UserPromptInterface userPromptInterface) throws PowerscribeException {
		String accessionMessageString = buildAccessionMessageString("Preparing to close", uwiiToClose);
		return (ClosingMetadata) execute(new BiDirectionalPowerScribeTransactionManager$8(this, accessionMessageString,
		        uwiiToClose, deleteReportOnDiscard, userPromptInterface, closingContext));
	}
	

	public String getReportState(final int leadingMroId) throws PowerscribeException {
		return (String) execute(new BiDirectionalPowerScribeTransactionManager$9(this,
		        "Fetching report state for mroId " + leadingMroId, leadingMroId));
	}
	
	public String getPatientId(final int mroId) throws PowerscribeException {
		return (String) execute(new BiDirectionalPowerScribeTransactionManager$10(this,
		        "Fetching patient id for mroId " + mroId, mroId));
	}

	/**
	 * Launches PowerScribe the default way, as on start-up: when no user is logged in to it (it was
	 * closed or logged off since), it logs in again with the last login's credentials and is shown
	 * or hidden as showClientOnLoad says; otherwise it is shown. Runs on the event dispatch thread.
	 * A failure is shown in an error dialog placed relative to the given component.
	 */
	public void defaultLaunchPowerscribe(final boolean showClientOnLoad, final Component relativeTo) {
		try {
			if ((Boolean) execute(new IsLoggedInTransaction())) {
				execute(new ShowTransaction());
			} else {
				login(mServerUrl, mUsername, mPassword, mOrderLinkingEnabled, showClientOnLoad);
			}
		} catch (PowerscribeException e) {
			new SwingUserPromptInterface(relativeTo).showErrorDialog("Failed to launch PowerScribe", e);
		} catch (CancellationException e) {
			printTrace("The user cancelled launching PowerScribe");
		}
	}
	
	/**
	 * With no report for the accession, one is created only if this client is dictating the order.
	 * Otherwise the open report is still saved and closed. With one or more reports, the latest is
	 * edited.
	 */
	final void openOrEdit(final UniversalWorkflowItemId uwiiToHandleToEdit) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// If report[s] does/do not exist, open it for dictation, else edit latest report
		int reportsForSelectedAccesssionNumber = mPowerScribeCommunicator.getReportsByAccession(uwiiToHandleToEdit.getAccessionNumber()).size();
		if (reportsForSelectedAccesssionNumber == 0) {
			if (isDictating(uwiiToHandleToEdit)) {
				createNewPowerscribeReport(uwiiToHandleToEdit, false);
			} else {
				printWarning("Cannot open order " + uwiiToHandleToEdit + " because IVWL does not have the lock. ");
				saveAndCloseCurrentReport("failed to open non dictatable order " + uwiiToHandleToEdit);
			}
		} else {
			editExistingPowerScribeReport(uwiiToHandleToEdit);
		}
	}

	final void createNewPowerscribeReport(final UniversalWorkflowItemId uwiiToHandleToCreate, boolean isAddendum) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		printTrace( (isAddendum ? "Creating a new PowerScribe addendum " : "Creating a new PowerScribe report") + " for " + uwiiToHandleToCreate);
		saveAndCloseCurrentReport("creating a new report");
		createNewReportGeneratingCommand(uwiiToHandleToCreate, isAddendum);
	}

	private void createNewReportGeneratingCommand(final UniversalWorkflowItemId uwiiToCreate, boolean isAddendum) throws PowerscribeException {
		// The leading accession goes first, followed by the linked ones, in the array passed to
		// createNewReport.
		List<String> allAccessions = Lists.newArrayList(uwiiToCreate.getAccessionNumber());
		allAccessions.addAll(uwiiToCreate.getLinkedAcccessionNumbers());

		PowerscribeDictation dictationCreated = mPowerScribeCommunicator.createNewReport(isAddendum, allAccessions.toArray(new String[0]));
		// A new report starts with a blank baseline (empty text, 0 ms audio), so any later text or
		// audio counts as a user modification.
		mCache.setOriginalReportData(dictationCreated.getMroId(),
		        new BiDirectionalPowerScribeDictationCache.ReportData(new ReportText("", ReportTextType.NONE), 0));
	}

	/**
	 * Returns the mroId now being edited, or 0 when PowerScribe has no report for the accession.
	 */
	final int editExistingPowerScribeReport(final UniversalWorkflowItemId uwiiToEdit) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		int openReport = mPowerScribeCommunicator.getCurrentReport();
		int reportToEdit = getLatestReportId(uwiiToEdit);
		if (reportToEdit == -1 ) {
			printTrace("Cannot open report: Powerscribe does not know anything about " + uwiiToEdit);
			return 0;
		}
		// When the report is already open, nothing is saved or reopened. The baseline is cached
		// only if missing, so edits made since opening are not taken as the original.
		if (openReport == reportToEdit) {
			printTrace("Powerscribe is already synchronized to edit this order: " + uwiiToEdit);
			if (!mCache.isInitialReportDataPresent(openReport)) {
				cacheOriginalReportData(reportToEdit);
			}
			return reportToEdit;
		}
		saveAndCloseCurrentReport("editing " + uwiiToEdit);
		editReport(reportToEdit);
		return reportToEdit;

	}
	
	/**
	 * Non-positive ids are ignored, so the 0 "no report" value never reaches PowerScribe.
	 */
	private void editReport(final int mroId) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		if (mroId <= 0) {
			return;
		}
		printTrace("Opening order for editing with mro = " + mroId);
		mPowerScribeCommunicator.editReport(mroId);
		cacheOriginalReportData(mroId);
	}

	/**
	 * Snapshot of text and audio length right after opening. Close handling later compares the
	 * live report against it to detect modifications.
	 */
	private void cacheOriginalReportData(final int mroId) throws PowerscribeException {
		mCache.setOriginalReportData(mroId, new BiDirectionalPowerScribeDictationCache.ReportData(
		        mPowerScribeCommunicator.getReportText(mroId), mPowerScribeCommunicator.getCurrentAudioLength()));
	}
	
	/**
	 * Does nothing when no report is open. An empty report is deleted instead of saved, so no
	 * blank drafts are left behind.
	 */
	final void saveAndCloseCurrentReport(final String currentTask) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		if (!mPowerScribeCommunicator.isReportOpened()) {
			return;
		}
		int currentReport = mPowerScribeCommunicator.getCurrentReport();
		if (isCurrentPowerScribeReportEmpty()) {
			printTrace("Nothing to save since the current report is empty in PowerScribe: deleting report mroId# " + currentReport);
			mPowerScribeCommunicator.deleteReport(currentReport);
		} else {
			mPowerScribeCommunicator.closeAndSaveCurrentReport();
		}
	}

	/**
	 * Example: "Opening" with one accession A1 gives "Opening accession : [A1]". With A1 and A2 it
	 * gives "Opening accessions : [A1, A2]".
	 */
	static String buildAccessionMessageString(String precursorAction, final UniversalWorkflowItemId uwiiToClose) {
		ImmutableSet<String> accessionNumbers =
				WorklistOrderUtils.extractAllAccessionNumbers(uwiiToClose);
		String preprendedString = precursorAction + " accession";
		if (accessionNumbers.size() > 1) {
			preprendedString += "s";
		}
		return preprendedString + " : " + accessionNumbers;
	}

	final CloseCommand createCurrentCloseCommand(final UniversalWorkflowItemId uwiiToClose,
	                final UniversalWorkflowItemId uwiiToRevertTo,
	                final boolean deleteReportOnDiscard,
	                final UserPromptInterface promptInterface) {
		return new PowerScribeCloseCommand(this, uwiiToClose, deleteReportOnDiscard, uwiiToRevertTo,
		        promptInterface);
	}
	
	/**
	 * Empty means both no audio and blank text. Either one alone makes the report non-empty.
	 */
	final boolean isCurrentPowerScribeReportEmpty() throws PowerscribeException {
		ensureNotEventDispatcherThread();

		int currentMroId = mPowerScribeCommunicator.getCurrentReport();
		int currentAudioLength = mPowerScribeCommunicator.getCurrentAudioLength();
		ReportText currentReportText = mPowerScribeCommunicator.getReportText(currentMroId);
		printDebug("Got report[mroid=" + currentMroId + "]: reportContent[" + currentReportText + "], audioLength[ "
	        + currentAudioLength + "] from PowerScribe");
		
		return currentAudioLength == 0 && StringCheck.isStringBlank(currentReportText.getReportText());
	}
	
	/**
	 * The highest mroId is taken as the most recent. Example: reports {12, 40} give 40 plus a
	 * warning. Returns -1 when there are none.
	 */
	final int getLatestReportId(final UniversalWorkflowItemId uwiiToInterrogateForLatestReport) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// Obtain reports that exist for supplied accession number
		Collection<Integer> reports = mPowerScribeCommunicator.getReportsByAccession(uwiiToInterrogateForLatestReport.getAccessionNumber());
		if (reports.isEmpty()) {
			return -1;
		}
		// Collections.max is safe here only because the empty case returned above.
		int latestReportId = Collections.max(reports);
		if (reports.size() > 1) {
			printWarning("More than 1 reports exist for " + uwiiToInterrogateForLatestReport + " in PowerScribe; using most recent reportId: "
					+ latestReportId);
		}
		return latestReportId;
	}

	final BiDirectionalPowerScribeDictationCache.ReportData getCurrentReportData() throws PowerscribeException {
		ensureNotEventDispatcherThread();
		int currentReport = mPowerScribeCommunicator.getCurrentReport();
		ReportText text = mPowerScribeCommunicator.getReportText(currentReport);
		int audioLengthInMilliseconds = mPowerScribeCommunicator.getCurrentAudioLength();
		return new BiDirectionalPowerScribeDictationCache.ReportData(text, audioLengthInMilliseconds);
	}
	
	/**
	 * PowerScribe is shown first; the EDT listener callback is then run and waited for.
	 */
	final void show() throws PowerscribeException {
		ensureNotEventDispatcherThread();
		mPowerScribeCommunicator.show();
		invokeAndWaitOnEDT("callback.shown", new BiDirectionalPowerScribeTransactionManager$13(this));
	}
	
	final void hide() throws PowerscribeException {
		ensureNotEventDispatcherThread();
		mPowerScribeCommunicator.hide();
		invokeAndWaitOnEDT("callback.hidden", new BiDirectionalPowerScribeTransactionManager$14(this));
	}
	
	private boolean isDictating(final UniversalWorkflowItemId ivwlWorkflowItemId) {
		// A one-element array lets the EDT task write the result back. It stays false if the task
		// does not set it.
		final boolean[] isDictating = { false };
		invokeAndWaitOnEDT("isDictating", new BiDirectionalPowerScribeTransactionManager$15(this, isDictating, ivwlWorkflowItemId));
		return isDictating[0];
	}
	
	
	final void saveDictation(final UniversalWorkflowItemId ivwlWorkflowItemId, final boolean addendum) {
		invokeAndWaitOnEDT("saveDictationSpi", new BiDirectionalPowerScribeTransactionManager$16(this, ivwlWorkflowItemId, addendum));
	}

	final UniversalWorkflowItemId lookup(final WorkflowItemId workflowItemId) {
		// Stays null if the EDT task finds no matching item.
		final UniversalWorkflowItemId[] universalItemIds = { null };
		invokeAndWaitOnEDT("lookup", new BiDirectionalPowerScribeTransactionManager$17(this, universalItemIds, workflowItemId));
		return universalItemIds[0];
	}
	
	/**
	 * Blocks the caller until the task has run on the EDT. Checked failures are rethrown
	 * unchecked, and the elapsed time is logged even on failure.
	 */
	private static void invokeAndWaitOnEDT(final String msg, final Runnable task) {
		long start = System.currentTimeMillis();
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} finally {
			printDebug("Dictation system framework task on EDT [" + msg + "] took "
					+ (System.currentTimeMillis() - start) + " ms");
		}
	}
	
	final Object execute(PowerScribeTransaction powerscribeTransaction) throws PowerscribeException, CancellationException {
		// a rejected transaction must not clear the one that is still running
		if (mCurrentTransaction != null) {
			throw new IllegalStateException("Only one transaction can be run at a time. Failed to execute "
			        + powerscribeTransaction + " because currently executing " + mCurrentTransaction);
		}
		// The finally clears the slot on success, failure or timeout, so the next transaction can
		// start.
		try {
			mCurrentTransaction = powerscribeTransaction;
			printTrace("Executing " + powerscribeTransaction);
			return mExecutor.execute(powerscribeTransaction);
		} catch (TimeoutException e) {
			throw new PowerscribeException("PowerScribe communication took too long.", e);
		} finally {
			mCurrentTransaction = null;
		}
	}

	/**
	 * Told on the event dispatch thread when PowerScribe's window is shown or hidden.
	 */
	interface VisibilityListener {
		void onShow();

		void onHide();
	}

	/**
	 * Whether a user is logged in to PowerScribe; never when its COM object is not loaded.
	 */
	private final class IsLoggedInTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		IsLoggedInTransaction() {
			super("Checking whether PowerScribe is logged in");
		}

		@Override
		protected Object runIt() throws PowerscribeException {
			return mPowerScribeCommunicator.getCurrentUserId() > 0;
		}
	}

	private final class ShowTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		ShowTransaction() {
			super("Showing PowerScribe");
		}

		@Override
		protected Object runIt() throws PowerscribeException {
			show();
			return null;
		}
	}

	/**
	 * Saves and closes whatever report is open, then edits the latest report of the accession.
	 * Nothing is opened when PowerScribe has no report for it.
	 */
	private final class ResumeReportTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		private final String mAccessionNumber;

		ResumeReportTransaction(String description, String accessionNumber) {
			super(description);
			mAccessionNumber = accessionNumber;
		}

		@Override
		protected Object runIt() throws PowerscribeException {
			Collection<Integer> reports = mPowerScribeCommunicator.getReportsByAccession(mAccessionNumber);
			if (reports.isEmpty()) {
				printTrace("No report to resume for accession " + mAccessionNumber);
				return null;
			}
			int latestReport = Collections.max(reports);
			if (mPowerScribeCommunicator.getCurrentReport() != latestReport) {
				saveAndCloseCurrentReport("resuming accession " + mAccessionNumber);
				editReport(latestReport);
			}
			return null;
		}
	}
}
