/*
 * Tracks whether a multi-method dictation has received its draft and been resumed, and tells a
 * StateTransitionManager when it becomes initialized or closed. It starts in WAITING_FOR_DRAFT,
 * where a DraftReceivedEvent goes straight to INITIALIZED. A SUSPEND there first moves it to
 * NO_DATA, where a draft is held until a RESUME. Entering INITIALIZED passes the stored draft to
 * notifyInitialized; if that throws, the exception is kept for getException and the machine goes
 * to ERROR. A CLOSE signal, handled on the top state, leads to CLOSED, whose entry calls
 * notifyClosedState.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.google.common.base.Optional;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.Event;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.StateSignalHandler;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.tools.lib.statemachine.TransitionStatus;

@States(
    states = {
        @State(name = StateMachine.UNINITIALIZED, parent = StateMachine.TOP),
        @State(name = StateMachine.NO_DATA, parent = StateMachine.UNINITIALIZED),
        @State(name = StateMachine.WAITING_FOR_DRAFT, parent = StateMachine.UNINITIALIZED),
        @State(name = StateMachine.WAITING_FOR_RESUME, parent = StateMachine.UNINITIALIZED),
        @State(name = StateMachine.INITIALIZED, parent = StateMachine.TOP),
        @State(name = StateMachine.CLOSED, parent = StateMachine.TOP),
        @State(name = StateMachine.ERROR, parent = StateMachine.TOP)
    }
)
public class StateMachine extends AbstractStateMachine {
    // Name of the root parent state that every declared state hangs under; the CLOSE handler is
    // attached to it.
    public static final String TOP = "top";
    public static final String UNINITIALIZED = "UNINITIALIZED";
    public static final String NO_DATA = "NO_DATA";
    public static final String WAITING_FOR_DRAFT = "WAITING_FOR_DRAFT";
    public static final String WAITING_FOR_RESUME = "WAITING_FOR_RESUMED";
    public static final String INITIALIZED = "INITIALIZED";
    public static final String CLOSED = "CLOSED";
    public static final String ERROR = "ERROR";
    // SUSPEND, RESUME and CLOSE are signal names, not states; they select the signal handlers
    // below.
    public static final String SUSPEND = "SUSPEND";
    public static final String RESUME = "RESUME";
    public static final String CLOSE = "CLOSE";

    private final StateTransitionManager mStateTransitionManager;
    // Set by both draft handlers, and every path into INITIALIZED passes through one of them, so
    // it is non-null when intializeState reads it.
    private DraftReceivedEvent mDraftReceivedEvent;
    // Null unless notifyInitialized threw on entering INITIALIZED.
    private MultiMethodDictationException mException;

    public StateMachine(String name, EventRecorder aEventRecorder,
            StateTransitionManager aStateTransitionManager) throws StateMachineBuildingException {
        super(name, aEventRecorder);
        mStateTransitionManager = aStateTransitionManager;
    }

    @InitialState(init = StateMachine.WAITING_FOR_DRAFT)
    public final void initial() {
        // The initial state is given by the annotation.
    }

    // A draft arriving while suspended is kept but not acted on, and the machine waits for RESUME.
    // For example, the sequence SUSPEND, draft, RESUME goes WAITING_FOR_DRAFT, NO_DATA,
    // WAITING_FOR_RESUME, INITIALIZED.
    @StateEventHandler(state = StateMachine.NO_DATA)
    public final TransitionStatus draftRecievedInNoData(DraftReceivedEvent aEvent) {
        mDraftReceivedEvent = aEvent;
        return transitionTo(StateMachine.WAITING_FOR_RESUME);
    }

    // A resume without a draft returns to waiting for one, so a later draft initializes
    // immediately.
    @StateSignalHandler(state = StateMachine.NO_DATA, signal = StateMachine.RESUME)
    public final TransitionStatus resumeReceivedinNoData(Event aEvent) {
        return transitionTo(StateMachine.WAITING_FOR_DRAFT);
    }

    @StateEventHandler(state = StateMachine.WAITING_FOR_DRAFT)
    public final TransitionStatus draftReceived(DraftReceivedEvent aEvent) {
        mDraftReceivedEvent = aEvent;
        return transitionTo(StateMachine.INITIALIZED);
    }

    // Only WAITING_FOR_DRAFT declares a SUSPEND handler in this class; suspension after the draft
    // has arrived is not handled here.
    @StateSignalHandler(state = StateMachine.WAITING_FOR_DRAFT, signal = StateMachine.SUSPEND)
    public final TransitionStatus suspendWhileWaitingForDraft(Event aEvent) {
        return transitionTo(StateMachine.NO_DATA);
    }

    @StateSignalHandler(state = StateMachine.WAITING_FOR_RESUME, signal = StateMachine.RESUME)
    public final TransitionStatus waitForResume(Event aEvent) {
        return transitionTo(StateMachine.INITIALIZED);
    }

    // On failure, the exception is logged and stored before initToState moves the machine to
    // ERROR, so getException already returns it when ERROR is entered.
    @StateEntryHandler(state = StateMachine.INITIALIZED)
    public final void intializeState() {
        try {
            mStateTransitionManager.notifyInitialized(mDraftReceivedEvent.getDictationType(),
                                                      mDraftReceivedEvent.getDraftData());
        } catch (MultiMethodDictationException e) {
            DebugUtilities.printException("Unexpected exception while trying to initialize the dictation.", e);
            mException = e;
            initToState(StateMachine.ERROR);
        }
    }

    @StateEntryHandler(state = StateMachine.ERROR)
    public final void error() {
        DebugUtilities.printError("StateMachine is now in error state.");
    }

    @StateSignalHandler(state = StateMachine.TOP, signal = StateMachine.CLOSE)
    public final TransitionStatus close(Event aEvent) {
        return transitionTo(StateMachine.CLOSED);
    }

    @StateEntryHandler(state = StateMachine.CLOSED)
    public final void closeStateEntry() {
        mStateTransitionManager.notifyClosedState();
    }

    public MultiMethodDictationException getException() {
        return mException;
    }

    // Holds, in final fields, the dictation type and optional draft data that are later handed to
    // notifyInitialized.
    static class DraftReceivedEvent {
        private final DictationType mDictationType;
        private final Optional<MultiMethodDraftData> mDraftData;

        public DraftReceivedEvent(DictationType aDictationType, Optional<MultiMethodDraftData> aDraftData) {
            mDictationType = aDictationType;
            mDraftData = aDraftData;
        }

        public DictationType getDictationType() {
            return mDictationType;
        }

        public Optional<MultiMethodDraftData> getDraftData() {
            return mDraftData;
        }
    }

    // Callback that the state machine drives; an exception from notifyInitialized sends the
    // machine to ERROR instead of INITIALIZED.
    interface StateTransitionManager {
        void notifyInitialized(DictationType aDictationType, Optional<MultiMethodDraftData> aMultiMethodDraftData)
                throws MultiMethodDictationException;

        void notifyClosedState();
    }
}
