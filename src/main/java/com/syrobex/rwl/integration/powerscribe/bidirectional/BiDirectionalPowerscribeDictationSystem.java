/*
 * Connects the worklist to a PowerScribe client in both directions. The nested builder wires a
 * blocking-dialog transaction executor, a post-fix stripper, notification filtering and a COM
 * invoker factory into a new system, then calls startUp, which must log in before the system is
 * returned. Worklist hooks (open, park, close, confirm closing, panel building) delegate to the
 * transaction manager. PowerScribe notifications return through the listener built here and are
 * dispatched on the event thread to handlers that save, discard, switch tabs or open orders.
 * Per-accession state lives in mCache, which the transaction manager shares, and one hide/show
 * Action is shared by every panel and the visibility listener.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.isValidPatientId;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printError;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printWarning;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.CloseDictationBehavior;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.integrations.dictation.powerscribe.BiDirectionalPowerScribeNotificationFiltering;
import com.syrobex.lib.integrations.dictation.powerscribe.InitializationException;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeErrorCodes;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportNotification2;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeDictationCache.PowerScribeDictationMetadata;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.BiDirectionalPowerScribeCOMInvoker;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.BiDirectionalPowerScribeCOMServerEventListener;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerScribeCOMInvoker;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribePostFixStripper;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.util.transaction.BlockingDialogTransactionExecutor;
import com.syrobex.rwl.util.transaction.TransactionExecutor;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dictation system whose report editing happens in PowerScribe, while this class keeps the
 * worklist tabs, closing flow and audio panels in step with that client.
 */
public class BiDirectionalPowerscribeDictationSystem extends ThirdPartyDictationSystem {

    /**
     * Two minutes; every PowerScribe transaction run by the blocking-dialog executor gets this
     * limit.
     */
    private static final int DEFAULT_TRANSACTION_TIMEOUT_MILLIS = 120000;

    /**
     * Icon shown while the button's next click would show the client; the hide icon below is its
     * counterpart.
     */
    private static final Icon POWERSCRIBE_ICON = GuiCache.loadImage("powerscribe.png");
    private static final Icon POWERSCRIBE_HIDE_ICON = GuiCache.loadImage("powerscribe_hide.png");
    /**
     * The tooltips double as the action's NAME, so the button text and tooltip always change
     * together.
     */
    private static final String POWERSCRIBE_SHOW_TOOLTIP = BiDirectionalPowerscribeDictationSystemUtilities.SHOW_POWER_SCRIBE_LABEL;
    private static final String POWERSCRIBE_HIDE_TOOLTIP = BiDirectionalPowerscribeDictationSystemUtilities.HIDE_POWER_SCRIBE_LABEL;

    /**
     * Shared builder instance; its buildDictationSystem both constructs and starts a system of
     * this type.
     */
    public static DictationSystemBuilder<BiDirectionalPowerscribeDictationSystem>
            BI_DIRECTIONAL_POWERSCRIBE_BUILDER = new BiDirectionalPowerscribeDictationSystemBuilder();
    /**
     * Per-accession dictation metadata (state, read-only flag, addendum action), created here and
     * handed to the transaction manager so both sides read the same entries.
     */
    private final BiDirectionalPowerScribeDictationCache mCache;
    /**
     * Service URL from preferences; startUp refuses to log in when it is blank.
     */
    private final String mPowerscribeServer;
    /**
     * One action instance is placed on every panel built here and updated by the visibility
     * listener, so all panels show the same show/hide state.
     */
    private final Action mHideShowButtonAction;
    /**
     * Passed to login, and captured by the hide/show action for launching the client when no order
     * is being dictated.
     */
    private final boolean mShowClientOnLoad;
    /**
     * Chooses, on a closed notification, between closing the patient record tab and only returning
     * to the originating tab.
     */
    private final boolean mForcePrtToCloseWhenPowerScribeReportIsClosed;
    /**
     * Forwarded to the transaction manager on every confirmClosing call.
     */
    private final boolean mDeleteReportOnDiscard;
    private final Action mAdvanceToNextAction;
    private final Component mRelativeTo;
    final UserPromptInterface mUserPromptInterface;
    /**
     * Owns all PowerScribe communication; every hook and notification handler here calls through
     * it.
     */
    final BiDirectionalPowerScribeTransactionManager mTransactionManager;

    /**
     * Builds state only and does not contact PowerScribe; startUp does that. The hide/show action
     * is created before the transaction manager because the visibility listener handed to the
     * manager captures it.
     */
    BiDirectionalPowerscribeDictationSystem(DictationSystemFactory.DictationSystemParameters parameters,
                                            DictationSystemPreferenceParameters preferenceParameters,
                                            TransferManager transferManager,
                                            UserPromptInterface userPromptInterface,
                                            TransactionExecutor<PowerScribeTransaction, PowerscribeException> transactionExecutor,
                                            BiDirectionalPowerScribeNotificationFiltering notificationFiltering,
                                            PowerScribeCOMInvoker.PowerScribeCOMInvokerFactory com32ServerInvokerFactory,
                                            PowerscribePostFixStripper powerscribePostFixStripper) {
        // The finalizer wraps the supplied transfer manager; every other base-class collaborator
        // comes straight from the factory parameters.
        super(DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE, parameters.getService(), parameters.getErrorList(),
                parameters.getTracker(), parameters.getHasNextOrderCommand(), parameters.getAudioGuiPreferencesRoot(),
                parameters.getDictationSystemPreferences(),
                new DictationFinalizer(transferManager), new AutomaticSynchronizationStrategy(true),
                parameters.getSessionIdTracker());
        mUserPromptInterface = userPromptInterface;
        mRelativeTo = parameters.getWorklistParent();
        mCache = new BiDirectionalPowerScribeDictationCache();
        mPowerscribeServer = preferenceParameters.getPowerscribeServiceUrl();
        mShowClientOnLoad = preferenceParameters.isPowerScribeShowClientOnLoad();
        mHideShowButtonAction = createHideShowButtonAction(mShowClientOnLoad);
        mForcePrtToCloseWhenPowerScribeReportIsClosed = preferenceParameters.isPowerScribeClosePrtOnClose();
        mDeleteReportOnDiscard = preferenceParameters.isPowerScribeDeleteReportOnDiscard();
        mAdvanceToNextAction = createAdvanceToNextAction(parameters);
        // Assigned last, so every other field is already set when the manager receives this
        // instance and the listeners that call back into it.
        mTransactionManager = new BiDirectionalPowerScribeTransactionManager(this, transactionExecutor,
                mCache, notificationFiltering, createPowerScribeVisibilityListener(mHideShowButtonAction),
                com32ServerInvokerFactory, createPowerscribeListener(), powerscribePostFixStripper, mUserPromptInterface);
    }

    /**
     * Reads the current user's credentials and the site's order-linking flag from the data service
     * and logs in. A user cancellation, which arrives as an unchecked CancellationException, is
     * rethrown as InitializationException, so the caller deals with one failure type.
     */
    final void startUp() throws PowerscribeException, InitializationException {
        if (StringCheck.isStringBlank(mPowerscribeServer)) {
            throw new InitializationException("The powerscribe server must be defined");
        }
        String username = getWorklistDataService().getUser().getUsername();
        String password = getWorklistDataService().getUser().getPassword();
        boolean orderLinkingEnabled =
                getWorklistDataService().getSiteConfiguration().getOrderLinkingEnabled();
        try {
            mTransactionManager.login(mPowerscribeServer, username, password, orderLinkingEnabled, mShowClientOnLoad);
        } catch (CancellationException ex) {
            throw new InitializationException("User cancelled the PowerScribe initialization.", ex);
        }
    }

    /**
     * Runs the manager's shutdown on the event thread and blocks until it finishes, whichever
     * thread calls this. Interruption or a failure inside the runnable is rethrown unchecked.
     */
    @Override
    public void threadSafeCloseDictationSystemHook() {
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                @Override
                public void run() {
                    mTransactionManager.threadSafeCloseDictationSystemHook();
                }
            });
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        } catch (InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A PowerScribe failure is only logged, so parking continues on the worklist side.
     */
    @Override
    protected void flagOrderAsParkedHook(OrderEvent event) {
        try {
            mTransactionManager.flagOrderAsParkedHook(event);
        } catch (PowerscribeException ex) {
            printException("flagOrderAsParkedHook Transaction failed", ex);
        }
    }

    /**
     * Opens the report in PowerScribe, honouring the always-show preference. On failure the error
     * symbol is mapped to a PowerscribeErrorCodes value for the dialog, and nothing is rethrown to
     * the caller.
     */
    @Override
    protected void openDictationHook(UniversalWorkflowItemId workflowItemId) {

        try {
            mTransactionManager.openDictationHook(workflowItemId, getDictationSystemPreferences()
                    .alwaysShowPowerScribe());
        } catch (PowerscribeException ex) {
            printException("openDictationHook transaction failed", ex);
            PowerscribeErrorCodes errorCode = PowerscribeErrorCodes.fromSymbol(ex.getErrorCode());
            mUserPromptInterface.showErrorDialog("Failed to open dictation in PowerScribe for accession "
                            + workflowItemId.getAccessionNumber() + ". Error code: " + errorCode, ex);
        }
    }

    /**
     * The base close runs first; the PowerScribe side is then closed by accession, and its failure
     * is only logged.
     */
    @Override
    protected void closeHook(OrderEvent event) {
        super.closeHook(event);
        final String accessionNumber = event.getLoadedItemId().getAccessionNumber();
        try {
            mTransactionManager.closeHook(accessionNumber);
        } catch (PowerscribeException ex) {
            printException("closeHook transaction failed " + accessionNumber, ex);
        }
    }


    /**
     * Returns a list of zero or one entries. A null result from the manager gives an empty list. A
     * communication failure shows a dialog and also gives an empty list, so the caller cannot tell
     * it from "nothing to close" by the return value alone.
     */
    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId universalWorkflowItemId,
            ClosingConfirmationUtilities.ClosingIntention intention) {
        try {
            ClosingMetadata closingMetadata = mTransactionManager.confirmClosing(
                universalWorkflowItemId,
                getClosingContext(),
                mDeleteReportOnDiscard,
                mUserPromptInterface);
            return closingMetadata == null
                ? Lists.<ClosingMetadata>newArrayList()
                : Lists.newArrayList(closingMetadata);
        } catch (PowerscribeException ex) {
            mUserPromptInterface.showErrorDialog("Failed to communicate with PowerScribe while "
                                                     + "closing order " + universalWorkflowItemId.getAccessionNumber()
                    + ". Order may need to be manually synchronized", ex);
            return Lists.newArrayList();
        }
    }

    /**
     * Wraps the base audio panel in the PowerScribe control panel in the DICTATING state; no
     * addendum button is ever added on this path.
     */
    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildDictationPanel(UniversalWorkflowItemId workflowItem) {
        AudioPanel powerscribeDictationPanel =
                super.buildDictationPanel(workflowItem);
        final JPanel panel =
                buildPowerscribeControlPanel(powerscribeDictationPanel.getComponent(),
                        workflowItem, PowerScribeDictationStateEnum.DICTATING);
        // The wrapper replaces only the component; the panel mode still comes from the base panel.
        return new AudioPanel() {
            @Override
            public JComponent getComponent() {
                return panel;
            }

            @Override
            public AudioPanelMode getAudioPanelMode() {
                return powerscribeDictationPanel.getAudioPanelMode();
            }
        };
    }

    /**
     * Same wrapping as the dictation panel, but in the ADDENDUM_INTENTION state, which is the only
     * state where buildPowerscribeControlPanel may add a Start Addendum button.
     */
    @Override
    protected AsynchronousDictationSystemUtilities.AudioPanel buildAddendumPanel(UniversalWorkflowItemId workflowItem,
                                                                                 boolean readOnly) {
        AudioPanel powerscribeAddendumPanel = super.buildAddendumPanel(workflowItem, readOnly);
        final JPanel panel =
                buildPowerscribeControlPanel(powerscribeAddendumPanel.getComponent(),
                        workflowItem, PowerScribeDictationStateEnum.ADDENDUM_INTENTION);
        return new AudioPanel() {
            @Override
            public JComponent getComponent() {
                return panel;
            }

            @Override
            public AudioPanelMode getAudioPanelMode() {
                return powerscribeAddendumPanel.getAudioPanelMode();
            }
        };
    }

    @Override
    protected AsynchronousDictationSystemUtilities.AudioPanel buildWarningPanel(WorklistOrder currentOrder,
            DictationLockController lockController) {
        printTrace("Creating a warning panel");
        // The WARNING state is recorded in the cache before the base panel is built, so later
        // lookups for this order see it.
        mCache.updateDictationState(WorklistOrderUtils.extractWorkflowItemId(currentOrder),
                                    PowerScribeDictationStateEnum.WARNING);
        return super.buildWarningPanel(currentOrder, lockController);
    }

    @Override
    public ClosingMetadata.ClosingContext getClosingContext() {
        return ClosingMetadata.ClosingContext.BIDIRECTIONAL_POWERSCRIBE;
    }

    /**
     * The linker talks to PowerScribe through the same communicator the transaction manager uses,
     * and reads the local order state tracker.
     */
    @Override
    protected OrderLinker createOrderLinkerSpi(WorklistDataService dataService,
            PreferenceNodeInterface audioGuiPreferencesNode, Component panelParent,
            DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        return new BiDirectionalPowerScribeOrderLinker(this,
                                                       mTransactionManager.getPowerScribeCommunicator(),
                                                       dataService, 
                                                       getLocalOrderStateTracker(),
                                                       audioGuiPreferencesNode,
                                                       panelParent,
                                                       dateTimeFormatter);
    }

    /**
     * Builds the Start Addendum button action. A failed or cancelled start calls
     * resumeAfterAddendumCancellation for the accession through the listener's stop; resume and
     * workingOnIt do nothing here.
     */
    private Action createStartAddendumButtonAction(final UniversalWorkflowItemId workflowItemId) {
        AsynchronousExternalDictationListener listener =
                new AsynchronousExternalDictationListener() {
                    @Override
                    public void resume() {
                        // Nothing to do here.
                    }

                    @Override
                    public void stop() {
                        mTransactionManager.resumeAfterAddendumCancellation(
                                    workflowItemId.getAccessionNumber());

                    }

                    @Override
                    public void workingOnIt() {
                        // Nothing to do here.
                    }
                };
        // The listener hears workingOnIt before PowerScribe is asked, then resume once the
        // addendum report is open, or stop when that failed or was cancelled.
        final Action asynchronousExternalDictationListener = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                listener.workingOnIt();
                try {
                    mTransactionManager.startAddendum(workflowItemId);
                } catch (PowerscribeException | CancellationException ex) {
                    printException("Failed to start an addendum in PowerScribe for " + workflowItemId, ex);
                    listener.stop();
                    return;
                }
                listener.resume();
            }
        };
        // The click action is handed to the shared addendum helper together with an audio panel
        // listener for this order.
        return DictationSystemUtilities.createOpenAddendumAction(
            createThirdPartyAudioPanelListener(workflowItemId), asynchronousExternalDictationListener, null, null);
    }


    /**
     * Records the expected state for the order and, only when that state is ADDENDUM_INTENTION and
     * PowerScribe reports that an addendum can be added, builds a Start Addendum action. The
     * action, or null, is stored in the cache under the accession and placed on the panel.
     */
    private JPanel buildPowerscribeControlPanel(JComponent component, UniversalWorkflowItemId workflowItem,
            final PowerScribeDictationStateEnum expectedState) {
        Action startAddendumButtonAction = null;
        // Conversion through the rwl utility class, a different class from the imported
        // WorklistOrderUtils.
        WorkflowItemId workflowItemId = com.syrobex.rwl.util.WorklistOrderUtils.convert(workflowItem);

        boolean addendumCanBeAdded = false;
        // If the PowerScribe query fails, addendumCanBeAdded stays false, so the panel is built
        // without an addendum button rather than failing.
        try {
            mCache.updateDictationState(workflowItemId, expectedState);
            addendumCanBeAdded = mTransactionManager.canAddendumBeAddedToCurrentReport();
        } catch (PowerscribeException ex) {
            printException("Failed to get information from PowerScribe to create an addendum button for order "
                                   + workflowItem, ex);
        }

        boolean isAddendumType =
                PowerScribeDictationStateEnum.ADDENDUM_INTENTION.equals(expectedState);
        // Example: a DICTATING panel gives isAddendumType false, so no button, and the warning
        // logs both flags.
        if (isAddendumType && addendumCanBeAdded) {
            startAddendumButtonAction = createStartAddendumButtonAction(workflowItem);
        } else {
            printWarning("\"Start Addendum\" button not added (isAddendumType: "
                    + isAddendumType + ", currentReportOpenedAndSigned: " + addendumCanBeAdded
                    + ")");
        }
        // Stored even when null, replacing any action kept earlier for this accession.
        mCache.setAddendumAction(workflowItemId.getAccessionNumber(), startAddendumButtonAction);
        return BiDirectionalPowerscribeDictationSystemUtilities.createAudioPanel(
                component, expectedState, mHideShowButtonAction,
                mAdvanceToNextAction, startAddendumButtonAction);
    }


    /**
     * Runs on the event thread. Acts only when the leading accession has an open dictation here
     * and an associated item can be resolved. A read-only dictation is closed as if deleted.
     * Otherwise the dictation closes with SAVE, and the finish step runs inside the closing
     * processor.
     */
    final void handleMarkedAsDictatedNotification(int mroId, LinkedOrders<String> orders) {
        EventQueueUtilities.ensureEventDispatcherThread();
        final String leadingAccession = orders.getLeadingOrder();
        if (!mCache.isDictationOpened(leadingAccession)) {
            printError("There is no open panel in IV for " + orders
                    + ". Therefore it cannot be marked as dictated by IV.");
            return;
        }
        final UniversalWorkflowItemId universalWorkflowItemId =
                getAssociatedUniversalItemId(mroId, orders);
        if (universalWorkflowItemId == null) {
            printError("Cannot find the associated UniversalWorkflowItemId for "
                    + orders + ". It cannot be marked as dictated by IV.");
            return;
        }
        PowerScribeDictationMetadata metadata = mCache.getDictationMetadata(leadingAccession);
        if (metadata.isReadOnly()) {
            printTrace("Got a mark as dictated message, but the "
                    + universalWorkflowItemId
                    + " was opened as view-only, therefore just closing the tab.");
            handleDeletedNotification(mroId, orders);
            return;
        }
        // Example: the auto-advance preference is on and the state is ADDENDUM_STARTED, so
        // isAddendum is true, shouldAutomaticallyAdvance is false and the linkage check is
        // skipped.
        boolean isAddendum = metadata.getState().equals(PowerScribeDictationStateEnum.ADDENDUM_STARTED);
        boolean shouldAutomaticallyAdvance =
                DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode()) && !isAddendum;

        if (!isAddendum) {
            // Only a regular dictation is compared with PowerScribe's linked orders; a mismatch
            // warns but does not stop the closing.
            checkIfDictationLinkageWasModified(orders);
        }

        printTrace("Marking order as dictated: " + universalWorkflowItemId);

        // The flags are computed now and captured, so the closing processor uses the values from
        // the notification time.
        Runnable processClosing = () -> finishAndCloseDictation(universalWorkflowItemId, isAddendum, shouldAutomaticallyAdvance);
        triggerClosing(ClosingMetadataRequest.createWithSimpleProcessor(universalWorkflowItemId,
                                                                        ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION,
                                                                        CloseDictationBehavior.SAVE,
                                                                        getClosingContext(),
                                                                        processClosing));
    }

    /**
     * Runs the save-and-close on the event thread, at once when already there, otherwise queued.
     */
    private void finishAndCloseDictation(UniversalWorkflowItemId workflowItemId, boolean isAddendum, boolean shouldAutomaticallyAdvance) {
        EventQueueUtilities.invokeNowOrLater(() -> getSaveDictationApi().finishAndCloseDictation(workflowItemId,
                                                                                                 isAddendum,
                                                                                                 shouldAutomaticallyAdvance));
    }

    /**
     * Deletion in PowerScribe closes the tab; closeTab picks discard or prompt from preferences.
     */
    final void handleDeletedNotification(int mroId, LinkedOrders<String> orders) {
        EventQueueUtilities.ensureEventDispatcherThread();
        closeTab(mroId, orders);
    }

    /**
     * Asks PowerScribe for the report state first, because a closed notification can follow
     * transcription. If that query fails, state stays null and the plain close path is taken.
     */
    final void handleClosedNotification(int mroId, LinkedOrders<String> orders) {
        EventQueueUtilities.ensureEventDispatcherThread();
        String state = null;
        try {
            state = mTransactionManager.getReportState(mroId);
        } catch (PowerscribeException ex) {
            printException(
                "Failed to get the report state for " + mroId + " from PowerScribe", ex);
        }
        // "Trans" (which the trace calls transcribed) is handled as a mark-as-dictated, so the
        // report is saved instead of discarded or left open.
        if ("Trans".equals(state)) {
            printTrace("Got a closed message, but the PowerScribe state is 'transcribed'. Therefore marking"
                    + " accession numbers " + orders + " as dictated");
            handleMarkedAsDictatedNotification(mroId, orders);
            return;
        }
        final String reportMessage =
                "Report (mroId: " + mroId + ", acc:" + orders.getLeadingOrder() + ") was closed from "
                            + "PowerScribe: ";

        // Example: with the preference false, the tab stays open and focus returns to the
        // originating tab.
        if (mForcePrtToCloseWhenPowerScribeReportIsClosed) {
            printTrace(reportMessage + "forcing the patient record tab to close.");
            closeTab(mroId, orders);
        } else {
            printTrace(reportMessage + "simply switching back to worklist without closing the tab because"
                               + " the site configuration 'powerScribeClosePrtOnClose' is set to false.");
            switchToWorklist(mroId, orders);
        }
    }

    /**
     * Compares the linked orders PowerScribe reported, leading order excluded, with the current
     * order's linked accessions. On a difference it warns, listing the local links missing from
     * PowerScribe and every accession (current plus local links) that will be marked dictated.
     */
    private void checkIfDictationLinkageWasModified(LinkedOrders<String> orders) {
        ImmutableSet linkedAcccessionNumbers =
                getCurrentOrder().getLinkedAcccessionNumbers();
        final Collection<String> linkedOrders = orders.getLinkedOrders();
        // Set equality when the PowerScribe collection is a set, as parseLinkedOrders produces;
        // element order does not matter.
        if (!linkedOrders.equals(linkedAcccessionNumbers)) {
            // Example: local links {A2, A3}, PowerScribe links {A2}: removed is {A3}, and
            // allOrders is [A1, A2, A3] for current order A1.
            final HashSet<Object> removedFromPowerScribe = Sets.newHashSet(linkedAcccessionNumbers);
            removedFromPowerScribe.removeAll(linkedOrders);
            final List<String> allOrders =
                    Lists.newArrayList(getCurrentOrder().getAccessionNumber());
            allOrders.addAll(linkedAcccessionNumbers);

            final String message =
                    "List of linked orders in PowerScribe is out of synch with the list"
                            + " of linked orders\nin MelvaVo. The following orders were removed"
                            + " from PowerScribe:\n" + removedFromPowerScribe
                            + "\n\nAll the following orders will be marked as dicated by MelvaVo:\n"
                            + allOrders;
            mUserPromptInterface.showWarningDialog("Linked Orders Mismatch", message);
        }
    }

    /**
     * Returns focus to the tab the order was opened from; when no close-tab listener is
     * registered, it only logs a warning.
     */
    private void switchToWorklist(int mroId, LinkedOrders<String> orders) {
        final UniversalWorkflowItemId lookup =
                getAssociatedUniversalItemId(mroId, orders);
        OrderClosingTabListener orderCloseTabListener = getOrderCloseTabListener(lookup);
        if (orderCloseTabListener == null) {
            printWarning("There is no OrderCloseTabListener for " + lookup
                               + ". Cannot change focus to the ToRead or Patient search tab.");
        } else {
            orderCloseTabListener.returnToOriginatingTab(lookup);
        }
    }

    /**
     * Closes the order's tab through the standard closing flow. The behaviour is DISCARD unless
     * the prompt-to-save preference asks for PROMPT, and the processor fires dictation-completed.
     * When no item can be resolved, nothing is closed.
     */
    private void closeTab(final int mroId, LinkedOrders<String> orders) {
        final UniversalWorkflowItemId universalWorkflowItemId =
                getAssociatedUniversalItemId(mroId, orders);
        if (universalWorkflowItemId == null) {
            printError("Cannot close tab in MelvaVo because there is no"
                    + " UniversalWorkflowItemId for order " + orders);
            return;
        }
        CloseDictationBehavior behavior = CloseDictationBehavior.DISCARD;
        if (getDictationSystemPreferences().powerScribePromptToSave()) {
            behavior = CloseDictationBehavior.PROMPT;
        }
        Runnable processClosing = () -> {
            printTrace("Closing dictation: "
                                 + "mroId:" + mroId + ", accession: " + universalWorkflowItemId);

            fireDictationCompleted(universalWorkflowItemId);
        };
        triggerClosing(ClosingMetadataRequest.createWithSimpleProcessor(universalWorkflowItemId,
                                                                        ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION,
                                                                        behavior,
                                                                        getClosingContext(),
                                                                        processClosing));
    }

    /**
     * Opens the order here when PowerScribe opened it there. An item without a patient id cannot
     * be opened, so that case and an unresolved item both show an error dialog.
     */
    final void handleOpenedNotifications(int mroId, LinkedOrders<String> orders) {
        EventQueueUtilities.ensureEventDispatcherThread();

        final UniversalWorkflowItemId universalWorkflowItemId =
                getAssociatedUniversalItemId(mroId, orders);
        if (universalWorkflowItemId == null || universalWorkflowItemId.getPatientId() == null) {
            mUserPromptInterface.showErrorDialog("Failed to open",
                    "Cannot open unknown order in MelvaVo: accession "
                            + orders.getLeadingOrder());
        } else {
            OrderClosingTabListener listener = getOrderCloseTabListener(universalWorkflowItemId);
            fireDictationOpened(universalWorkflowItemId, listener);
        }
    }


    /**
     * Ignores the notification; the parameters only keep the same shape as the other handlers.
     */
    static void handleReadOnlyNotification(int mroId, LinkedOrders<String> orders) {
        // Read-only notifications are ignored.
    }

    /**
     * Dispatches each report notification by the filtering sets, in a fixed order:
     * mark-as-dictated, delete, close, open, read-only. A notification in several sets goes to the
     * first match. Anything else is only traced.
     */
    private PowerScribeListener createPowerscribeListener() {
        return new DefaultPowerscribeListener(mUserPromptInterface) {
            @Override
            public void onReportNotify2Hook(int mroId, ReportNotification2 notification,
                                            String[] accessionNumbers) {
                EventQueueUtilities.ensureEventDispatcherThread();


                // Parsed before any set check, so a notification whose accession numbers are all
                // blank throws IllegalArgumentException even if it would not be handled.
                LinkedOrders<String> orders = parseLinkedOrders(accessionNumbers);

                if (BiDirectionalPowerScribeNotificationFiltering.MARK_AS_DICTATED_NOTIFICATIONS.contains(notification)) {
                    handleMarkedAsDictatedNotification(mroId, orders);
                } else if (BiDirectionalPowerScribeNotificationFiltering.DELETE_NOTIFICATIONS.contains(notification)) {
                    handleDeletedNotification(mroId, orders);
                } else if (BiDirectionalPowerScribeNotificationFiltering.CLOSE_NOTIFICATIONS.contains(notification)) {
                    handleClosedNotification(mroId, orders);
                } else if (BiDirectionalPowerScribeNotificationFiltering.OPEN_NOTIFICATIONS.contains(notification)) {
                    handleOpenedNotifications(mroId, orders);
                } else if (BiDirectionalPowerScribeNotificationFiltering.READ_ONLY_NOTIFICATION.contains(notification)) {
                    handleReadOnlyNotification(mroId, orders);
                } else {
                    printTrace(notification + " is not meant to be handled.");
                }
            }
        };
    }

    /**
     * Resolves the worklist item for a PowerScribe report. With an open dictation, the cached
     * workflow id is looked up, and that lookup may return null. Otherwise the patient id is
     * fetched by mroId; a failed fetch or invalid id returns null. A valid id that the lookup does
     * not find yields a new item built from the leading accession, the patient id and the linked
     * orders.
     */
    private UniversalWorkflowItemId getAssociatedUniversalItemId(int mroId,
            LinkedOrders<String> orders) {

        UniversalWorkflowItemId universalWorkflowItemId;
        final String leadingOrder = orders.getLeadingOrder();
        if (mCache.isDictationOpened(leadingOrder)) {
            PowerScribeDictationMetadata dictationMetadata =
                    mCache.getDictationMetadata(leadingOrder);
            final WorkflowItemId intelerimId = dictationMetadata
                .getAssociatedWorkflowItemId();

            universalWorkflowItemId = lookup(intelerimId);
        } else {
            String patientId = null;
            try {
                patientId = mTransactionManager.getPatientId(mroId);
            } catch (PowerscribeException ex) {
                printException("Cannot fetch patient id from PowerScribe for mroId: " + mroId, ex);
            }
            if (!isValidPatientId(patientId)) {
                printWarning("PatientId obtained from PowerScribe is invalid: "
                        + patientId);
                return null;
            }
            final WorkflowItemId workflowItemId = new WorkflowItemId(leadingOrder, patientId);
            universalWorkflowItemId = lookup(workflowItemId);
            if (universalWorkflowItemId == null) {
                final Collection<String> linkedOrders = orders.getLinkedOrders();
                final ImmutableSet<String> linkedAcccessionNumbers =
                        ImmutableSet.copyOf(linkedOrders);
                universalWorkflowItemId = new UniversalWorkflowItemId(
                        workflowItemId.getAccessionNumber(), workflowItemId.getPatientId(),
                        linkedAcccessionNumbers);
            }
        }
        return universalWorkflowItemId;
    }

    /**
     * Drops blank entries and splits the rest into a leading accession and a set of linked ones.
     * Example: ["A1", " ", "A2", "A2"] gives leading A1 and linked {A2}; all-blank input throws
     * IllegalArgumentException.
     */
    static LinkedOrders<String> parseLinkedOrders(String[] accessionNumbers) {
        final String[] filteredOrders = sanitizeAccessionNumbers(accessionNumbers);
        if (filteredOrders.length == 0) {
            throw new IllegalArgumentException("accession numbers missing!");
        } else if (filteredOrders.length == 1) {
            return new LinkedOrders<>(filteredOrders[0], ImmutableSet.<String>of());
        }
        final String[] linkedAccessionNumbers =
                Arrays.copyOfRange(filteredOrders, 1, filteredOrders.length);
        return new LinkedOrders<>(filteredOrders[0], ImmutableSet.copyOf(linkedAccessionNumbers));
    }

    /**
     * Keeps non-blank entries in their original order; a null array throws NullPointerException
     * from the loop.
     */
    private static String[] sanitizeAccessionNumbers(String[] accessionNumbers) {
        final List<String> filteredOrdersList = Lists.newArrayList();
        for (String accessionNumber : accessionNumbers) {
            if (!StringCheck.isStringBlank(accessionNumber)) {
                filteredOrdersList.add(accessionNumber);
            }
        }
        return filteredOrdersList.toArray(new String[0]);
    }

    /**
     * When the current order is being dictated, a click toggles the client: the stored command
     * picks show or hide, the request runs off the event thread, and the button flips at once.
     * Otherwise it launches PowerScribe near the clicked component. Until a command is stored, the
     * key is null, so a click takes the hide branch.
     */
    private Action createHideShowButtonAction(final boolean showClientOnLoad) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (isDictating(getCurrentOrder())) {
                    // The command the button shows is the one a click carries out.
                    if (Actions.SHOW_POWER_SCRIBE.equals(getValue(Action.ACTION_COMMAND_KEY))) {
                        // The show request runs on a background thread, but the button switches
                        // to its hide appearance right away, before PowerScribe has responded.
                        CallableUtilities.executeAsync(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                try {
                                    mTransactionManager.show();
                                } catch (PowerscribeException ex) {
                                    printException("Cannot hide powerscribe.", ex);
                                }
                                return null;
                            }
                        });
                        // All four keys change together so icon, tooltip, text and next command
                        // stay consistent; the visibility listener sets the same four.
                        putValue(Action.ACTION_COMMAND_KEY, Actions.HIDE_POWER_SCRIBE);
                        putValue(Action.SMALL_ICON, POWERSCRIBE_HIDE_ICON);
                        putValue(Action.SHORT_DESCRIPTION, POWERSCRIBE_HIDE_TOOLTIP);
                        putValue(Action.NAME, POWERSCRIBE_HIDE_TOOLTIP);
                    } else {
                        CallableUtilities.executeAsync(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                try {
                                    mTransactionManager.hide();
                                } catch (PowerscribeException ex) {
                                    printException("Cannot show powerscribe window", ex);
                                }
                                return null;
                            }
                        });
                        // Mirror of the show branch: after a hide, the button offers show.
                        putValue(Action.ACTION_COMMAND_KEY, Actions.SHOW_POWER_SCRIBE);
                        putValue(Action.SMALL_ICON, POWERSCRIBE_ICON);
                        putValue(Action.SHORT_DESCRIPTION, POWERSCRIBE_SHOW_TOOLTIP);
                        putValue(Action.NAME, POWERSCRIBE_SHOW_TOOLTIP);
                    }
                } else {
                    Component relativeTo;
                    // A source that is not a component, such as a programmatic action, falls back
                    // to the worklist parent.
                    if (event.getSource() instanceof Component) {
                        relativeTo = (Component) event.getSource();
                    } else {
                        relativeTo = getRelativeTo();
                    }
                    // Uses the show-on-load preference captured when the action was created.
                    mTransactionManager.defaultLaunchPowerscribe(showClientOnLoad, relativeTo);
                }
            }
        };
    }

    /**
     * Keeps the shared button in step when the manager reports that the client was shown or
     * hidden, including changes not started by a click here. It is static and receives the action
     * explicitly, because it is built before the instance's manager exists.
     */
    private static BiDirectionalPowerScribeTransactionManager.VisibilityListener
            createPowerScribeVisibilityListener(final Action mHideShowButtonAction) {
        return new BiDirectionalPowerScribeTransactionManager.VisibilityListener() {
            @Override
            public void onHide() {
                printTrace("Powerscribe Client Display: Hide");
                mHideShowButtonAction.putValue(Action.ACTION_COMMAND_KEY,
                        Actions.SHOW_POWER_SCRIBE);
                mHideShowButtonAction.putValue(Action.SMALL_ICON, POWERSCRIBE_ICON);
                mHideShowButtonAction.putValue(Action.SHORT_DESCRIPTION,
                        POWERSCRIBE_SHOW_TOOLTIP);
                mHideShowButtonAction.putValue(Action.NAME, POWERSCRIBE_SHOW_TOOLTIP);
            }

            @Override
            public void onShow() {
                printTrace("Powerscribe Client Display: Show");
                mHideShowButtonAction.putValue(Action.ACTION_COMMAND_KEY,
                        Actions.HIDE_POWER_SCRIBE);
                mHideShowButtonAction.putValue(Action.SMALL_ICON, POWERSCRIBE_HIDE_ICON);
                mHideShowButtonAction.putValue(Action.SHORT_DESCRIPTION,
                        POWERSCRIBE_HIDE_TOOLTIP);
                mHideShowButtonAction.putValue(Action.NAME, POWERSCRIBE_HIDE_TOOLTIP);
            }
        };
    }

    /**
     * The component that dialogs are placed relative to: the worklist's parent.
     */
    Component getRelativeTo() {
        return mRelativeTo;
    }

    /**
     * True when the base dictation state for the item counts as dictating under the shared
     * utility's rule.
     */
    boolean isDictating(UniversalWorkflowItemId currentOrderId) {
        return DictationSystemUtilities.isDictating(getDictationState(
                currentOrderId));
    }

    /**
     * Package-visible entry to the inherited lookup.
     */
    UniversalWorkflowItemId lookupSpi(WorkflowItemId sampleOrderModel) {
        return super.lookup(sampleOrderModel);
    }

    /**
     * Package-visible entry to the save API; closeAfterSave is passed through unchanged.
     */
    void saveDictationSpi(UniversalWorkflowItemId itemId, boolean closeAfterSave) {
        getSaveDictationApi().finishDictation(itemId, closeAfterSave);
    }

    /**
     * Creates, wires and starts the system; the protected create methods are the points a subclass
     * can override to replace collaborators.
     */
    public static class BiDirectionalPowerscribeDictationSystemBuilder
            extends AbstractDictationSystemBuilder<BiDirectionalPowerscribeDictationSystem> {

        public BiDirectionalPowerscribeDictationSystemBuilder() {
            super(DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE);
        }

        /**
         * Collaborators are built first, then the system, then startUp. Any exception from
         * startUp, including the initialization and PowerScribe failures, is wrapped in one
         * initialization exception labelled with the system type, and no system is returned.
         */
        @Override
        public BiDirectionalPowerscribeDictationSystem buildDictationSystem(DictationSystemFactory.DictationSystemParameters parameters,
                                                                            DictationSystemPreferenceParameters preferenceParameters)
                    throws DictationSystemFactory.DictationSystemInitializationException {
            TransactionExecutor<PowerScribeTransaction, PowerscribeException> transactionExecutor =
                    createTransactionExecutor(parameters.getWorklistParent());
            UserPromptInterface userPromptInterface = parameters.getUserPromptInterface();
            TransferManager transferManager = createTransferManager(parameters);
            PowerscribePostFixStripper powerscribePostFixStripper =
                    createPowerscribePostFixStripper(preferenceParameters.getPowerscribePostFixIdentifiers());
            BiDirectionalPowerScribeNotificationFiltering notificationFiltering =
                    new BiDirectionalPowerScribeNotificationFiltering();
            PowerScribeCOMInvoker.PowerScribeCOMInvokerFactory com32ServerInvokerFactory =
                    createDefaultPowerscribeComInvokerFactory();
            BiDirectionalPowerscribeDictationSystem biDirectionalPowerscribeDictationSystem = new BiDirectionalPowerscribeDictationSystem(
                    parameters, preferenceParameters, transferManager,
                    userPromptInterface, transactionExecutor, notificationFiltering,
                    com32ServerInvokerFactory, powerscribePostFixStripper);

            try {
                biDirectionalPowerscribeDictationSystem.startUp();
            } catch (Exception ex) {
                throw new DictationSystemFactory.DictationSystemInitializationException(
                        "Unable to initialize " + DictationSystemLabels.getLabel(getDictationSystemType()), ex);
            }
            return biDirectionalPowerscribeDictationSystem;
        }

        /**
         * Transfer manager given to the system's DictationFinalizer.
         */
        protected TransferManager createTransferManager(DictationSystemFactory.DictationSystemParameters parameters) {
            return new NoAudioTransferManager(parameters.getService());
        }

        protected TransactionExecutor<PowerScribeTransaction, PowerscribeException> createTransactionExecutor(
                Component worklistParent) {
            return createBlockingDialogTransactionExecutor(worklistParent);
        }

        /**
         * The post-fix identifiers preference string is passed unparsed to the general
         * PostFixStripper, which the PowerScribe stripper wraps.
         */
        protected PowerscribePostFixStripper createPowerscribePostFixStripper(
                String dictationSystemPrefPowerscribePostFixIdentifiers) {
            return new PowerscribePostFixStripper(new PostFixStripper(
                    dictationSystemPrefPowerscribePostFixIdentifiers));
        }

        /**
         * Each build wires the input's stripper, listener and filtering into a COM server event
         * listener and returns an invoker around that listener.
         */
        protected PowerScribeCOMInvoker.PowerScribeCOMInvokerFactory createDefaultPowerscribeComInvokerFactory() {
            return new PowerScribeCOMInvoker.PowerScribeCOMInvokerFactory() {
                @Override
                public PowerScribeCOMInvoker build(PowerScribeCOMInvoker.PowerscribeComInvokerInput input) {
                    BiDirectionalPowerScribeCOMServerEventListener eventListener =
                            new BiDirectionalPowerScribeCOMServerEventListener(input.mPowerscribePostFixStripper,
                                                                               input.mListener,
                                                                               input.mNotificationFiltering);
                    return new BiDirectionalPowerScribeCOMInvoker(eventListener);
                }
            };
        }

        /**
         * Every transaction blocks behind a progress dialog and is bounded by the two-minute
         * timeout.
         */
        private static TransactionExecutor<PowerScribeTransaction, PowerscribeException>
                createBlockingDialogTransactionExecutor(final Component worklistPanel) {
            return new BlockingDialogTransactionExecutor<>(
                    DEFAULT_TRANSACTION_TIMEOUT_MILLIS,
                    worklistPanel,
                    new BlockingDialogTransactionExecutor.TransactionProgressDialogBuilder<PowerScribeTransaction,
                            PowerscribeException>() {
                        @Override
                        public ProgressDialogInterface<Object> buildDialog(PowerScribeTransaction task, Component parent,
                                String title) {

                            // A null parent gives the dialog no owner window.
                            Window windowForComponent = parent == null ? null : SwingUtilities.windowForComponent(parent);
                            // The message, expected duration and cancellability all come from the
                            // transaction being run.
                            return new ProgressDialog<>(windowForComponent, title, task.getMessage(),
                                    DesktopUtilitiesGuiCache.loadImage("logo32.png"), null,
                                    task.getExpectedTaskDurationInMillis(), task.isUserCancellable());
                        }
                    });
        }
    }

    /**
     * Action commands of the hide/show button: the one it holds is what its next click does.
     */
    static final class Actions {
        /**
         * Stored under ACTION_COMMAND_KEY and compared by equals in the click handler.
         */
        static final String SHOW_POWER_SCRIBE = "SHOW_POWER_SCRIBE";
        static final String HIDE_POWER_SCRIBE = "HIDE_POWER_SCRIBE";

        private Actions() {
        }
    }
}
