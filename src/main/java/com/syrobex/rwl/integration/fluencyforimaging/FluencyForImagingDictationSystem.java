/*
 * Keeps the worklist's dictation workflow in step with an external reporting application, so that
 * opening, closing, parking and relinking an order on one side is mirrored on the other. The
 * constructor builds one ReentrantExecutorService and gives it to both the transaction manager,
 * which sends requests out, and the event listener chain, which brings external events in. Request
 * results arrive as callbacks that setInvoker(Invoker.EVENT_THREAD_INVOKER) moves onto the Swing
 * event thread. Two BehaviorSubjects hold the shared state: mIsInitialized, set when startUp's
 * login finishes, gates the open hook, the addendum actions and every incoming event, and
 * mItemOpenedInFluency holds the single item shown externally. mUserCloseActions records per item
 * whether the worklist chose to save or discard, which lets reportClosed tell worklist-initiated
 * closes from external ones.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import HtmlUtilities.HtmlUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.audio.ui.BiDirectionalIntegrationAudioPanel;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftDataUtils;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.WorkflowLocalization;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemBuildFailureListener;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.integration.OpenedDictationsProvider;
import com.syrobex.rwl.integration.ReentrantExecutorService;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.ThirdPartyDictationImpl;
import com.syrobex.rwl.integration.ThirdPartyDictationOrderLinker;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.fluencyforimaging.encryption.FluencyCredentialEncrypter;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistIntegrationLocalization;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.FlagEventResult.FlagEventStatus;
import com.syrobex.worklist.workflow.OrderEvent;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.apache.commons.collections.CollectionUtils;

import rx.subjects.BehaviorSubject;

public class FluencyForImagingDictationSystem extends ThirdPartyDictationSystem implements OpenedDictationsProvider {

    /**
     * Body text stored as the worklist draft, because the real draft content stays in the external
     * application; getWorklistDraftDataSupplier wraps it with createThirdPartyDraftPlaceHolder
     * whenever a draft is saved from this class.
     */
    static final String FFI_DRAFT_CONTENT = "This draft has been saved in FluencyForImaging";
    /**
     * Required non-null in the constructor; every error and warning dialog raised by this class
     * and its inner listener goes through it.
     */
    final UserPromptInterface mUserPromptInterface;
    /**
     * Display name of the external application, passed as a MessageFormat argument into most
     * dialog texts below and into both window button labels.
     */
    static final String FLUENCY_FOR_IMAGING_NAME =
        WorkflowLocalization.getString("ClosingMetadata.FluencyForImagingDictation.Message");
    final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
    private static final String GENERIC_ERROR_DIALOG_TITLE =
        FluencyForImagingLocalization.getString("Fluency.GenericErrorDialog.Title");
    /**
     * Filled in closeHook with four arguments: the close action name, the item's accession number,
     * and this display name twice; its title takes the dictation system label.
     */
    private static final String GENERIC_ERROR_DIALOG_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.GenericErrorDialog.Message1")
            + FluencyForImagingLocalization.getString("Fluency.GenericErrorDialog.Message2")
            + FluencyForImagingLocalization.getString("Fluency.GenericErrorDialog.Message3"));
    private static final String ERROR_OPENING_DIALOG_TITLE =
        FluencyForImagingLocalization.getString("Fluency.ErrorOpening.Title");
    /**
     * Shown by openDictationHook when the external open fails while the item is in the dictating
     * state, just before the dictation is completed.
     */
    private static final String ERROR_OPENING_DIALOG_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.ErrorOpening.Message1")
            + FluencyForImagingLocalization.getString("Fluency.ErrorOpening.Message2")
            + FluencyForImagingLocalization.getString("Fluency.ErrorOpening.Message3"));
    private static final String ERROR_RESUMING_DIALOG_TITLE =
        FluencyForImagingLocalization.getString("Fluency.ErrorResuming.Title");
    /**
     * Shown by acquireDictationLock when the inherited lock call throws IllegalStateException,
     * meaning a lock was already started for the item.
     */
    private static final String ERROR_RESUMING_DIALOG_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.ErrorResuming.Message1")
            + FluencyForImagingLocalization.getString("Fluency.ErrorResuming.Message2")
            + FluencyForImagingLocalization.getString("Fluency.ErrorResuming.Message3")
            + FluencyForImagingLocalization.getString("Fluency.ErrorResuming.Message4"));
    /**
     * Fills the first placeholder of the generic error message when closing the report externally
     * fails.
     */
    private static final String FLUENCY_FOR_IMAGING_CLOSE_ACTION_NAME =
        FluencyForImagingLocalization.getString("Fluency.CloseAction.Name");
    private static final String DICTATION_SYSTEM_NOT_READY_TITLE =
        FluencyForImagingLocalization.getString("Fluency.Warning.DictationSystemNotReady.Title");
    /**
     * Shown by openDictationHook when an order is opened before mIsInitialized has reported a
     * successful login.
     */
    private static final String DICTATION_SYSTEM_NOT_READY_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.Warning.DictationSystemNotReady.Message1")
            + FluencyForImagingLocalization.getString("Fluency.Warning.DictationSystemNotReady.Message2"));
    /**
     * Tooltips set by updateAction on a disabled addendum action: this one when the system is not
     * initialized, the next when the item is already open externally.
     */
    private static final String FLUENCY_NOT_OPEN_TOOLIP =
        FluencyForImagingLocalization.getString("FLuency.StartAddendumDisabled.FluencyNotOpen.Tooltip");
    private static final String ADDENDUM_ALREADY_OPENED_TOOLIP =
        FluencyForImagingLocalization.getString("FLuency.StartAddendumDisabled.AddendumAlreadyOpened.Tooltip");
    private static final String PROBLEM_INITIALIZING_DICTATION_SYSTEM_TITLE =
        FluencyForImagingLocalization.getString("Fluency.InitializationProblem.Title");
    /**
     * Passed to the build-failure listener when startup fails while no dictations are open, or
     * when startup throws.
     */
    private static final String PROBLEM_INITIALIZING_DICTATION_SYSTEM = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.InitializationProblem.Message1")
            + FluencyForImagingLocalization.getString("Fluency.InitializationProblem.Message2")
            + FluencyForImagingLocalization.getString("Fluency.InitializationProblem.Message3")
            + FluencyForImagingLocalization.getString("Fluency.InitializationProblem.Message4"));
    /**
     * Shown as a dialog instead of notifying the build-failure listener when startup fails while
     * dictations are already open.
     */
    private static final String PROBLEM_INITIALIZING_DICTATION_SYSTEM_WITH_ORDERS_OPEN = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.InitializationProblem.WithOpenOrders.Message1")
            + FluencyForImagingLocalization.getString("Fluency.InitializationProblem.WithOpenOrders.Message2")
            + FluencyForImagingLocalization.getString("Fluency.InitializationProblem.WithOpenOrders.Message3"));
    static final String ACCESSION_NUMBERS_CHANGED_TITLE =
        FluencyForImagingLocalization.getString("Fluency.AccessionNumbersChanged.Title");
    /**
     * Shown after the transaction manager reports Success for an accession number change while
     * order linking is enabled.
     */
    static final String ACCESSION_NUMBERS_CHANGED_SUCCESS_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.AccessionNumbersChanged.SuccessfulChange.Message1")
            + FluencyForImagingLocalization.getString("Fluency.AccessionNumbersChanged.SuccessfulChange.Message2")
            + FluencyForImagingLocalization.getString("Fluency.AccessionNumbersChanged.SuccessfulChange.Message3"));
    /**
     * Takes the current order's accession number and the display name; shown for the failing
     * outcomes of an accession number update and when the update throws.
     */
    static final String ACCESSION_NUMBERS_CHANGED_FAILURE_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.AccessionNumbersChanged.FailedChange.Message1")
            + FluencyForImagingLocalization.getString("Fluency.AccessionNumbersChanged.FailedChange.Message2")
            + FluencyForImagingLocalization.getString("Fluency.AccessionNumbersChanged.FailedChange.Message3"));
    static final String NO_MATCHING_ORDER_FOUND_TITLE =
        FluencyForImagingLocalization.getString("Fluency.NoMatchingOrder.Title");
    /**
     * Shown when incoming identifiers cannot be resolved to worklist orders, on reportOpened and
     * on accession number changes.
     */
    static final String NO_MATCHING_ORDER_FOUND_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.NoMatchingOrder.Message1")
            + FluencyForImagingLocalization.getString("Fluency.NoMatchingOrder.Message2"));
    private static final String MISMATCHED_ACCESSIONS_TITLE =
        FluencyForImagingLocalization.getString("Fluency.MismatchedAccessions.Title");
    /**
     * Shown by openDictationHook only when order linking is enabled and the accessions reported on
     * open differ from those resolved for the worklist item.
     */
    private static final String MISMATCHED_ACCESSIONS_MESSAGE = HtmlUtilities.addHtmlAndBodyTags(
        FluencyForImagingLocalization.getString("Fluency.MismatchedAccessions.Message1")
            + FluencyForImagingLocalization.getString("Fluency.MismatchedAccessions.Message2"));

    // Labels of the button that shows or hides the Fluency window
    @VisibleForTesting
    static final String MINIMIZE_BUTTON_TEXT =
        MessageFormat.format(FluencyForImagingLocalization.getString("Fluency.Minimize.Button.Text"),
            FLUENCY_FOR_IMAGING_NAME);
    @VisibleForTesting
    static final String MAXIMIZE_BUTTON_TEXT =
        MessageFormat.format(FluencyForImagingLocalization.getString("Fluency.Maximize.Button.Text"),
            FLUENCY_FOR_IMAGING_NAME);
    /**
     * One executor shared by the transaction manager and the incoming event listener, so requests
     * and event handling run through the same executor.
     */
    private final ExecutorService mFluencyExecutor;
    /**
     * Every open, close, park, startup and relink request goes through this; each call returns an
     * object whose onSuccess, onException and onFinally callbacks run on the invoker set last.
     */
    final FluencyForImagingTransactionManager mTransactionManager;
    /**
     * Reads events from the repository and hands them to PrivateFluencyForImagingListener through
     * FluencyForImagingListenerImpl on the shared executor; closed first during shutdown.
     */
    private final FluencyEventProcessor mEventProcessor;
    /**
     * Holds at most one item: no value until the first emission, then an empty Optional when
     * nothing is open externally; isOpenedInFluency treats both as not opened.
     */
    final BehaviorSubject<Optional<UniversalWorkflowItemId>> mItemOpenedInFluency;
    /**
     * Built from the parameters and added to every audio panel this class creates, when non-null.
     */
    private final Action mAdvanceToNextAction;
    /**
     * Used directly only by the show/hide window button; all other calls to the external
     * application go through mTransactionManager, which also receives this facade.
     */
    final FluencyForImagingFacade mFluencyFacade;
    /**
     * Per-item close decision: NOT_SPECIFIED when a report opens, SAVE_DRAFT or DISCARD once the
     * worklist decides; closeHook and reportClosed read it to choose what happens.
     */
    final Map<UniversalWorkflowItemId, UserCloseDictationAction> mUserCloseActions = Maps.newHashMap();
    /**
     * Notified when startup fails while no dictations are open or when startup throws.
     */
    private final DictationSystemBuildFailureListener mDictationSystemBuildFailureListener;
    /**
     * No value until startUp finishes, then true after a successful login or false after a failed
     * one; completed on shutdown, and isDictationSystemInitialized treats a missing value as
     * false.
     */
    private final BehaviorSubject<Boolean> mIsInitialized;

    /**
     * Handed to the order linker built in createOrderLinkerSpi.
     */
    private OrderLinkingDataStrategy mOrderLinkingDataStrategy;
    /**
     * Order-linking cache of items open externally: added on open and on accession changes,
     * removed when a report is discarded.
     */
    LinkedOrdersCache<ThirdPartyDictation> mDictationCache;
    /**
     * Starts false and is only ever set to true by flagOrderLinkingEnabled; it decides whether
     * open mismatches show a dialog and whether accession changes are pushed back through the
     * transaction manager.
     */
    boolean mOrderLinkingEnabled = false;

    /**
     * Chosen once in the constructor and shared with the transaction manager and the event
     * listener, so identifiers are translated the same way in both directions.
     */
    private FluencyDictationResolver mTransformer;

    /**
     * Field initializers such as mLogger and mUserCloseActions run after super() and before this
     * body, so createTransformer can log. mTransformer must be built before the event processor
     * and the transaction manager, since both take it.
     */
    public FluencyForImagingDictationSystem(
        final DictationSystemEnum dictationSystemEnum,
        final DictationSystemParameters parameters,
        final DictationFinalizer finalizer,
        final ThirdPartyDictationSynchronizationStrategy synchronizationStrategy,
        final FluencyForImagingFacade fluencyFacade,
        final FluencyEventRepository eventRepository,
        final FluencyCredentialEncrypter credentialEncrypter,
        final LinkedOrdersCache<ThirdPartyDictation> dictationCache,
        final OrderLinkingDataStrategy orderLinkingDataStrategy) {
        super(
            dictationSystemEnum,
            parameters.getService(),
            parameters.getErrorList(),
            parameters.getTracker(),
            parameters.getHasNextOrderCommand(),
            parameters.getAudioGuiPreferencesRoot(),
            parameters.getDictationSystemPreferences(),
            finalizer,
            synchronizationStrategy,
            parameters.getSessionIdTracker());
        mUserPromptInterface = Objects.requireNonNull(parameters.getUserPromptInterface());
        // The executor is named after the runtime class's simple name.
        mFluencyExecutor = new ReentrantExecutorService(getClass().getSimpleName() + " Executor");
        mAdvanceToNextAction = createAdvanceToNextAction(parameters);
        mTransformer = createTransformer(parameters);
        // Event path: repository, then FluencyEventProcessor, then FluencyForImagingListenerImpl
        // on the shared executor, then PrivateFluencyForImagingListener.
        mEventProcessor =
            new FluencyEventProcessor(eventRepository,
                new FluencyForImagingListenerImpl(mFluencyExecutor, new PrivateFluencyForImagingListener(mTransformer)));
        mFluencyFacade = Objects.requireNonNull(fluencyFacade);
        // The transaction manager is given the current worklist user, the credential encrypter and
        // the resolver, alongside the facade and executor.
        mTransactionManager = new FluencyForImagingTransactionManager(
                                        fluencyFacade, mFluencyExecutor, credentialEncrypter,
                                        getWorklistDataService().getUser(), mTransformer);
        mDictationSystemBuildFailureListener = parameters.getDictationSystemBuildFailureListener();
        // Both subjects start without a value, so isDictationSystemInitialized and
        // isOpenedInFluency return false until something is emitted.
        mIsInitialized = BehaviorSubject.create();
        mDictationCache = dictationCache;
        mOrderLinkingDataStrategy = orderLinkingDataStrategy;
        mItemOpenedInFluency = BehaviorSubject.create();
    }

    /**
     * Picks the resolver from the postfix preference string: any non-empty value builds a
     * PostFixStripper from it and a FluencyDictationPostfixResolver backed by the data service,
     * while an empty string selects NoOpDictationResolver, which leaves accession numbers and
     * patient IDs unchanged.
     */
    private FluencyDictationResolver createTransformer(final DictationSystemParameters parameters) {

        if (parameters.getDictationSystemPreferences().getFluencyPostFixIdentifiers().length() > 0) {
            mLogger.printTrace("Postfix identifiers have been configured with the following postfixes: "
                + parameters.getDictationSystemPreferences().getFluencyPostFixIdentifiers()
                + ". These postfixes might be stripped from identifiers.");
            PostFixStripper stripper =
                new PostFixStripper(parameters.getDictationSystemPreferences().getFluencyPostFixIdentifiers());
            return new FluencyDictationPostfixResolver(getWorklistDataService(), stripper);
        } else {
            mLogger.printTrace("No postfix identifiers configured. Identifiers "
                + "(accession number and patient ID) will not be stripped.");
            return new NoOpDictationResolver();
        }
    }

    /**
     * Exposes the same executor the transaction manager and event listener use.
     */
    public ExecutorService getExecutorService() {
        return mFluencyExecutor;
    }

    /**
     * Starts the transaction manager and logs in, handling the outcome on the event thread. A
     * success result emits true. A failure result emits false and reports the problem. An
     * exception only notifies the build-failure listener and emits nothing, so mIsInitialized
     * keeps no value and the system still counts as not initialized.
     */
    @VisibleForTesting
    void startUp() {
        mTransactionManager
            .startUp()
            .onSuccess(val -> {
                if (val.isSuccess()) {
                    mIsInitialized.onNext(true);
                    mLogger.printTrace("Successfully started and logged into Fluency.");
                } else {
                    mIsInitialized.onNext(false);
                    logErrorResult(val, "startup");
                    // With zero open dictations the failure goes to the build-failure listener;
                    // with dictations already open it is shown only as a dialog.
                    if (getNumberOfOpenDictations() == 0) {
                        mDictationSystemBuildFailureListener.notifyFailure(
                            MessageFormat.format(PROBLEM_INITIALIZING_DICTATION_SYSTEM, FLUENCY_FOR_IMAGING_NAME));
                    } else {
                        mUserPromptInterface.showErrorDialog(
                            MessageFormat.format(PROBLEM_INITIALIZING_DICTATION_SYSTEM_TITLE, FLUENCY_FOR_IMAGING_NAME),
                            MessageFormat.format(PROBLEM_INITIALIZING_DICTATION_SYSTEM_WITH_ORDERS_OPEN,
                                FLUENCY_FOR_IMAGING_NAME));
                    }
                }
            })
            .onException(e -> mDictationSystemBuildFailureListener
                .notifyFailure(
                    MessageFormat.format(PROBLEM_INITIALIZING_DICTATION_SYSTEM, FLUENCY_FOR_IMAGING_NAME)))
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * One-way switch: nothing shown here sets mOrderLinkingEnabled back to false.
     */
    @Override
    public void flagOrderLinkingEnabled() {
        mLogger.printTrace("Order linking is enabled. We will try to fix the order links when they are modified in Fluency.");
        mOrderLinkingEnabled = true;
    }

    /**
     * Adds two behaviours to the inherited lock. When the lock succeeds and the lock controller
     * already holds a draft, draft loading is finished at once. When the inherited call throws
     * IllegalStateException, the user sees the resume error, the dictation is completed, and a
     * failed status is returned instead of the exception.
     */
    @Override
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId itemId) {
        try {
            DictationLockStatus result = super.acquireDictationLock(itemId);
            if (result.isSuccess()) {
                DictationState dictationState = getDictationState(itemId);
                // Calls get() on the Optional controller, relying on a controller being present
                // once the lock has succeeded.
                DictationLockController lockController = dictationState.getDictationLockController().get();
                if (lockController.getDraft() != null) {
                    dictationState.finishLoadingDraft();
                }
            }
            return result;
        } catch (IllegalStateException e) {
            mLogger.printWarning("Unable to get the lock as a lock was already initiated.");
            mUserPromptInterface.showErrorDialog(ERROR_RESUMING_DIALOG_TITLE, ERROR_RESUMING_DIALOG_MESSAGE);
            mLogger.printTrace("Triggering a dictation completed from dictation system");
            // Completing the dictation makes the worklist drop the item the user tried to resume.
            fireDictationCompleted(itemId);
            return new DictationLockStatus("Unable to get the lock as a lock was already initiated.");
        }
    }

    /**
     * Starts the inherited asynchronous addendum request and finishes loading the draft once its
     * IO completes; the overload without a draft does nothing.
     */
    @Override
    protected final void startAddendum(UniversalWorkflowItemId itemId) {
        mLogger.printTrace("Start Asynchronous Addendum Request for " + itemId);
        getDictationState(itemId).startAsynchronousAddendumRequest(new DictationIoFinishListener() {

            @Override
            public void ioFinished(WorklistDraft worklistDraft) {
                mLogger.printTrace("Finish loading addendum draft for " + itemId);
                getDictationState(itemId).finishLoadingDraft();
            }

            @Override
            public void ioFinished() {
            }
        });
    }

    private void showDictationSystemNotReadyDialog() {
        String message = MessageFormat.format(DICTATION_SYSTEM_NOT_READY_MESSAGE, FLUENCY_FOR_IMAGING_NAME);
        mUserPromptInterface.showWarningDialog(DICTATION_SYSTEM_NOT_READY_TITLE, message);
    }

    /**
     * Takes one of three paths. If the system is not initialized, it shows the panel, completes
     * the dictation and warns. If the item is already open externally, it only shows the panel.
     * Otherwise it asks the transaction manager to open the report, passing a callback that
     * records the item as opened, and onFinally shows the panel whatever the outcome.
     */
    @Override
    protected void openDictationHook(UniversalWorkflowItemId newItemId, Runnable customOpenPanel) {
        if (!isDictationSystemInitialized()) {
            customOpenPanel.run();
            fireDictationCompleted(newItemId);
            showDictationSystemNotReadyDialog();
            return;
        }
        if (isOpenedInFluency(newItemId)) {
            mLogger.printTrace("Ignore openDictationHook() " + newItemId + " is already opened in FFI");
            customOpenPanel.run();
            return;
        }
        mTransactionManager
            .openReportInFluency(newItemId, () -> mItemOpenedInFluency.onNext(Optional.of(newItemId)))
            .onSuccess(fluencyActionResult -> {
                if (fluencyActionResult.isSuccess()) {
                    final FluencyEvent event = fluencyActionResult.getEvent();
                    // CollectionUtils.isEqualCollection ignores order but counts duplicates: [A,
                    // B] matches [B, A], but [A] does not match [A, B]. A mismatch is always
                    // logged and only shown as a dialog when order linking is enabled.
                    final List<String> resolvedFluencyAccessionNumbers =
                        mTransformer.resolveMelvaVoOrders(newItemId).getFluencyDictation().getAccessions();
                    if (!CollectionUtils.isEqualCollection(resolvedFluencyAccessionNumbers, event.getAccessionNumbers())) {
                        if (mOrderLinkingEnabled) {
                            mUserPromptInterface.showWarningDialog(MISMATCHED_ACCESSIONS_TITLE,
                                MessageFormat.format(MISMATCHED_ACCESSIONS_MESSAGE, FLUENCY_FOR_IMAGING_NAME));
                        }
                        mLogger.printWarning("MelvaVo has detected that the accessions linked in "
                            + FLUENCY_FOR_IMAGING_NAME + " are different from the accessions linked in IV. Orders in IV are "
                            + newItemId.getLinkedAcccessionNumbers() + ". Orders in " + FLUENCY_FOR_IMAGING_NAME
                            + " are " + fluencyActionResult.getEvent().getAccessionNumbers());
                    }

                    // The close action stays NOT_SPECIFIED until the report is closed
                    mUserCloseActions.put(newItemId, UserCloseDictationAction.NOT_SPECIFIED);
                    // Adds the item to the order-linking cache; closeHook or reportClosed removes
                    // it when the report is discarded.
                    mDictationCache.add(ThirdPartyDictationImpl.createThirdPartyDictation(newItemId));
                } else {
                    // Failure path: logs the result, forces mItemOpenedInFluency back to empty,
                    // then either completes a dictation in progress or keeps the order open in the
                    // worklist, cancelling any started addendum.
                    logErrorResult(fluencyActionResult, "open");

                    // Sanity check, but none of these changes were supposed to take effect
                    if (mItemOpenedInFluency.hasValue() && mItemOpenedInFluency.getValue().isPresent()) {
                        mLogger.printError(
                            "PROGRAMMING ERROR: The Fluency result was a failure, but itemOpenedInFluency is present"
                                + " when we did not expect it! Expected empty but found: " + mItemOpenedInFluency);
                    }
                    // Reset it in any case
                    mItemOpenedInFluency.onNext(Optional.empty());
                    // The dictating state completes the dictation with an error dialog; any other
                    // state keeps the panel so it can be reused when the user reopens the order.
                    DictationState dictationState = getDictationState(newItemId);
                    // if we were addendum-ing or dictating, we need to hop out of it, otherwise we can re-use the panel
                    // when the user re-opens the order
                    if (DictationSystemUtilities.isDictating(dictationState)) {
                        String message =
                            MessageFormat.format(ERROR_OPENING_DIALOG_MESSAGE, FLUENCY_FOR_IMAGING_NAME);
                        mUserPromptInterface.showErrorDialog(ERROR_OPENING_DIALOG_TITLE, message);
                        mLogger.printTrace("Triggering a dictation completed from dictation system");
                        fireDictationCompleted(newItemId);
                    } else {
                        mLogger.printTrace("Keep order open in IVWL");
                        if (DictationSystemUtilities.isAddending(dictationState)) {
                            mLogger.printTrace("Cancelling the addendum for " + newItemId);
                            dictationState.cancel();
                        }
                    }
                }
            })
            .onException(e -> logExecutionException("openReportInFluency", e))
            .onFinally(customOpenPanel)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Runs the one-argument super.closeHook first. Only the current order that is also open
     * externally needs an external close. Any other item just runs state and returns at once, so
     * the worklist close continues without waiting.
     */
    @Override
    protected void closeHook(OrderEvent event, Runnable state) {
        super.closeHook(event);

        UniversalWorkflowItemId itemId = event.getLoadedItemId();
        boolean isCurrentOrder = itemId.equals(getCurrentOrder());
        boolean isOpenedInFluency = isOpenedInFluency(itemId);
        mLogger.printTrace("Close hook for item " + itemId + ", Is opened is Fluency: " + isOpenedInFluency);
        mLogger.printTrace("Is Current order: " + isCurrentOrder);
        if (!isCurrentOrder || !isOpenedInFluency) {
            state.run();
            return;
        }
        // A missing entry is logged and treated as NOT_SPECIFIED, and NOT_SPECIFIED becomes
        // DISCARD. Closing without an explicit save choice therefore discards the external report.
        UserCloseDictationAction action = mUserCloseActions.get(itemId);
        if (action == null) {
            mLogger.printError("PROGRAMMING ERROR: Found missing closeDictationAction while closing " + itemId
                + ". This should never happen. Devs should investigate immediately.");
            action = UserCloseDictationAction.NOT_SPECIFIED;
        }
        if (action == UserCloseDictationAction.NOT_SPECIFIED) {
            action = UserCloseDictationAction.DISCARD;
        }
        // Effectively final copy of the chosen action so the callback lambda below can read it.
        final UserCloseDictationAction closeAction = action;
        mTransactionManager
            .closeReportInFluency(event.getLoadedItemId(), action, () -> {
                mItemOpenedInFluency.onNext(Optional.empty());
                // Once the discard is complete and the item is no longer opened in fluency, we can finally remove it
                // from the cache.
                if (closeAction == UserCloseDictationAction.DISCARD) {
                    mDictationCache.remove(ThirdPartyDictationImpl.createThirdPartyDictation(event.getLoadedItemId()));
                }
            })
            .onSuccess(val -> {
                if (val.isSuccess()) {
                    FluencyEvent resultEvent = val.getEvent();
                    final List<String> accessionNumbers =
                        mTransformer.resolveMelvaVoOrders(itemId).getFluencyDictation().getAccessions();
                    if (!CollectionUtils.isEqualCollection(accessionNumbers, resultEvent.getAccessionNumbers())) {
                        mLogger.printWarning("MelvaVo has detected that the accessions linked in "
                            + FLUENCY_FOR_IMAGING_NAME + " are different from the accessions linked in IV. Orders in IV are "
                            + itemId.getLinkedAcccessionNumbers() + ". Orders in " + FLUENCY_FOR_IMAGING_NAME
                            + " are " + val.getEvent().getAccessionNumbers());
                    }
                } else {
                    logErrorResult(val, "close");
                    String title =
                        MessageFormat.format(GENERIC_ERROR_DIALOG_TITLE,
                            DictationSystemLabels.getLabel(getDictationSystemType()));
                    String message = MessageFormat.format(GENERIC_ERROR_DIALOG_MESSAGE,
                        FLUENCY_FOR_IMAGING_CLOSE_ACTION_NAME, event.getLoadedItemId().getAccessionNumber(),
                        FLUENCY_FOR_IMAGING_NAME, FLUENCY_FOR_IMAGING_NAME);
                    mUserPromptInterface.showErrorDialog(title, message);
                }
            })
            .onException(e -> logExecutionException("closeReportInFluency", e))
            .onFinally(state)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Parking the current order: an item not open externally completes at once, otherwise the
     * report is closed externally as a draft and the callback gets COMPLETED, PARTIAL or FAILED
     * depending on the outcome.
     */
    @Override
    protected void flagOrderAsParkedHook(final OrderEvent orderEvent, final Consumer<FlagEventResult> callback) {
        final UniversalWorkflowItemId itemId = orderEvent.getLoadedItemId();
        if (!isOpenedInFluency(itemId)) {
            mLogger.printTrace("No user close action for current order");
            callback.accept(new FlagEventResult(FlagEventStatus.COMPLETED));
        } else {
            mLogger.printTrace("Flagging current order as parked: Closing in dictation system");
            // Recorded before the close request so the resulting reportClosed event sees
            // SAVE_DRAFT and treats the close as started by the worklist.
            mUserCloseActions.put(itemId, UserCloseDictationAction.SAVE_DRAFT);
            mTransactionManager
                .closeReportInFluency(itemId, UserCloseDictationAction.SAVE_DRAFT,
                    () -> mItemOpenedInFluency.onNext(Optional.empty()))
                .onSuccess(fluencyActionResult -> {
                    if (fluencyActionResult.isSuccess()) {
                        callback.accept(new FlagEventResult(FlagEventStatus.COMPLETED));
                    } else {
                        if (fluencyActionResult.isFluencyError()) {
                            mLogger.printTrace("Order parking failed with the following Fluency Error: "
                                + fluencyActionResult.getFluencyErrorMessage());
                        } else {
                            mLogger.printTrace("Order parking failed with the following result " + fluencyActionResult.toString());
                        }
                        // On a failure result the order is reported as partially parked, the item
                        // is marked as opened externally again, and fireDictationOpened reattaches
                        // it to the worklist.
                        callback.accept(new FlagEventResult(FlagEventStatus.PARTIAL));
                        mItemOpenedInFluency.onNext(Optional.of(itemId));
                        fireDictationOpened(itemId, getOrderCloseTabListener(itemId));
                    }
                })
                .onException(e -> {
                    // An exception reports FAILED; unlike the failure-result path, it does not
                    // mark the item as opened again.
                    logExecutionException("parkReportInFluency", e);
                    callback.accept(new FlagEventResult(FlagEventStatus.FAILED));
                })
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        }
    }

    /**
     * True only when the subject holds a present item equal to itemId; no value or an empty
     * Optional both give false.
     */
    final boolean isOpenedInFluency(UniversalWorkflowItemId itemId) {
        if (!mItemOpenedInFluency.hasValue()) {
            return false;
        }
        Optional<UniversalWorkflowItemId> openedItemId = mItemOpenedInFluency.getValue();
        return openedItemId.isPresent() && openedItemId.get().equals(itemId);
    }

    private void logExecutionException(final String methodName, final Throwable e) {
        mLogger.printException("Caught an exception while running method " + methodName + " on another thread.", e);
    }

    /**
     * Context attached to every ClosingMetadata and ClosingMetadataRequest built by this class.
     */
    @Override
    protected ClosingContext getClosingContext() {
        return ClosingMetadata.ClosingContext.FLUENCY_FOR_IMAGING;
    }

    /**
     * Only the current order that is open externally produces closing metadata, so the user is
     * asked about the external report; every other item returns an empty list and gets no prompt
     * from this system.
     */
    @Override
    public List<ClosingMetadata> confirmClosingHook(UniversalWorkflowItemId itemId, boolean isAddendum) {
        if (itemId.equals(getCurrentOrder()) && isOpenedInFluency(itemId)) {
            mLogger.printTrace("ConfirmClosingHook returns ClosingMetadata for the CURRENT " + itemId);
            return Collections.singletonList(createSaveClosingMetadata(itemId, isAddendum));
        }
        mLogger.printTrace("ConfirmClosingHook returns empty  ClosingMetadata for NON-CURRENT " + itemId);
        return Collections.emptyList();
    }

    /**
     * Fills the singular message with a count of 1 and the display name using String.format, not
     * MessageFormat.
     */
    private static String getClosingReportInProgressMessage() {
        return String.format(WorklistIntegrationLocalization
            .getString("OrderConfirmationUtilities.ReportInProgress.Singular.Closing.Message"), 1, FLUENCY_FOR_IMAGING_NAME);
    }

    /**
     * The save and discard choices only record the decision in mUserCloseActions, and save also
     * stores the placeholder draft. closeHook later reads that decision to close the external
     * report. Cancel changes nothing.
     */
    private ClosingMetadata createSaveClosingMetadata(final UniversalWorkflowItemId itemId, final boolean isAddendum) {
        return new ClosingMetadata(
            getClosingContext(),
            getClosingReportInProgressMessage(),
            new CloseCommand() {
                @Override
                public void save() {
                    mUserCloseActions.put(itemId, UserCloseDictationAction.SAVE_DRAFT);
                    getSaveDictationApi().saveDraftDictation(itemId, isAddendum, getWorklistDraftDataSupplier());
                }

                @Override
                public void discard() {
                    mUserCloseActions.put(itemId, UserCloseDictationAction.DISCARD);
                }

                @Override
                public void cancel() {
                    // nothing to do on cancel
                }
            });
    }

    // Stores a placeholder note instead of Fluency's actual draft content.
    final Supplier<WorklistDraftData> getWorklistDraftDataSupplier() {
        // Each get() builds a new placeholder from FFI_DRAFT_CONTENT; there is nothing to release
        // in cleanup.
        return new Supplier<WorklistDraftData>() {
            @Override
            public WorklistDraftData get() throws IOException {
                return WorklistDraftDataUtils.createThirdPartyDraftPlaceHolder(FFI_DRAFT_CONTENT);
            }

            @Override
            public void cleanup() {
                // nothing to clean up
            }
        };
    }

    /**
     * The two checks are independent: a result flagged both ways logs twice, and a result with
     * neither flag logs nothing.
     */
    final void logErrorResult(final FluencyActionResult result, final String action) {
        if (result.isUnexpectedException()) {
            mLogger.printException(
                "Received an unexpected exception while handling action " + action, result.getException());
        }
        if (result.isFluencyError()) {
            mLogger.printError("Received an error from Fluency while handling action " + action
                + ". The error message from Fluency was: " + result.getFluencyErrorMessage()
                + " and the error code was " + result.getFluencyErrorCode());
        }
    }

    /**
     * Order matters: event processing stops first so no new events arrive. Completing
     * mIsInitialized then ends the subscriptions made in buildAddendumPanel and leaves the subject
     * without a current value, so the system counts as not initialized. Finally the transaction
     * manager shuts down, and a failure there is logged and shown.
     */
    @Override
    public void threadSafeCloseDictationSystemHook() {
        mEventProcessor.close();
        mIsInitialized.onCompleted();
        try {
            mTransactionManager.shutDown();
        } catch (FluencyForImagingException e) {
            String message = "Failed to properly shutdown transaction manager for " + FLUENCY_FOR_IMAGING_NAME;
            mLogger.printException(message, e);
            mUserPromptInterface.showErrorDialog("Error closing " + FLUENCY_FOR_IMAGING_NAME, message);
        }
    }

    /**
     * For a signed report, builds an action that starts an addendum or opens the report externally
     * and keeps it enabled or disabled through updateAction. If the item is already open
     * externally, the addendum starts at once. For a dictated report, the inherited panel is
     * wrapped with an empty listener and no action.
     */
    @Override
    protected AudioPanel buildAddendumPanel(final UniversalWorkflowItemId itemId, final boolean isAddendum) {
        if (isAddendum) {
            mLogger.printTrace("Build addendum panel for  signed report [" + itemId + "]");
            ThirdPartyAudioPanelListener thirdPartyAudioPanelListener = createThirdPartyAudioPanelListener(itemId);
            final Action action = DictationSystemUtilities.createOpenAddendumAction(
                    thirdPartyAudioPanelListener, createOpenAddenumInFFIAction(itemId), null, null);
            AudioPanel audioPanel = super.buildAddendumPanel(itemId, thirdPartyAudioPanelListener, isAddendum);
            updateAction(action, itemId);

            if (isOpenedInFluency(itemId)) {
                mLogger.printTrace("Report already opened in FFI -> starting addendum");
                thirdPartyAudioPanelListener.startAddendum();
            } else {
                // BehaviorSubject replays its latest value on subscribe, so updateAction also runs
                // immediately when the subject already has a value, then again on each later
                // emission.
                mIsInitialized.subscribe(val -> updateAction(action, itemId));
                mItemOpenedInFluency.subscribe(val -> updateAction(action, itemId));
            }
            return createAudioPanel(AudioPanelMode.ADDENDUM, audioPanel.getComponent(), action);
        } else {
            mLogger.printTrace("Build addendum panel for a dictated report and try to open in FFI for editing"
                + " the dictation [" + itemId + "]");
            AudioPanel audioPanel =
                super.buildAddendumPanel(itemId, ThirdPartyAudioPanelListener.EMPTY_LISTENER, isAddendum);
            return createAudioPanel(AudioPanelMode.ADDENDUM, audioPanel.getComponent(), null);
        }
    }

    /**
     * Enabled only when initialized and not already open externally. Example: initialized and open
     * gives ADDENDUM_ALREADY_OPENED_TOOLIP; not initialized gives FLUENCY_NOT_OPEN_TOOLIP whatever
     * the open state; enabled clears the tooltip.
     */
    private void updateAction(final Action action, final UniversalWorkflowItemId itemId) {
        boolean enabled = isDictationSystemInitialized() && !isOpenedInFluency(itemId);
        action.setEnabled(enabled);
        if (enabled) {
            action.putValue(Action.SHORT_DESCRIPTION, "");
        } else {
            if (isDictationSystemInitialized()) {
                action.putValue(Action.SHORT_DESCRIPTION, ADDENDUM_ALREADY_OPENED_TOOLIP);
            } else {
                action.putValue(Action.SHORT_DESCRIPTION, FLUENCY_NOT_OPEN_TOOLIP);
            }
        }
    }

    /**
     * Opens the item externally with a no-op panel callback, then sets mOpeningInFluency. Nothing
     * here sets it back to false, so this action instance reports itself disabled from the first
     * click on.
     */
    private Action createOpenAddenumInFFIAction(final UniversalWorkflowItemId itemId) {
        return new AbstractAction() {

            private final BehaviorSubject<Boolean> mOpeningInFluency = BehaviorSubject.create(false);

            @Override
            public void actionPerformed(ActionEvent e) {
                openDictationHook(itemId, () -> {
                });
                mOpeningInFluency.onNext(true);
            }

            @Override
            public boolean isEnabled() {
                return isDictationSystemInitialized() && !isOpenedInFluency(itemId) && !mOpeningInFluency.getValue();
            }
        };
    }

    /**
     * hasValue guards getValue: before startUp finishes, and after shutdown completes the subject,
     * this returns false.
     */
    @VisibleForTesting
    boolean isDictationSystemInitialized() {
        return mIsInitialized.hasValue() && mIsInitialized.getValue();
    }

    /**
     * Wraps the inherited dictation panel's component in a bidirectional panel with no extra
     * action.
     */
    @Override
    protected AudioPanel buildDictationPanel(final UniversalWorkflowItemId itemId) {
        AudioPanel audioPanel = super.buildDictationPanel(itemId);
        return createAudioPanel(AudioPanelMode.DICTATION, audioPanel.getComponent(), null);
    }

    /**
     * Each panel gets its own hide/show action, so each toggle keeps its own maximized flag; null
     * component or action become empty Optionals.
     */
    private AudioPanel createAudioPanel(final AudioPanelMode mode,
            final JComponent component, final Action action) {
        return new BiDirectionalIntegrationAudioPanel(mode,  createHideShowButtonAction(), Optional.ofNullable(component),
            Optional.ofNullable(action), Optional.ofNullable(mAdvanceToNextAction), Optional.empty());
    }

    /**
     * The linker receives this system, the shared dictation cache and the linking strategy, so
     * links stay consistent with what this class adds and removes.
     */
    @Override
    protected OrderLinker createOrderLinkerSpi(WorklistDataService dataService, PreferenceNodeInterface linkedOrdersNode,
            Component parentComponent, DateTimeFormatter dateTimeFormatter) {
        return new ThirdPartyDictationOrderLinker(this, dataService, getLocalOrderStateTracker()
                , linkedOrdersNode, parentComponent, mDictationCache, mOrderLinkingDataStrategy, dateTimeFormatter);
    }

    /**
     * Starts as maximized with the minimize label. Each click calls the facade on the calling
     * thread, and the flag and label flip only when the call succeeds. Example: maximized, hide
     * succeeds, flag becomes false and the label becomes MAXIMIZE_BUTTON_TEXT; a failed call is
     * logged and leaves the label unchanged.
     */
    @VisibleForTesting
    Action createHideShowButtonAction() {
        return new AbstractAction() {

            private boolean mIsMaximized;

            {
                putValue(NAME, MINIMIZE_BUTTON_TEXT);
                mIsMaximized = true;
            }

            @Override
            public void actionPerformed(ActionEvent e) {

                // The button text is the statement that clicking the button will perform
                // So if we ask Fluency to hide it, we change the button text to "maximize"
                if (mIsMaximized) {
                    hide();
                } else {
                    show();
                }
            }

            private void show() {
                executeAction(mFluencyFacade::showFluencyWindow, "show");
            }

            private void hide() {
                executeAction(mFluencyFacade::hideFluencyWindow, "hide");
            }

            private void executeAction(com.google.common.base.Supplier<FluencyActionResult> action, String actionName) {
                FluencyActionResult result = action.get();
                if (result.isSuccess()) {
                    mIsMaximized = !mIsMaximized;
                    putValue(NAME, mIsMaximized ? MINIMIZE_BUTTON_TEXT : MAXIMIZE_BUTTON_TEXT);
                } else {
                    logErrorResult(result, actionName);
                }
            }
        };
    }

    /**
     * True when the item's dictation state is either adding an addendum or dictating; reportClosed
     * uses it to choose saving over prompting.
     */
    final boolean isReporting(UniversalWorkflowItemId itemId) {
        DictationState dictationState = getDictationState(itemId);
        return DictationSystemUtilities.isAddending(dictationState)
            || DictationSystemUtilities.isDictating(dictationState);
    }

    /**
     * Receives events from the external application. Each handler ignores the event while the
     * system is not initialized, then resolves the external identifiers to worklist ids before
     * acting. Its mTransformer is the same resolver instance the outer class holds.
     */
    private class PrivateFluencyForImagingListener implements FluencyForImagingListener {

        private final FluencyDictationResolver mTransformer;

        PrivateFluencyForImagingListener(final FluencyDictationResolver transformer) {
            mTransformer = transformer;
        }

        /**
         * Handles a report closed externally: resolves it, finds the matching open worklist item,
         * and either ignores the event because the worklist requested the close, or clears the
         * opened item and saves or prompts depending on the report status.
         */
        @Override
        public void reportClosed(final FluencyDictation dictation, final FluencyReportStatus reportStatus) {
            if (!isDictationSystemInitialized()) {
                mLogger.printWarning("Received a reportClosed event from FFI "
                    + "while dictation system was not ready for item " + dictation + ". Ignoring event.");
                return;
            }
            final ResolvedFluencyDictation resolvedDictation = mTransformer.resolveFluencyOrders(dictation);
            if (!resolvedDictation.isResolved()) {
                mLogger.printError("Cannot close UNRESOLVED fluency dictation " + dictation);
                return;
            }

            Optional<UniversalWorkflowItemId> matchedItemId = findMatchingDictationInIv(resolvedDictation);
            if (!matchedItemId.isPresent()) {
                mLogger.printWarning("Unable to find a matching open order in IV for any of the following"
                    + " Fluency orders: " + dictation);
                return;
            }
            UserCloseDictationAction userCloseAction = mUserCloseActions.get(matchedItemId.get());
            mLogger.printTrace("reportClosed() callback [" + dictation + "], resolved to " + matchedItemId.get()
                + " with userCloseAction=" + userCloseAction + " and reportStatus=" + reportStatus);
            // DISCARD and SAVE_DRAFT are written only when the worklist itself closes or parks, so
            // these events echo a close already in progress; a null or NOT_SPECIFIED value means
            // the user closed the report externally.
            if (userCloseAction == UserCloseDictationAction.DISCARD
                || userCloseAction == UserCloseDictationAction.SAVE_DRAFT) {
                mLogger.printTrace("Closing triggered from IV for " + matchedItemId.get() + ", ignoring");
                // These ones were closed by IV, no need to call back into it
            } else {
                // An item no longer marked as opened was already closed on the worklist side, so
                // the event is dropped.
                if (!isOpenedInFluency(matchedItemId.get())) {
                    mLogger.printTrace("reportClosed ignored as order is already closed");
                    return;
                }
                mItemOpenedInFluency.onNext(Optional.empty());
                // DISCARDED drops the cache entry and prompts. Saved statuses save automatically
                // only when the item is being dictated or addended, otherwise they prompt. Any
                // other status prompts after a warning.
                switch (reportStatus) {
                    case DISCARDED:
                        mLogger.printTrace("Closing discarded report for " + matchedItemId.get() +
                            " and removing it from the order linking cache.");
                        mDictationCache.remove(ThirdPartyDictationImpl.createThirdPartyDictation(matchedItemId.get()));
                        closeAndPromptToSave(matchedItemId.get());
                        break;
                    case DRAFT:
                    case PRELIMINARY:
                    case FINAL:
                    case OVERREAD:
                        if (isReporting(matchedItemId.get())) {
                            saveOnClose(matchedItemId.get(), reportStatus);
                        } else {
                            closeAndPromptToSave(matchedItemId.get());
                        }
                        break;
                    default:
                        mLogger.printWarning(reportStatus + " handling is not fully supported");
                        closeAndPromptToSave(matchedItemId.get());
                        break;
                }
            }
        }

        /**
         * Handles a report opened externally: an unresolved dictation shows the no-match dialog,
         * otherwise the matching or newly built item is marked as opened, given NOT_SPECIFIED,
         * cached and opened in the worklist through fireDictationOpened.
         */
        @Override
        public void reportOpened(FluencyDictation dictation) {
            if (!isDictationSystemInitialized()) {
                mLogger.printWarning("Received a reportOpened event from FFI while dictation system was not ready for item "
                    + dictation + ". Ignoring event.");
                return;
            }
            ResolvedFluencyDictation resolvedDictation = mTransformer.resolveFluencyOrders(dictation);
            if (!resolvedDictation.isResolved()) {
                showNoOrdersFoundWarningDialog();
                return;
            }

            UniversalWorkflowItemId itemId = findMatchingDictationInIVOrCreate(resolvedDictation);
            mItemOpenedInFluency.onNext(Optional.of(itemId));
            ThirdPartyDictation tpDictation = ThirdPartyDictationImpl.createThirdPartyDictation(itemId);

            // The close action stays NOT_SPECIFIED until the report is closed
            mUserCloseActions.put(itemId, UserCloseDictationAction.NOT_SPECIFIED);
            mDictationCache.add(tpDictation);

            fireDictationOpened(itemId, getOrderCloseTabListener(itemId));
        }

        /**
         * Adding and removing accessions are handled identically; the single accession number is
         * not used, and the whole dictation is resolved again.
         */
        @Override
        public void accessionNumberAdded(String accessionNumber, FluencyDictation dictation) {
            handleAccessionNumberChanged(dictation);
        }

        @Override
        public void accessionNumberRemoved(String accessionNumber, FluencyDictation dictation) {
            handleAccessionNumberChanged(dictation);
        }

        /**
         * Without order linking the change only refreshes the cache. With linking enabled, the
         * transaction manager reconciles the resolved ids with those of the current order, and
         * each outcome maps to a dialog or a log line; an unknown outcome throws inside the
         * success callback.
         */
        private void handleAccessionNumberChanged(FluencyDictation dictation) {
            if (!isDictationSystemInitialized()) {
                mLogger.printWarning("Received a accessionNumberAdded event from FFI while dictation"
                    + " system was not ready for item " + dictation + ". Ignoring event.");
                return;
            }
            ResolvedFluencyDictation resolvedDictation = mTransformer.resolveFluencyOrders(dictation);
            if (!resolvedDictation.isResolved()) {
                mLogger.printError("Cannot handle accession number changed for UNRESOLVED fluency "
                    + "dictation " + dictation);
                showNoOrdersFoundWarningDialog();
                return;
            }

            // Without order linking, only keep the dictation cache up to date
            if (!mOrderLinkingEnabled) {
                mDictationCache.add(ThirdPartyDictationImpl.createThirdPartyDictation(resolvedDictation.getItemIds()));
                return;
            }

            mTransactionManager
                .handleAccessionNumbersChanged(resolvedDictation.getItemIds(),
                        WorklistOrderUtils.extractAllWorkflowItemIdsAsList(getCurrentOrder()))
                .onSuccess(outcome -> {
                    switch (outcome) {
                        case Success:
                            mUserPromptInterface.showWarningDialog(
                                ACCESSION_NUMBERS_CHANGED_TITLE,
                                MessageFormat.format(ACCESSION_NUMBERS_CHANGED_SUCCESS_MESSAGE,
                                        FLUENCY_FOR_IMAGING_NAME));
                            break;
                        case AccessionsAlreadyMatch:
                            mLogger.printTrace("Received an accession changed event from Fluency "
                                + "but the links are already matching with IV. Will not attempt to correct the links.");
                            break;
                        case AccessionsDontMatchAfterUpdate:
                        case NoMatchingAccessions:
                            showFailedToUpdateAccessionsDialog();
                            break;
                        default:
                            throw new IllegalStateException("Unknown outcome for accession number update: " + outcome);
                    }
                })
                .onException(e -> {
                        mLogger.printException("Failed to update the accession numbers in Fluency", e);
                        showFailedToUpdateAccessionsDialog();
                })
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        }

        /**
         * The failure message names the current order's accession number, not the identifiers in
         * the incoming event.
         */
        private void showFailedToUpdateAccessionsDialog() {
            mUserPromptInterface.showWarningDialog(ACCESSION_NUMBERS_CHANGED_TITLE,
                MessageFormat.format(ACCESSION_NUMBERS_CHANGED_FAILURE_MESSAGE,
                    getCurrentOrder().getAccessionNumber(),
                    FLUENCY_FOR_IMAGING_NAME));
        }

        private void showNoOrdersFoundWarningDialog() {
            mUserPromptInterface.showWarningDialog(
                NO_MATCHING_ORDER_FOUND_TITLE, NO_MATCHING_ORDER_FOUND_MESSAGE);
        }

        /**
         * LinkedHashSet puts the current order first and drops duplicates of it among the other
         * opened items. The first pass looks for an item whose full id the dictation contains;
         * only if none matches does the second pass accept any item sharing at least one workflow
         * id. So a fully matching item wins even over the current order when the current order
         * only partly matches.
         */
        private Optional<UniversalWorkflowItemId> findMatchingDictationInIv(
                final ResolvedFluencyDictation resolvedDictation) {
            Set<UniversalWorkflowItemId> allOpenedOrders = new LinkedHashSet<>();
            UniversalWorkflowItemId currentOrder = getCurrentOrder();
            if (currentOrder != null) {
                allOpenedOrders.add(currentOrder);
            }
            allOpenedOrders.addAll(getOpenedUniversalItemIds());

            //Match the full universal item ids first
            for (UniversalWorkflowItemId itemId : allOpenedOrders) {
                if (resolvedDictation.contains(WorklistOrderUtils.convert(itemId))) {
                    return Optional.of(itemId);
                }
            }
            List<WorkflowItemId> resolvedIds = resolvedDictation.getItemIds();
            // Match partial universal item ids last
            for (UniversalWorkflowItemId itemId : allOpenedOrders) {
                if (WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId).stream().anyMatch(resolvedIds::contains)) {
                    return Optional.of(itemId);
                }
            }
            return Optional.empty();
        }

        /**
         * With no opened match, a new universal id is built from all resolved workflow ids, so
         * reportOpened always has an item to open.
         */
        private UniversalWorkflowItemId findMatchingDictationInIVOrCreate(ResolvedFluencyDictation resolvedDictation) {
            Optional<UniversalWorkflowItemId> itemId = findMatchingDictationInIv(resolvedDictation);
            if (itemId.isPresent()) {
                return itemId.get();
            } else {
                // Build a full item id from this resolved dictation if we don't have a perfect match
                return WorklistOrderUtils.createUniversalItemIdFromScratch(resolvedDictation.getItemIds());
            }
        }

        /**
         * Asks the worklist to close the item with SAVE behaviour. The addendum flag is read
         * before closing because postSaveOnCloseConfirmation, run as the request's callback, needs
         * it after the state has changed.
         */
        private void saveOnClose(UniversalWorkflowItemId itemId, FluencyReportStatus reportStatus) {
            Preconditions.checkNotNull(itemId);
            Boolean isAddendum = getDictationState(itemId).isAddendumStarted();
            String reportType = isAddendum ? "addendum" : "dictation";
            mLogger.printTrace("Attempting to save and close " + reportType + " for " + itemId);
            Runnable callback = () -> postSaveOnCloseConfirmation(isAddendum, itemId, reportStatus);
            ClosingMetadataRequest request = ClosingMetadataRequest.createWithSimpleProcessor(itemId,
                ClosingIntention.STANDARD_CLOSING_INTENTION, CloseDictationBehavior.SAVE,
                getClosingContext(), callback);
            triggerClosing(request);
        }

        /**
         * Runs on the event thread and queries the order again without reports. An order already
         * dictated and not an addendum is only closed, without advancing. Otherwise the report
         * status chooses how to save. A null order also falls into the saving branch, since the
         * first condition then fails.
         */
        private void postSaveOnCloseConfirmation(Boolean isAddendum, UniversalWorkflowItemId itemId,
                                                 FluencyReportStatus reportStatus) {
            EventQueueUtilities.invokeNowOrLater(() -> {
                WorklistOrder worklistOrder =
                    WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(getWorklistDataService().getWorklistService(), itemId.getAccessionNumber());
                checkForNullWorklistOrder(itemId, worklistOrder);
                if (worklistOrder != null && !isAddendum
                    && WorklistOrderUtils.hasBeenDictated(worklistOrder, getLocalOrderStateTracker())) {
                    mLogger.printTrace("Closing dictation");
                    closeDictation(itemId, isAddendum, false);
                } else {
                    String reportType = isAddendum ? "addendum" : "dictation";
                    // Addendums never advance to the next order; dictations advance only when the
                    // automatic-next preference is set.
                    boolean shouldOpenNextOrder = shouldOpenNextOrder(isAddendum);
                    mLogger.printTrace("save and closing " + reportType + ", should open next order = " + shouldOpenNextOrder);

                    // DRAFT stores the placeholder draft and then closes; PRELIMINARY, FINAL and
                    // OVERREAD finish and close in one call. Any other status logs an
                    // IllegalStateException without throwing, so nothing is saved.
                    switch (reportStatus) {
                        case DRAFT:
                            // Uses the same placeholder content as saving a draft from the close confirmation
                            getSaveDictationApi().saveDraftDictation(itemId, isAddendum, getWorklistDraftDataSupplier());
                            closeDictation(itemId, isAddendum, shouldOpenNextOrder);
                            break;
                        case PRELIMINARY:
                        case FINAL:
                        case OVERREAD:
                            getSaveDictationApi().finishAndCloseDictation(itemId, isAddendum, shouldOpenNextOrder);
                            break;
                        default:
                            mLogger.printException(
                                "Should not be called with this report status " + reportStatus, new IllegalStateException());
                    }
                }
            });
        }

        /**
         * Only logs; the caller still decides what to do with a null order.
         */
        private void checkForNullWorklistOrder(UniversalWorkflowItemId itemId, final WorklistOrder worklistOrder) {
            if (worklistOrder == null) {
                mLogger.printError("Could not get worklist order " + itemId.getAccessionNumber() + "from the PACS." +
                    " The PACS might be down or the order might be deleted.");
            }
        }

        private boolean shouldOpenNextOrder(boolean isAddendum) {
            return DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode())
                && !isAddendum;
        }

        /**
         * Closes with PROMPT behaviour so the worklist asks the user what to keep, and completes
         * the dictation once the closing request has been processed.
         */
        private void closeAndPromptToSave(UniversalWorkflowItemId itemId) {
            CloseDictationBehavior behavior = CloseDictationBehavior.PROMPT;
            Runnable callback = () -> fireDictationCompleted(itemId);
            ClosingMetadataRequest request =
                ClosingMetadataRequest.createWithSimpleProcessor(itemId, ClosingIntention.STANDARD_CLOSING_INTENTION,
                    behavior, getClosingContext(), callback);
            triggerClosing(request);
        }
    }
}
