/*
 * Base for third-party dictation systems. It keeps a local record of opened orders and hands
 * opening, closing, releasing and panel building to a ThirdPartyDictationSynchronizationStrategy.
 * Flagging an order as current maps its workflow item id to the universal id and stores any
 * closing-tab listener. closeHook removes both and then tells the strategy to close.
 * buildAudioPanel chooses a no-credential, warning, dictation or addendum panel. getOrder resolves
 * an incoming workflow item id to an opened order or throws a descriptive
 * ThirdPartyMessageException. isIllegalState checks dictation and lock state when a save arrives,
 * and the audio panel listener wraps completion in before and after hooks.
 */
package com.syrobex.rwl.integration;

import DataStructures.GuavaToJavaUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystem;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.dictation.SpeechMikeButtonRelayManager;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Function;

import javax.sound.sampled.AudioFormat;
import javax.swing.Action;

public abstract class ThirdPartyDictationSystem extends AbstractDictationSystem {

    /**
     * Keyed by universal id. Only the first non-null listener for an id is stored, and it stays
     * until closeHook removes it.
     */
    private final Map<UniversalWorkflowItemId, OrderClosingTabListener> mOrderClosingTabListeners;
    private final WorklistDataService mWorklistDataService;
    /**
     * Maps the workflow item id, derived with WorklistOrderUtils.convert, back to its universal
     * id. flagOrderAsCurrentHook fills it and closeHook empties it. Its values are what
     * getOpenedUniversalItemIds reports. It is a plain HashMap with no locking in this class.
     */
    private final Map<WorkflowItemId, UniversalWorkflowItemId> mOpenedDictationMap;
    protected final ThirdPartyDictationSynchronizationStrategy mSynchronizationStrategy;

    public ThirdPartyDictationSystem(DictationSystemEnum system,
        WorklistDataService worklistDataService,
        WorklistErrorList errorList,
        LocalOrderStateTracker orderLockWarning,
        DictationSystemFactory.HasNextOrder hasNextOrder,
        PreferenceNodeInterface audioGuiPreferencesRoot, DictationSystemPreferences parameterization,
        DictationFinalizer callableToPerform,
        ThirdPartyDictationSynchronizationStrategy dictationFactory,
        final SessionIdTracker sessionIdTracker,
        Executor executor) {
        super(system,
            worklistDataService,
            errorList,
            orderLockWarning,
            SpeechMikeButtonRelayManager.getInstance(),
            hasNextOrder,
            audioGuiPreferencesRoot,
            parameterization,
            callableToPerform,
            sessionIdTracker,
            executor,
            false);
            this.mSynchronizationStrategy = dictationFactory;
            // Lets the strategy fetch the lock controller for an id, converting the base class's
            // Guava Optional into a java.util.Optional.
            Function<UniversalWorkflowItemId, Optional<DictationLockController>> claim = id ->
                GuavaToJavaUtils.guavaToJavaOptional(getDictationLockController(id));
            // Hands the strategy a back-reference to this system and the claim function. This runs
            // before the two maps and the data service field below are assigned, so
            // setThirdPartyDictation must not read them through this object.
            this.mSynchronizationStrategy.setThirdPartyDictation(new DefaultThirdPartyDictationInterface(this, claim));
            this.mOrderClosingTabListeners = Maps.newHashMap();
            this.mOpenedDictationMap = Maps.newHashMap();
            this.mWorklistDataService = worklistDataService;
    }

    /**
     * Uses a BoundedExecutor with a bound of 1.
     */
    public ThirdPartyDictationSystem(DictationSystemEnum dse,
        WorklistDataService worklistDataService,
        WorklistErrorList errorList,
        LocalOrderStateTracker localOrderStateTracker,
        DictationSystemFactory.HasNextOrder hasNextOrder,
        PreferenceNodeInterface audioGuinPreferencesRoot,
        DictationSystemPreferences dictationSystemPreferences,
        DictationFinalizer dictationFinalizer,
        ThirdPartyDictationSynchronizationStrategy dictationFactory,
        SessionIdTracker sessionTracker) {
        // Each instance built through this constructor gets its own new executor instead of
        // sharing one.
        this(dse, worklistDataService, errorList, localOrderStateTracker, hasNextOrder, audioGuinPreferencesRoot, dictationSystemPreferences, dictationFinalizer, dictationFactory, sessionTracker, new BoundedExecutor(1));
    }

    public final WorklistDataService getWorklistDataService() {
        return mWorklistDataService;
    }


    protected void openDictationHook(UniversalWorkflowItemId itemId) {
        /*
         * No-op by default; subclasses may override.
         */
    }

    /**
     * Runs the single-argument hook first and then the callback, on the calling thread. A subclass
     * that overrides only the one-argument form still has the callback run after its hook.
     */
    protected void openDictationHook(UniversalWorkflowItemId itemId, Runnable postFlagOrderAsCurrentCallable) {
        openDictationHook(itemId);
        postFlagOrderAsCurrentCallable.run();
    }

    @Override
    protected final AsynchronousDictationSystemUtilities.AudioPanel buildAudioPanel(WorklistOrder order, UniversalWorkflowItemId orderId) {
        // Fetched before the credential check because the no-credential panel also receives the
        // controller, or null when it is absent.
        com.google.common.base.Optional<DictationLockController> dictationLockController = getDictationLockController(orderId);
        boolean unauthorized = !getOrderCredential().userHasCredential(ImmutableList.of(order));
        if (unauthorized) {
            return DictationSystemUtilities.buildNoCredentialPanel(dictationLockController.orNull());
        }

        // The state comes from the order, the id, the lock controller and the base class's
        // algorithm. The default branch throws for any value this switch does not handle.
        OrderDictationState dictationState = DictationSystemUtilities.determineThirdPartyOrderDictationState(order, orderId, dictationLockController, getOrderDictationStateAlgorithm());
        switch (dictationState) {
            case WARNING_PANEL:
                return buildWarningPanel(order, dictationLockController.orNull());
            case DICTATION:
                return buildDictationPanel(orderId);
            case ADDENDUM:
                return buildAddendumPanel(orderId, WorklistOrderUtils.isReportAvailable(order));
            default:
                throw new IllegalStateException("unknown enum type: " + dictationState);
        }
    }

    @Override
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId value) {
        // Uses the base class's blocking setup. The audio panel listener's acquireLock arrives
        // here, so a subclass override applies to both paths.
        return setupBlockingDictation(value);
    }

    /**
     * Empty hook, called by the audio panel listener just before the base completion logic runs.
     */
    public void beforeMarkAsCompleted(UniversalWorkflowItemId itemId) {

    }

    /**
     * Empty hook, called by the audio panel listener after the base completion logic returns.
     */
    protected void afterMarkAsCompleted(UniversalWorkflowItemId itemId) {

    }

    /**
     * Releasing is left entirely to the strategy. The method is final so subclasses go through
     * this one path.
     */
    protected final void release(UniversalWorkflowItemId itemId) {
        mSynchronizationStrategy.release(itemId);
    }

    @Override
    protected void flagOrderAsCurrentHook(OrderEvent orderEvent, Runnable postFlagOrderCallable) {
        UniversalWorkflowItemId itemId = orderEvent.getLoadedItemId();
        // Recorded locally before the strategy is told, so lookup and getOpenedUniversalItemIds
        // already include the id while the strategy handles the flag and runs the callback.
        mOpenedDictationMap.put(WorklistOrderUtils.convert(itemId), itemId);
        if (orderEvent.getOrderClosingTabListener() != null && !mOrderClosingTabListeners.containsKey(itemId)) {
            mOrderClosingTabListeners.put(itemId, orderEvent.getOrderClosingTabListener());
        }
        mSynchronizationStrategy.flagOrderAsCurrent(itemId, orderEvent.getLoadType(), postFlagOrderCallable);
    }

    @Override
    protected void closeHook(OrderEvent event) {
        // Local state is cleared before the strategy closes, matching the reverse of the order
        // used when flagging.
        mOpenedDictationMap.remove(WorklistOrderUtils.convert(event.getLoadedItemId()));
        mOrderClosingTabListeners.remove(event.getLoadedItemId());
        mSynchronizationStrategy.close(event.getLoadedItemId());
    }

    public final ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds() {
        // Returns an immutable snapshot, so later opens and closes do not change a set already
        // handed out.
        return ImmutableSet.copyOf(mOpenedDictationMap.values());
    }

    public final UniversalWorkflowItemId lookup(WorkflowItemId workflowItemId) {
        // Returns null for an id that is not currently flagged as opened.
        return mOpenedDictationMap.get(workflowItemId);
    }

    public final OrderClosingTabListener getOrderCloseTabListener(UniversalWorkflowItemId itemId) {
        return mOrderClosingTabListeners.get(itemId);
    }

    @Override
    protected ClosingMetadata.ClosingContext getClosingContext() {
        return ClosingMetadata.ClosingContext.THIRD_PARTY_DICTATION;
    }

    protected AsynchronousDictationSystemUtilities.AudioPanel buildWarningPanel(WorklistOrder order, DictationLockController dictationLockController) {
        return DictationSystemUtilities.buildWarningPanel(order, dictationLockController, getLocalOrderStateTracker());
    }

    protected AsynchronousDictationSystemUtilities.AudioPanel buildDictationPanel(UniversalWorkflowItemId itemId) {

        ThirdPartyAudioPanelListener audioPanelListener = createThirdPartyAudioPanelListener(itemId);

        // The current-order flag comes from comparing itemId with the base class's current order.
        // A new listener is created for each panel.
        return mSynchronizationStrategy.buildDictationPanel(itemId, itemId.equals(getCurrentOrder()), audioPanelListener, getLocalOrderStateTracker(), getAudioGuiPreferenceNode(), hasNextOrder());
    }

    protected AsynchronousDictationSystemUtilities.AudioPanel buildAddendumPanel(UniversalWorkflowItemId orderId, boolean reportWritingAvailable) {
        return mSynchronizationStrategy.buildAddendumPanel(orderId, createThirdPartyAudioPanelListener(orderId), reportWritingAvailable);
    }

    protected AsynchronousDictationSystemUtilities.AudioPanel buildAddendumPanel(UniversalWorkflowItemId orderId,
        ThirdPartyAudioPanelListener listener, boolean reportWritingAvailable) {
        return mSynchronizationStrategy.buildAddendumPanel(orderId, listener, reportWritingAvailable);
    }

    @Override
    protected List<ClosingMetadata> confirmClosingHook(UniversalWorkflowItemId itemId, boolean saveAsAdddendum) {
        // Always returns exactly one entry. Its message depends on whether the dictation would be
        // saved as an addendum.
        return Collections.singletonList(new ClosingMetadata(
            getClosingContext(),
            DictationSystemUtilities.createUnsavedDictationMessage(saveAsAdddendum),
            createCommand(itemId, saveAsAdddendum)));
    }

    protected final CloseCommand createCommand(final UniversalWorkflowItemId itemId, final boolean saveAsAdddendum) {

        return new CloseCommand() {

            @Override
            public void save() {
                // Saving completes the dictation with a null format, null data and leaveUnlocked
                // false. Because it goes through the listener, the before and after hooks also
                // run. Discard and cancel do nothing in this class.
                createThirdPartyAudioPanelListener(itemId).dictationCompleted(null, null, false, saveAsAdddendum,
                    ClosingConfirmationUtilities.ClosingIntention.STANDARD_CLOSING_INTENTION);
            }

            @Override
            public void discard() {

            }

            @Override
            public void cancel() {

            }
        };
    }

    protected static Action createAdvanceToNextAction(DictationSystemFactory.DictationSystemParameters parameters) {
        // Returns null when the next-order command is unavailable, so callers must accept a
        // missing action.
        if (parameters.getHasNextOrderCommand().isAvailable()) {
            return DictationAudioPanelBuilder.buildNextOrderToggleButtonAction(parameters.getAudioGuiPreferencesRoot());
        }
        return null;
    }

    /**
     * Returns false if either id is null. Otherwise it compares after converting the universal id
     * to a workflow item id.
     */
    public static boolean sameOrder(WorkflowItemId workflowItemId, UniversalWorkflowItemId universalWorkflowItemId) {
        if (workflowItemId == null) {
            return false;
        }
        if (universalWorkflowItemId == null) {
            return false;
        }

        return workflowItemId.equals(WorklistOrderUtils.convert(universalWorkflowItemId));
    }

    protected final ThirdPartyAudioPanelListener createThirdPartyAudioPanelListener(UniversalWorkflowItemId itemId) {
        return new ThirdPartyDictationAudioPanelListener(itemId);
    }

    protected UniversalWorkflowItemId getOrder(WorkflowItemId workflowItemId)
        throws ThirdPartyMessageException {

        // An opened order is answered from the map with no service query. Every path past this
        // check throws.
        UniversalWorkflowItemId order = lookup(workflowItemId);
        if (order != null) {
            return order;
        }

        // Queries the worklist service by accession number only, without reports, to tell the
        // three failure cases apart.
        String accessionNumber = workflowItemId.getAccessionNumber();
        WorklistOrder worklistOrder = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(
            getWorklistDataService().getWorklistService(), accessionNumber);
        if (worklistOrder == null) {
            throw new ThirdPartyMessageException(String.format(
                "Order with accession number %s does not exist in MelvaVo Worklist.",
                workflowItemId.getAccessionNumber()));
        }

        String patientId = worklistOrder.getPatient().getPatientId();
        // The order exists but its patient id differs from the one in the incoming id. For
        // example, a matching accession number whose order belongs to another patient ends here.
        if (!patientId.equals(workflowItemId.getPatientId())) {
            throw new ThirdPartyMessageException(String.format(
                "Order with accession number %s exists in MelvaVo Worklist, but is not associated with patient id %s.",
                workflowItemId.getAccessionNumber(), workflowItemId.getPatientId()));
        }

        // Reached when the order exists and the patient matches but the order is not in the opened
        // map.
        throw new ThirdPartyMessageException(String.format(
                "Order with accession number %s is not currently opened in MelvaVo Worklist.",
                workflowItemId.getAccessionNumber()));
    }

    protected boolean isIllegalState(UniversalWorkflowItemId universalWorkflowItemId, ThirdPartyLogger logger) {

        // Returns false only when an addendum has started, or when the order is dictating and
        // locked. Every other path logs the specific reason and returns true.
        DictationState dictationState = getDictationState(universalWorkflowItemId);
        if (dictationState != null) {
            if (dictationState.isAddendumStarted()) {
                return false;
            }

            if (!dictationState.getDictationLockController().isPresent()) {
                logger.printError(String.format("saved an order that is in an illegal state - dictationLockController is null" +
                    " when trying to save order's dictation: %s", universalWorkflowItemId));
                return true;
            }

            DictationLockController dictationLockController = dictationState.getDictationLockController().get();

            if (dictationLockController.isDictating()) {
                if (dictationLockController.isLocked()) {
                    return false;
                }

                // A failed locking attempt gets the lock controller's warning text added, so the
                // log shows why locking failed.
                if (dictationLockController.hasLockingAttemptFailed()) {
                    logger.printError(String.format("saved an order that is in an illegal state - order is not locked and not an addendum: %s locking failed.%s",
                        universalWorkflowItemId,
                        DictationSystemUtilities.buildWarningMessage(dictationLockController)));
                } else {
                    logger.printError(String.format("saved an order that is in an illegal state - order is " +
                        "\"isDictating\" but not locked and not an addendum: %s", universalWorkflowItemId));
                }
            } else {
                logger.printError(String.format("saved an order that is in an illegal state - we did not start a dictation " +
                    "or addendum for this order: %s", universalWorkflowItemId));
            }
        } else {
            logger.printError(String.format("saved an order that we don't have registered as open. DictationState is null: %s",
                universalWorkflowItemId));
        }

        return true;
    }

    public String buildSyncErrorMessage(UniversalWorkflowItemId universalWorkflowItemId, String methodName) {
        // The message starts with a newline and names methodName twice, once as the system to
        // synchronize with and once in the advice.
        return String.format("\nCould not synchronize with %s to open order with accession number %s.\n" +
                "Before dictating, make sure that the same order appears in MelvaVo and %s.\n"
                ,methodName, universalWorkflowItemId.getAccessionNumber(), methodName);
    }

    /**
     * An inner class, not a static one, so it can call the enclosing system's lock and completion
     * hooks.
     */
    class ThirdPartyDictationAudioPanelListener extends AbstractDictationSystem.BasicDictationAudioPanelListener
        implements ThirdPartyAudioPanelListener {

        public ThirdPartyDictationAudioPanelListener(UniversalWorkflowItemId universalWorkflowItemId) {
            super(universalWorkflowItemId);
        }

        @Override
        public DictationLockStatus acquireLock() {
            // Goes through the outer method so any subclass override of acquireDictationLock is
            // used.
            return ThirdPartyDictationSystem.this.acquireDictationLock(getItemId());
        }

        @Override
        public void dictationCompleted(AudioFormat format, byte[] data, boolean leaveUnlocked, boolean saveAsAddendum, ClosingConfirmationUtilities.ClosingIntention closingIntention) {
            // Runs in order: the before hook, the base completion, then the after hook. If the
            // base call throws, the after hook is skipped.
            ThirdPartyDictationSystem.this.beforeMarkAsCompleted(getItemId());
            super.dictationCompleted(format, data, leaveUnlocked, saveAsAddendum, closingIntention);
            ThirdPartyDictationSystem.this.afterMarkAsCompleted(getItemId());
        }
    }
}
