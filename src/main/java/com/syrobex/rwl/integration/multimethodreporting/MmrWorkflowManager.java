/*
 * Receives requests from an external worklist application, logged as messages from IV, and applies
 * them to the dictations held by a DictationManager. Most entry points first check that they are
 * off the EDT, then wrap their work in an EdtWorkflowCallable and submit it to one
 * WorkflowCallableSerializer; synchronous calls block for the result, asynchronous ones return at
 * once. A few calls skip the serializer and go straight to the listener, the window model, the
 * dictionary provider or the configuration provider. Collaborators such as the window model, exit
 * listener, IV communicator and workflow listener are injected through setters after construction,
 * and they must be set before the calls that use them. A session-lock listener registered in the
 * constructor suspends the current dictation when the session is locked and makes it current again
 * when it is unlocked.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static GuiUtilities.Event.EventQueueUtilities.ensureNotEventDispatcherThread;
import static GuiUtilities.Event.EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.logging.DebugUtilities.printDebug;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils.createDiscardCallable;
import static com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils.isCurrentDictation;
import static com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils.refreshOrderInfo;
import static com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils.setLockData;
import static com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils.waitForInitialization;
import static javax.swing.SwingUtilities.isEventDispatchThread;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManagerImpl;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.InteleWorklistConfiguration;
import com.syrobex.rwl.integration.multimethodreporting.external.InteleWorklistConfigurationProvider;
import com.syrobex.rwl.integration.multimethodreporting.external.QuickTextsUpdateListener;
import com.syrobex.rwl.integration.multimethodreporting.external.SessionLockListener;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.events.ExternalApplicationEvent;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.InMemoryDictionaryProvider;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.subjects.PublishSubject;

/**
 * Central point in the class of MMR.
 * Mostly just passes back to DictationManager with some EDT vs non EDT threading related informaiton.
 */
public class MmrWorkflowManager implements MultiMethodReportingInterface, MultiMethodReportingInternalInterface {

    /**
     * All dictation work built in this class goes through this serializer, either via
     * invokeOnTheDictationSerializer or directly in setCurrent; synchronous callers block on the
     * TaskController that add returns.
     */
    private final WorkflowCallableSerializer<UniversalWorkflowItemId> mDictationManagementSerializer;
    /**
     * Goes from false to true on the first setCurrent; compareAndSet lets exactly one caller win,
     * so the window is forced visible that one time even if two calls race.
     */
    private final AtomicBoolean mFirstSetCurrentTracker = new AtomicBoolean();
    /**
     * Ids passed to setCurrent and not yet passed to discard; setCurrent uses membership to choose
     * between add and addCoalescable. Both methods that touch it require the caller to be off the
     * EDT.
     */
    private final Set<UniversalWorkflowItemId> mOpenedOrders = Sets.newHashSet();

    private final InteleWorklistConfigurationProvider mInteleWorklistConfigurationProvider;
    private final PublishSubject<ExternalApplicationEvent> mExternalApplicationEvents;

    /**
     * Most callables call getDictation(id).get() without checking presence; Guava's Optional.get
     * throws IllegalStateException when absent, and invokeOnTheDictationSerializer rethrows that
     * RuntimeException to the caller unchanged.
     */
    final DictationManager mDictationManager;
    private final SessionLockNotifier mSessionLockNotifier;

    /**
     * These three are null until set through their EDT-only setters; setLockInformation, exit,
     * openAddWord and the visibility methods read them when their work runs.
     */
    IvCommunicator mIvCommunicator;
    MmrExitListener mExitListener;
    MmrWindowModel mMmrWindowModel;

    private final DeIdentificationManager mDeIdentificationManager;

    /**
     * Volatile because the setter can run on any thread while the communication thread reads it in
     * isInitialized and queued callables read it later; a null value means not initialized.
     */
    volatile MmrWorkflowManagerListener mMmrWorkflowManagerListener;

    /**
     * Optional collaborator with no constructor argument; setSpellingDictionary rejects calls with
     * checkState until it has been set.
     */
    private InMemoryDictionaryProvider mInMemoryDictionaryProvider;
    QuickTextsUpdateListener mQuickTextsUpdateListener;

    public MmrWorkflowManager(DictationManager dictationManager,
            SessionLockNotifier sessionLockNotifier,
                              InteleWorklistConfigurationProvider interleWorklistConfigurationProvider,
                              PublishSubject<ExternalApplicationEvent> externalApplicationEvents) {
        mInteleWorklistConfigurationProvider = checkNotNull(interleWorklistConfigurationProvider);
        mExternalApplicationEvents = checkNotNull(externalApplicationEvents);
        mDictationManager = checkNotNull(dictationManager);
        mSessionLockNotifier = checkNotNull(sessionLockNotifier);

        // Assigned before the session lock listener is registered on the next line, because that
        // listener's callbacks submit work to this serializer.
        mDictationManagementSerializer = new WorkflowCallableSerializer<>();
        mSessionLockNotifier.addSessionLockListener(createInteruptDictationOnSessionLockedListener());
        mDeIdentificationManager = new DeIdentificationManagerImpl();
    }

    /**
     * No null check here, unlike the other setters; while it stays null, isInitialized reports
     * false.
     */
    public void setMmrWorkflowManagerListener(MmrWorkflowManagerListener mmrWorkflowManagerListener) {
        mMmrWorkflowManagerListener = mmrWorkflowManagerListener;
    }

    public void setQuickTextsUpdateListener(QuickTextsUpdateListener quickTextsUpdateListener) {
        mQuickTextsUpdateListener = checkNotNull(quickTextsUpdateListener);
    }

    public void setInMemoryDictionaryProvider(InMemoryDictionaryProvider inMemoryDictionaryProvider) {
        mInMemoryDictionaryProvider =  checkNotNull(inMemoryDictionaryProvider);
    }

    @Override
    public void restoreDictationUIState(final UniversalWorkflowItemId id) {
        ensureCommunicationThread();
        printMessage("to restore the dictation UI state for item [" + id + "]");
        checkNotNull(id);

        // Synchronous, so the IV call returns only after the dictation's UI state has been
        // restored; an unknown id surfaces as an IllegalStateException from Optional.get.
        invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() {
                mDictationManager.getDictation(id).get().restoreUIState();
                return null;
            }
        });
    }

    @Override
    public void setCurrent(final UniversalWorkflowItemId id) throws MultiMethodInitializationException {
        ensureCommunicationThread();
        checkNotNull(id);
        printMessage("to set current item [" + id + "]");
        // Blocks until initialization is reported and can throw
        // MultiMethodInitializationException, in which case no order is recorded and no switch is
        // queued.
        waitForInitialization(this);
        RuntimeUtilities.printMemoryUse();

        showApplicationOnFirstSetCurrent();

        // Membership is read before add so the first setCurrent for an id sees false. Example:
        // setCurrent(A) finds A absent and uses add; setCurrent(B) likewise; a second
        // setCurrent(A) finds A present and uses addCoalescable.
        final boolean isOpenedOrder = mOpenedOrders.contains(id);
        mOpenedOrders.add(id);

        // Neither branch waits for the returned TaskController, so setCurrent returns before the
        // switch has run and any failure inside the switch is not reported here.
        if (isOpenedOrder) {
            mDictationManagementSerializer.addCoalescable(new SwitchDictationCallable(mDictationManager, id));
        } else {
            mDictationManagementSerializer.add(new SwitchDictationCallable(mDictationManager, id));
        }
    }

    private static void printMessage(String message) {
        printTrace("Received a message from IV: " + message);
    }

    /**
     * Messages from IV must not be handled on the EDT.
     */
    static void ensureCommunicationThread() {
        // Static so the anonymous session lock listener can call it as well; it throws when
        // invoked on the EDT.
        ensureNotEventDispatcherThread();
    }

    @Override
    public void discard(final UniversalWorkflowItemId id) throws MultiMethodInitializationException {
        ensureCommunicationThread();
        printMessage("to discard item [" + id + "]");
        checkNotNull(id);
        waitForInitialization(this);

        printTrace("MMR Workflow Manager Discarding: " + id);

        // Removed before the discard is queued, so a later setCurrent for the same id counts as a
        // first opening and goes through add rather than addCoalescable.
        mOpenedOrders.remove(id);
        // Asynchronous: discard returns without waiting for the dictation to be discarded.
        invokeOnTheDictationSerializerAsynchronously(createDiscardCallable(mDictationManager, id));
    }

    @Override
    public ReportContent finalizeReportTextForSigning(final UniversalWorkflowItemId id) {
        ensureCommunicationThread();
        printMessage("to finalize report text for signing for item [" + id + "]");

        // Synchronous; the content returned is whatever the dictation produces once every callable
        // queued ahead of this one has run.
        return invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<ReportContent>() {

            @Override
            public ReportContent call() {
                return mDictationManager.getDictation(id).get().finalizeReportTextForSigning();
            }
        });
    }

    @Override
    public ReportContent finalizeReportTextForTranscription(final UniversalWorkflowItemId id) {
        ensureCommunicationThread();
        printMessage("to finalize report text for transcription for item [" + id + "]");

        return invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<ReportContent>() {

            @Override
            public ReportContent call() {
                return mDictationManager.getDictation(id).get().finalizeReportTextForTranscription();
            }
        });
    }

    @Override
    public File finalizeDictation(final UniversalWorkflowItemId id) throws MultiMethodDictationException {
        ensureCommunicationThread();
        printMessage("to finalize dictation for item [" + id + "]");

        // A MultiMethodDictationException thrown by getAudioFile is a checked exception, so
        // invokeOnTheDictationSerializer wraps it in an IllegalStateException instead of
        // rethrowing it under the declared type.
        return invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<File>() {

            @Override
            public File call() throws MultiMethodDictationException {
                return mDictationManager.getDictation(id).get().getAudioFile();
            }
        });
    }

    @Override
    public MultiMethodConfirmation confirmClosing(final UniversalWorkflowItemId id) {
        ensureCommunicationThread();
        printMessage("to confirm closing for item [" + id + "]");

        // Synchronous so IV receives the dictation's confirmation result directly as the return
        // value.
        return invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<MultiMethodConfirmation>() {

            @Override
            public MultiMethodConfirmation call() {
                return mDictationManager.getDictation(id).get().confirmClosing();
            }
        });
    }

    /**
     * Call the application exit listener.
     */
    @Override
    public void exit() {
        ensureCommunicationThread();
        printMessage("to exit");

        // Synchronous, so exit returns only after the exit listener has run; the callable checks
        // that it is on the EDT before calling mExitListener, which must already be set.
        invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() {
                ensureEventDispatcherThread();
                mExitListener.onExit();
                return null;
            }
        });
    }

    @Override
    public void setReportTemplates(final List<MultiMethodDictationTemplate> templates) throws MultiMethodInitializationException {
        ensureCommunicationThread();
        // templates must be non-null because size() is called on it for logging before anything
        // else.
        printMessage("to set " + templates.size() + " report templates");
        printDebug("Report template list " + templates);
        waitForInitialization(this);

        // Queued after the initialization wait; the listener receives the same list object passed
        // in, once the callable runs.
        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() {
                mMmrWorkflowManagerListener.setTemplates(templates);
                printTrace("The report templates have been stored in the template repository.");
                return null;
            }
        });
    }

    @Override
    public void setQuickTexts(final List<MultiMethodQuickText> quickTexts) throws MultiMethodInitializationException {
        ensureCommunicationThread();
        printMessage("to set " + quickTexts.size() + " quick texts");
        printDebug("Quick text list " + quickTexts);
        waitForInitialization(this);

        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() {
                // mQuickTextsUpdateListener must have been set through its setter before this
                // callable runs.
                mQuickTextsUpdateListener.setQuickTexts(quickTexts);
                printTrace("The quick texts have been stored in the external app quick text repository.");
                return null;
            }
        });
    }

    @Override
    public void openAddWord() throws MultiMethodInitializationException {
        ensureCommunicationThread();
        printMessage("to open add word");
        waitForInitialization(this);

        // Shows the main window first, then asks the listener to open the voice recognition
        // dictionary dialog.
        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() {
                mMmrWindowModel.setVisible(true);
                mMmrWorkflowManagerListener.setVoiceRecognitionDictionaryDialogVisible(true);
                return null;
            }
        });
    }

    @Override
    public void sendOrderInformation(
            final UniversalWorkflowItemId id,
            final OrderInfo orderInfo,
            final MatchingTemplateInformation matchingTemplateInformation,
            final ResidentWorkflowParameters residentWorkflowParameters) {

        ensureCommunicationThread();
        printMessage("to handle order information for item [" + id + "]. Order information [" + orderInfo + "]");
        // orderInfo and matchingTemplateInformation are dereferenced for logging, so both must be
        // non-null; unlike setCurrent, this call does not wait for initialization.
        printDebug("Order information [" + orderInfo.toCompleteString() + "]");
        printDebug("Matching template IDs " + matchingTemplateInformation.getMatchingTemplateIds() + ", "
                + "Resident workflow parameters [" + residentWorkflowParameters + "]");

        // Asynchronous; a MultiMethodDictationException from refreshOrderInfo is never reported to
        // this caller because nothing waits on the task.
        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() throws MultiMethodDictationException {
                refreshOrderInfo(mDictationManager, id, orderInfo, matchingTemplateInformation, residentWorkflowParameters);
                return null;
            }
        });
    }

    @Override
    public void setLockInformation(
            final UniversalWorkflowItemId itemId,
            final DictationType dictationType,
            final com.google.common.base.Optional<MultiMethodDraftData> multiMethodDraftData) {

        ensureCommunicationThread();
        printMessage("to set lock information dictationType [" + dictationType + "], with draft data [" +
                multiMethodDraftData + "] for item [" + itemId + "]");

        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() throws MultiMethodDictationException {
                // mIvCommunicator is read when the callable runs, not when setLockInformation is
                // called.
                setLockData(mDictationManager, itemId, dictationType, multiMethodDraftData, mIvCommunicator);
                return null;
            }
        });
    }

    @Override
    public void setVisible(final boolean visible) {
        ensureCommunicationThread();
        printMessage("to set visible [" + visible + "]");

        // Bypasses the serializer and blocks until the EDT has applied the change through
        // setVisibleNoThreadCheck.
        invokeAndWaitFromAnyThreadNoThrows(new Runnable() {

            @Override
            public void run() {
                setVisibleNoThreadCheck(visible);
            }
        });
    }

    @Override
    public void setVisibleInternal(final boolean visible) {
        // Entry point for callers already on the EDT; it throws when called from any other thread.
        ensureEventDispatcherThread();
        setVisibleNoThreadCheck(visible);
    }

    @Override
    public void setSessionLocked(boolean lock) {
        ensureCommunicationThread();
        printMessage("to set session locked [" + lock + "]");
        // Listeners are notified on this thread; the one created by
        // createInteruptDictationOnSessionLockedListener suspends the current dictation
        // synchronously on lock and restores it asynchronously on unlock.
        mSessionLockNotifier.fireSessionLockEvent(lock);
    }

    @Override
    public void setPassword(String password) throws MultiMethodInitializationException {
        ensureCommunicationThread();
        printMessage("to set M*Modal password");
        waitForInitialization(this);
        // Handed straight to the listener on the communication thread after initialization,
        // without going through the serializer.
        mMmrWorkflowManagerListener.setPassword(password);
    }

    @Override
    public void setSpellingDictionary(List<String> words) throws MultiMethodInitializationException {
        ensureCommunicationThread();
        // Checked before waiting for initialization, so a missing provider fails immediately
        // rather than after the wait.
        checkState(mInMemoryDictionaryProvider != null, "In Memory Dictionary Provider was not provided");
        printMessage("to set the spelling dictionary");
        waitForInitialization(this);

        mInMemoryDictionaryProvider.setWordList(words);
        printTrace("The spelling dictionary has been stored in the provider.");
    }

    /**
     * Synchronized and restricted to the communication thread; the answer comes from the listener
     * once one is set.
     */
    synchronized boolean isInitialized() {
        ensureCommunicationThread();

        // Without a listener, nothing has been initialized yet.
        if (mMmrWorkflowManagerListener == null) {
            return false;
        }
        return mMmrWorkflowManagerListener.isInitialized();
    }

    public void setIvCommunicator(IvCommunicator ivCommunicator) {
        // Like the two setters below, this may only be called on the EDT.
        ensureEventDispatcherThread();
        mIvCommunicator = ivCommunicator;
    }

    public void setExitListener(MmrExitListener exitListener) {
        ensureEventDispatcherThread();
        mExitListener = exitListener;
    }

    public void setMmrWindowModel(MmrWindowModel model) {
        ensureEventDispatcherThread();
        mMmrWindowModel = model;
    }

    @Override
    public Optional<ResidentWorkflowReviewers> getOverreadReviewers(final UniversalWorkflowItemId id) {
        ensureCommunicationThread();
        printMessage("to get overread reviewers for item [" + id + "]");

        return invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Optional<ResidentWorkflowReviewers>>() {

            @Override
            public Optional<ResidentWorkflowReviewers> call() {
                // Synchronous lookup returning the dictation's own Optional.
                return mDictationManager.getDictation(id).get().getOverreadReviewers();
            }
        });
    }

    @Override
    public Optional<DictationRequestReportClass> getDictationRequestReportClass(final UniversalWorkflowItemId id) {
        ensureCommunicationThread();
        printMessage("to get dictation request report class for item [" + id + "]");

        return invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Optional<DictationRequestReportClass>>() {

            @Override
            public Optional<DictationRequestReportClass> call() {
                return mDictationManager.getDictation(id).get().getDictationRequestReportClass();
            }
        });
    }

    @Override
    public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes(final UniversalWorkflowItemId id) {
        ensureCommunicationThread();
        printMessage("to get diagnostic codes for item [" + id + "]");

        return invokeOnTheDictationSerializerSynchronously(
                new EdtWorkflowCallable<Optional<ImmutableSet<DiagnosticCode>>>() {

            @Override
            public Optional<ImmutableSet<DiagnosticCode>> call() {
                // Synchronous; returns the new diagnostic codes held by the dictation for this id.
                return mDictationManager.getDictation(id).get().getNewDiagnosticCodes();
            }
        });
    }

    @Override
    public void setDiagnosticCondingData(Optional<DiagnosticCodingData> diagnosticCodingData) {
        // Same check as ensureCommunicationThread; the data goes to the listener directly on this
        // thread, with no initialization wait and no serializer.
        ensureNotEventDispatcherThread();

        printMessage("to set the diagnostic coding data");

        mMmrWorkflowManagerListener.setDiagnosticCondingData(diagnosticCodingData);
    }

    @Override
    public PostInitializationConfigurationData getPostInitializationConfigurationData() {
        // No thread check: the listener is queried on whatever thread calls this, and it must
        // already be set.
        printMessage("to get the post initialization configuration data");

        return mMmrWorkflowManagerListener.getPostInitializationConfigurationData();
    }

    @Override
    public void sendSelectedDiagnosticCodes(final UniversalWorkflowItemId id,
            final SelectedDiagnosticCodes selectedCodes) {

        ensureCommunicationThread();
        checkNotNull(id);
        checkNotNull(selectedCodes);
        printMessage("to handle selected diagnostic codes [" + selectedCodes + "] for item [" + id + "]");

        // Synchronous. Unlike the other callables, an absent dictation is tolerated and the codes
        // are dropped; otherwise the codes become both the initial and the selected codes, and the
        // listener hears of them only when this is the current dictation.
        invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Void>() {

            @Override
            public Void call() {
                Optional<MultiMethodReportingDictation> optionalDictation = mDictationManager.getDictation(id);

                if (!optionalDictation.isPresent()) {
                    return null;
                }

                optionalDictation.get().setInitialDiagnosticCodes(selectedCodes);
                optionalDictation.get().setSelectedDiagnosticCodes(selectedCodes);

                if (isCurrentDictation(mDictationManager, id)) {
                    mMmrWorkflowManagerListener.setSelectedDiagnosticCodes(selectedCodes);
                }

                return null;
            }
        });
    }

    @Override
    public void setInteleWorklistConfiguration(InteleWorklistConfiguration configuration) {
        ensureCommunicationThread();
        printMessage("to set the InteleWorklist Configuration [" + configuration + "]");
        // Stored in the configuration provider immediately on the communication thread.
        mInteleWorklistConfigurationProvider.setConfiguration(configuration);
    }

    @Override
    public void handleEvent(ExternalApplicationEvent externalAppEvent) {
        ensureCommunicationThread();
        printMessage("to handle event [" + externalAppEvent + "]");

        // PublishSubject.onNext delivers to current subscribers on the calling thread, so they run
        // on the communication thread; subscribers added later do not receive this event.
        mExternalApplicationEvents.onNext(externalAppEvent);
    }

    final void setVisibleNoThreadCheck(final boolean visible) {
        // Ignores the request only when the window is hidden and no dictation is current. Example:
        // hidden with no dictation, setVisible(true) is ignored; visible with no dictation,
        // setVisible(false) hides it; hidden with a current dictation, setVisible(true) shows it.
        if (!mMmrWindowModel.isVisible() && !mDictationManager.getCurrentDictation().isPresent()) {
            printTrace("Ignoring set visible because there is no dictation opened");
            return;
        }

        mMmrWindowModel.setVisible(visible);
    }

    private void showApplicationOnFirstSetCurrent() {
        if (mFirstSetCurrentTracker.compareAndSet(false, true)) {
            // This runs on the communication thread and waits on the EDT before the switch below
            // is queued. No dictation is current yet, so the window is shown past the guard of
            // setVisibleNoThreadCheck.
            invokeAndWaitFromAnyThreadNoThrows(new Runnable() {

                @Override
                public void run() {
                    mMmrWindowModel.setVisible(true);
                }
            });
        }
    }

    final void invokeOnTheDictationSerializerAsynchronously(EdtWorkflowCallable<Void> callable) {
        // Returns as soon as the callable is added; its result and any exception it throws are
        // never seen by the caller.
        invokeOnTheDictationSerializer(callable, false);
    }

    final <T> T invokeOnTheDictationSerializerSynchronously(EdtWorkflowCallable<T> callable) {
        return invokeOnTheDictationSerializer(callable, true);
    }

    private <T> T invokeOnTheDictationSerializer(EdtWorkflowCallable<T> callable, boolean synchronous) {
        // Guards every submission; both public wrappers inherit this refusal to run on the EDT.
        if (isEventDispatchThread()) {
            throw new IllegalStateException("This should not be called on the EDT.");
        }

        try {
            TaskController<T> taskController = mDictationManagementSerializer.add(callable);

            if (synchronous) {
                // Blocks until the callable has finished, returning its value or throwing what get
                // reports.
                return taskController.get();
            }

            return null;
        } catch (CancellationException e) {
            throw new IllegalStateException("Unexpected cancellation exception.");
        } catch (ExecutionException e) {
            Throwable firstCause = e.getCause();

            // Runtime failures from the callable, such as IllegalStateException from Optional.get,
            // reach the caller unchanged; checked ones are wrapped below with the cause attached.
            if (firstCause instanceof RuntimeException) {
                throw (RuntimeException) firstCause;
            }

            throw new IllegalStateException("Unhandled exception. You should catch checked" +
                    " exception in the WorkflowCallable!!", firstCause);
        } catch (InterruptedException e) {
            // The interruption is turned into an IllegalStateException, so callers cannot tell it
            // apart from the other failures by type.
            throw new IllegalStateException("Unexpected InterruptedException.", e);
        }
    }

    private SessionLockListener createInteruptDictationOnSessionLockedListener() {
        // Lock and unlock share mInterruptedDictation. Example: with dictation D current, a lock
        // stores D and suspends it, and the next unlock makes D current again; if nothing was
        // current at lock time, the stored value is absent and unlock changes nothing.
        return new SessionLockListener() {
            /**
             * The dictation that was current when the session was locked; it is made current again
             * when the session is unlocked.
             */
            Optional<MultiMethodReportingDictation> mInterruptedDictation = Optional.absent();

            @Override
            public void sessionUnlocked() {
                ensureCommunicationThread();
                // Asynchronous, so sessionUnlocked returns before the dictation is restored.
                invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {

                    @Override
                    public Void call() {
                        // Throws inside the callable if a dictation became current between lock
                        // and unlock; because the call is asynchronous, the exception is not
                        // reported to the unlocking caller.
                        checkState(!mDictationManager.getCurrentDictation().isPresent(), "There should be no current dictation if the session is locked.");

                        if (!mInterruptedDictation.isPresent()) {
                            return null;
                        }

                        mDictationManager.setCurrentDictation(mInterruptedDictation.get());
                        return null;
                    }
                });
            }

            @Override
            public void sessionLocked() {
                ensureCommunicationThread();
                // Synchronous so the lock call returns only after the current dictation has been
                // recorded and suspended.
                invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Void>() {

                    @Override
                    public Void call() {
                        mInterruptedDictation = mDictationManager.getCurrentDictation();
                        mDictationManager.suspendCurrentDictation();
                        return null;
                    }
                });
            }
        };
    }

    /**
     * Set de-identification property using de-identification manager.
     * @param deIdentify Boolean value if de-identify is enabled.
     */
    @Override
    public void setDeIdentify(final boolean deIdentify) {
        // No thread check; the value is written to the property of the manager created in the
        // constructor.
        getDeIdentificationManager().getDeIdentifyProperty().setValue(deIdentify);
    }

    public DeIdentificationManager getDeIdentificationManager() {
        return mDeIdentificationManager;
    }

    /**
     * Callbacks this manager relies on: isInitialized gates calls that wait for initialization,
     * setTemplates, setVoiceRecognitionDictionaryDialogVisible and setSelectedDiagnosticCodes are
     * called from queued callables, and setPassword, setDiagnosticCondingData and
     * getPostInitializationConfigurationData are called directly on the caller's thread.
     */
    public interface MmrWorkflowManagerListener {
        boolean isInitialized();

        void setPassword(String password);

        void setTemplates(List<MultiMethodDictationTemplate> templates);

        void setVoiceRecognitionDictionaryDialogVisible(boolean visible);

        void setDiagnosticCondingData(Optional<DiagnosticCodingData> diagnosticCodingData);

        void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedDiagnosticCodes);

        PostInitializationConfigurationData getPostInitializationConfigurationData();
    }
}
