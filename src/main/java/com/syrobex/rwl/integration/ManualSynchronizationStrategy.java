/*
 * Keeps one third-party dictation system in step with worklist orders, with ownership of that
 * system held by a ThirdPartyDictationMediator and the user opening an order there by button or
 * Ctrl+D. flagOrderAsCurrent may claim ownership and open the dictation when an order loads. The
 * two panel builders create open and done actions whose enabled state follows mediator ownership,
 * kept current by mediator and local-state listeners. A blacklist of ids shared by these methods
 * means ownership is claimed on load at most once per id until close removes it.
 * setThirdPartyDictation must be called before loading or building panels, since they use
 * mDictationSystem.
 */
package com.syrobex.rwl.integration;

import com.google.common.collect.ImmutableSet;
import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.ThirdPartyDictationMediator;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ManualSynchronizationStrategy implements ThirdPartyDictationSynchronizationStrategy {

    private static final String OPEN_ORDER_ACTION_COMMAND = "OpenOrder";
    /**
     * Ctrl+D, bound in each panel's input map under OPEN_ORDER_ACTION_COMMAND by addShortcutKey.
     */
    private static final KeyStroke OPEN_ORDER_KEY_STROKE =
            KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK);

    /**
     * Ids that flagOrderAsCurrent has already handled; every path there adds the id and only close
     * removes it.
     */
    private final Set<UniversalWorkflowItemId> mThirdPartyDictationBlacklist = new HashSet<>();
    /**
     * When true, open actions are enabled only while the mediator reports ownership available;
     * when false, they are enabled whenever this id is not the owner.
     */
    final boolean mStrictSynchronization;
    final ThirdPartyDictationMediator mMediator;

    ThirdPartyDictationInterface mDictationSystem;

    public ManualSynchronizationStrategy(ThirdPartyDictationMediator mediator) {
        this(mediator, false);
    }

    public ManualSynchronizationStrategy(ThirdPartyDictationMediator mediator, boolean strictSynchronization) {
        mMediator = mediator;
        mStrictSynchronization = strictSynchronization;
    }

    @Override
    public void setThirdPartyDictation(final ThirdPartyDictationInterface dictation) {
        mDictationSystem = dictation;
    }

    @Override
    public void flagOrderAsCurrent(UniversalWorkflowItemId id, WorklistLoadType load, Runnable continueLoading) {
        // Loads of type NO_LOAD, UNKNOWN_INTENTION, VIEW, PEER_REVIEW and REPORT_REVIEW never
        // claim ownership; they only blacklist the id.
        if (!load.equals(WorklistLoadType.NO_LOAD) && !load.equals(WorklistLoadType.UNKNOWN_INTENTION) &&
                !load.equals(WorklistLoadType.VIEW) && !load.equals(WorklistLoadType.PEER_REVIEW) &&
                !load.equals(WorklistLoadType.REPORT_REVIEW)) {
            // With more than one dictation open and ownership unavailable, the id is blacklisted
            // and loading continues without any attempt to claim ownership.
            if (mDictationSystem.getNumberOfOpenDictations() > 1 && !isOwnershipAvailable()) {
                mThirdPartyDictationBlacklist.add(id);
                continueLoading.run();
                return;
            }
            if (mThirdPartyDictationBlacklist.contains(id)) {
                continueLoading.run();
                return;
            }
            // If the mediator grants ownership, the dictation opens and also receives
            // continueLoading. The id is blacklisted whether or not the claim succeeded, and
            // continueLoading is run below on this path as well.
            if (makeThirdPartyOwner(id)) {
                mDictationSystem.openDictation(id, continueLoading);
            }
            mThirdPartyDictationBlacklist.add(id);
        } else {
            mThirdPartyDictationBlacklist.add(id);
        }
        continueLoading.run();
    }

    @Override
    public AudioPanel buildDictationPanel(UniversalWorkflowItemId id, boolean readOnlyMode,
                    ThirdPartyAudioPanelListener basePanel, LocalOrderStateTracker localState,
                    final PreferenceNodeInterface preferences, HasNextOrder hasNextOrder) {
        // The open button uses the manual open action; the lock-attempt flag is read from
        // localState for this id.
        ThirdPartyDictationAudioPanel audioPanel =
                DictationSystemUtilities.buildMediatorDictationPanel(preferences, basePanel, basePanel,
                        DictationSystemUtilities.hasLockBeenAttempted(id, localState),
                        createManualOrderOpenDictationAction("Open to Dictate", id),
                        true, hasNextOrder);
        final Action doneButtonAction = audioPanel.getDoneButtonAction();
        final LocalStateListener<WorkflowItemId, LocalState> localOrderStateListener =
                createLocalOrderStateListener(id, doneButtonAction);
        // The listener is stored on the panel as well as registered with localState, which takes
        // it as a weak listener.
        audioPanel.setLocalOrderStateListener(localOrderStateListener);

        localState.addWeakListener(localOrderStateListener);

        // Example: in strict mode with another order owning the system this gives false; in
        // non-strict mode with this id already the owner it also gives false, since its dictation
        // is already open.
        boolean enableOpenAction = mStrictSynchronization ? isOwnershipAvailable() : !haveOwnership(id);

        audioPanel.getOpenButtonAction().setEnabled(enableOpenAction);
        if (doneButtonAction != null) {
            // Done starts enabled only while this id holds ownership.
            doneButtonAction.setEnabled(haveOwnership(id));
        }

        addThirdPartyMediatorListener(id, audioPanel.getOpenButtonAction(), doneButtonAction);
        addShortcutKey(audioPanel, audioPanel.getOpenButtonAction());

        return audioPanel;
    }

    @Override
    public AudioPanel buildAddendumPanel(UniversalWorkflowItemId id, ThirdPartyAudioPanelListener basePanel,
            boolean readOnlyMode) {
        // An order that already owns the system gets an empty panel instead of addendum controls.
        if (haveOwnership(id)) {
            return AudioPanelProducer.EMPTY_PANEL_PRODUCER.getAudioPanel(null, null);
        }

        final Action finishAddendum = DictationSystemUtilities.createFinishAddendumAction(basePanel);

        // haveOwnership(id) is false at this point, so the tooltip names the current owner's
        // accession number or says another order holds it.
        Action openAddendumAction = DictationSystemUtilities.createOpenAddendumAction(basePanel,
                createManualOrderOpenAddendumAction(id), finishAddendum,
                buildOpenDictationActionToolTip(haveOwnership(id)));

        ThirdPartyDictationAudioPanel audioPanel =
                new ThirdPartyDictationAudioPanel(openAddendumAction, finishAddendum, null, AudioPanelMode.ADDENDUM);

        Action openAction = audioPanel.getOpenButtonAction();
        Action doneAction = audioPanel.getDoneButtonAction();

        // In non-strict mode the addendum open action starts enabled, unlike the dictation panel,
        // which checks this id's ownership.
        openAction.setEnabled(mStrictSynchronization ? isOwnershipAvailable() : true);

        if (doneAction != null) {
            doneAction.setEnabled(haveOwnership(id));
        }

        addThirdPartyMediatorListener(id, openAction, doneAction);
        // The wrapper action is always enabled, and Swing key bindings check only the bound
        // action's enabled state, so Ctrl+D calls openAction even when its button is disabled.
        addShortcutKey(audioPanel, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openAction.actionPerformed(e);
            }
        });

        return audioPanel;
    }

    @Override
    public void close(UniversalWorkflowItemId id) {
        // Releases ownership through the mediator and clears the blacklist entry, so a later load
        // of this id may claim ownership again.
        mMediator.release(id);
        mThirdPartyDictationBlacklist.remove(id);
    }

    private Action createManualOrderOpenAddendumAction(final UniversalWorkflowItemId id) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // No continuation is needed here; the action disables itself after one click
                // whether or not ownership was granted.
                if (mMediator.setThirdPartyOwnership(id)) {
                    mDictationSystem.openDictation(id, () -> {
                    });
                }
                setEnabled(false);
            }
        };
    }

    private Action createManualOrderOpenDictationAction(String name, final UniversalWorkflowItemId id) {
        return new AbstractAction() {
            {
                putValue(NAME, name);
                // The tooltip is computed once, from ownership and the mediator's owner at
                // construction time, and is not refreshed afterwards.
                putValue(SHORT_DESCRIPTION, buildOpenDictationActionToolTip(haveOwnership(id)));
            }

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (mMediator.setThirdPartyOwnership(id)) {
                    mDictationSystem.openDictation(id, () -> {
                    });
                }
            }
        };
    }

    private LocalStateListener<WorkflowItemId, LocalState> createLocalOrderStateListener(
            final UniversalWorkflowItemId id, final Action doneAction) {
        // All workflow item ids inside the universal id, so events for any part of the order are
        // matched.
        final ImmutableSet<WorkflowItemId> allWorkflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIds(id);
        return new LocalStateListener<WorkflowItemId, LocalState>() {
            @Override
            public void stateChanged(LocalStateEvent<WorkflowItemId, LocalState> event) {
                WorkflowItemId workflowItemId = event.getWorkflowItemId();

                if (allWorkflowItemIds.contains(workflowItemId)) {
                    if (doneAction != null) {
                        // Local state sets the done action first; lack of ownership then forces it
                        // disabled, so this listener never leaves done enabled for a non-owner.
                        DictationSystemUtilities.updateDoneAction(doneAction, event.getLocalState());
                    }

                    if (!haveOwnership(id) && doneAction != null) {
                        doneAction.setEnabled(false);
                    }
                }
            }
        };
    }

    private void addThirdPartyMediatorListener(final UniversalWorkflowItemId id, final Action openAction,
            final Action doneAction) {
        mMediator.setListener(new AbstractThirdPartyDictationMediatorListener(id) {
            @Override
            public void availability(boolean available) {
                // Strict mode follows the mediator's availability flag; otherwise the flag is
                // ignored and the open action is enabled unless this panel's id is the owner.
                if (mStrictSynchronization) {
                    openAction.setEnabled(available);
                } else {
                    openAction.setEnabled(!haveOwnership(getId()));
                }
            }

            @Override
            public void ownerChanged(boolean acquired, UniversalWorkflowItemId universalItemId) {
                if (doneAction != null) {
                    // Any owner change, for whichever id, re-reads the ownership of this panel's
                    // own id.
                    boolean hasOwnership = haveOwnership(getId());
                    doneAction.setEnabled(hasOwnership);
                }
            }

            @Override
            public void openListChanged(int openDictationsCount) {
                // Not needed
            }
        }, id);
    }

    private void addShortcutKey(final JPanel panel, final Action action) {
        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+D fire while any component in the panel's window has
        // focus, not only the panel itself.
        InputMap inputMap = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(OPEN_ORDER_KEY_STROKE, OPEN_ORDER_ACTION_COMMAND);
        ActionMap actionMap = panel.getActionMap();
        actionMap.put(OPEN_ORDER_ACTION_COMMAND, action);
    }

    final String buildOpenDictationActionToolTip(boolean owner) {
        return buildOpenDictationActionToolTip(owner, mDictationSystem.getDictationSystemType(), mMediator.getOwner());
    }

    protected static String buildOpenDictationActionToolTip(boolean owner,
            DictationSystemEnum dictationSystem,
            UniversalWorkflowItemId currentOwner) {
        // Example: an owner gets "Open this order in <system label> (Ctrl+d)"; a non-owner sees
        // the generic text when the mediator reports no owner, else the owner's accession number.
        if (owner) {
            return "Open this order in " + DictationSystemLabels.getLabel(dictationSystem) + " (Ctrl+d)";
        } else if (currentOwner == null) {
            return "You are currently synchronized with another order";
        } else {
            return "You are currently synchronized with accession number "
                    + currentOwner.getAccessionNumber();
        }
    }

    final boolean isOwnershipAvailable() {
        return mMediator.isOwnershipAvailable();
    }

    final boolean haveOwnership(UniversalWorkflowItemId id) {
        return mMediator.isThirdPartyOwner(id);
    }

    private boolean makeThirdPartyOwner(UniversalWorkflowItemId id) {
        return mMediator.setThirdPartyOwnership(id);
    }

    @Override
    public void release(UniversalWorkflowItemId workflowItemId) {
        // Unlike close, this leaves the blacklist untouched, so a later flagOrderAsCurrent for a
        // blacklisted id will not claim ownership again.
        mMediator.releaseControl(workflowItemId);
    }
}
