/*
 * Drives an external dictation program through files in a shared exchange folder. Opening an order
 * writes a request file, and suspending, completing or discarding one writes an interrupt file. A
 * watcher on the receive file parses each reply and turns it into a dictated, suspended or
 * discarded transition on the event thread. startUp must run before any file is sent, since it
 * creates the folder, both file droppers and the watcher. The one field holding the current order
 * decides whether interrupts are sent and whether suspend replies are acted on.
 */
package com.syrobex.rwl.integration.crescendo;

import FileUtilities.FileOperations;

import static GuiUtilities.Event.EventQueueUtilities.invokeNowOrLater;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.desktoputilities.util.FileWatcher;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.DefaultThirdPartyLogger;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyMessageException;
import com.syrobex.rwl.integration.fileBased.DictationSystemMessage;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static com.syrobex.audio.ui.DictationAudioPanelBuilder.getAutomaticallyGoNextPreference;
import static com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum.CRESCENDO;
import static com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest.createWithSimpleProcessor;
import static com.syrobex.rwl.dictation.DictationSystemUtilities.createUnsavedDictationMessage;
import static java.util.Collections.singletonList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class CrescendoDictationSystem extends ThirdPartyDictationSystem {
    /**
     * Timeout handed to both AtomicFileDropper instances created in startUp.
     */
    public static final int FILE_WRITER_TIMEOUT = 2000;
    public static final String REQUEST_FILE_NAME = "request.xml";
    public static final String RESULT_FILE_NAME = "result.xml";
    public static final String INTERRUPT_FILE_NAME = "interrupt.xml";
    /**
     * Builder the factory uses; each build constructs a new system and runs startUp on it.
     */
    public static final DictationSystemBuilder<CrescendoDictationSystem> CRESCENDO_BUILDER = createBuilder();
    public static final String ERROR_DIALOG_BOX_TITLE = "Crescendo Error Message";

    final DefaultThirdPartyLogger mLogger = new DefaultThirdPartyLogger(CRESCENDO);
    /**
     * Created by initWaitForMessage and counted down once per handled message, so a test blocked
     * in waitForMessage wakes when a reply has been processed.
     */
    CountDownLatch mLatch;
    private final File mExchangeDirectory;
    private final String mReceiveFileName;
    /**
     * Created and started as the last step of startUp, and stopped in
     * threadSafeCloseDictationSystemHook.
     */
    private FileWatcher mIncommingFileWatcher;
    private String mRequestFileName;
    AtomicFileDropper mRequestFileDropper;
    private String mInterruptFileName;
    AtomicFileDropper mInterruptFileDropper;
    UserPromptInterface mUserPromptInterface;
    /**
     * Order most recently sent to the dictation program, or null. Opening an order sets it, and
     * closing or suspending that order clears it.
     */
    private UniversalWorkflowItemId mCurrentItemId;

    public CrescendoDictationSystem(WorklistDataService dataService, WorklistErrorList errorList,
                                    LocalOrderStateTracker tracker, HasNextOrder hasNextOrderCommand, PreferenceNodeInterface audioGuiPreferencesRoot,
                                    DictationSystemPreferences dictationSystemPreferences, SessionIdTracker sessionIdTracker,
                                    TransferManager transferManager, UserPromptInterface userPromptInterface,
                                    ThirdPartyDictationSynchronizationStrategy thirdPartyDictationSynchronizationStrategy,
                                    String exchangeDirectoryPath, String sendFileName, String receiveFileName,
                                    String interruptFileName) {
        super(CRESCENDO, dataService, errorList, tracker, hasNextOrderCommand, audioGuiPreferencesRoot,
                dictationSystemPreferences, new DictationFinalizer(transferManager),
                thirdPartyDictationSynchronizationStrategy, sessionIdTracker);
        mLogger.printTrace("exchange directory: " + exchangeDirectoryPath);
        mExchangeDirectory = new File(exchangeDirectoryPath);
        mRequestFileName = sendFileName;
        mReceiveFileName = receiveFileName;
        mInterruptFileName = interruptFileName;
        setCurrentDictatingOrder(null);
        mUserPromptInterface = userPromptInterface;
    }

    /**
     * The listener opens the received file, parses it and hands the message to processMessage,
     * then closes the stream and deletes the file whether or not parsing succeeded.
     */
    private FileWatcher createIncommingFileWatcher() throws IOException {
        CallAdapter<File> listener = new CallAdapter<File>() {
            @Override
            public void handleSuccess(final File receivedFile) {
                FileInputStream stream;
                try {
                    stream = new FileInputStream(receivedFile);
                } catch (FileNotFoundException e) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE,
                            String.format("File not found %s",
                                    receivedFile.getAbsolutePath()));
                    // Returning here skips the finally block below, so a file that could not be
                    // opened is left in the folder.
                    return;
                }
                try {
                    DictationSystemMessage message = CrescendoMessageFactory.parseMessage(stream);
                    // processMessage only queues the work on the event thread, so the trace below
                    // can be logged before the reply is actually handled.
                    processMessage(message);
                    mLogger.printTrace("PROCESSED " + receivedFile.getAbsolutePath());
                } catch (ThirdPartyMessageException e) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE,
                            e.getMessage());
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        mLogger.printTrace("Failed to close " + receivedFile.getAbsolutePath());
                    }
                    receivedFile.delete();
                }
            }
        };
        return new FileWatcher(mExchangeDirectory, mReceiveFileName, listener);
    }

    /**
     * Dispatches on the result string inside an event-queue task. A result other than dictated,
     * suspended or discarded does nothing, but the latch is still counted down. A
     * ThirdPartyMessageException from a handler, for example an unknown order id, becomes an error
     * dialog.
     */
    final void processMessage(final DictationSystemMessage bean) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DictationSystemMessage.RESULT_DICTATED.equals(bean.getResult())) {
                        handleDictated(bean.getWorkflowItemId());
                    } else if (DictationSystemMessage.RESULT_SUSPENDED.equals(bean.getResult())) {
                        handleSuspended(bean.getWorkflowItemId());
                    } else if (DictationSystemMessage.RESULT_DISCARDED.equals(bean.getResult())) {
                        handleDiscarded(bean.getWorkflowItemId());
                    }
                } catch (ThirdPartyMessageException e) {
                    mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, e.getMessage());
                }
                // the latch only exists while a test waits for a message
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
    boolean waitForMessage(final int timeout) throws InterruptedException {
        return mLatch.await(timeout, MILLISECONDS);
    }

    /**
     * Checks run in order: the folder exists or can be created, it is a directory, and it is
     * writable. Then the request and interrupt droppers are built and the watcher is started. The
     * first failure stops start-up with a DictationSystemInitializationException, so later steps
     * never run.
     */
    void startUp() throws DictationSystemInitializationException {
        // mkdirs is only attempted when the folder is missing, and an existing folder skips
        // straight to the next check.
        if (!mExchangeDirectory.exists() && !mExchangeDirectory.mkdirs()) {
            String errorMessage = String.format("Failed to create directory %s.",
                    mExchangeDirectory.getAbsolutePath());
            throw new DictationSystemInitializationException(errorMessage, errorMessage);
        }
        // A path that already exists as a plain file passes the first check, so it is rejected
        // here.
        if (!mExchangeDirectory.isDirectory()) {
            String errorMessage = String.format("Expected %s to be a directory but found a file.",
                    mExchangeDirectory.getAbsolutePath());
            throw new DictationSystemInitializationException(errorMessage, errorMessage);
        }
        if (!FileOperations.canWriteDirectory(mExchangeDirectory)) {
            String errorMessage = String.format("File %s could not be saved. Please check if you have write permission.",
                    mExchangeDirectory.getAbsolutePath());
            throw new DictationSystemInitializationException(errorMessage, errorMessage);
        }
        try {
            mRequestFileDropper = new AtomicFileDropper(mExchangeDirectory, mRequestFileName, FILE_WRITER_TIMEOUT);
        } catch (IOException e) {
            throw new DictationSystemInitializationException(e.getMessage(),
                    "Existing file can not be deleted: " + mRequestFileName);
        }
        try {
            mInterruptFileDropper = new AtomicFileDropper(mExchangeDirectory, mInterruptFileName, FILE_WRITER_TIMEOUT);
        } catch (IOException e) {
            throw new DictationSystemInitializationException(e.getMessage(),
                    "Existing file can not be deleted: " + mInterruptFileName);
        }
        try {
            mIncommingFileWatcher = createIncommingFileWatcher();
            mIncommingFileWatcher.startListeningCreationEvents();
        } catch (IOException e) {
            String errorMessage = String.format("%s file watch service failed.",
                    DictationSystemLabels.getLabel(CRESCENDO));
            throw new DictationSystemInitializationException("Watch service failed "
                    + e.getMessage(), errorMessage);
        }
    }

    @Override
    public void threadSafeCloseDictationSystemHook() {
        mIncommingFileWatcher.stopListening();
    }

    private static DictationSystemBuilder<CrescendoDictationSystem> createBuilder() {
        return new CrescendoDictationSystemBuilder();
    }

    /**
     * If order A is current and order B is opened, A first gets a Suspend interrupt, then a
     * request is written for B and B becomes current. B is set as current even when writing its
     * request failed, since that failure only shows a dialog.
     */
    @Override
    protected void openDictationHook(final UniversalWorkflowItemId itemId) {
        if (getCurrentDictatingOrder() != null) {
            sendInterruptFile(getCurrentDictatingOrder(), "Suspend");
        }
        mLogger.printTrace("Opening order " + itemId.toString());
        sendOpenFile(itemId);
        setCurrentDictatingOrder(itemId);
    }

    private void sendOpenFile(final UniversalWorkflowItemId itemId) {
        // The request content is built from worklist data for this item and written through the
        // request dropper inside the progress dialog.
        MessageFactory factory = new CrescendoRequestMessageFactory(getWorklistDataService(), itemId);
        Callable<Void> writer = new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                mRequestFileDropper.write(factory::createMessage);
                return null;
            }
        };
        if (!writeMessage(writer)) {
            String errorMessage = buildSyncErrorMessage(itemId,
                    DictationSystemLabels.getLabel(CRESCENDO));
            mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, errorMessage);
        }
    }

    @Override
    protected List<ClosingMetadata> confirmClosingHook(UniversalWorkflowItemId itemId, boolean unsavedDictation) {
        if (!itemId.equals(getCurrentDictatingOrder()))
            return Collections.emptyList();
        return singletonList(new ClosingMetadata(getClosingContext(),
                            createUnsavedDictationMessage(unsavedDictation),
                            createCommand(itemId, unsavedDictation)));
    }

    @Override
    protected void afterMarkAsCompleted(final UniversalWorkflowItemId itemId) {
        // Sends a Complete interrupt but leaves the current order unchanged.
        sendInterruptFile(itemId, "Complete");

    }

    @Override
    protected void closeHook(final OrderEvent closeEvent) {
        super.closeHook(closeEvent);

        final UniversalWorkflowItemId workflowItemId = closeEvent.getLoadedItemId();

        if (workflowItemId.equals(getCurrentDictatingOrder())) {
            if (null != getDictationState(workflowItemId)) {
                sendInterruptFile(workflowItemId, "Discard");
            }
            setCurrentDictatingOrder(null);
        }
    }

    private void setCurrentDictatingOrder(final UniversalWorkflowItemId itemId) {
        mCurrentItemId = itemId;
    }

    private UniversalWorkflowItemId getCurrentDictatingOrder() {
        return mCurrentItemId;
    }

    private void sendInterruptFile(final UniversalWorkflowItemId itemId, final String action) {
        // The action word (Suspend, Complete or Discard at the shown callers) goes into the
        // interrupt message.
        MessageFactory factory = new CrescendoInterruptMessageFactory(action);
        Callable<Void> writer = new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                mInterruptFileDropper.write(factory::createMessage);
                return null;
            }
        };
        if (!writeMessage(writer)) {
            String errorMessage = buildSyncErrorMessage(itemId,
                    DictationSystemLabels.getLabel(CRESCENDO));
            mUserPromptInterface.showErrorDialog(ERROR_DIALOG_BOX_TITLE, errorMessage);
        }
        // Logged even when the write failed and an error dialog was shown.
        mLogger.printTrace("Send Interrupt file " + action + " for " + itemId.toString());
    }

    /**
     * getOrder can throw for an id that maps to no order; processMessage turns that into an error
     * dialog. Closing uses the SAVE behavior, and the processor runs finishAndCloseDictation once
     * closing proceeds.
     */
    final void handleDictated(WorkflowItemId orderId) throws ThirdPartyMessageException {
        mLogger.printTrace("handle dictated " + orderId.toString());
        final UniversalWorkflowItemId itemId = getOrder(orderId);

        Runnable closingProcessor = () -> finishAndCloseDictation(itemId);
        triggerClosing(createWithSimpleProcessor(itemId,
                ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION,
                CloseDictationBehavior.SAVE,
                getClosingContext(),
                closingProcessor));
    }

    private void finishAndCloseDictation(final UniversalWorkflowItemId itemId) {
        // In an illegal state, dictation is closed without saving. An addendum is finished with
        // the addendum flag set and no next order. A regular dictation opens the next order only
        // if the automatically-go-next preference is set.
        invokeNowOrLater(() -> {
            if (isIllegalState(itemId, mLogger)) {
                closeDictation(itemId, false, false);
                return;
            }
            boolean dictationAddendum = getDictationState(itemId).isAddendumStarted();
            if (dictationAddendum) {
                mLogger.printTrace("save and closing addendum");
                getSaveDictationApi().finishAndCloseDictation(itemId, true, false);
            } else {
                boolean openNewOrder = getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode());
                mLogger.printTrace("save and closing dictation, should open next order = " + openNewOrder);
                getSaveDictationApi().finishAndCloseDictation(itemId, false, openNewOrder);
            }
        });
    }

    /**
     * Ignores replies for any order other than the current one and warns when no order is open.
     * Otherwise it releases the current order, clears it and returns focus to the tab that order
     * was opened from.
     */
    final void handleSuspended(WorkflowItemId orderId) {
        mLogger.printTrace("handle suspended " + orderId.toString());

        if (!sameOrder(orderId, getCurrentDictatingOrder())) {
            return;
        }
        if (getOpenedUniversalItemIds().isEmpty()) {
            mLogger.printWarning("Nothing to suspend.");
            return;
        }
        if (getCurrentDictatingOrder() != null) {
            release(getCurrentDictatingOrder());
            setCurrentDictatingOrder(null);
        }
        // The tab listener is taken from the first id the opened-item collection yields.
        OrderClosingTabListener tabListener = getOrderCloseTabListener(getOpenedUniversalItemIds().iterator().next());

        if (tabListener == null) {
            mLogger.printWarning("Cannot change focus to the ToRead or Patient search tab.");
            return;
        }
        tabListener.returnToOriginatingTab(null);
    }

    /**
     * Mirrors handleDictated, but closes with the DISCARD behavior and fires dictation-completed
     * instead of saving.
     */
    final void handleDiscarded(WorkflowItemId orderId) throws ThirdPartyMessageException {
        mLogger.printTrace("handle discarded " + orderId.toString());
        UniversalWorkflowItemId itemId = getOrder(orderId);
        Runnable closingProcessor = () -> fireDictationCompleted(itemId);

        triggerClosing(createWithSimpleProcessor(itemId,
                ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION,
                CloseDictationBehavior.DISCARD,
                getClosingContext(),
                closingProcessor));
    }

    /**
     * Runs the writer through an indeterminate progress dialog with a display delay of 250 and
     * reads the outcome from the dialog once show returns. Only a captured throwable yields false.
     * A user cancel is logged and still reported as success.
     */
    private boolean writeMessage(Callable<Void> callable) {
        final String title = "Please wait...";
        final String message = String.format("Communicating with %s", DictationSystemLabels.getLabel(CRESCENDO));
        int delay = 250;
        final ProgressDialogInterface dialog = mUserPromptInterface.buildProgressDialog(title, message, delay, true);
        dialog.setIndeterminateProgress(true);
        dialog.setCallable(callable);
        dialog.show();

        if (dialog.getThrowable() != null) {
            mLogger.printTrace(dialog.getThrowable().getMessage());
            return false;
        }
        if (dialog.isCancelled()) {
            mLogger.printTrace("User cancelled send message dialog.");
            return true;
        }
        return true;
    }
}
