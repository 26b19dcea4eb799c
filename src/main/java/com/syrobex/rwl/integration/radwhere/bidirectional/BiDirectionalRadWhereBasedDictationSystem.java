/*
 * Keeps the worklist (IV) and an external dictation application in step in both directions. Open,
 * park and close requests go to a transaction manager that drives a wrapped facade on one shared
 * executor. Results come back through Invoker.EVENT_THREAD_INVOKER, and IV then re-fires
 * dictation-opened for the matching order. Callbacks from the external application arrive at the
 * nested listener, which resolves each dictation to an IV item, updates the shared dictation cache
 * and starts closing requests that save, finish, draft-save or discard. The per-item actions kept
 * in mUserCloseActions decide what closeHook asks the transaction manager to do. The nested
 * builder assembles the collaborators, calls the factory and then startUp.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import static com.syrobex.datamodels.worklist.WorklistDraftDataUtils.createThirdPartyDraftPlaceHolder;
import static com.syrobex.rwl.dataservice.WorklistServiceQueryUtils.queryWorklistOrderWithoutReports;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printError;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printException;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printTrace;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printWarning;
import static com.syrobex.rwl.util.WorklistOrderUtils.createUniversalItemIdFromScratch;
import static com.syrobex.rwl.util.WorklistOrderUtils.hasBeenDictated;
import static com.syrobex.rwl.util.WorklistOrderUtils.isAfterCm;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.audio.ui.BiDirectionalIntegrationAudioPanel;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.WorkflowLocalization;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.OpenedDictationsProvider;
import com.syrobex.rwl.integration.ReentrantExecutorService;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.integration.ThirdPartyDictationOrderLinker;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.radwhere.RadWhereInitializationException;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.UserCloseDictationAction;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereCOMImpl;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.BiDirectionalRadWhereListener;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360OpenOrderStrategy;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360ReportStatus;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistIntegrationLocalization;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.FlagEventResult;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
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
import javax.swing.SwingUtilities;

public class BiDirectionalRadWhereBasedDictationSystem extends ThirdPartyDictationSystem
    implements OpenedDictationsProvider {

    /**
     * Localized display name used in the executor name, in error dialogs and by getNameForDialog
     * for the two enums accepted by isPowerScribeDictationSystem.
     */
    private static final String POWERSCRIBE360_NAME =
        WorkflowLocalization.getString("ClosingMetadata.BidirectionalRadWhereDictation.Message");

    /**
     * Builder for the BIDIRECTIONAL_RADWHERE type. It shares createDictationSystem with the other
     * builder and differs only in its enum and report-status creator, which later turns raw close
     * codes into statuses.
     */
    public static final DictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem> BI_DIRECTIONAL_RADWHERE_BUILDER =
        new BiDirectionalRadWhereDictationSystemBuilder(
            DictationSystemEnum.BIDIRECTIONAL_RADWHERE,
            BiDirectionalRadWhereReportStatus.REPORT_STATUS_CREATOR,
            BiDirectionalRadWhereBasedDictationSystem::createDictationSystem);

    /**
     * Builder for the POWERSCRIBE360 type. Its enum also makes createPostFixStripper read the
     * post-fix identifiers from preferences.
     */
    public static final DictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem> POWERSCRIBE_360_BUILDER =
        new BiDirectionalRadWhereDictationSystemBuilder(
            DictationSystemEnum.POWERSCRIBE360,
            Powerscribe360ReportStatus.REPORT_STATUS_CREATOR,
            BiDirectionalRadWhereBasedDictationSystem::createDictationSystem);

    /**
     * Passed into every panel that createAudioPanel builds and wrapped in an Optional, so a null
     * action only hides that control.
     */
    private final Action mAdvanceToNextAction;
    private final UserPromptInterface mUserPromptInterface;
    /**
     * What closeHook asks the transaction manager to do for each item. confirmClosing stores SIGN
     * or DISCARD, and the listener's reportClosed stores NOTHING. closeHook removes the entry only
     * in its success callback, and an absent entry is read as DISCARD.
     */
    final Map<UniversalWorkflowItemId, UserCloseDictationAction> mUserCloseActions;
    final BiDirectionalRadWhereTransactionManager mTransactionManager;
    /**
     * Holds the dictations known to be open in the external application. The same object also
     * receives addendum actions and the addendum button state, and it is handed to the order
     * linker and to closeReportAndSynchronize.
     */
    final BiDirectionalRadWhereDictationCache mDictationCache;
    private final OrderLinkingDataStrategy mOrderLinkingDataStrategy;
    /**
     * Not final because flagOrderLinkingEnabled replaces the default handler. The listener reads
     * this field on every accessionNumbersChanged callback, so a swap takes effect on the next
     * callback.
     */
    AccessionNumbersChangedHandler mAccessionNumbersChangedHandler;

    /**
     * One executor shared by the filtering facade wrapper and the transaction manager. As a field
     * initializer it already exists when the constructor body passes it to both.
     */
    private final ExecutorService mRadWhereExecutor =
        new ReentrantExecutorService(POWERSCRIBE360_NAME + " Executor");

    public ExecutorService getExecutorService() {
        return mRadWhereExecutor;
    }

    /**
     * Wiring order matters. The facade is wrapped with the executor and gets its listener before
     * the transaction manager is built around that same wrapper. The external session is not
     * started here, so startUp must be called before the system is used, as the builder does.
     */
    protected BiDirectionalRadWhereBasedDictationSystem(
            DictationSystemParameters parameters,
            TransferManager transferManager,
            UserPromptInterface userPromptInterface,
            BiDirectionalRadWhereFacade radWhereFacade,
            BiDirectionalRadWhereDictationCache radWhereDictationCache,
            RadWhereReportStatusCreator reportStatusCreator,
            DictationSystemEnum dictationSystemEnum,
            OrderLinkingDataStrategy orderLinkingDataStrategy
    ) {
        // Finalizing goes through a DictationFinalizer over the given transfer manager. Automatic
        // synchronization uses an AutomaticSynchronizationStrategy built on
        // Powerscribe360OpenOrderStrategy, whatever the enum is.
        super(dictationSystemEnum,
            parameters.getService(),
            parameters.getErrorList(),
            parameters.getTracker(),
            parameters.getHasNextOrderCommand(),
            parameters.getAudioGuiPreferencesRoot(),
            parameters.getDictationSystemPreferences(),
            new DictationFinalizer(transferManager),
            new AutomaticSynchronizationStrategy(new Powerscribe360OpenOrderStrategy()),
            parameters.getSessionIdTracker()
        );

        mAdvanceToNextAction = createAdvanceToNextAction(parameters);
        // Fails fast with NullPointerException, since every error path below shows dialogs through
        // this interface.
        mUserPromptInterface = Objects.requireNonNull(userPromptInterface);

        // The raw facade is never used directly after this line. Both the listener registration
        // and the transaction manager see only the wrapper that runs on mRadWhereExecutor.
        BiDirectionalRadWhereFacade filterableRadWhereFacade = new FilterableBiDirectionalRadWhere(radWhereFacade, mRadWhereExecutor);

        // The site setting is read once, here, and copied into the listener. A later change in
        // site configuration does not reach this instance.
        boolean longTermPark =
            getWorklistDataService().getSiteConfiguration().getPowerscribe360ShouldLongTermParkDrafts();
        filterableRadWhereFacade.setListener(
            new BiDirectionalRadWhereListenerImpl(this, reportStatusCreator, longTermPark));

        mDictationCache = radWhereDictationCache;
        mUserCloseActions = Maps.newHashMap();
        // The transaction manager logs in with the worklist service user's name and password. It
        // also receives the alwaysShowRadWhere preference, the shared executor and the prompt
        // interface.
        mTransactionManager = new BiDirectionalRadWhereTransactionManager(
            dictationSystemEnum,
            filterableRadWhereFacade,
            getWorklistDataService().getUser().getUsername(),
            getWorklistDataService().getUser().getPassword(),
            getDictationSystemPreferences().alwaysShowRadWhere(),
            mRadWhereExecutor,
            mUserPromptInterface
        );

        // By default a changed accession number only re-adds the dictation to the cache.
        // Order-linking behaviour starts only after flagOrderLinkingEnabled.
        mAccessionNumbersChangedHandler = mDictationCache::add;
        mOrderLinkingDataStrategy = orderLinkingDataStrategy;
    }

    /**
     * Kept out of the constructor so that construction itself cannot throw
     * RadWhereInitializationException. The builder calls this right after the factory and wraps
     * any non-DictationSystemInitializationException failure.
     */
    final void startUp() throws RadWhereInitializationException {
        mTransactionManager.startUp();
    }

    @VisibleForTesting
    BiDirectionalRadWhereTransactionManager getTransactionManager() {
        return mTransactionManager;
    }

    /**
     * A shutdown failure is logged and shown in a dialog but not rethrown, so the rest of the
     * closing sequence still runs.
     */
    @Override
    public void threadSafeCloseDictationSystemHook() {
        try {
            mTransactionManager.shutDown();
        } catch (RadWhereException ex) {
            String message =
                "Failed to properly shutdown transaction manager for " + POWERSCRIBE360_NAME;
            printException(message, ex);
            mUserPromptInterface.showErrorDialog("Error closing " + POWERSCRIBE360_NAME, message);
        }
    }

    /**
     * Only after the base lock succeeds: if the lock controller already holds a draft, draft
     * loading is marked finished at once. This assumes a successful lock always leaves a
     * controller present, because Optional.get throws NoSuchElementException otherwise.
     */
    @Override
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId itemID) {
        DictationLockStatus lockStatus = super.acquireDictationLock(itemID);
        if (lockStatus.isSuccess()) {
            DictationState dictationState = getDictationState(itemID);
            DictationLockController controller = dictationState.getDictationLockController().get();
            if (controller.getDraft() != null) {
                dictationState.finishLoadingDraft();
            }
        }
        return lockStatus;
    }

    /**
     * Only the callback that receives a draft finishes loading. The no-draft ioFinished does
     * nothing and leaves the dictation state unchanged.
     */
    @Override
    protected final void startAddendum(UniversalWorkflowItemId itemId) {
        getDictationState(itemId).startAsynchronousAddendumRequest(new DictationIoFinishListener() {
            @Override
            public void ioFinished() {
            }

            @Override
            public void ioFinished(WorklistDraft draft) {
                getDictationState(itemId).finishLoadingDraft();
            }
        });
    }

    /**
     * Open flow. The transaction manager opens the report and synchronizes. A returned dictation,
     * if any, is added to the cache, and a failure shows the "open" error dialog. The finally step
     * runs on both paths: it refreshes the last opened dictation with a blocking query, runs
     * onSuccess even after a failure, and prints the timing.
     */
    @Override
    protected void openDictationHook(UniversalWorkflowItemId itemId, Runnable onSuccess) {
        Instrumentor timer = new Instrumentor();
        printTrace("opening " + itemId);

        Consumer<Optional<ThirdPartyDictation>> addDictation =
            dictationOptional -> dictationOptional.ifPresent(mDictationCache::add);
        // Shared by the open call and the IV synchronizer, so both kinds of failure end in the
        // same dialog.
        Consumer<Throwable> onError = exception -> handleException(itemId, "open", exception);
        Runnable onFinally = () -> {
            mDictationCache.setLastOpenedDictation(
                mTransactionManager.getCurrentDictationInRadWhereBlocking());
            onSuccess.run();
            printTrace("Finished opening item " + itemId);
            timer.printTimingTraceAndReset(
                "BiDirectionalRadWhereBasedDictationSystem: Open dictation time");
        };
        // Called by the transaction manager with the dictation the external application reports,
        // so IV can fire dictation-opened for the matching order.
        Consumer<ThirdPartyDictation> ivSynchronizer = createIvSynchronizer(onError);

        mTransactionManager.openReportAndSynchronize(itemId, ivSynchronizer)
            .onSuccess(addDictation)
            .onException(onError)
            .onFinally(onFinally)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Park flow with three outcomes. If the park succeeds and nothing is still open externally,
     * the result is COMPLETED and the addendum button is enabled. A false result gives PARTIAL
     * with the button disabled. An exception shows the "park" dialog and then reports FAILED.
     */
    @Override
    protected void flagOrderAsParkedHook(OrderEvent event, Consumer<FlagEventResult> afterParkRunnable) {
        UniversalWorkflowItemId itemId = event.getLoadedItemId();
        final Instrumentor timer = new Instrumentor();
        printTrace("Parking " + itemId);

        // Unlike open and close, an IV synchronization failure while parking is only logged. No
        // dialog is shown and no FlagEventResult is sent from here.
        Consumer<Throwable> ivSyncErrorHandler =
            e -> {
                printError("Error synchronizing IV with " + getNameForDialog() + " after a failed close during a flagAsParked. "
                    + "We couldn't find in IV what " + getNameForDialog() + " has opened. This shouldn't happen since "
                    + "we just backgrounded it...");
            };

        Consumer<Throwable> errorHandler = e -> {
            handleException(itemId, "park", e);
            afterParkRunnable.accept(new FlagEventResult(FlagEventResult.FlagEventStatus.FAILED));
        };

        Consumer<ThirdPartyDictation> ivSynchronizer = createIvSynchronizer(ivSyncErrorHandler);

        // Example: true while another report is still open externally gives COMPLETED, but the
        // addendum button stays disabled because the blocking check returns true.
        Consumer<Boolean> parkResultHandler = orderParked -> {
            if (orderParked) {
                mDictationCache.setAddendumButtonEnabled(!mTransactionManager.isReportOpenedInRadWhereBlocking());
                afterParkRunnable.accept(new FlagEventResult(FlagEventResult.FlagEventStatus.COMPLETED));
                timer.printTimingTraceAndReset(
                    "BiDirectionalRadWhereBasedDictationSystem: Flag order as parked time");
            } else {
                mDictationCache.setAddendumButtonEnabled(false);
                afterParkRunnable.accept(new FlagEventResult(FlagEventResult.FlagEventStatus.PARTIAL));
            }
        };

        // No onFinally is attached, so the timing trace is printed only on the COMPLETED path.
        mTransactionManager.parkReportAndSynchronize(itemId, ivSynchronizer)
            .onSuccess(parkResultHandler)
            .onException(errorHandler)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    protected ClosingContext getClosingContext() {
        return ClosingContext.BIDIRECTIONAL_RADWHERE;
    }

    /**
     * The base closeHook(event) runs first. Then the transaction manager closes the report using
     * the stored close action and the cache, and it can ask IV to reopen an item through
     * reopenHandler. onSuccess runs in the finally step, so the caller continues whether the close
     * succeeded, returned false or threw.
     */
    @Override
    protected void closeHook(OrderEvent event, Runnable onSuccess) {
        super.closeHook(event);
        UniversalWorkflowItemId itemId = event.getLoadedItemId();
        final Instrumentor timer = new Instrumentor();
        printTrace("Closing " + itemId);

        // On any result, true or false, the addendum action and the stored close action are
        // removed. The button is enabled only when success is true and no report is open
        // externally. After an exception the close action entry stays in the map.
        Consumer<Boolean> onCloseResult = success -> {
            mDictationCache.removeAddendumAction(itemId);
            mDictationCache.setAddendumButtonEnabled(success && !mTransactionManager.isReportOpenedInRadWhereBlocking());
            mUserCloseActions.remove(itemId);
        };
        Consumer<Throwable> onError = exception -> handleException(itemId, "close", exception);
        Consumer<UniversalWorkflowItemId> reopenHandler =
            id -> invokeFireOpenDictation(id);
        Runnable finallyAction = () -> {
            onSuccess.run();
            timer.printTimingTraceAndReset(
                "BiDirectionalRadWhereBasedDictationSystem: Close dictation time");
        };
        // Example: if neither confirmClosing nor reportClosed stored anything for this item, the
        // transaction manager receives DISCARD.
        UserCloseDictationAction closeAction = mUserCloseActions
            .getOrDefault(itemId, UserCloseDictationAction.DISCARD);

        mTransactionManager.closeReportAndSynchronize(
            itemId, reopenHandler, closeAction, mDictationCache)
            .onSuccess(onCloseResult)
            .onException(onError)
            .onFinally(finallyAction)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Logs the failure and shows a dialog naming the operation ("open", "park" or "close") and the
     * item's accession number. getNameForDialog throws IllegalArgumentException for any type
     * outside the three handled enums.
     */
    private void handleException(UniversalWorkflowItemId itemId, String operation, Throwable exception) {
        printException("Failed to " + operation + " dictation: " + itemId, exception);
        String nameForDialog = getNameForDialog();
        mUserPromptInterface.showErrorDialog(
            DictationSystemLabels.getLabel(getDictationSystemType()) + " error.",
            "Could not " + operation + " report with acc# " + itemId.getAccessionNumber() + " in " + nameForDialog + ".\n"
            + "MelvaVo and dictation system are not synchronized.\n\n"
            + "Please close the current report and try opening from " + nameForDialog + " instead."
        );
    }

    /**
     * Each invocation goes through EventQueueUtilities.invokeNowOrLater. It resolves the dictation
     * to an IV item and fires dictation-opened for it. If nothing matches, it passes a
     * RadWhereException to errorHandler instead of throwing.
     */
    private Consumer<ThirdPartyDictation> createIvSynchronizer(Consumer<Throwable> errorHandler) {
        return dictation ->
            EventQueueUtilities.invokeNowOrLater(() -> {
                UniversalWorkflowItemId foundItem = findMatchingDictationInIv(dictation);
                if (foundItem != null) {
                    invokeFireOpenDictation(foundItem);
                } else {
                    errorHandler.accept(
                        new RadWhereException("Unable to find a matching order in IV to synch with RadWhere."));
                }
            });
    }

    /**
     * Builds the base panel only to take its component, which is re-wrapped in DICTATION mode with
     * no open-addendum action.
     */
    @Override
    protected AudioPanel buildDictationPanel(UniversalWorkflowItemId itemId) {
        AudioPanel panel = super.buildDictationPanel(itemId);
        return createAudioPanel(AudioPanelMode.DICTATION, panel.getComponent(), null);
    }

    /**
     * When addendumAction is true, this builds an action that reopens the report externally. The
     * action starts disabled and is enabled only after the asynchronous check finds no report
     * open. It is registered in the cache so closeHook can remove it. When false, the null action
     * becomes an empty Optional in the panel.
     */
    @Override
    protected AudioPanel buildAddendumPanel(UniversalWorkflowItemId itemId, boolean addendumAction) {
        Action openAddendumInRadWhereAction = null;

        if (addendumAction) {
            ThirdPartyAudioPanelListener panelListener = createThirdPartyAudioPanelListener(itemId);
            Action action = createOpenAddenumInRadWhereAction(itemId);

            //Disabled until we know whether the report is already opened in RadWhere
            action.setEnabled(false);
            // Example: the check returns true (report already open), so the action stays disabled;
            // false enables it.
            Consumer<Boolean> enableHandler = addendumOngoing -> action.setEnabled(!addendumOngoing);
            // A failed check is only logged, and the action is left disabled.
            Consumer<Throwable> handleError = exception ->
                printException("Unable to check if the report is opened in " + getNameForDialog() + ". "
                    + "The user may not be able to start an addendum.", exception);

            mTransactionManager.isReportOpenedInRadWhere()
                .onSuccess(enableHandler)
                .onException(handleError)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);

            openAddendumInRadWhereAction =
                DictationSystemUtilities.createOpenAddendumAction(panelListener, action, null, null);
            mDictationCache.addAddendumAction(openAddendumInRadWhereAction, itemId);
        }

        // The base addendum panel is still built in both cases, and only its component is kept.
        AudioPanel panel = super.buildAddendumPanel(itemId, addendumAction);
        return buildAddendumPanel(itemId, panel.getComponent(), openAddendumInRadWhereAction);
    }

    /**
     * Creates the ADDENDUM-mode panel from any component. A null openAddendumAction hides that
     * control.
     */
    protected AudioPanel buildAddendumPanel(
        UniversalWorkflowItemId itemId, JComponent component, Action openAddendumAction) {
        return createAudioPanel(AudioPanelMode.ADDENDUM, component, openAddendumAction);
    }

    /**
     * Clicking runs the same open-and-synchronize flow as openDictationHook, with a no-op success
     * callback.
     */
    private Action createOpenAddenumInRadWhereAction(UniversalWorkflowItemId itemId) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openDictationHook(itemId, () -> { });
            }

            // Each call makes a blocking query to the transaction manager, so the result follows
            // the current external state.
            @Override
            public boolean isEnabled() {
                return !mTransactionManager.isReportOpenedInRadWhereBlocking();
            }
        };
    }

    /**
     * Null arguments become Optional.empty, and the last slot is always empty. Each panel gets a
     * fresh hide/show action whose label is built for this system type.
     */
    private AudioPanel createAudioPanel(
        AudioPanelMode panelMode,
        JComponent panel,
        Action openAddendumInRadWhereAction
    ) {
        return new BiDirectionalIntegrationAudioPanel(
            panelMode,
            createHideShowButtonAction(),
            Optional.ofNullable(panel),
            Optional.ofNullable(openAddendumInRadWhereAction),
            Optional.ofNullable(mAdvanceToNextAction),
            Optional.empty()
        );
    }

    /**
     * A prompt can apply only to the current order while its report is open externally. If the
     * order is found, isAfterCm is true and no report is available, DISCARD is recorded silently
     * and no prompt is returned. Otherwise one ClosingMetadata is returned whose save, discard and
     * cancel record SIGN, record DISCARD or change nothing. In every other case the map is left
     * untouched.
     */
    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId itemId, ClosingIntention closingIntention) {
        // The equality check comes first, so the blocking external query is skipped for
        // non-current items.
        boolean openedInRadWhere = itemId.equals(getCurrentOrder()) && mTransactionManager.isReportOpenedInRadWhereBlocking();
        if (openedInRadWhere) {
            WorklistOrder order =
                queryWorklistOrderWithoutReports(getWorklistDataService().getWorklistService(), itemId.getAccessionNumber());
            // A null order is only logged. The order != null test then fails, so a missing order
            // still produces the prompt.
            checkForNullWorklistOrder(itemId, order);

            if (order != null && isAfterCm(order) && !WorklistOrderUtils.isReportAvailable(order)) {
                mUserCloseActions.put(itemId, UserCloseDictationAction.DISCARD);
                return Collections.emptyList();
            } else {
                return Collections.singletonList(new ClosingMetadata(
                    getClosingContext(),
                    getClosingReportInProgressMessage(),
                    new CloseCommand() {
                        @Override
                        public void save() {
                            // SIGN is recorded before finishDictation, so it is already in place
                            // if finishing leads to closeHook.
                            mUserCloseActions.put(itemId, UserCloseDictationAction.SIGN);
                            boolean addendumStarted = getDictationState(itemId).isAddendumStarted();
                            getSaveDictationApi().finishDictation(itemId, addendumStarted);
                        }

                        @Override
                        public void discard() {
                            mUserCloseActions.put(itemId, UserCloseDictationAction.DISCARD);
                        }

                        @Override
                        public void cancel() {
                            //Do nothing
                        }
                    }));
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Formats the localized singular message with the count 1 and this system's dialog name.
     */
    protected String getClosingReportInProgressMessage() {
        final int SINGLE_REPORT = 1;
        final String dictationSystemName = getNameForDialog();
        return String.format(WorklistIntegrationLocalization.getString("OrderConfirmationUtilities.ReportInProgress.Singular.Closing.Message"),
            SINGLE_REPORT, dictationSystemName);
    }

    /**
     * Only logs. Every caller still checks for null itself.
     */
    static void checkForNullWorklistOrder(UniversalWorkflowItemId itemId, WorklistOrder order) {
        if (order == null) {
            printError("Could not get worklist order " + itemId.getAccessionNumber() + "from the PACS. "
                + "The PACS might be down or the order might be deleted.");
        }
    }

    /**
     * From now on, accession-number changes go to the order-linking handler. That handler reads
     * the current order lazily through this::getCurrentOrder.
     */
    @Override
    public void flagOrderLinkingEnabled() {
        mAccessionNumbersChangedHandler =
            new OrderLinkingAccessionNumbersChangedHandler(mTransactionManager, mDictationCache, this::getCurrentOrder, mUserPromptInterface);
    }

    /**
     * The order linker shares this system's cache and local order-state tracker. The default
     * builder supplies a null linking strategy.
     */
    @Override
    protected OrderLinker createOrderLinkerSpi(
        WorklistDataService worklistDataService,
        PreferenceNodeInterface audioGuiPreferencesRoot,
        Component presentationRoot,
        DateTimeFormatter dateFormatter) {
        return new ThirdPartyDictationOrderLinker(
            this,
            worklistDataService,
            getLocalOrderStateTracker(),
            audioGuiPreferencesRoot,
            presentationRoot,
            mDictationCache,
            mOrderLinkingDataStrategy,
            dateFormatter
        );
    }

    /**
     * A null id is ignored, so unmatched lookups can be passed straight in. The fire is always
     * queued with SwingUtilities.invokeLater, even on the event thread, so it runs after the
     * current event finishes.
     */
    private void invokeFireOpenDictation(UniversalWorkflowItemId itemId) {
        if (itemId == null) {
            return;
        }

        printTrace("Manually Firing dictationOpened( " + itemId + ")");
        SwingUtilities.invokeLater(() -> {
            printTrace("Attempting to re-synchronize with MelvaVo by firing dictation opened for: " + itemId);
            OrderClosingTabListener closingTabListener = getOrderCloseTabListener(itemId);
            fireDictationOpened(itemId, closingTabListener);
        });
    }

    /**
     * Defaults to the DictationSystemLabels label for this system type, which then appears in the
     * hide/show button text.
     */
    protected String getDictationSystemHideShowButtonLabel() {
        return DictationSystemLabels.getLabel(getDictationSystemType());
    }

    /**
     * The label is taken once, when the action is created. The name starts as "Maximize <label>",
     * and each toggle sets "Minimize" when the transaction manager returns true and "Maximize"
     * otherwise. A RadWhereException is only logged and leaves the name unchanged.
     */
    protected Action createHideShowButtonAction() {
        final String dictationSystemHideShowButtonLabel = getDictationSystemHideShowButtonLabel();
        return new AbstractAction() {
            {
                putValue(Action.NAME, "Maximize " + dictationSystemHideShowButtonLabel);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (mTransactionManager.toggleShowHideRadWhere()) {
                        putValue(Action.NAME, "Minimize " + dictationSystemHideShowButtonLabel);
                    } else {
                        putValue(Action.NAME, "Maximize " + dictationSystemHideShowButtonLabel);
                    }
                } catch (RadWhereException ex) {
                    BiDirectionalRadWhereUtilities.printException("Failed to Minimize/Maximize ", ex);
                }
            }
        };
    }

    protected Action getAdvanceToNextAction() {
        return mAdvanceToNextAction;
    }

    /**
     * Uses the tab listener of the first opened item in iteration order to return to its
     * originating tab. With no opened items, or no listener for that item, it only logs a warning.
     */
    final void switchToWorklist() {
        if (getOpenedUniversalItemIds().isEmpty()) {
            printWarning("No orders opened in IV. Cannot change focus to the ToRead or Patient search tab.");
            return;
        }

        final UniversalWorkflowItemId initialOrder = getOpenedUniversalItemIds().iterator().next();
        final OrderClosingTabListener tabListener = getOrderCloseTabListener(initialOrder);
        if (tabListener == null) {
            printWarning("Cannot change focus to the ToRead or Patient search tab.");
            return;
        }

        EventQueueUtilities.invokeNowOrLater(() -> tabListener.returnToOriginatingTab(null));
    }

    /**
     * Example: automatic-next preference on and isAddendum false gives true. Any addendum gives
     * false whatever the preference.
     */
    final boolean shouldOpenNextOrder(boolean isAddendum) {
        return DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode())
            && !isAddendum;
    }

    /**
     * The current order goes in first, and the LinkedHashSet keeps insertion order and drops the
     * duplicate from the opened items. Every candidate is tried for a full match before any
     * partial match. So a full match on a later item wins over a partial match on the current
     * order, and null means neither pass matched.
     */
    final UniversalWorkflowItemId findMatchingDictationInIv(ThirdPartyDictation dictation) {
        Set<UniversalWorkflowItemId> itemIds = new LinkedHashSet<>();

        UniversalWorkflowItemId currentOrder = getCurrentOrder();
        if (currentOrder != null) {
            itemIds.add(currentOrder);
        }

        itemIds.addAll(getOpenedUniversalItemIds());

        // Check for full match
        for (UniversalWorkflowItemId itemId : itemIds) {
            if (dictation.contains(WorklistOrderUtils.convert(itemId))) {
                return itemId;
            }
        }

        // Check for partial match
        for (UniversalWorkflowItemId itemId : itemIds) {
            if (dictation.isPartiallyMatching(itemId)) {
                return itemId;
            }
        }

        return null;
    }

    /**
     * Never returns null when the dictation matches nothing in IV. In that case a new id is built
     * from the dictation's own item ids.
     */
    final UniversalWorkflowItemId findMatchingDictationInIVOrCreate(ThirdPartyDictation dictation) {
        UniversalWorkflowItemId itemId = findMatchingDictationInIv(dictation);
        if (itemId != null) {
            return itemId;
        } else {
            //If we can't resolve an order at this point then we will create one directly from the thirdpartydictation
            return createUniversalItemIdFromScratch(dictation.getItemIds());
        }
    }

    /**
     * BIDIRECTIONAL_RADWHERE gets its label and the two isPowerScribeDictationSystem enums get
     * POWERSCRIBE360_NAME. Any other enum throws IllegalArgumentException.
     */
    private String getNameForDialog() {
        DictationSystemEnum dictationSystem = getDictationSystemType();
        if (DictationSystemEnum.BIDIRECTIONAL_RADWHERE.equals(dictationSystem)) {
            return DictationSystemLabels.getLabel(dictationSystem);
        } else if (isPowerScribeDictationSystem(dictationSystem)) {
            return POWERSCRIBE360_NAME;
        }
        throw new IllegalArgumentException("The dictation system: " + DictationSystemLabels.getLabel(dictationSystem) + " is invalid.");
    }

    /**
     * Used both for dialog naming and by the builder to decide whether post-fix identifiers are
     * read from preferences.
     */
    static boolean isPowerScribeDictationSystem(DictationSystemEnum dictationSystemEnum) {
        return DictationSystemEnum.POWERSCRIBE360.equals(dictationSystemEnum)
            || DictationSystemEnum.POWERSCRIBE360_CLICKVIEW.equals(dictationSystemEnum);
    }

    /**
     * Matches BiDirectionalRadWhereDictationSystemFactory, so both builders can pass it as a
     * method reference. The prompt interface given to the constructor is read from
     * dictationSystemParameters, and postFixStripper is accepted only to fit the interface.
     */
    static BiDirectionalRadWhereBasedDictationSystem createDictationSystem(
        DictationSystemParameters dictationSystemParameters,
        TransferManager transferManager,
        UserPromptInterface userPromptInterface,
        BiDirectionalRadWhereFacade radWhereFacade,
        BiDirectionalRadWhereDictationCache radWhereDictationCache,
        RadWhereReportStatusCreator reportStatusCreator,
        DictationSystemEnum dictationSystemEnum,
        OrderLinkingDataStrategy orderLinkingDataStrategy,
        PostFixStripper postFixStripper
    ) {
        return new BiDirectionalRadWhereBasedDictationSystem(
            dictationSystemParameters,
            transferManager,
            dictationSystemParameters.getUserPromptInterface(),
            radWhereFacade,
            radWhereDictationCache,
            reportStatusCreator,
            dictationSystemEnum,
            orderLinkingDataStrategy
        );
    }

    /**
     * Produces a started system for one dictation-system enum. Its protected factory methods let
     * subclasses swap the transfer manager, cache, facade and order-linking strategy.
     */
    public static class BiDirectionalRadWhereDictationSystemBuilder
        extends AbstractDictationSystemBuilder<BiDirectionalRadWhereBasedDictationSystem> {

        private final DictationSystemEnum mDictationSystemEnum;
        private final RadWhereReportStatusCreator mReportStatusCreator;
        private final BiDirectionalRadWhereDictationSystemFactory mDictationSystemFactory;

        public BiDirectionalRadWhereDictationSystemBuilder(
            DictationSystemEnum dictationSystemEnum,
            RadWhereReportStatusCreator reportStatusCreator,
            BiDirectionalRadWhereDictationSystemFactory biDirectionalRadWhereDictationSystemFactory) {
            super(dictationSystemEnum);
            mDictationSystemEnum = dictationSystemEnum;
            mReportStatusCreator = reportStatusCreator;
            mDictationSystemFactory = biDirectionalRadWhereDictationSystemFactory;
        }

        /**
         * The transfer manager is created before the try block, so its failures are not wrapped.
         * In the try block the facade, cache and strategy are built, the factory is called and
         * startUp is run. A DictationSystemInitializationException passes through unchanged, and
         * any other Exception is wrapped with a message using the BIDIRECTIONAL_RADWHERE label.
         */
        @Override
        public BiDirectionalRadWhereBasedDictationSystem buildDictationSystem(
            DictationSystemParameters dictationSystemParameters,
            DictationSystemPreferenceParameters preferenceParameters) throws DictationSystemInitializationException {
            TransferManager transferManager = createTransferManager(dictationSystemParameters);

            try {
                final UserPromptInterface userPromptInterface = dictationSystemParameters.getUserPromptInterface();
                // Created once and shared: the facade receives it, and the factory receives it
                // too.
                final PostFixStripper postFixStripper = createPostFixStripper(dictationSystemParameters);
                WorklistDataService worklistDataService = dictationSystemParameters.getService();
                BiDirectionalRadWhereBasedDictationSystem dictationSystem = mDictationSystemFactory.create(
                    dictationSystemParameters,
                    transferManager,
                    userPromptInterface,
                    createRadWhereFacade(worklistDataService, postFixStripper, userPromptInterface),
                    createCache(),
                    mReportStatusCreator,
                    mDictationSystemEnum,
                    createOrderLinkingDataStrategy(),
                    postFixStripper
                );
                dictationSystem.startUp();
                return dictationSystem;
            } catch (DictationSystemInitializationException ex) {
                throw ex;
            } catch (Exception ex) {
                String message = "Unable to initialize " + DictationSystemLabels.getLabel(DictationSystemEnum.BIDIRECTIONAL_RADWHERE);
                throw new DictationSystemInitializationException(message, ex);
            }
        }

        /**
         * Returns a NoAudioTransferManager over the worklist service, which the system then wraps
         * in its DictationFinalizer.
         */
        protected TransferManager createTransferManager(DictationSystemParameters dictationSystemParameters) {
            return new NoAudioTransferManager(dictationSystemParameters.getService());
        }

        /**
         * A fresh cache for each built system, shared by that system's listener, order linker and
         * transaction manager calls.
         */
        protected BiDirectionalRadWhereDictationCache createCache() {
            return new BiDirectionalRadWhereDictationCache();
        }

        /**
         * The facade is built with this builder's enum, the post-fix stripper and the prompt
         * interface.
         */
        protected BiDirectionalRadWhereFacade createRadWhereFacade(WorklistDataService worklistDataService, PostFixStripper postFixStripper, UserPromptInterface userPromptInterface) {
            return new BiDirectionalRadWhereCOMImpl(worklistDataService, mDictationSystemEnum, postFixStripper, userPromptInterface);
        }

        /**
         * For the two post-fix-aware enums, the stripper gets the post-fix identifiers from the
         * dictation system preferences. Every other enum gets a default stripper.
         */
        private PostFixStripper createPostFixStripper(DictationSystemParameters dictationSystemParameters) {
            if (BiDirectionalRadWhereBasedDictationSystem.isPowerScribeDictationSystem(mDictationSystemEnum)) {
                return new PostFixStripper(dictationSystemParameters.getDictationSystemPreferences().getPowerScribe360PostFixIdentifiers());
            }
            return new PostFixStripper();
        }

        /**
         * Returns null by default, and that value reaches createOrderLinkerSpi. Subclasses
         * override it to supply a strategy.
         */
        protected OrderLinkingDataStrategy createOrderLinkingDataStrategy() {
            return null;
        }
    }

    /**
     * Constructor contract for the builder. createDictationSystem fits it as a method reference,
     * and it may throw DictationSystemInitializationException, which buildDictationSystem rethrows
     * unchanged.
     */
    @FunctionalInterface
    public interface BiDirectionalRadWhereDictationSystemFactory {

        BiDirectionalRadWhereBasedDictationSystem create(
                DictationSystemParameters dictationSystemParameters,
                TransferManager transferManager,
                UserPromptInterface userPromptInterface, BiDirectionalRadWhereFacade radWhereFacade,
                BiDirectionalRadWhereDictationCache radWhereDictationCache,
                RadWhereReportStatusCreator reportStatusCreator,
                DictationSystemEnum dictationSystemEnum,
                OrderLinkingDataStrategy orderLinkingDataStrategy,
                PostFixStripper postFixStripper) throws DictationSystemInitializationException;
    }

    /**
     * Receives callbacks from the external application's facade wrapper. It reaches directly into
     * the system's package-private cache, close-action map, transaction manager and accession
     * handler.
     */
    static class BiDirectionalRadWhereListenerImpl implements BiDirectionalRadWhereListener {

        private final RadWhereReportStatusCreator mReportCreator;
        final BiDirectionalRadWhereBasedDictationSystem dictationSystem;
        private final boolean mConfiguredToLongTermParkDrafts;

        public BiDirectionalRadWhereListenerImpl(
            BiDirectionalRadWhereBasedDictationSystem system,
            RadWhereReportStatusCreator reportStatusCreator,
            boolean longTermParkDrafts) {
            this.dictationSystem = system;
            mReportCreator = reportStatusCreator;
            mConfiguredToLongTermParkDrafts = longTermParkDrafts;
        }

        @Override
        public void userLoggedIn(String username) {
            //Currently do nothing
        }

        @Override
        public void userLoggedOut(String username) {
            //Currently do nothing
        }

        /**
         * The dictation is cached first. It is then resolved to an IV item, with a new id created
         * if none matches, and dictation-opened is fired with that item's tab listener.
         */
        @Override
        public void reportOpened(
            String identifier,
            ThirdPartyDictation order,
            int status,
            Boolean isAddendum,
            String path,
            String anonPath) {
            dictationSystem.mDictationCache.add(order);
            UniversalWorkflowItemId itemId = dictationSystem.findMatchingDictationInIVOrCreate(order);
            dictationSystem.fireDictationOpened(itemId, dictationSystem.getOrderCloseTabListener(itemId));
        }

        /**
         * Maps an external close to IV. hidingStatusCode overrides status when present, and a
         * discarded report is dropped from the cache first. With no matching IV item, it tries to
         * resynchronize and stops. Otherwise NOTHING is recorded and the status decides between
         * saving, draft handling, switching to the worklist or a discard close.
         */
        @Override
        public void reportClosed(
            String identifier,
            ThirdPartyDictation order,
            int status,
            Boolean isAddendum,
            String path,
            String anonPath,
            Integer hidingStatusCode) {
            // Example: status 3 with hidingStatusCode 5 gives 5, and a null hidingStatusCode keeps
            // 3.
            int actualStatusCode = hidingStatusCode != null ? hidingStatusCode : status;
            RadWhereReportStatus reportStatus = createReport(actualStatusCode);
            if (reportStatus.isDiscarded()) {
                dictationSystem.mDictationCache.remove(order);
            }
            UniversalWorkflowItemId itemId = dictationSystem.findMatchingDictationInIv(order);
            printTrace("reportClosed() callback [" + order + "], resolved to " + itemId);

            if (itemId == null) {
                printWarning("Unable to find a matching open order in IV for any of the following RadWhere orders: " + order);
                syncRadWhereWithIVIfPossible();
                return;
            }

            UniversalWorkflowItemId closingOrder = itemId;
            // NOTHING is recorded before any closing starts, so a closeHook triggered by this
            // callback does not send another close to the external application.
            dictationSystem.mUserCloseActions.put(closingOrder, UserCloseDictationAction.NOTHING);
            // isAddendum is unboxed in this branch, so callers must pass a non-null value.
            // saveOnClose runs only when long-term parking is configured, WorkflowServices5 is
            // available and the report is not an addendum. Every other draft path switches back to
            // the worklist.
            if (reportStatus.isDraft()) {
                if (Boolean.FALSE.equals(isAddendum.booleanValue())) {
                    printTrace("Closing draft report. Long term parking this case on PACS to maintain lock if supported...");
                }
                if (mConfiguredToLongTermParkDrafts) {
                    if (dictationSystem.getWorklistDataService().getWorkflowServices5() == null) {
                        printWarning("WorkflowServices5 not supported on server. Can't long term park.  Will switch to worklist instead which will also maintain the lock until the case is closed (historic behavior, see IP-52132).");
                        dictationSystem.switchToWorklist();
                    } else {
                        if (Boolean.TRUE.equals(isAddendum)) {
                            printWarning("Closing draft addendum report. NOT Long term parking addendum, " +
                                                    "since that isn't supported for this dictation system. Switching back to worklist.");
                            dictationSystem.switchToWorklist();
                        } else {
                            saveOnClose(isAddendum, closingOrder, reportStatus);
                        }
                    }
                } else {
                    printTrace("Explicitly configured to not long term park ps360 drafts - see IP-85622. Switching back to worklist.");
                    dictationSystem.switchToWorklist();
                }
            } else if (reportStatus.isPreliminary()) {
                printTrace("closing preliminary report.");
                saveOnClose(isAddendum, closingOrder, reportStatus);
            } else if (reportStatus.isFinal()) {
                printTrace("closing final report.");
                saveOnClose(isAddendum, closingOrder, reportStatus);
            } else if (reportStatus.isDiscarded()) {
                printTrace("closing discarded report.");
                CloseDictationBehavior closeBehavior = CloseDictationBehavior.DISCARD;

                if (dictationSystem.getDictationSystemPreferences().radWherePromptToSave()) {
                    closeBehavior = CloseDictationBehavior.PROMPT;
                }

                Runnable afterClosing = () -> dictationSystem.fireDictationCompleted(closingOrder);
                ClosingMetadataRequest closingRequest = ClosingMetadataRequest.createWithSimpleProcessor(
                    closingOrder,
                    ClosingIntention.STANDARD_CLOSING_INTENTION,
                    closeBehavior,
                    dictationSystem.getClosingContext(),
                    afterClosing
                );
                dictationSystem.triggerClosing(closingRequest);
            }
        }

        @Override
        public void accessionNumbersChanged(ThirdPartyDictation order) {
            // Goes through whichever handler the system currently holds: the cache add by default,
            // the order-linking handler once enabled.
            dictationSystem.mAccessionNumbersChangedHandler.handleAccessionNumbersChanged(order);
        }

        @Override
        public void terminated() {
            //Currently do nothing
        }

        /**
         * The creator was chosen by the builder, so the same raw code can map differently for each
         * dictation-system type.
         */
        private RadWhereReportStatus createReport(int status) {
            return mReportCreator.createReportStatus(status);
        }

        /**
         * When IV has a current order, the external application is asked to open it so both sides
         * show the same report. A false result or a RadWhereException is only logged. With no
         * current order, the worklist is shown instead.
         */
        private void syncRadWhereWithIVIfPossible() {
            final UniversalWorkflowItemId itemToSync = dictationSystem.getCurrentOrder();
            if (itemToSync != null) {
                final String label = DictationSystemLabels.getLabel(dictationSystem.getDictationSystemType());
                try {
                    printTrace("Forcing " + label + " to synch with IV by opening: " + itemToSync);
                    final boolean succeeded = dictationSystem.mTransactionManager.openReportInRadWhere(itemToSync);
                    if (!succeeded) {
                        printTrace("Synchronization of: " + label + " with IV failed, report not opened.");
                    }
                } catch (RadWhereException ex) {
                    printException("An exception occurred while trying to synch " + label + " with IV.", ex);
                }
            } else {
                printTrace("Switching to worklist.");
                dictationSystem.switchToWorklist();
            }
        }

        /**
         * checkNotNull rejects a null id with NullPointerException before any request is built.
         * The SAVE closing request runs postSaveOnCloseConfirmation as its after-closing step.
         */
        private void saveOnClose(
            Boolean isAddendum,
            UniversalWorkflowItemId universalItemId,
            RadWhereReportStatus dictationStatus) {
            Preconditions.checkNotNull(universalItemId);
            printTrace("Attempting to save and close " + universalItemId);
            Runnable removeFromToReadListAndOpenNextOrder =
                () -> postSaveOnCloseConfirmation(isAddendum, universalItemId, dictationStatus);
            ClosingMetadataRequest closingMetadataRequest = ClosingMetadataRequest.createWithSimpleProcessor(
                universalItemId,
                ClosingIntention.STANDARD_CLOSING_INTENTION,
                CloseDictationBehavior.SAVE,
                dictationSystem.getClosingContext(),
                removeFromToReadListAndOpenNextOrder
            );
            dictationSystem.triggerClosing(closingMetadataRequest);
        }

        /**
         * The order is queried again from the worklist service. If it exists, the report is not an
         * addendum and the order has been dictated, IV is simply closed. Otherwise a non-draft is
         * finished and closed, and a draft is saved as a placeholder and then closed, both
         * honouring the open-next-order preference.
         */
        private void postSaveOnCloseConfirmation(
            Boolean isAddendum,
            UniversalWorkflowItemId universalItemId,
            RadWhereReportStatus dictationStatus) {
            EventQueueUtilities.invokeNowOrLater(() -> {
                WorklistOrder worklistOrder =
                    queryWorklistOrderWithoutReports(dictationSystem.getWorklistDataService().getWorklistService(),
                        universalItemId.getAccessionNumber());
                BiDirectionalRadWhereBasedDictationSystem.checkForNullWorklistOrder(universalItemId, worklistOrder);

                // Example: a final report on an already-dictated, non-addendum order takes the
                // plain closeDictation path, passing false, so no next order is opened. A null
                // order takes the else branch.
                if (worklistOrder != null && !isAddendum && hasBeenDictated(worklistOrder, dictationSystem.getLocalOrderStateTracker())) {
                    printTrace("Closing dictation");
                    dictationSystem.closeDictation(universalItemId, isAddendum, false);
                } else {
                    boolean openNextOrder = dictationSystem.shouldOpenNextOrder(isAddendum);
                    printTrace("save and closing dictation, should open next order = " + openNextOrder);
                    if (!dictationStatus.isDraft()) {
                        dictationSystem.getSaveDictationApi()
                            .finishAndCloseDictation(universalItemId, isAddendum, openNextOrder);
                    } else {
                        dictationSystem.getSaveDictationApi()
                            .saveDraftDictation(universalItemId, isAddendum, getWorklistDraftDataSupplier());
                        dictationSystem.closeDictation(universalItemId, isAddendum, openNextOrder);
                    }
                }
            });
        }

        /**
         * Supplies a fixed placeholder draft on every get, since the report content stays in the
         * external application. cleanup has nothing to release.
         */
        private Supplier<WorklistDraftData> getWorklistDraftDataSupplier() {
            return new Supplier<WorklistDraftData>() {
                @Override
                public WorklistDraftData get() throws IOException {
                    return createThirdPartyDraftPlaceHolder("This draft has been saved in PowerScribe360");
                }

                @Override
                public void cleanup() {
                    //Do nothing
                }
            };
        }
    }
}
