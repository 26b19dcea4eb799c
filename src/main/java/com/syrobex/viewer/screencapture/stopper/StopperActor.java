/*
 * Shows a countdown to a fixed deadline and closes it when a stop message arrives. The actor
 * builds a nested state machine that starts in "recording". On entry it creates the view through
 * the injected factory with the actor's event bus, fills the label and shows it. While recording,
 * each PointerEvent refreshes the label. A ScreenRecorderSpare, or any ValueHolderEvent seen by
 * "top", moves the machine to "closed", and the final handler of that state stops the actor.
 */
package com.syrobex.viewer.screencapture.stopper;

import Viewer.Event.ValueHolderEvent;

import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateExitHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.viewer.screencapture.ScreenCaptureConstants;
import com.syrobex.viewer.screencapture.recorder.PointerEvent;
import com.syrobex.viewer.screencapture.recorder.ScreenRecorderSpare;

import java.util.concurrent.TimeUnit;

/**
 * The actor that shows the frame with the time remaining until the deadline.
 * It closes once a ScreenRecorderSpare message arrives on the EventBus, e.g. from the frame's stop button.
 */
public class StopperActor extends EdtStateMachineActor {

    private static final String TAG = "StopperActor";
    final StopperViewFactory viewFactory;
    /**
     * Absolute wall-clock time in epoch milliseconds, compared directly with
     * System.currentTimeMillis().
     */
    final long deadlineMillis;

    public StopperActor(EventBus eventBus, StopperViewFactory viewFactory, long deadlineMillis) {
        super(TAG, eventBus, ScreenCaptureConstants.recorder);
        this.viewFactory = viewFactory;
        this.deadlineMillis = deadlineMillis;
        // Kept after both field assignments so anything it starts already sees viewFactory and
        // deadlineMillis set.
        init();
    }

    protected AbstractStateMachine createStateMachine(String id) {
        return new  StateMachine(id);
    }

    @States(states = {
    	@State(name = "idle", parent = "top"),
    	@State(name ="recording", parent = "top"),
    })
    public class StateMachine extends AbstractStateMachine {

        // Non-null only from recordingEntry until recordingExit, so updateLabel must only run
        // while in "recording".
        StopperView mStopperView;

        public StateMachine(String id) throws StateMachineBuildingException {
            super(id, ScreenCaptureConstants.recorder);
        }

        @InitialState(init = "recording")
        public void initial() {

        }

        @FinalState
        public final void closed() {
            StopperActor.this.stop();
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(ValueHolderEvent event) {
            // Handled at the "top" level, so a ValueHolderEvent closes the stopper from whichever
            // child state is active.
            return transitionTo("closed");
        }

        @StateEntryHandler(state = "recording")
        public void recordingEntry() {
            mStopperView = viewFactory.createView(StopperActor.this.getEventBus().get());
            updateLabel();
            // The label is filled before the view is shown, so it never appears blank.
            mStopperView.setVisible(true);
        }

        @StateExitHandler (state = "recording")
        public void recordingExit() {
            mStopperView.setVisible(false);
            mStopperView.dispose();
            // Cleared so a later entry builds a fresh view instead of reusing a disposed one.
            mStopperView = null;
        }

        @StateEventHandler(state = "recording")
        public EventStatus recording(PointerEvent pointerEvent) {
            // No timer is shown here, so the countdown only advances when pointer activity
            // arrives.
            updateLabel();

            return ReturnStatus.HANDLED;
        }
        @StateEventHandler(state = "recording")
        public EventStatus recording(ScreenRecorderSpare screenRecorderSpare) {
            return transitionTo("closed");
        }

        private void updateLabel() {
            long currentTimeMillis = System.currentTimeMillis();

            // Once the deadline has passed, the last shown text is kept. When the deadline equals
            // the current time, remaining is 0 and the label reads "00:00".
            if (deadlineMillis < currentTimeMillis) {
                return;
            }

            long remaining = deadlineMillis - currentTimeMillis;
            mStopperView.setLabelText(StopperActor.formatRemaining(remaining) );
        }
    }

    static String formatRemaining(long remaining) {
        // Minutes are truncated, and sub-second remainders are dropped. For example, 90,500 ms
        // gives 1 minute, and 90 − 60 = 30 seconds, so the label reads "01:30".
        int minutes = (int)TimeUnit.MILLISECONDS.toMinutes(remaining);
        int seconds = (int)(TimeUnit.MILLISECONDS.toSeconds(remaining) - TimeUnit.MINUTES.toSeconds(minutes));

        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    protected Object getInitialBehavior(String id) {
        // Returns a new state machine for the given id on each call.
        return createStateMachine(id);
    }

}
