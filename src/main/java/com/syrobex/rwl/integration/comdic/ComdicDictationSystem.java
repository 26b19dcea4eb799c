/*
 * Connects the worklist to a third-party dictation system by exchanging files in one directory.
 * Open requests and context-change commands are built as byte messages and written through two
 * atomic droppers, and each send waits on the dropper's deletion wait before returning. A file
 * watcher picks up each result file, parses it, deletes it and hands the message to the AWT event
 * thread, where the result string selects the dictated, discarded or suspended handler. The
 * current order, the set of opened ids and two one-shot flags carry state between the open, close
 * and message paths. `startUp` must run before any send or watch, and the builder calls it.
 */
package com.syrobex.rwl.integration.comdic;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper.ContentProvider;
import com.syrobex.lib.desktoputilities.util.FileWatcher;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.DefaultThirdPartyLogger;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyMessageException;
import com.syrobex.rwl.integration.fileBased.DictationSystemMessage;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ComdicDictationSystem extends ThirdPartyDictationSystem {

	/**
	 * Passed as the write timeout to both droppers, so a write may wait up to 2147483647 ms, about
	 * 24.9 days.
	 */
	public static final int FILE_WRITER_TIMEOUT_MS = Integer.MAX_VALUE;
	public static final DictationSystemBuilder<ComdicDictationSystem> COMDIC_BUILDER = ComdicDictationSystem
			.createBuilder();

	public static final String COMDIC_NAME = "Comdic";
	public static final String COMDIC_XML_FORMAT = "simple";
	public static final String ERROR_DIALOG_BOX_TITLE = ComdicDictationSystemLocalization
			.getString("ComdicDictationSystem.error.dialog.title");

	public static final String REQUEST_FILE_NAME = "request.xml";
	public static final String RESULT_FILE_NAME = "result.xml";
	public static final String CONTEXT_CHANGE_FILENAME = "contextChange.xml";

	/**
	 * Ids whose open request was written successfully; the close path sends commands only for ids
	 * in this set.
	 */
	private final Set<UniversalWorkflowItemId> mOpenedUwiis = Sets.newHashSet();
	/**
	 * Order currently open on the external side, or null when none is open; the open, close,
	 * suspend and load-type paths all read or replace it.
	 */
	private UniversalWorkflowItemId mCurrentItemId;

	/**
	 * Raised once a discard reported by the external side is confirmed, so the following close
	 * does not send Delete back; cleared at the end of every close.
	 */
	private boolean mDiscardedFromComdic = false;
	/**
	 * Raised by beforeMarkAsCompleted so the following close also sends Close; cleared at the end
	 * of every close.
	 */
	private boolean mUserMarkAsCompleted = false;

	/**
	 * Raised by startAddendum and cleared at the end of every openDictationHook, so only an open
	 * that follows an addendum start waits on its latch.
	 */
	private boolean mBlockEDTForAddendum = false;

	private String mComdicXMLFormat = COMDIC_XML_FORMAT;

	final DefaultThirdPartyLogger mLogger;
	/**
	 * Stays null unless initWaitForMessage was called; processMessage counts it down once per
	 * handled message.
	 */
	CountDownLatch mLatch;
	private final File mExchangeDirectory;
	private final String mReceiveFileName;
	private final String mRequestFileName;
	private final String mContextChangeFileName;
	private FileWatcher mIncommingFileWatcher;
	private AtomicFileDropper mRequestFileDropper;
	private AtomicFileDropper mContextChangeFileDropper;
	final UserPromptInterface mUserPromptInterface;

	public ComdicDictationSystem(final WorklistDataService service, final WorklistErrorList errorList,
			final LocalOrderStateTracker orderStateTracker, final HasNextOrder hasNextOrder,
			final PreferenceNodeInterface audioGuiPreferencesNode, final DictationSystemPreferences preferences,
			final SessionIdTracker sessionIdTracker, final TransferManager transferManager,
			final UserPromptInterface userPromptInterface,
			final ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, final String comdicXmlFormat,
			final String exchangeDirectoryPath, final String requestFileName, final String receiveFileName,
			final String contextChangeFileName) {
		super(DictationSystemEnum.COMDIC, service, errorList, orderStateTracker, hasNextOrder, audioGuiPreferencesNode,
				preferences, new DictationFinalizer(transferManager), synchronizationStrategy, sessionIdTracker);
		mComdicXMLFormat = comdicXmlFormat;
		mLogger = new DefaultThirdPartyLogger(DictationSystemEnum.COMDIC);
		mLogger.printTrace("exchange directory: " + exchangeDirectoryPath);
		mExchangeDirectory = new File(exchangeDirectoryPath);
		mRequestFileName = requestFileName;
		mReceiveFileName = receiveFileName;
		mContextChangeFileName = contextChangeFileName;
		setCurrentDictatingOrder(null);
		mUserPromptInterface = userPromptInterface;
	}

	@Override
	protected void startAddendum(final UniversalWorkflowItemId uwii) {
		// Raised before delegating, so the flag is already set if the open hook runs during the
		// base call.
		mBlockEDTForAddendum = true;
		super.startAddendum(uwii);
	}

	private FileWatcher createIncomingFileWatcher() {
		// The callback runs for each created file with the receive name in the exchange directory.
		return new FileWatcher(mExchangeDirectory, mReceiveFileName, new CallAdapter<File>() {

			@Override
			public void handleSuccess(final File resultFile) {
				// The file is read once here only for the trace log; a read failure is logged and
				// parsing is still attempted.
				try {
					mLogger.printTrace(MessageFormat.format("Received: {0}\n{1}", resultFile.getAbsolutePath(),
							new String(Files.toByteArray(resultFile))));
				} catch (IOException e) {
					mLogger.printError("Unable to read file from Comdic.");
				}

				FileInputStream fileInputStream;
				try {
					fileInputStream = new FileInputStream(resultFile);
				} catch (FileNotFoundException e) {
					mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, MessageFormat.format(
							ComdicDictationSystemLocalization
									.getString("ComdicDictationSystem.error.dialog.filenotfound.message"),
							resultFile.getAbsolutePath()));
					// When the file cannot be opened, it is reported and left in place without
					// being deleted.
					return;
				}
				// A parse failure is shown to the user; the finally block closes the stream and
				// deletes the result file whether or not parsing succeeded.
				try {
					final DictationSystemMessage message = ComdicMessageParser.parse(fileInputStream);
					processMessage(message);
				} catch (ThirdPartyMessageException e) {
					mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, e.getMessage());
				} finally {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						mLogger.printError("Unable to close file from Comdic.");
					}
					resultFile.delete();
				}
			}
		});
	}

	final void processMessage(final DictationSystemMessage message) {
		// Handling moves to the event thread, so the watcher callback returns right away.
		// "Discarded" and "Canceled" both lead to a discard, and any other result is only traced.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				final WorkflowItemId itemId = message.getWorkflowItemId();
				final String result = message.getResult();

				try {
					if ("Dictated".equals(result) || "Dictated".equals(result)) {
						handleDictated(itemId);
					} else if ("Discarded".equals(result) || "Canceled".equals(result)) {
						handleDiscarded(itemId);
					} else if ("Suspended".equals(result) || "Suspended".equals(result)) {
						handleSuspended(itemId);
					} else {
						mLogger.printTrace("not handled");
					}
				} catch (ThirdPartyMessageException e) {
					mLogger.printWarning(e.getMessage());
				}

				if (mLatch != null) {
					mLatch.countDown();
				}
			}
		});
	}

	@VisibleForTesting
	void initWaitForMessage() {
		mLatch = new CountDownLatch(1);
	}

	@VisibleForTesting
	boolean waitForMessage(final int timeoutMs) throws InterruptedException {
		// Returns false when the timeout passes first; throws NullPointerException if
		// initWaitForMessage was not called before.
		return mLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
	}

	/**
	 * Each failure throws an initialization exception carrying a technical message and a user
	 * message. The checks run in order: existence or creation, is-a-directory, then writability.
	 * Leftover files are removed before the droppers and the watcher are created.
	 */
	void startUp() throws DictationSystemInitializationException {
		// An existing plain file passes this check and is caught by the isDirectory test below.
		if (!mExchangeDirectory.exists() && !mExchangeDirectory.mkdirs()) {
			final String error = MessageFormat.format("Failed to create directory {0}.",
					mExchangeDirectory.getAbsolutePath());
			throw new DictationSystemInitializationException(error, error);
		}
		if (!mExchangeDirectory.isDirectory()) {
			final String error = MessageFormat.format("Expected {0} to be a directory but found a file.",
					mExchangeDirectory.getAbsolutePath());
			throw new DictationSystemInitializationException(error, error);
		}
		if (!FileOperations.canWriteDirectory(mExchangeDirectory)) {
			final String error = MessageFormat.format("File {0} could not be saved. Please check if you "
					+ "have write permission.", mExchangeDirectory.getAbsolutePath());
			throw new DictationSystemInitializationException(error, error);
		}
		cleanupExchangeDirectory();
		try {
			mRequestFileDropper = new AtomicFileDropper(mExchangeDirectory, mRequestFileName, FILE_WRITER_TIMEOUT_MS);
		} catch (IOException e) {
			throw new DictationSystemInitializationException(e.getMessage(),
					MessageFormat.format("Existing file can not be deleted: {0}", mRequestFileName));
		}
		try {
			mContextChangeFileDropper = new AtomicFileDropper(mExchangeDirectory, mContextChangeFileName,
					FILE_WRITER_TIMEOUT_MS);
		} catch (IOException e) {
			throw new DictationSystemInitializationException(e.getMessage(),
					MessageFormat.format("Existing file can not be deleted: {0}", mContextChangeFileName));
		}
		try {
			mIncommingFileWatcher = createIncomingFileWatcher();
			mIncommingFileWatcher.startListeningCreationEvents();
		} catch (IOException e) {
			throw new DictationSystemInitializationException("Watch service failed " + e.getMessage(),
					MessageFormat.format("Can not access exchange folder {0}", mExchangeDirectory.getAbsolutePath()));
		}
	}

	private void cleanupExchangeDirectory() {
		// listFiles returns null when the path is not a readable directory, and cleanup is then
		// skipped. Every entry is attempted; a failed delete, such as on a non-empty subdirectory,
		// only logs a warning.
		final File[] files = mExchangeDirectory.listFiles();
		if (files == null) {
			return;
		}

		final String cleanupMessagePrefix = "Comdic exchange directory cleanup:";
		for (File fileToRemove : files) {
			final String fileName = fileToRemove.getName();
			try {
				if (fileToRemove.delete()) {
					DebugUtilities.printTrace(cleanupMessagePrefix + " file [" + fileName + "] deleted.");
				} else {
					DebugUtilities.printWarning(cleanupMessagePrefix + " cannot delete file [" + fileName + "].");
				}
			} catch (SecurityException e) {
				DebugUtilities.printException(cleanupMessagePrefix + " an exception occurred while deleting file ["
						+ fileName + "]", e);
			}
		}
	}

	@Override
	public void threadSafeCloseDictationSystemHook() {
		mIncommingFileWatcher.stopListening();
	}

	private static DictationSystemBuilder<ComdicDictationSystem> createBuilder() {
		return new ComdicDictationSystemBuilder();
	}

	@Override
	protected void flagOrderAsCurrentHook(final OrderEvent orderEvent, final Runnable onComplete) {
		super.flagOrderAsCurrentHook(orderEvent, onComplete);
		if (noDictationRequired(orderEvent.getLoadType()) && getCurrentDictatingOrder() != null) {
			try {
				sendInterruptFile(getCurrentDictatingOrder(), "Suspend");
				setCurrentDictatingOrder(null);
			} catch (IOException | TimeoutException e) {
				mLogger.printError("Unable to send close request to Comdic.");
			}
		}
	}

	private static boolean noDictationRequired(final WorklistLoadType loadType) {
		return loadType == WorklistLoadType.VIEW || loadType == WorklistLoadType.PEER_REVIEW
				|| loadType == WorklistLoadType.REPORT_REVIEW || loadType == WorklistLoadType.UNKNOWN_INTENTION;
	}

	@Override
	protected void openDictationHook(final UniversalWorkflowItemId uwii, final Runnable onComplete) {
		mLogger.printTrace("Opening order " + uwii.toString());

		// Reopening the order that is already current writes no file and completes at once.
		if (uwii.equals(getCurrentDictatingOrder())) {
			onComplete.run();
			return;
		}

		final CountDownLatch latch = new CountDownLatch(1);
		// The callable runs off the calling thread. Error dialogs and onComplete are delivered
		// through the event-thread invoker, and onComplete runs on success and on failure.
		CallableUtilities.executeAsync(createOpenDictationCallable(uwii, latch))
				.onException(e -> showErrorDialog(uwii.getAccessionNumber(), e)).onFinally(onComplete)
				.setInvoker(Invoker.EVENT_THREAD_INVOKER);

		// Blocks the calling thread only for an addendum. The latch reaches zero once the open
		// request has been written and taken, or once the attempt has failed.
		if (mBlockEDTForAddendum) {
			try {
				latch.await();
			} catch (InterruptedException e) {
				showErrorDialog(uwii.getAccessionNumber(), e);
			}
		}
		mBlockEDTForAddendum = false;
	}

	private Callable<Void> createOpenDictationCallable(final UniversalWorkflowItemId uwii, final CountDownLatch latch) {
		// The previous current order is suspended first, then the new one is opened. The current
		// order and the opened set change only if both writes succeed, and the latch is released
		// in finally so a waiting caller is freed on failure too.
		return () -> {
			try {
				if (getCurrentDictatingOrder() != null) {
					sendInterruptFile(getCurrentDictatingOrder(), "Suspend");
				}
				sendOpenFile(uwii);
				setCurrentDictatingOrder(uwii);
				mOpenedUwiis.add(uwii);
			} finally {
				latch.countDown();
			}
			return null;
		};
	}

	@Override
	public void beforeMarkAsCompleted(final UniversalWorkflowItemId uwii) {
		mUserMarkAsCompleted = true;
	}

	@Override
	protected void closeHook(final OrderEvent event, final Runnable onComplete) {
		final UniversalWorkflowItemId uwii = event.getLoadedItemId();
		mLogger.printTrace("Closing order " + uwii);
		super.closeHook(event);
		CallableUtilities.executeAsync(createCloseCallable(uwii))
				.onException(e -> showErrorDialog(uwii.getAccessionNumber(), e))
				.onFinally(onComplete).setInvoker(Invoker.EVENT_THREAD_INVOKER);
	}

	private Callable<Void> createCloseCallable(final UniversalWorkflowItemId uwii) {
		return () -> {
			// Ids never opened here skip all commands, yet both flags are still reset. A Delete is
			// sent only if a dictation state exists and the discard did not come from the external
			// side; Close is sent after the id is removed when the user marked it completed. An
			// exception from a send skips the remaining steps, including the flag resets.
			if (mOpenedUwiis.contains(uwii)) {
				if (null != getDictationState(uwii) && !mDiscardedFromComdic) {
					sendInterruptFile(uwii, "Delete");
				}
				if (uwii.equals(getCurrentDictatingOrder())) {
					setCurrentDictatingOrder(null);
				}
				mOpenedUwiis.remove(uwii);
				if (mUserMarkAsCompleted) {
					mLogger.printTrace("Mark order as completed " + uwii);
					sendInterruptFile(uwii, "Close");
				}
			}
			mDiscardedFromComdic = false;
			mUserMarkAsCompleted = false;
			return null;
		};
	}

	private void setCurrentDictatingOrder(final UniversalWorkflowItemId uwii) {
		mCurrentItemId = uwii;
	}

	private UniversalWorkflowItemId getCurrentDictatingOrder() {
		return mCurrentItemId;
	}

	final void handleDictated(final WorkflowItemId workflowItemId) throws ThirdPartyMessageException {
		mLogger.printTrace("handle dictated " + workflowItemId.toString());
		// getOrder may throw ThirdPartyMessageException, and processMessage then logs it as a
		// warning.
		final UniversalWorkflowItemId closingOrder = getOrder(workflowItemId);

		final Runnable runnable = () -> finishAndCloseDictation(closingOrder);
		// Requests a closing with SAVE behaviour; once it is processed, the runnable saves and
		// closes the dictation.
		triggerClosing(ClosingMetadataRequest.createWithSimpleProcessor(closingOrder,
				ClosingIntention.STANDARD_CLOSING_INTENTION, CloseDictationBehavior.SAVE, getClosingContext(),
				runnable));
	}

	private void finishAndCloseDictation(final UniversalWorkflowItemId closingOrder) {
		EventQueueUtilities.invokeNowOrLater(() -> {
			// In an illegal state the dictation is closed with both options false and without
			// saving.
			if (isIllegalState(closingOrder, mLogger)) {
				closeDictation(closingOrder, false, false);
				return;
			}

			// An addendum is closed with the second argument true and never opens a next order;
			// otherwise the user's automatic-next preference decides.
			if (getDictationState(closingOrder).isAddendumStarted()) {
				mLogger.printTrace("save and closing addendum");
				getSaveDictationApi().finishAndCloseDictation(closingOrder, true, false);
			} else {
				final boolean openNextOrder = DictationAudioPanelBuilder
						.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode());
				mLogger.printTrace("save and closing dictation, should open next order = " + openNextOrder);
				getSaveDictationApi().finishAndCloseDictation(closingOrder, false, openNextOrder);
			}
		});
	}

	void handleSuspended(final WorkflowItemId workflowItemId) {
		mLogger.printTrace("handle suspended " + workflowItemId.toString());

		// Suspend messages for any order other than the current one are ignored.
		if (!sameOrder(workflowItemId, getCurrentDictatingOrder())) {
			return;
		}

		// Needed because switchToWorklist takes the first element, and an empty collection's
		// iterator would throw NoSuchElementException.
		if (getOpenedUniversalItemIds().isEmpty()) {
			mLogger.printWarning("Nothing to suspend.");
			return;
		}

		if (getCurrentDictatingOrder() != null) {
			release(getCurrentDictatingOrder());
			setCurrentDictatingOrder(null);
		}

		switchToWorklist();
	}

	private void switchToWorklist() {
		// The tab listener of the first opened id is used; which id comes first depends on the
		// collection's iteration order.
		final UniversalWorkflowItemId uwii = getOpenedUniversalItemIds().iterator().next();
		final OrderClosingTabListener tabListener = getOrderCloseTabListener(uwii);
		if (tabListener == null) {
			mLogger.printWarning("Cannot change focus to the ToRead or Patient search tab.");
			return;
		}
		tabListener.returnToOriginatingTab(null);
	}

	final void handleDiscarded(final WorkflowItemId workflowItemId) throws ThirdPartyMessageException {
		mLogger.printTrace("handle discarded " + workflowItemId.toString());

		final UniversalWorkflowItemId closingOrder = getOrder(workflowItemId);

		// Requests a closing with DISCARD behaviour; once it is confirmed, the flag stops the
		// close callable from sending Delete back.
		final Runnable runnable = () -> discardConfirmed(closingOrder);
		triggerClosing(ClosingMetadataRequest.createWithSimpleProcessor(closingOrder,
				ClosingIntention.STANDARD_CLOSING_INTENTION, CloseDictationBehavior.DISCARD,
				getClosingContext(), runnable));
	}

	private void discardConfirmed(final UniversalWorkflowItemId closingOrder) {
		mDiscardedFromComdic = true;
		fireDictationCompleted(closingOrder);
	}

	/**
	 * A fresh data provider is built for each send, and the call blocks like every send through
	 * writeMessage.
	 */
	private void sendOpenFile(final UniversalWorkflowItemId uwii) throws IOException, TimeoutException {
		mLogger.printTrace("Sending request file for " + uwii.toString());
		final ComdicDataProvider provider = new ComdicDataProvider(getWorklistDataService(), mComdicXMLFormat);
		final ComdicNewReportMessageFactory messageFactory = new ComdicNewReportMessageFactory(provider, uwii);
		writeMessage(messageFactory, mRequestFileDropper);
	}

	/**
	 * The command strings used in this class are "Suspend", "Delete" and "Close".
	 */
	private void sendInterruptFile(final UniversalWorkflowItemId uwii, final String command) throws IOException,
			TimeoutException {
		mLogger.printTrace(MessageFormat.format("Sending Interrupt file {0} for {1}", command, uwii.toString()));
		final ComdicDataProvider provider = new ComdicDataProvider(getWorklistDataService(), mComdicXMLFormat);
		final ComdicContextChangeMessageFactory messageFactory = new ComdicContextChangeMessageFactory(provider, uwii,
				command);
		writeMessage(messageFactory, mContextChangeFileDropper);
	}

	private void writeMessage(final ComdicMessageFactory factory, final AtomicFileDropper dropper) throws IOException,
			TimeoutException {
		// The message is built before anything is written, so a failing factory writes no file;
		// its exception is wrapped so callers handle only IOException and TimeoutException.
		final byte[] content;
		try {
			content = factory.createMessage();
		} catch (ThirdPartyMessageException e) {
			throw new IOException(e);
		}
		final ContentProvider contentProvider = () -> content;

		dropper.write(contentProvider);

		mLogger.printTrace(MessageFormat.format("Sent: {0} :\n{1}", dropper.getDroppedFilePath(),
				new String(content)));

		// The method returns only after the dropper's deletion wait returns, so sends made one
		// after another by the same callable stay in order.
		dropper.waitForDeletion();
	}

	/**
	 * The full cause goes to the debug log, and the user sees only the localized message with the
	 * accession number.
	 */
	private void showErrorDialog(final String accessionNumber, final Throwable cause) {
		DebugUtilities.printException("Error sending message to Comdic", cause);
		final String message = MessageFormat.format(ComdicDictationSystemLocalization
				.getString("ComdicDictationSystem.error.dialog.errorsending.message"), accessionNumber);
		mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, message);
	}

	public String getComdicXMLFormat() {
		return mComdicXMLFormat;
	}
}
