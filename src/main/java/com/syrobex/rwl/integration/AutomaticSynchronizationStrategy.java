/*
 * Decides when a third-party dictation system should open an order's dictation automatically. A
 * work item is remembered in mAutomaticallyOpenedOrders once the dictation system reports it
 * locked, or once its addendum has been opened. flagOrderAsCurrent then opens only remembered
 * items, and close forgets them. setThirdPartyDictation must be called before any method that
 * reaches mDictationSystem. The dictation and addendum panels get open actions that call into the
 * dictation system, and the dictation panel's done action follows local order state through a
 * listener registered with the tracker.
 */
package com.syrobex.rwl.integration;

import com.google.common.collect.ImmutableSet;
import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AutomaticSynchronizationStrategy implements ThirdPartyDictationSynchronizationStrategy {

    private final PrefixLogger mLogger;
    /**
     * Decides whether the panels fire their own open action when they are built.
     */
    private final AutomaticOpenOrderStrategy mOpenOrderStrategy;
    
    /**
     * Entries are added when an item is seen locked or when its addendum finishes opening. They
     * are removed only in close.
     */
    final Set<UniversalWorkflowItemId> mAutomaticallyOpenedOrders = new HashSet<>();
    
    /**
     * Null until setThirdPartyDictation is called. Every open and lock check below dereferences
     * it.
     */
    ThirdPartyDictationInterface mDictationSystem;

    /**
     * Wraps the openForAddendums flag in the adapter strategy.
     */
    public AutomaticSynchronizationStrategy(final boolean openForAddendums) {
        this(new AutomaticOpenOrderStrategy.AutomaticOpenOrderStrategyAdapter(openForAddendums));
    }
    
    public AutomaticSynchronizationStrategy(
            final AutomaticOpenOrderStrategy openOrderStrategy) {
        mOpenOrderStrategy = openOrderStrategy;
        // The logger prefix is this class's simple name.
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    public void setThirdPartyDictation(ThirdPartyDictationInterface dictationSystem) {
        mDictationSystem = dictationSystem;
    }

    @Override
    public void flagOrderAsCurrent(final UniversalWorkflowItemId workItemId,
            final WorklistLoadType loadType, final Runnable callback) {
        // Once an item is seen locked, it stays in the set until close. For example, if the first
        // call sees it locked, the item is added and opened; a later call after the lock is gone
        // still opens it.
        if (mDictationSystem.isLocked(workItemId)) {
            mAutomaticallyOpenedOrders.add(workItemId);
        }
        if (mAutomaticallyOpenedOrders.contains(workItemId)) {
            mDictationSystem.openDictation(workItemId, callback);
        } else {
            // In this branch the callback runs synchronously here, whereas in the open branch it
            // is handed to openDictation.
            mLogger.printTrace("Not opening " + workItemId + " since the order does not have an SRS lock");
            callback.run();
        }
    }

    @Override
    public AudioPanel buildDictationPanel(final UniversalWorkflowItemId workItemId,
            final boolean openImmediately, final ThirdPartyAudioPanelListener audioPanelListener,
            final LocalOrderStateTracker localOrderStateTracker, final PreferenceNodeInterface dictatePreferenceNode,
            final HasNextOrder hasNextOrder) {
        boolean hasLockAttempted = DictationSystemUtilities.hasLockBeenAttempted(workItemId, localOrderStateTracker);
        ThirdPartyDictationAudioPanel audioPanel = DictationSystemUtilities.buildMediatorDictationPanel(
                dictatePreferenceNode, audioPanelListener, audioPanelListener, hasLockAttempted,
                createOpenDictationAction(workItemId), false, hasNextOrder);
        // The listener is stored on the panel and also registered with the tracker through
        // addWeakListener, and it updates the panel's done action.
        LocalStateListener<WorkflowItemId, LocalState> localOrderListener = createLocalOrderStateListener(workItemId,
                audioPanel.getDoneButtonAction());
        audioPanel.setLocalOrderStateListener(localOrderListener);
        localOrderStateTracker.addWeakListener(localOrderListener);
        // Auto-open happens only when no lock attempt is recorded yet, the strategy allows it, and
        // the panel has an open action. openImmediately chooses between firing that action now and
        // asking the listener to acquire a lock.
        if (!hasLockAttempted && mOpenOrderStrategy.shouldOpenDictation() && audioPanel.getOpenButtonAction() != null) {
            if (openImmediately) {
                audioPanel.getOpenButtonAction().actionPerformed(null);
            } else {
                audioPanelListener.acquireLock();
            }
        }
        return audioPanel;
    }

    @Override
    public AudioPanel buildAddendumPanel(final UniversalWorkflowItemId workItemId, 
            final ThirdPartyAudioPanelListener audioPanelListener, final boolean openImmediately) {
        Action doneAction = DictationSystemUtilities.createFinishAddendumAction(audioPanelListener);
        // Where a done action exists, it starts disabled; the null check covers
        // createFinishAddendumAction returning none.
        if (doneAction != null) {
            doneAction.setEnabled(false);
        }
        Action openAction = DictationSystemUtilities.createOpenAddendumAction(audioPanelListener, 
                createOpenAddendumAction(workItemId), doneAction, null);
        ThirdPartyDictationAudioPanel dictationPanel = new ThirdPartyDictationAudioPanel(openAction, doneAction, null,
                AudioPanelMode.ADDENDUM);
        // Whether the addendum opens right away is left to the strategy, which is given
        // openImmediately.
        if (mOpenOrderStrategy.shouldOpenAddendum(openImmediately)) {
            dictationPanel.getOpenButtonAction().actionPerformed(null);
        }
        return dictationPanel;
    }

    @Override
    public void close(UniversalWorkflowItemId workItemId) {
        // After removal, a later flagOrderAsCurrent opens the item only if isLocked reports it
        // locked again.
        mAutomaticallyOpenedOrders.remove(workItemId);
    }
    
    @Override
    public void release(UniversalWorkflowItemId workItemId) {
    }

    private Action createOpenAddendumAction(final UniversalWorkflowItemId workItemId) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // When the dictation system finishes opening, the item is recorded so that later
                // flagOrderAsCurrent calls reopen it, and this action disables itself.
                Runnable callback = () -> {mAutomaticallyOpenedOrders.add(workItemId); setEnabled(false);};
                mDictationSystem.openDictation(workItemId, callback);
            }
        };
    }

    private Action createOpenDictationAction(UniversalWorkflowItemId workItemId) {
        return new AbstractAction() {
            {
                // Sets the button label through the action's NAME value in an instance
                // initializer.
                putValue(NAME, "Open to Dictate");
            }

            @Override
            public void actionPerformed(ActionEvent ev) {
                // The callback is empty, so unlike the addendum action this does not add the item
                // to the set; tracking of this item relies on isLocked.
                mDictationSystem.openDictation(workItemId, () -> {
                });
            }
        };
    }

    private static LocalStateListener<WorkflowItemId, LocalState> createLocalOrderStateListener(
            final UniversalWorkflowItemId workItemId, final Action doneAction) {
        // Collects every workflow item id of the universal id, so a state event for any of them
        // updates the done action.
        final ImmutableSet<WorkflowItemId> workflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIds(workItemId);
        return new LocalStateListener<WorkflowItemId, LocalState>() {
            @Override
            public void stateChanged(LocalStateEvent<WorkflowItemId, LocalState> StateEvent) {
                WorkflowItemId orderId = StateEvent.getWorkflowItemId();
                // Events for orders outside this set are ignored.
                if (!workflowItemIds.contains(orderId)) {
                    return;
                }
                if (doneAction != null) {
                    DictationSystemUtilities.updateDoneAction(doneAction, StateEvent.getLocalState());
                }
            }
        };
    }
}
