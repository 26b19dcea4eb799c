/*
 * Actor that owns the mouse-shortcut preferences panel and runs a small state machine on the Swing
 * event thread. The constructor wires a per-modality shortcut provider into a pane factory that
 * feeds events back to this actor. The state machine waits in NO_GUI until a pane arrives, then
 * tracks whether the default or a specific modality is selected. It closes on window close, which
 * disposes the pane and stops the actor. reset saves pending changes and publishes them as
 * MouseShortcutsUpdate snapshots. isModified asks the pane whether anything is unsaved.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import static com.syrobex.lib.logging.DebugUtilities.printException;

import DataStructures.GuavaToJavaUtils;

import MelvaVo.ShortcutActionSource;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.session.SessionIsLockedEvent;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor.ClickBehavior;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.rx.RxEventReceiver;
import com.syrobex.lib.guiutilities.rx.swingobservable.WindowEventSource.WindowClosedEvent;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.ExecutionExceptionHandler;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JPanel;

import rx.Subscription;

/**
 * Actor responsible for allowing the user to view and customize
 * his mouse action shortcuts.
 *
 */
public class MouseShortcutConfigurator extends EdtStateMachineActor implements ShortcutActionSource {
    /**
     * Shared by all instances and increased once per construction, giving each actor a distinct
     * name such as MouseShortcutConfigurator_0, then _1.
     */
    private static int instanceCount = 0;
    private final JPanel panel;
    private final Subscription subscription;
    private final MouseShortcutSaver shortcutsModel;
    /**
     * Null until the state machine receives a MouseShortcutPane, and set back to null when it
     * closes; the NO_GUI checks in reset and isModified avoid using it while null.
     */
    MouseShortcutPane guiState = null;

    // State Machine State Definitions
    private static final String TOP_STATE = "top";
    private static final String NO_GUI_STATE = "NO_GUI";
    private static final String HAS_GUI_STATE = "HAS_GUI";
    private static final String DEFAULT_MODALITY_STATE = "DEFAULT_MODALITY";
    private static final String MODALITY_STATE = "MODALITY";

    public MouseShortcutConfigurator(ActionRegistry actions, PreferenceNodeInterface preferences,
            Optional<PreferenceNodeInterface> sharedPreferences, boolean isLinux, EventBus eventBus) {
        super("MouseShortcutConfigurator_" + instanceCount++, eventBus, MainActors.getDefaultEventRecorder());

        // Each modality gets its own provider reading from the same user and shared preference
        // roots.
        ShortcutProviderFactory provider =
                modality -> new PreferenceShortcutProvider(preferences, sharedPreferences, modality);
        shortcutsModel = new MouseShortcutSaver(preferences, sharedPreferences, actions);

        panel = new JPanel(new BorderLayout());
        // Events from the pane observable are passed to this actor through RxEventReceiver. The
        // subscription is kept so stop can end it.
        subscription = MouseShortcutPane.createWhenShown(panel, actions, provider)
                .subscribe(new RxEventReceiver(this));
        // Called after every final field is assigned.
        init();
    }

    protected AbstractStateMachine createStateMachine(String initialState) {
        return new StateMachine(this, initialState);
    }

    @Override
    protected Object getInitialBehavior(String initialState) {
        return createStateMachine(initialState);
    }

    /**
     * Ends the pane subscription before the actor itself stops, so no further pane events are sent
     * to a stopped actor.
     */
    @Override
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.stop();
    }

    /**
     * Mouse shortcuts contribute no actions; each call returns a new empty list.
     */
    @Override
    public List<Action> getActions() {
        return Lists.newArrayList();
    }

    /**
     * Despite its name, this saves and applies pending edits. It collects the pane's changes,
     * persists them all, clears the pane's edit state for each changed modality, then publishes
     * one update carrying a snapshot per changed modality. It does nothing before a pane exists or
     * when there are no changes, so no empty update is ever published.
     */
    @Override
    public void reset() {
        if (getBehavior().isInState(NO_GUI_STATE)) {
            return;
        }
        ImmutableList<ModalityShortcutPreferences> settings = guiState.getChanges();
        if (settings.isEmpty()) {
            return;
        }
        shortcutsModel.saveAll(settings);
        settings.stream().forEach(setting -> guiState.resetShortcuts(setting.getModality()));
        publish(new MouseShortcutsUpdate(toSnapshots(settings)));
    }

    @VisibleForTesting
    static List<MouseShortcutSet> toSnapshots(List<ModalityShortcutPreferences> settings) {
        return settings.stream().map(MouseShortcutConfigurator::toSnapshot).collect(Collectors.toList());
    }

    /**
     * Converts saved settings into the published form; the Guava Optional for the default tool
     * becomes a java.util.Optional.
     */
    private static MouseShortcutSet toSnapshot(ModalityShortcutPreferences settings) {
        Optional<MouseShortcut> optionalDefaultTool = defaultToolBinding(settings);
        return new MouseShortcutSet(settings.getModality(), settings.isPairedMouseBindingEnabled(),
                toActionBindings(settings), GuavaToJavaUtils.guavaToJavaOptional(optionalDefaultTool));

    }

    private static ImmutableList<MouseShortcut> toActionBindings(ModalityShortcutPreferences settings) {
        return settings.getShortcuts()
                .entrySet()
                .stream()
                .map(MouseShortcutConfigurator::toBinding)
                .collect(CollectorsUtils.toImmutableList());
    }

    /**
     * Looks up the default tool id as an action descriptor. An unknown id yields absent, and a
     * known one is bound to the fixed MouseButton(1, CLICK_DRAG).
     */
    private static Optional<MouseShortcut> defaultToolBinding(ModalityShortcutPreferences settings) {
        Optional<ActionDescriptor> descriptor = ActionDescriptor.getActionDescriptor(settings.getDefaultActiveTool());
        if (!descriptor.isPresent()) {
            return Optional.absent();
        }
        return Optional.of(new MouseShortcut(new MouseButton(1, ClickBehavior.CLICK_DRAG),
                descriptor.get()));
    }

    /**
     * Calls get on the descriptor lookup, so every stored action id must resolve to a registered
     * descriptor; otherwise the Optional throws.
     */
    private static MouseShortcut toBinding(Map.Entry<MouseButton, String> entry) {
        return new MouseShortcut(entry.getKey(),
                ActionDescriptor.getActionDescriptor(entry.getValue()).get());
    }

    /**
     * Always false until a pane has arrived.
     */
    @Override
    public boolean isModified() {
        if (getBehavior().isInState(NO_GUI_STATE)) {
            return false;
        }
        return guiState.hasModifiedShortcuts();
    }

    public Component getComponent() {
        return panel;
    }

    // State Machine to respond to events.
    @States(states = {
            @State(parent = TOP_STATE, name = NO_GUI_STATE),
            @State(parent = TOP_STATE, name = HAS_GUI_STATE, init = DEFAULT_MODALITY_STATE),
            @State(parent = HAS_GUI_STATE, name = DEFAULT_MODALITY_STATE),
            @State(parent = HAS_GUI_STATE, name = MODALITY_STATE) })
    public static class StateMachine extends AbstractStateMachine {
        // The state tree is: NO_GUI, and HAS_GUI with the substates DEFAULT_MODALITY (entered
        // first) and MODALITY. Handlers reach the outer actor through this field to change
        // guiState.
        final MouseShortcutConfigurator configurator;

        public StateMachine(MouseShortcutConfigurator configurator, String initialState)
                throws StateMachineBuildingException {
            super(initialState, MainActors.getDefaultEventRecorder());
            this.configurator = configurator;
        }

        @ExecutionExceptionHandler
        public void exception(Throwable exception) {
            printException("Exception in MouseShortcutConfigurator ", exception);
        }

        // The machine starts in NO_GUI.
        @InitialState(init = NO_GUI_STATE)
        public final void initial() {
        }

        // Disposes the pane if one exists, clears the reference, then stops the actor, which also
        // ends the pane subscription.
        @FinalState
        public final void closed() {
            if (configurator.guiState != null) {
                configurator.guiState.dispose();
            }
            configurator.guiState = null;
            configurator.stop();
        }

        // Handled at the top state, so closing the window ends the machine from any state.
        @StateEventHandler(state = TOP_STATE)
        public EventStatus top(WindowClosedEvent closeWindowEvent) {
            return transitionTo("closed");
        }

        // Releases any selection in the pane if one exists; the event is marked handled even when
        // there is no pane.
        @StateEventHandler(state = TOP_STATE)
        public EventStatus top(@SuppressWarnings("unused") SessionIsLockedEvent event) {
            if (configurator.guiState != null) {
                configurator.guiState.releaseSelected();
            }
            return ReturnStatus.HANDLED;
        }

        // The first pane event stores the pane and enters HAS_GUI. Because its init substate is
        // DEFAULT_MODALITY, defaultModalityEntry runs next and refreshes with false.
        @StateEventHandler(state = NO_GUI_STATE)
        public EventStatus noGui(MouseShortcutPane pane) {
            configurator.guiState = pane;
            return transitionTo(HAS_GUI_STATE);
        }

        // Picks the substate by whether the chosen modality is the default one. Each transition
        // runs the target's entry handler, which refreshes the pane's selection.
        @StateEventHandler(state = HAS_GUI_STATE)
        public EventStatus hasGui(ModalitySelectionEvent event) {
            if (event.getModality().isDefault()) {
                return transitionTo(DEFAULT_MODALITY_STATE);
            }
            return transitionTo(MODALITY_STATE);
        }

        @StateEntryHandler(state = DEFAULT_MODALITY_STATE)
        public void defaultModalityEntry() {
            configurator.guiState.refreshSelection(false);
        }

        @StateEntryHandler(state = MODALITY_STATE)
        public void modalityEntry() {
            configurator.guiState.refreshSelection(true);
        }

        // Handled only in MODALITY. In DEFAULT_MODALITY this handler does not run, so the defaults
        // toggle has no effect there.
        @StateEventHandler(state = MODALITY_STATE)
        public EventStatus modality(SelectionEventCopy selection) {
            // An ItemEvent SELECTED state change turns defaults on; any other state change, such
            // as DESELECTED, turns them off.
            boolean selected = selection.getStateChange() == ItemEvent.SELECTED;
            configurator.guiState.setDefaultsEnabled(selected);
            return ReturnStatus.HANDLED;
        }
    }
}
