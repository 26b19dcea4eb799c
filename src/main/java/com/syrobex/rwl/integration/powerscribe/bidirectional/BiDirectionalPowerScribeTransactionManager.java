/*
 * Drives PowerScribe on behalf of the worklist by wrapping each request (login, logout, parking,
 * opening, addenda, closing, state and patient queries) in a transaction object and running it
 * through execute, which lets only one transaction run at a time and hands it to the
 * TransactionExecutor. Transaction bodies call the manager's package-private helpers, which talk
 * to PowerScribe through the PowerscribeCommunicator built in the constructor. When a report is
 * created or opened for editing, its text and audio length are stored in the dictation cache as a
 * baseline, and confirming a close compares the live report against that baseline to decide
 * whether the user must choose what to do. Calls back into the dictation system and the visibility
 * listener are made on the event dispatch thread through invokeAndWaitOnEDT, with one-element
 * arrays carrying results back to the waiting thread. The last login's parameters are kept so
 * defaultLaunchPowerscribe can log in again.
 */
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
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum;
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
	 * Reached only from the IsDictatingQuery, SaveDictationTask and LookupTask runnables, which
	 * all run on the event dispatch thread.
	 */
	final BiDirectionalPowerscribeDictationSystem mDictationSystem;
	/**
	 * Holds per-mroId baseline report data and per-accession dictation metadata; baselines are
	 * written by createNewReportGeneratingCommand and cacheOriginalReportData, and read when a
	 * close is confirmed.
	 */
	final BiDirectionalPowerScribeDictationCache mCache;
	/**
	 * Built in the constructor rather than passed in; every PowerScribe call made by this class
	 * and its transactions goes through this one instance.
	 */
	final PowerscribeCommunicator mPowerScribeCommunicator;
	/**
	 * May throw TimeoutException, which execute turns into a PowerscribeException so callers see a
	 * single failure type.
	 */
	private final TransactionExecutor<PowerScribeTransaction, PowerscribeException> mExecutor;
	/**
	 * Told only by ShownNotifier and HiddenNotifier, after show or hide has asked PowerScribe to
	 * change its window.
	 */
	final VisibilityListener mVisibilityListener;
	final UserPromptInterface mUserPromptInterface;
	/**
	 * Non-null exactly while execute is running a transaction, and compared against null to refuse
	 * a second one.
	 */
	private PowerScribeTransaction mCurrentTransaction;
	/**
	 * The last login's, for logging in again when PowerScribe is launched.
	 */
	private String mServerUrl;
	private String mUsername;
	private String mPassword;
	private boolean mOrderLinkingEnabled;
	
	/**
	 * The notification filter is handed both to the COM invoker and to the communicator, and the
	 * stripper both to the invoker and to the bridge, so each layer shares the same instances.
	 */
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
		// Layers are built inside out: the factory's invoker wraps the COM calls, the bridge wraps
		// the invoker, and the communicator wraps the bridge.
		PowerScribeCOMInvoker powerScribeCOMInvoker = powerScribeCOMInvokerFactory.build(new PowerScribeCOMInvoker.PowerscribeComInvokerInput(
		        stripper, powerScribeListener, powerScribeNotificationFiltering));
		BiDirectionalPowerScribeCOMBridge comBridge = new BiDirectionalPowerScribeCOMBridge(stripper, powerScribeCOMInvoker);
		mPowerScribeCommunicator = new PowerscribeCommunicator(comBridge, powerScribeNotificationFiltering);
	}

	PowerscribeCommunicator getPowerScribeCommunicator() {
		return mPowerScribeCommunicator;
	}
	
	public void login(final String serverUrl,
	                  final String username,
	                  final String password,
	                  final boolean orderLinkingEnabled,
	                  final boolean showClientOnLoad) throws PowerscribeException, CancellationException {
		// These fields are assigned before the transaction runs, so they keep the new values even
		// when the login then fails or the user cancels it.
		mServerUrl = serverUrl;
		mUsername = username;
		mPassword = password;
		mOrderLinkingEnabled = orderLinkingEnabled;
		// A CancellationException from the user-cancellable transaction passes through execute
		// unchanged to the caller.
		execute(new LoginTransaction(this, "Attempting to log in", serverUrl, username, password,
		        orderLinkingEnabled, showClientOnLoad));
	}
	
	public void logout() throws PowerscribeException {
		// Logging off is not cancellable by the user, so once started it runs to the end or fails.
		execute(new LogoutTransaction(this, "Attempting to log out"));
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

	/**
	 * Only the loaded item's leading accession is used, both for the progress text and by the
	 * transaction to find matching reports.
	 */
	public void flagOrderAsParkedHook(final OrderEvent orderEvent) throws PowerscribeException {
	    execute(new ParkOrderTransaction(this,
	            "Parking accession " + orderEvent.getLoadedItemId().getAccessionNumber(), orderEvent));
	}

	public void openDictationHook(final UniversalWorkflowItemId uwiiToOpen, final boolean alwaysShowPowerScribe) throws PowerscribeException {
		// Builds text such as "Opening accessions : [A1, A2]" for an order with a linked
		// accession, or "Opening accession : [A1]" otherwise.
		String name = buildAccessionMessageString("Opening", uwiiToOpen);
		execute(new OpenDictationTransaction(this, name, uwiiToOpen, alwaysShowPowerScribe));
	}

	public boolean canAddendumBeAddedToCurrentReport() throws PowerscribeException {
		// execute returns Object, so the transaction's Boolean result is cast back here.
		return (Boolean) execute(new CanAddendumBeAddedTransaction(this,
		        "Checking if addendum can be added to current report"));
	}
	
	public void startAddendum(final UniversalWorkflowItemId uwiiToAddendum) throws PowerscribeException {
		String name = buildAccessionMessageString("Initiating addendum process for", uwiiToAddendum);
		execute(new StartAddendumTransaction(this, name, uwiiToAddendum));
	}

	/**
	 * Reopens the latest report of the accession, the one the cancelled addendum was to follow. A
	 * failure is only logged.
	 */
	public void resumeAfterAddendumCancellation(final String accessionNumber) {
		try {
			// This transaction is an inner class and reaches the manager's fields directly, so
			// unlike the static transactions it takes no manager argument.
			execute(new ResumeReportTransaction("Resuming report of accession " + accessionNumber, accessionNumber));
		} catch (PowerscribeException e) {
			printException("Failed to resume the report of accession " + accessionNumber, e);
		}
	}
	
	public void closeHook(final String accesssionNumberToClose) throws PowerscribeException {
		// Only the cache is changed by this transaction; PowerScribe's open report is left as it
		// is.
		execute(new CloseDictationTransaction(this, "Closing leading accession " + accesssionNumberToClose,
		        accesssionNumberToClose));
	}

	public ClosingMetadata confirmClosing(final UniversalWorkflowItemId uwiiToClose,
	                final ClosingMetadata.ClosingContext closingContext,
	                final boolean deleteReportOnDiscard,
	                final UserPromptInterface userPromptInterface) throws PowerscribeException {
		String accessionMessageString = buildAccessionMessageString("Preparing to close", uwiiToClose);
		// The result is null when nothing needs the user, or metadata carrying a close command
		// when the open report holds changes the user has not dealt with.
		return (ClosingMetadata) execute(new ConfirmClosingTransaction(this, accessionMessageString,
		        uwiiToClose, deleteReportOnDiscard, userPromptInterface, closingContext));
	}
	

	public String getReportState(final int leadingMroId) throws PowerscribeException {
		// The cast relies on ReportStateTransaction returning the state string from the
		// communicator.
		return (String) execute(new ReportStateTransaction(this,
		        "Fetching report state for mroId " + leadingMroId, leadingMroId));
	}
	
	public String getPatientId(final int mroId) throws PowerscribeException {
		// The mroId is passed straight to the communicator; no check is made that it belongs to an
		// open order.
		return (String) execute(new PatientIdTransaction(this,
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
			// When a user is logged in only the window is shown, and showClientOnLoad plays no
			// part in that branch.
			if ((Boolean) execute(new IsLoggedInTransaction())) {
				execute(new ShowTransaction());
			} else {
				// Reuses the stored credentials; before any login has been made these fields are
				// still null and false.
				login(mServerUrl, mUsername, mPassword, mOrderLinkingEnabled, showClientOnLoad);
			}
		} catch (PowerscribeException e) {
			// The error dialog comes from a new Swing prompt placed relative to the given
			// component, not from mUserPromptInterface.
			new SwingUserPromptInterface(relativeTo).showErrorDialog("Failed to launch PowerScribe", e);
		} catch (CancellationException e) {
			// Cancelling is only traced, so the user sees no dialog for it.
			printTrace("The user cancelled launching PowerScribe");
		}
	}
	
	final void openOrEdit(final UniversalWorkflowItemId uwiiToHandleToEdit) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// If report[s] does/do not exist, open it for dictation, else edit latest report
		int reportsForSelectedAccesssionNumber = mPowerScribeCommunicator.getReportsByAccession(uwiiToHandleToEdit.getAccessionNumber()).size();
		if (reportsForSelectedAccesssionNumber == 0) {
			// A new report is created only when the dictation system says this order is being
			// dictated; the check runs on the event dispatch thread and this thread waits for it.
			if (isDictating(uwiiToHandleToEdit)) {
				createNewPowerscribeReport(uwiiToHandleToEdit, false);
			} else {
				printWarning("Cannot open order " + uwiiToHandleToEdit + " because IVWL does not have the lock. ");
				// Even when the order cannot be opened, the report already open is saved and
				// closed so PowerScribe does not stay on the previous order.
				saveAndCloseCurrentReport("failed to open non dictatable order " + uwiiToHandleToEdit);
			}
		} else {
			// With one or more existing reports the latest one is edited instead of creating
			// another.
			editExistingPowerScribeReport(uwiiToHandleToEdit);
		}
	}

	final void createNewPowerscribeReport(final UniversalWorkflowItemId uwiiToHandleToCreate, boolean isAddendum) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// isAddendum only changes this trace text here; it is passed on to the communicator when
		// the report is created.
		printTrace( (isAddendum ? "Creating a new PowerScribe addendum " : "Creating a new PowerScribe report") + " for " + uwiiToHandleToCreate);
		// Whatever report is open is dealt with first, so an empty one is deleted and a non-empty
		// one saved before the new one is created.
		saveAndCloseCurrentReport("creating a new report");
		createNewReportGeneratingCommand(uwiiToHandleToCreate, isAddendum);
	}

	private void createNewReportGeneratingCommand(final UniversalWorkflowItemId uwiiToCreate, boolean isAddendum) throws PowerscribeException {
		// The leading accession goes first, then the linked ones, for example A1 with linked A2
		// and A3 gives ["A1", "A2", "A3"].
		List<String> allAccessions = Lists.newArrayList(uwiiToCreate.getAccessionNumber());
		allAccessions.addAll(uwiiToCreate.getLinkedAcccessionNumbers());

		PowerscribeDictation dictationCreated = mPowerScribeCommunicator.createNewReport(isAddendum, allAccessions.toArray(new String[0]));
		// A fresh report has no content yet, so its baseline is empty text of type NONE with zero
		// audio, recorded against the mroId PowerScribe returned.
		mCache.setOriginalReportData(dictationCreated.getMroId(),
		        new BiDirectionalPowerScribeDictationCache.ReportData(new ReportText("", ReportTextType.NONE), 0));
	}

	/**
	 * Returns the mroId now being edited, or 0 when PowerScribe has no report for the order.
	 */
	final int editExistingPowerScribeReport(final UniversalWorkflowItemId uwiiToEdit) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// The open report is read before anything changes, so it can be compared with the latest
		// report of the order.
		int openReport = mPowerScribeCommunicator.getCurrentReport();
		int reportToEdit = getLatestReportId(uwiiToEdit);
		if (reportToEdit == -1 ) {
			printTrace("Cannot open report: Powerscribe does not know anything about " + uwiiToEdit);
			return 0;
		}
		if (openReport == reportToEdit) {
			printTrace("Powerscribe is already synchronized to edit this order: " + uwiiToEdit);
			// A baseline already present is kept, so edits made since the report was first opened
			// are not folded into it; one is taken only when missing.
			if (!mCache.isInitialReportDataPresent(openReport)) {
				cacheOriginalReportData(reportToEdit);
			}
			return reportToEdit;
		}
		// Switching reports requires saving or deleting the open one first, so it is not lost or
		// left blank.
		saveAndCloseCurrentReport("editing " + uwiiToEdit);
		editReport(reportToEdit);
		return reportToEdit;

	}
	
	private void editReport(final int mroId) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// Non-positive ids are ignored without opening anything or touching the cache.
		if (mroId <= 0) {
			return;
		}
		printTrace("Opening order for editing with mro = " + mroId);
		mPowerScribeCommunicator.editReport(mroId);
		// The baseline is captured right after opening, before the user has had a chance to change
		// the report.
		cacheOriginalReportData(mroId);
	}

	/**
	 * The text is fetched by mroId but the audio length is that of the current report, so this
	 * must be called only while mroId is the report open in PowerScribe, as both callers ensure.
	 */
	private void cacheOriginalReportData(final int mroId) throws PowerscribeException {
		mCache.setOriginalReportData(mroId, new BiDirectionalPowerScribeDictationCache.ReportData(
		        mPowerScribeCommunicator.getReportText(mroId), mPowerScribeCommunicator.getCurrentAudioLength()));
	}
	
	final void saveAndCloseCurrentReport(final String currentTask) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// With no report open there is nothing to save or delete.
		if (!mPowerScribeCommunicator.isReportOpened()) {
			return;
		}
		int currentReport = mPowerScribeCommunicator.getCurrentReport();
		// An open report with no audio and blank text is deleted rather than saved, so no empty
		// report is left behind in PowerScribe.
		if (isCurrentPowerScribeReportEmpty()) {
			printTrace("Nothing to save since the current report is empty in PowerScribe: deleting report mroId# " + currentReport);
			mPowerScribeCommunicator.deleteReport(currentReport);
		} else {
			mPowerScribeCommunicator.closeAndSaveCurrentReport();
		}
	}

	/**
	 * Pluralises only when the order has more than one accession; for example precursor "Closing"
	 * and accessions {A1} give "Closing accession : [A1]".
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
		// Used by ConfirmClosingTransaction when the user must decide, carrying the order to
		// revert to so the command can return PowerScribe to it later.
		return new PowerScribeCloseCommand(this, uwiiToClose, deleteReportOnDiscard, uwiiToRevertTo,
		        promptInterface);
	}
	
	final boolean isCurrentPowerScribeReportEmpty() throws PowerscribeException {
		ensureNotEventDispatcherThread();

		int currentMroId = mPowerScribeCommunicator.getCurrentReport();
		int currentAudioLength = mPowerScribeCommunicator.getCurrentAudioLength();
		ReportText currentReportText = mPowerScribeCommunicator.getReportText(currentMroId);
		printDebug("Got report[mroid=" + currentMroId + "]: reportContent[" + currentReportText + "], audioLength[ "
	        + currentAudioLength + "] from PowerScribe");
		
		// Both conditions must hold: any recorded audio or any non-blank text makes the report
		// non-empty; for example audio 0 and text "  " counts as empty, audio 1500 with blank text
		// does not.
		return currentAudioLength == 0 && StringCheck.isStringBlank(currentReportText.getReportText());
	}
	
	final int getLatestReportId(final UniversalWorkflowItemId uwiiToInterrogateForLatestReport) throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// Obtain reports that exist for supplied accession number
		Collection<Integer> reports = mPowerScribeCommunicator.getReportsByAccession(uwiiToInterrogateForLatestReport.getAccessionNumber());
		if (reports.isEmpty()) {
			// -1 means PowerScribe has no report for the order; callers test for it explicitly.
			return -1;
		}
		// The highest mroId is taken as the latest, for example reports {101, 205} give 205 and
		// log the warning below.
		int latestReportId = Collections.max(reports);
		if (reports.size() > 1) {
			printWarning("More than 1 reports exist for " + uwiiToInterrogateForLatestReport + " in PowerScribe; using most recent reportId: "
					+ latestReportId);
		}
		return latestReportId;
	}

	/**
	 * Has the same shape as a cache baseline so the two can be compared when a close is confirmed.
	 */
	final BiDirectionalPowerScribeDictationCache.ReportData getCurrentReportData() throws PowerscribeException {
		ensureNotEventDispatcherThread();
		int currentReport = mPowerScribeCommunicator.getCurrentReport();
		ReportText text = mPowerScribeCommunicator.getReportText(currentReport);
		int audioLengthInMilliseconds = mPowerScribeCommunicator.getCurrentAudioLength();
		return new BiDirectionalPowerScribeDictationCache.ReportData(text, audioLengthInMilliseconds);
	}
	
	final void show() throws PowerscribeException {
		ensureNotEventDispatcherThread();
		// The listener is told only after the communicator call returns, and this thread waits
		// until the listener has finished on the event dispatch thread.
		mPowerScribeCommunicator.show();
		invokeAndWaitOnEDT("callback.shown", new ShownNotifier(this));
	}
	
	final void hide() throws PowerscribeException {
		ensureNotEventDispatcherThread();
		mPowerScribeCommunicator.hide();
		invokeAndWaitOnEDT("callback.hidden", new HiddenNotifier(this));
	}
	
	private boolean isDictating(final UniversalWorkflowItemId ivwlWorkflowItemId) {
		// A one-element array lets the runnable, running on another thread, hand its answer back;
		// it is read only after invokeAndWaitOnEDT has returned.
		final boolean[] isDictating = { false };
		invokeAndWaitOnEDT("isDictating", new IsDictatingQuery(this, isDictating, ivwlWorkflowItemId));
		return isDictating[0];
	}
	
	
	final void saveDictation(final UniversalWorkflowItemId ivwlWorkflowItemId, final boolean addendum) {
		// Blocks until saveDictationSpi has finished on the event dispatch thread.
		invokeAndWaitOnEDT("saveDictationSpi", new SaveDictationTask(this, ivwlWorkflowItemId, addendum));
	}

	final UniversalWorkflowItemId lookup(final WorkflowItemId workflowItemId) {
		// Stays null unless lookupSpi gives a value; ConfirmClosingTransaction then has no order
		// to revert to.
		final UniversalWorkflowItemId[] universalItemIds = { null };
		invokeAndWaitOnEDT("lookup", new LookupTask(this, universalItemIds, workflowItemId));
		return universalItemIds[0];
	}
	
	/**
	 * Both checked exceptions are rethrown unchecked, and the elapsed time is logged in finally,
	 * so it is logged even when the task fails.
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
	
	/**
	 * Not reentrant: a transaction body that called execute would be refused, which is why
	 * transaction bodies call the manager's helpers directly. TimeoutException becomes a
	 * PowerscribeException; PowerscribeException and CancellationException pass through to the
	 * caller.
	 */
	final Object execute(PowerScribeTransaction powerscribeTransaction) throws PowerscribeException, CancellationException {
		// a rejected transaction must not clear the one that is still running
		if (mCurrentTransaction != null) {
			throw new IllegalStateException("Only one transaction can be run at a time. Failed to execute "
			        + powerscribeTransaction + " because currently executing " + mCurrentTransaction);
		}
		try {
			// Set inside the try so the finally clears it whether the executor returns, throws or
			// times out.
			mCurrentTransaction = powerscribeTransaction;
			printTrace("Executing " + powerscribeTransaction);
			return mExecutor.execute(powerscribeTransaction);
		} catch (TimeoutException e) {
			throw new PowerscribeException("PowerScribe communication took too long.", e);
		} finally {
			// Clearing here is what allows the next transaction to run after this one ends in any
			// way.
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
			// Any user id above zero counts as logged in; zero or below counts as logged out.
			return mPowerScribeCommunicator.getCurrentUserId() > 0;
		}
	}

	private final class ShowTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		ShowTransaction() {
			super("Showing PowerScribe");
		}

		@Override
		protected Object runIt() throws PowerscribeException {
			// Wrapping show in a transaction makes it pass the one-at-a-time check in execute like
			// every other PowerScribe call.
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
			// Uses all reports of the accession directly rather than getLatestReportId, so no
			// warning is logged when there are several.
			Collection<Integer> reports = mPowerScribeCommunicator.getReportsByAccession(mAccessionNumber);
			if (reports.isEmpty()) {
				printTrace("No report to resume for accession " + mAccessionNumber);
				return null;
			}
			int latestReport = Collections.max(reports);
			// When the latest report is already open nothing is saved or reopened, and its
			// existing baseline is kept.
			if (mPowerScribeCommunicator.getCurrentReport() != latestReport) {
				saveAndCloseCurrentReport("resuming accession " + mAccessionNumber);
				editReport(latestReport);
			}
			return null;
		}
	}

	/**
	 * Transaction for login. It loads the PowerScribe COM object, logs in, disables the PowerScribe
	 * controls that would take reports out of the worklist's hands, then shows or hides the client as
	 * configured. The user may cancel it between steps.
	 */
	static class LoginTransaction extends PowerScribeTransaction.UserCancellablePowerScribeTransaction {
		final String mServerUrl;
		final String mUsername;
		final String mPassword;
		final boolean mOrderLinkingEnabled;
		final boolean mShowClientOnLoad;
		final BiDirectionalPowerScribeTransactionManager mManager;

		LoginTransaction(BiDirectionalPowerScribeTransactionManager manager, String description,
				String serverUrl, String username, String password, boolean orderLinkingEnabled, boolean showClientOnLoad) {
			super(description);
			this.mManager = manager;
			this.mServerUrl = serverUrl;
			this.mUsername = username;
			this.mPassword = password;
			this.mOrderLinkingEnabled = orderLinkingEnabled;
			this.mShowClientOnLoad = showClientOnLoad;
		}

		@Override
		public Void runIt() throws PowerscribeException {
			// The COM object must be loaded before any login call can be made, so this comes
			// first.
			this.mManager.mPowerScribeCommunicator.initialize();
			// A cancel requested during initialisation stops the transaction before the
			// credentials are sent.
			throwIfAborted();
			printTrace("Logging in to " + this.mServerUrl + " as " + this.mUsername + " (order linking enabled: "
					+ this.mOrderLinkingEnabled + ")");
			this.mManager.mPowerScribeCommunicator.login(this.mServerUrl, this.mUsername, this.mPassword);
			// A cancel requested during login stops the transaction before the UI is changed or
			// the window is shown.
			throwIfAborted();
			this.mManager.mPowerScribeCommunicator.disableUiElements();
			if (this.mShowClientOnLoad) {
				this.mManager.show();
			} else {
				this.mManager.hide();
			}
			return null;
		}
	}

	/**
	 * Transaction for logging out when the dictation system closes.
	 */
	static class LogoutTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final BiDirectionalPowerScribeTransactionManager mManager;

		LogoutTransaction(BiDirectionalPowerScribeTransactionManager manager, String description) {
			super(description);
			this.mManager = manager;
		}

		@Override
		public Void runIt() throws PowerscribeException {
			// Logs off whichever user is logged in; no report is saved or closed here first.
			this.mManager.mPowerScribeCommunicator.logoff();
			return null;
		}
	}

	/**
	 * Transaction for parking an order. When the report open in PowerScribe belongs to the parked
	 * accession, it is saved as a draft and closed; a report of another order is left alone.
	 */
	static class ParkOrderTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final OrderEvent mOrderEvent;
		final BiDirectionalPowerScribeTransactionManager mManager;

		ParkOrderTransaction(BiDirectionalPowerScribeTransactionManager manager, String description,
				OrderEvent orderEvent) {
			super(description);
			this.mManager = manager;
			this.mOrderEvent = orderEvent;
		}

		@Override
		public Void runIt() throws PowerscribeException {
			String accessionNumber = this.mOrderEvent.getLoadedItemId().getAccessionNumber();
			int currentReport = this.mManager.mPowerScribeCommunicator.getCurrentReport();
			// Compares the open report with the parked accession's reports, so a report of another
			// order, or no open report, falls to the else branch.
			if (this.mManager.mPowerScribeCommunicator.getReportsByAccession(accessionNumber).contains(currentReport)) {
				this.mManager.saveAndCloseCurrentReport("parking accession " + accessionNumber);
			} else {
				printTrace("The report open in PowerScribe (mroId " + currentReport + ") is not for parked accession "
						+ accessionNumber + "; leaving it open.");
			}
			return null;
		}
	}

	/**
	 * Transaction for openDictationHook: PowerScribe is brought to the order's report, and its window
	 * is shown when the preference asks for it always.
	 */
	static class OpenDictationTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final UniversalWorkflowItemId mUwiiToOpen;
		final boolean mAlwaysShowPowerScribe;
		final BiDirectionalPowerScribeTransactionManager mManager;

		OpenDictationTransaction(BiDirectionalPowerScribeTransactionManager manager, String description,
				UniversalWorkflowItemId uwiiToOpen, boolean alwaysShowPowerScribe) {
			super(description);
			this.mManager = manager;
			this.mUwiiToOpen = uwiiToOpen;
			this.mAlwaysShowPowerScribe = alwaysShowPowerScribe;
		}

		@Override
		public Void runIt() throws PowerscribeException {
			// Opening may create a report, edit the latest one, or only save and close the current
			// one when the order is not being dictated.
			this.mManager.openOrEdit(this.mUwiiToOpen);
			// Without this flag the window's visibility is left as it was.
			if (this.mAlwaysShowPowerScribe) {
				this.mManager.show();
			}
			return null;
		}
	}

	/**
	 * Transaction for canAddendumBeAddedToCurrentReport: true only when a report is open in PowerScribe
	 * and it is signed.
	 */
	static class CanAddendumBeAddedTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final BiDirectionalPowerScribeTransactionManager mManager;

		CanAddendumBeAddedTransaction(BiDirectionalPowerScribeTransactionManager manager, String description) {
			super(description);
			this.mManager = manager;
		}

		@Override
		public Boolean runIt() throws PowerscribeException {
			// With no report open the answer is false without asking PowerScribe for any state.
			if (!this.mManager.mPowerScribeCommunicator.isReportOpened()) {
				return false;
			}
			int currentReport = this.mManager.mPowerScribeCommunicator.getCurrentReport();
			String state = this.mManager.mPowerScribeCommunicator.getReportState(currentReport);
			printDebug("Report mroId " + currentReport + " is in state " + state);
			// Any state other than the SIGNED constant, including null, gives false.
			return BiDirectionalPowerscribeDictationSystemUtilities.SIGNED.equals(state);
		}
	}

	/**
	 * Transaction for startAddendum: the open report is saved and closed, a new addendum report is
	 * created for the order, and the order's dictation is marked as an addendum in progress.
	 */
	static class StartAddendumTransaction extends PowerScribeTransaction.UserCancellablePowerScribeTransaction {
		final UniversalWorkflowItemId mUwiiToAddendum;
		final BiDirectionalPowerScribeTransactionManager mManager;

		StartAddendumTransaction(BiDirectionalPowerScribeTransactionManager manager, String description,
				UniversalWorkflowItemId uwiiToAddendum) {
			super(description);
			this.mManager = manager;
			this.mUwiiToAddendum = uwiiToAddendum;
		}

		@Override
		public Void runIt() throws PowerscribeException {
			// Abort is checked only before any change, so once report creation starts the
			// transaction runs through.
			throwIfAborted();
			// Saves or deletes the open report, then creates the addendum with the leading and
			// linked accessions.
			this.mManager.createNewPowerscribeReport(this.mUwiiToAddendum, true);
			// The cache is marked only after the addendum was created, so a failed creation leaves
			// the dictation state unchanged.
			this.mManager.mCache.updateDictationState(WorklistOrderUtils.convert(this.mUwiiToAddendum),
					PowerScribeDictationStateEnum.ADDENDUM_STARTED);
			return null;
		}
	}

	/**
	 * Transaction for closeHook: the order's dictation and the baselines of all its PowerScribe
	 * reports are dropped from the cache.
	 */
	static class CloseDictationTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final String mAccessionNumber;
		final BiDirectionalPowerScribeTransactionManager mManager;

		CloseDictationTransaction(BiDirectionalPowerScribeTransactionManager manager, String description,
				String accessionNumber) {
			super(description);
			this.mManager = manager;
			this.mAccessionNumber = accessionNumber;
		}

		@Override
		public Void runIt() throws PowerscribeException {
			// Reports are fetched by accession from PowerScribe so the cache can drop the baseline
			// of each one along with the dictation.
			this.mManager.mCache.closeDictation(this.mAccessionNumber,
					this.mManager.mPowerScribeCommunicator.getReportsByAccession(this.mAccessionNumber));
			return null;
		}
	}

	/**
	 * Decides what happens to PowerScribe's open report when an order is closed: nothing when
	 * there is no report, deletion when the order's latest report is open and empty, and save and
	 * close when it is unchanged. When the user changed the report, a ClosingMetadata with a close
	 * command is returned and the report is left open. When another order's report was open, the
	 * order's latest report is opened for the comparison and afterwards PowerScribe is returned to
	 * that other order.
	 */
	static class ConfirmClosingTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final UniversalWorkflowItemId mUwiiToClose;
		final boolean mDeleteReportOnDiscard;
		final UserPromptInterface mPromptInterface;
		final ClosingMetadata.ClosingContext mClosingContext;
		final BiDirectionalPowerScribeTransactionManager mManager;

		ConfirmClosingTransaction(BiDirectionalPowerScribeTransactionManager manager, String description, UniversalWorkflowItemId uwiiToClose, boolean deleteReportOnDiscard, UserPromptInterface promptInterface, ClosingMetadata.ClosingContext closingContext) {
			super(description);
			this.mManager = manager;
			this.mUwiiToClose = uwiiToClose;
			this.mDeleteReportOnDiscard = deleteReportOnDiscard;
			this.mPromptInterface = promptInterface;
			this.mClosingContext = closingContext;
		}

		@Override
		public ClosingMetadata runIt() throws PowerscribeException {
			try {
				int currentReport = this.mManager.mPowerScribeCommunicator.getCurrentReport();
				// An mroId of 0 is taken to mean no report is open, so there is nothing to
				// confirm.
				if (currentReport == 0) {
					return null;
				}
				int latestReport = this.mManager.getLatestReportId(this.mUwiiToClose);
				// PowerScribe has no report for the order, so there is nothing to save or delete.
				if (latestReport == -1) {
					return null;
				}
				boolean wasOnLatestReport = currentReport == latestReport;
				// Only the order's own latest report is deleted when empty; an empty report of
				// another order is handled further down.
				if ((this.mManager.isCurrentPowerScribeReportEmpty()) && (wasOnLatestReport)) {
					printTrace("Closing and deleting report from PowerScribe since it has no audio or report text. mroId = " + currentReport + ", " + this.mUwiiToClose);
					throwIfAborted();
					this.mManager.mPowerScribeCommunicator.deleteReport(currentReport);
					return null;
				}
				ClosingMetadata closeMetadataIfUserNeedsToTakeAction;
				if (wasOnLatestReport) {
					// No order to revert to is passed because PowerScribe is already on the order
					// being closed.
					closeMetadataIfUserNeedsToTakeAction = determineIfUserNeedsToTakeAction(null, currentReport);
					if (closeMetadataIfUserNeedsToTakeAction != null) {
						return closeMetadataIfUserNeedsToTakeAction;
					}
					// The report matches its baseline, so it is saved and closed without asking
					// the user.
					this.mManager.mPowerScribeCommunicator.closeAndSaveCurrentReport();
					return null;
				}
				// From here the open report belongs to another order or to an older report; that
				// order is remembered so PowerScribe can be returned to it afterwards.
				UniversalWorkflowItemId uwiiToRevertTo = null;
				String paccsessionNumber = this.mManager.mPowerScribeCommunicator.getLeadingAccessionNumber(currentReport);
				if (!StringCheck.isStringBlank(paccsessionNumber)) {
					// Without cache metadata for the open report's accession there is no order to
					// revert to, and uwiiToRevertTo stays null.
					BiDirectionalPowerScribeDictationCache.PowerScribeDictationMetadata metadata = this.mManager.mCache.getDictationMetadata(paccsessionNumber);
					if (metadata != null) {
						WorkflowItemId uwiiToRevertToAsWorkflowItemId = metadata.getAssociatedWorkflowItemId();
						uwiiToRevertTo = this.mManager.lookup(uwiiToRevertToAsWorkflowItemId);
					}
				}
				throwIfAborted();
				// Saves or deletes the other report and opens the order's latest report; it cannot
				// return 0 here because -1 was already ruled out above.
				int followingReport = this.mManager.editExistingPowerScribeReport(this.mUwiiToClose);
				throwIfAborted();
				// The order's report is now open, so the comparison with its baseline is valid;
				// the returned command carries the revert target so it can restore the other order
				// later.
				closeMetadataIfUserNeedsToTakeAction = determineIfUserNeedsToTakeAction(uwiiToRevertTo, followingReport);
				if (closeMetadataIfUserNeedsToTakeAction != null) {
					return closeMetadataIfUserNeedsToTakeAction;
				}
				// The unchanged report is saved before reverting, since openOrEdit will itself
				// save and close whatever is open.
				this.mManager.mPowerScribeCommunicator.closeAndSaveCurrentReport();
				try {
					throwIfAborted();
					if (uwiiToRevertTo != null) {
						this.mManager.openOrEdit(uwiiToRevertTo);
					}
					return null;
				} catch (PowerscribeException revertException) {
					// Wraps the revert failure; the outer catch still tries to save and close
					// whatever report is open.
					throw new PowerscribeException("Failed to revert to order " + uwiiToRevertTo + ". Order may need to be manually synchronized.", revertException);
				}
			} catch (PowerscribeException e) {
				// On any failure, including the wrapped revert failure, whatever report is open is
				// saved and closed, then the original exception is rethrown.
				try {
					if (this.mManager.mPowerScribeCommunicator.getCurrentReport() != 0) {
						this.mManager.mPowerScribeCommunicator.closeAndSaveCurrentReport();
					}
				} catch (PowerscribeException cleanupError) {
					printException("Error while cleaning up a previous exception", cleanupError);
					// A failure during cleanup is thrown in place of the original exception, which
					// is lost apart from the log.
					throw cleanupError;
				}
				throw e;
			}
		}

		private ClosingMetadata determineIfUserNeedsToTakeAction(UniversalWorkflowItemId uwiiToRevertTo, int followingReport) throws PowerscribeException {
			// Compares the cached baseline of followingReport with the live data of the open
			// report, so followingReport must be the report open in PowerScribe; null means no
			// change.
			if (this.mManager.mCache.reportHasBeenModifiedByUser(followingReport, this.mManager.getCurrentReportData())) {
				CloseCommand closeCommand = this.mManager.createCurrentCloseCommand(this.mUwiiToClose, uwiiToRevertTo, this.mDeleteReportOnDiscard, this.mPromptInterface);
				// The returned message tells the user the report is in progress; the close command
				// decides later what to do with it.
				return new ClosingMetadata(this.mClosingContext, "You have a report in-progress in PowerScribe.", closeCommand);
			}
			return null;
		}
	}

	/**
	 * Transaction for getReportState: returns the report's PowerScribe state, such as "Sign" or "Trans".
	 */
	static class ReportStateTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final int mMroId;
		final BiDirectionalPowerScribeTransactionManager mManager;

		ReportStateTransaction(BiDirectionalPowerScribeTransactionManager manager, String description, int mroId) {
			super(description);
			this.mManager = manager;
			this.mMroId = mroId;
		}

		@Override
		public String runIt() throws PowerscribeException {
			// The state comes straight from PowerScribe and is returned unchanged; the id is not
			// checked against the open report.
			return this.mManager.mPowerScribeCommunicator.getReportState(this.mMroId);
		}
	}

	/**
	 * Transaction for getPatientId: returns the patient id PowerScribe holds for the report.
	 */
	static class PatientIdTransaction extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
		final int mMroId;
		final BiDirectionalPowerScribeTransactionManager mManager;

		PatientIdTransaction(BiDirectionalPowerScribeTransactionManager manager, String description, int mroId) {
			super(description);
			this.mManager = manager;
			this.mMroId = mroId;
		}

		@Override
		public String runIt() throws PowerscribeException {
			// The value is returned as PowerScribe gives it; no check is made that the report is
			// open.
			return this.mManager.mPowerScribeCommunicator.getPatientId(this.mMroId);
		}
	}

	/**
	 * Tells the visibility listener, on the event dispatch thread, that PowerScribe was shown.
	 */
	static class ShownNotifier implements Runnable {
		final BiDirectionalPowerScribeTransactionManager mManager;

		ShownNotifier(BiDirectionalPowerScribeTransactionManager manager) {
			this.mManager = manager;
		}

		@Override
		public void run() {
			// Runs inside invokeAndWaitOnEDT, so the thread calling show waits for it to finish.
			this.mManager.mVisibilityListener.onShow();
		}
	}

	/**
	 * Tells the visibility listener, on the event dispatch thread, that PowerScribe was hidden.
	 */
	static class HiddenNotifier implements Runnable {
		final BiDirectionalPowerScribeTransactionManager mManager;

		HiddenNotifier(BiDirectionalPowerScribeTransactionManager manager) {
			this.mManager = manager;
		}

		@Override
		public void run() {
			// Runs inside invokeAndWaitOnEDT, so the thread calling hide waits for it to finish.
			this.mManager.mVisibilityListener.onHide();
		}
	}

	/**
	 * Asks the dictation system, on the event dispatch thread, whether it is dictating the order and
	 * writes the answer into the one-element array.
	 */
	static class IsDictatingQuery implements Runnable {
		final boolean[] mIsDictating;
		final UniversalWorkflowItemId mIvwlWorkflowItemId;
		final BiDirectionalPowerScribeTransactionManager mManager;

		IsDictatingQuery(BiDirectionalPowerScribeTransactionManager manager, boolean[] isDictating,
				UniversalWorkflowItemId ivwlWorkflowItemId) {
			this.mManager = manager;
			this.mIsDictating = isDictating;
			this.mIvwlWorkflowItemId = ivwlWorkflowItemId;
		}

		@Override
		public void run() {
			// The array is owned by isDictating, which reads the value only after this run has
			// completed.
			this.mIsDictating[0] = this.mManager.mDictationSystem.isDictating(this.mIvwlWorkflowItemId);
		}
	}

	/**
	 * Finishes the order's dictation in the worklist, on the event dispatch thread, after its report
	 * was signed in PowerScribe.
	 */
	static class SaveDictationTask implements Runnable {
		final UniversalWorkflowItemId mIvwlWorkflowItemId;
		final boolean mAddendum;
		final BiDirectionalPowerScribeTransactionManager mManager;

		SaveDictationTask(BiDirectionalPowerScribeTransactionManager manager,
				UniversalWorkflowItemId ivwlWorkflowItemId, boolean addendum) {
			this.mManager = manager;
			this.mIvwlWorkflowItemId = ivwlWorkflowItemId;
			this.mAddendum = addendum;
		}

		@Override
		public void run() {
			// The addendum flag is passed through unchanged to the dictation system.
			this.mManager.mDictationSystem.saveDictationSpi(this.mIvwlWorkflowItemId, this.mAddendum);
		}
	}

	/**
	 * Looks the order up in the dictation system, on the event dispatch thread, and writes the
	 * result into the one-element array.
	 */
	static class LookupTask implements Runnable {
		final UniversalWorkflowItemId[] mUniversalItemIds;
		final WorkflowItemId mWorkflowItemId;
		final BiDirectionalPowerScribeTransactionManager mManager;

		LookupTask(BiDirectionalPowerScribeTransactionManager manager,
				UniversalWorkflowItemId[] universalItemIds, WorkflowItemId workflowItemId) {
			this.mManager = manager;
			this.mUniversalItemIds = universalItemIds;
			this.mWorkflowItemId = workflowItemId;
		}

		@Override
		public void run() {
			// A null from lookupSpi is stored as it is, and callers then see null.
			this.mUniversalItemIds[0] = this.mManager.mDictationSystem.lookupSpi(this.mWorkflowItemId);
		}
	}
}
