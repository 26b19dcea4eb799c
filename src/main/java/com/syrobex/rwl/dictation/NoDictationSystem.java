/*
 * Dictation system with no dictation engine of its own. It passes the NO_DICTATION type to
 * AbstractDictationSystem, together with a DictationFinalizer backed by a NoAudioTransferManager.
 * buildAudioPanel hands AsynchronousDictationSystemUtilities a DictationComponentBuilder whose
 * callbacks build the warning, no-credential, dictation, addendum or dictate-request panel for an
 * order. The dictation panel needs a lock controller that has finished its IO and holds the lock,
 * and its lock button does nothing. When a non-addendum order is closed, the confirmation carries
 * a close command whose save finishes the dictation through the save-dictation API.
 */
package com.syrobex.rwl.dictation;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.audio.ui.AcquireLockDelegate;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictationComponentBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.DictationLockStatus;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class NoDictationSystem extends AbstractDictationSystem {

    /**
     * Factory entry created at class load. It builds a NoDictationSystem from the shared
     * DictationSystemParameters.
     */
    public static final DictationSystemBuilder<NoDictationSystem> NO_DICTATION_SYSTEM_BUILDER = createBuilder();

    /**
     * Shared action passed as the button action of every panel that getDictationPanel builds. Its
     * name and tooltip come from localization when the class loads, it is enabled, and pressing it
     * runs an empty body.
     */
    private static final Action EMPTY_ACTION = new AbstractAction() {

        {
            putValue(Action.NAME, DictationLocalization.getString("NoDictationSystem.LockThisOrder.Button.Name"));
            putValue(Action.SHORT_DESCRIPTION,
                DictationLocalization.getString("NoDictationSystem.LockThisOrder.Button.Tooltip"));

            setEnabled(true);
        }

        @Override
        public void actionPerformed(final ActionEvent ev) {
        }

    };

    /**
     * Production constructor: delegates with the production save-dictation API supplier.
     */
    public NoDictationSystem(final WorklistDataService aDataService, WorklistErrorList errorList,
        final LocalOrderStateTracker aStateTracker, final HasNextOrder hasNextOrder,
        final PreferenceNodeInterface aAudioGuiPreferenceNode, DictationSystemPreferences preferences, SessionIdTracker sessionIdTracker) {

        this(aDataService, errorList, aStateTracker, hasNextOrder, aAudioGuiPreferenceNode, preferences, sessionIdTracker, AbstractDictationSystem.getProductionSaveDictationApiSupplier());
    }

    /**
     * Accepts the save-dictation API supplier so tests can replace it. The relay manager is the
     * SpeechMikeButtonRelayManager singleton, and the finalizer's transfer manager moves no audio.
     */
    @VisibleForTesting
    public NoDictationSystem(final WorklistDataService aDataService, WorklistErrorList errorList,
        final LocalOrderStateTracker aStateTracker, final HasNextOrder hasNextOrder,
        final PreferenceNodeInterface aAudioGuiPreferenceNode, DictationSystemPreferences preferences,
        SessionIdTracker sessionIdTracker, SaveDictationApiSupplier deferredSaveDictationApiSupplier) {

        super(DictationSystemEnum.NO_DICTATION, aDataService, errorList, aStateTracker, SpeechMikeButtonRelayManager.getInstance(),
            hasNextOrder, aAudioGuiPreferenceNode, preferences, new DictationFinalizer(new NoAudioTransferManager(aDataService)), sessionIdTracker, false, deferredSaveDictationApiSupplier);

    }

    /**
     * Gathers the panel listener, the lock controller for the id (which may be null) and the audio
     * GUI preference node. buildDictationPanel then decides which panel to show, calling back into
     * the component builder below.
     */
    @Override
    protected AudioPanel buildAudioPanel(WorklistOrder order, UniversalWorkflowItemId id) {

        final DictationAudioPanelListener listener = new BasicDictationAudioPanelListener(id);
        final DictationLockController dictationLockController = getDictationLockControllerOrNull(id);
        final PreferenceNodeInterface audioGuiPreferenceNode = getAudioGuiPreferenceNode();

        return AsynchronousDictationSystemUtilities
            .buildDictationPanel(order, id, getOrderDictationStateAlgorithm(),
                getOrderCredential(), dictationLockController, listener,
                audioGuiPreferenceNode, buildComponentBuilder());
    }

    /**
     * A fresh anonymous builder on each call. Its methods read this system's state (local order
     * state tracker, hasNextOrder, dictation state) only when they are invoked.
     */
    private DictationComponentBuilder buildComponentBuilder() {

        return new DictationComponentBuilder() {

            @Override
            public AudioPanel buildWarningPanel(
                WorklistOrder order, UniversalWorkflowItemId id,
                final DictationLockController dictationLockController) {

                return DictationSystemUtilities
                    .buildWarningPanel(order, dictationLockController, getLocalOrderStateTracker());
            }

            @Override
            public AudioPanel buildNoCredentialsPanel(
                WorklistOrder order, UniversalWorkflowItemId id,
                final DictationLockController dictationLockController) {

                return DictationSystemUtilities.buildNoCredentialPanel(dictationLockController);
            }

            @Override
            public AudioPanel buildDictationPanel(
                WorklistOrder order, UniversalWorkflowItemId id,
                final DictationLockController dictationLockController,
                final DictationAudioPanelListener dictationAudioPanelListener,
                final PreferenceNodeInterface audioGuiPreferenceNode) {

                // Delegates to the static getDictationPanel, which throws unless the controller is
                // non-null, has finished IO and is locked.
                return getDictationPanel(dictationLockController, dictationAudioPanelListener,
                    audioGuiPreferenceNode, hasNextOrder());
            }

            @Override
            public AudioPanel buildAddendumPanel(
                WorklistOrder order, UniversalWorkflowItemId id,
                final DictationAudioPanelListener dictationAudioPanelListener,
                final PreferenceNodeInterface audioGuiPreferenceNode) {

                Action finishAddendum = DictationSystemUtilities
                    .createFinishAddendumAction(dictationAudioPanelListener);

                DebugUtilities.printTrace("NoDictationSystem - buildAddendumPanel" + id);
                // The order's dictation state is moved into addendum mode before the panel exists,
                // so the panel offers only the finish-addendum action.
                getDictationState(id).startAddendum();

                return new ThirdPartyDictationAudioPanel(null, finishAddendum, null, AudioPanelMode.ADDENDUM);
            }

            @Override
            public AudioPanel buildDictateRequestPanel(
                WorklistOrder order, UniversalWorkflowItemId id,
                final DictationLockController dictationLockController,
                final DictationComponentBuilder dictationComponentBuilder,
                final DictationAudioPanelListener dictationAudioPanelListener,
                final PreferenceNodeInterface audioGuiPreferenceNode) {

                // Builds the full dictate-request result and keeps only its mDictateRequestPanel
                // field; the rest of the result is dropped.
                return AsynchronousDictationSystemUtilities
                    .buildDictateRequestPanel(order, id, dictationLockController,
                        dictationComponentBuilder, dictationAudioPanelListener,
                        audioGuiPreferenceNode)
                    .mDictateRequestPanel;
            }
        };
    }

    /**
     * The checks run in order. A null controller is an illegal argument; then unfinished IO, and
     * after that an unlocked controller, are illegal states. Only a finished, locked controller
     * reaches the panel builder.
     */
    static AudioPanel getDictationPanel(
        final DictationLockController dictationLockController,
        final DictationAudioPanelListener dictationAudioPanelListener,
        final PreferenceNodeInterface audioGuiPreferenceNode, DictationSystemFactory.HasNextOrder hasNextOrder)
        throws IllegalArgumentException, IllegalStateException {

        if (dictationLockController == null) {
            throw new IllegalArgumentException("controller should not be null.");
        }

        if (!DefaultDictationLockController.isIoFinished(dictationLockController)) {
            throw new IllegalStateException(
                "DictationLockController must have finished IO by the time it gets here!");
        }

        if (!dictationLockController.isLocked()) {
            throw new IllegalStateException(
                "DictationLockController must be locked by this point.");
        }

        // The panel receives the lock delegate built below and the shared EMPTY_ACTION as its
        // button action.
        return DictationSystemUtilities.buildMediatorDictationPanel(audioGuiPreferenceNode,
            dictationAudioPanelListener, buildAquireLockDelegate(dictationLockController), true,
            EMPTY_ACTION, false, hasNextOrder);
    }

    /**
     * Wraps the controller so the panel can ask whether a lock is needed and start the lock
     * request itself.
     */
    private static AcquireLockDelegate buildAquireLockDelegate(
        final DictationLockController dictationLockController) {

        return new AcquireLockDelegate() {

            @Override
            public DictationLockStatus acquireLock() {

                dictationLockController.startDictation();
                // The lock is asked for asynchronously: its outcome reaches the lock controller's
                // listeners, so there is no status to give back here.
                return null;
            }

            @Override
            public boolean needsLock() {

                // Asks for a lock only when no lock request has been started and the order is not
                // already locked.
                return !dictationLockController.isStarted() && !dictationLockController.isLocked();
            }
        };
    }

    /**
     * Used by confirmClosingHook to tag each closing entry as third-party dictation.
     */
    @Override
    protected ClosingContext getClosingContext() {

        return ClosingContext.THIRD_PARTY_DICTATION;
    }

    /**
     * An addendum yields an empty list, so no confirmation is asked for. For a regular order
     * (isAddendum false) the list holds exactly one entry: the unsaved-dictation message and a
     * close command. At that point isAddendum is always false.
     */
    @Override
    protected List<ClosingMetadata> confirmClosingHook(final UniversalWorkflowItemId id,
        final boolean isAddendum) {

        if (isAddendum) {
            return Collections.<ClosingMetadata>emptyList();
        }

        return Collections.singletonList(
            new ClosingMetadata(getClosingContext(), DictationSystemUtilities
                .createUnsavedDictationMessage(isAddendum), createCloseCommand(id, isAddendum)));
    }

    /**
     * Captures the id and the addendum flag for later use. save calls finishDictation and ignores
     * its boolean result, while discard and cancel have empty bodies.
     */
    private CloseCommand createCloseCommand(final UniversalWorkflowItemId id,
        final boolean isAddendum) {

        return new CloseCommand() {
            @Override
            public void save() {

                getSaveDictationApi().finishDictation(id, isAddendum);
            }

            @Override
            public void discard() {

                /* Unimplemented */
            }

            @Override
            public void cancel() {

                /* Unimplemented */
            }
        };
    }

    private static DictationSystemBuilder<NoDictationSystem> createBuilder() {

        return new AbstractDictationSystemBuilder<NoDictationSystem>(DictationSystemEnum.NO_DICTATION) {

            @Override
            public NoDictationSystem buildDictationSystem(
                DictationSystemParameters dictationSystemParamaters, DictationSystemPreferenceParameters dictationSystemPreferenceParameters)
                throws DictationSystemInitializationException {

                // Forwards the parameters in constructor order. This seven-argument constructor
                // picks the production save-dictation API supplier.
                return new NoDictationSystem(dictationSystemParamaters.getService(), dictationSystemParamaters.getErrorList(),
                    dictationSystemParamaters.getTracker(),
                    dictationSystemParamaters.getHasNextOrderCommand(),
                    dictationSystemParamaters.getAudioGuiPreferencesRoot(),
                    dictationSystemParamaters.getDictationSystemPreferences(),
                    dictationSystemParamaters.getSessionIdTracker());
            }
        };
    }

}
