/*
 * Runs the screen-recording workflow as a state machine actor. An export check validates the
 * output path and republishes a stub event. In idle, that stub asks the user for a region, and the
 * region handler starts a frame processor. The processor's start event opens a stopper window.
 * While recording, a global mouse listener publishes presses until a spare event returns the
 * machine to idle. In idle, a finished recording with frames opens the reviewer. A session context
 * stops any capture and locks the recorder, and closing while locked deletes recordings that
 * finish afterwards.
 */
package com.syrobex.viewer.screencapture.recorder;

import FileUtilities.FileOperations;

import MelvaVo.DialogAction;
import MelvaVo.LogFileUploadClient;

import Viewer.Event.ValueHolderEvent;
import Viewer.Session.SessionContext;
import Viewer.Session.SessionReference;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.ExecutionExceptionHandler;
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
import com.syrobex.viewer.screencapture.ScreenCaptureException;
import com.syrobex.viewer.screencapture.reviewer.ReviewerActorLauncher;
import com.syrobex.viewer.screencapture.stopper.StopperActor;
import com.syrobex.viewer.screencapture.stopper.StopperFrame;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

public class RecorderActor extends EdtStateMachineActor {

    private static final String ACTOR_NAME = "RecorderActor";

    /**
     * These names are shared by the state annotations and the transitionTo calls, so both must
     * match exactly.
     */
    private static final String LOCKED_STATE        = "locked";
    private static final String LOCKED_CLOSING_STATE = "lockedClosing";
    private static final String START_RECORDING_STATE = "startRecording";

    final RegionHandler regionHandler;
    final LogFileUploadClient reviewContext;
    final OutputPathProvider pathProvider;
    final DialogAction unavailableHandler;    
    
    public RecorderActor(
        EventBus eventBus, RegionHandler regionHandler,
        LogFileUploadClient reviewContext,
        OutputPathProvider pathProvider, DialogAction unavailableHandler) {
        
        super(ACTOR_NAME, eventBus, com.syrobex.viewer.screencapture.ScreenCaptureConstants.recorder);
        this.regionHandler = regionHandler;
        this.reviewContext = reviewContext;
        this.pathProvider = pathProvider;
        this.unavailableHandler = unavailableHandler;
        // Runs after every field is assigned, because the state machine's handlers read them.
        init();
    }

    protected AbstractStateMachine createStateMachine(String instanceId) {
        return new StateMachine(instanceId);
    }

    @Override
    protected Object getInitialBehavior(String instanceId) {
        return createStateMachine(instanceId);
    }

    /**
     * startRecording is declared with idle as its parent and every other state with top, so
     * handlers declared for top, and for idle in startRecording's case, are the enclosing
     * fallbacks.
     */
    @States(states = {
            @State(name = "idle", parent = "top"),
            @State(name = START_RECORDING_STATE, parent = "idle"),
            @State(name = "recording", parent = "top"),
            @State(name = LOCKED_STATE, parent = "top"),
            @State(name = LOCKED_CLOSING_STATE, parent = "top") })
    public class StateMachine extends AbstractStateMachine {

        // Global AWT mouse listener. It is set only while the machine is in the recording state.
        private AWTEventListener mGlobalListener;

        public StateMachine(String name) throws StateMachineBuildingException {
            super(name, com.syrobex.viewer.screencapture.ScreenCaptureConstants.recorder);
        }

        @ExecutionExceptionHandler
        public void executionExceptionHandler(Throwable t) {
            t.printStackTrace();
        }

        @InitialState(init = "idle")
        public final void initial() {
        }

        @FinalState
        public final void closed() {
            // Reaching the final state stops the whole recorder actor.
            RecorderActor.this.stop();
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(ScreenCaptureException exception) {
            DebugUtilities.printException("Screen Capture: recording interrupted because "
                    + exception.reason, exception);
            return transitionTo("idle");
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(ValueHolderEvent vhEvent) {
            // A value-holder event that reaches top closes the recorder, but the locked state
            // handles it separately.
            return transitionTo("closed");
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(SessionContext dialogAction) {
            // Publishes a spare event, which makes a running frame processor close, and then locks
            // the recorder.
            RecorderActor.this.publish(new ScreenRecorderSpare());
            return transitionTo(LOCKED_STATE);
        }

        @StateEventHandler(state = LOCKED_STATE)
        public final EventStatus locked(SessionReference dialogAction) {
            // A session reference unlocks the recorder and returns it to idle.
            return transitionTo("idle");
        }

        @StateEventHandler(state = LOCKED_STATE)
        public final EventStatus locked(RecordingFinishedEvent event) {
            // A recording that finishes while locked is deferred, so it is handled after the
            // machine leaves this state.
            return ReturnStatus.DEFER_EVENT;
        }

        @StateEventHandler(state = LOCKED_STATE)
        public final EventStatus locked(ValueHolderEvent event) {
            dispatch(event);
            // Closing while locked goes through lockedClosing, where finished recordings are
            // deleted instead of reviewed.
            return transitionTo(LOCKED_CLOSING_STATE);
        }

        @StateEventHandler(state = LOCKED_CLOSING_STATE)
        public final EventStatus lockedClosing(final RecordingFinishedEvent event) {
            DebugUtilities.printTrace(getName() + "] Deleting screen capture directory: "
                + event.directory);
            // The session was locked when the recording ended, so its frame directory is removed
            // and the machine stays in this state.
            FileOperations.removeDirectory(event.directory);
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = "idle")
        public void idleEntry() {
            // Announces that the recorder is ready again, including after a failure or a finished
            // recording.
            RecorderActor.this.publish(new IdleEvent());
        }

        @StateEventHandler(state = "idle")
        public final EventStatus idle(
            @SuppressWarnings("unused")
            final ScreenRecorderStub event) {            
            // An empty rectangle, meaning zero or negative width or height, leaves the machine
            // idle without starting anything.
            Rectangle region = ScreenRegionPicker.selectRegion();
            if (region.isEmpty()) {
                return ReturnStatus.HANDLED;
            }
            // The handler has to start the capture; startRecording then waits for the processor's
            // RecordingStartEvent.
            regionHandler.onRegionSelected(region);
            return transitionTo(START_RECORDING_STATE);
        }
        
        @StateEventHandler(state = "idle")
        public final EventStatus idle(ExportCheckEvent event) {
            String path = pathProvider.getOutputPath(); 
            // With a valid path, the recorder republishes a stub that its idle handler picks up to
            // ask for a region. Otherwise the unavailable dialog is shown and nothing starts.
            if(com.syrobex.viewer.imageexport.movie.MovieEncoderPathPanel.isValidPath(path)){
                RecorderActor.this.publish(new ScreenRecorderStub());
            } else {
                unavailableHandler.show();
            }
            return ReturnStatus.HANDLED;
        }
        
        @StateEventHandler(state = "idle")
        public final EventStatus idle(final RecordingFinishedEvent event) {
            // A recording with no frames is not reviewed; the frame processor publishes this event
            // only when at least one frame was recorded.
            if (event.frames.getFrameCount() > 0) {
                ReviewerActorLauncher.launch(RecorderActor.this.getEventBus().get(), event.frames,
                    event.directory, reviewContext, pathProvider.getOutputPath());
            }
            return ReturnStatus.HANDLED;
        }
        
        @StateEventHandler(state = START_RECORDING_STATE)
        public EventStatus idle(final RecordingStartEvent event) {
            new StopperActor(RecorderActor.this.getEventBus().get(), StopperFrame.createViewFactory(), event.startTime);
            return transitionTo("recording");
        }
        
        @StateEntryHandler(state = "recording")
        public void recordingEntry() {
            // The listener exists only for the lifetime of the recording state: it is installed on
            // entry and removed on exit.
            installApplicationMouseListener();
        }

        @StateExitHandler(state = "recording")
        public void recordingExit() {
            removeApplicationMouseListener();
        }

        @StateEventHandler(state = "recording")
        public final EventStatus recording(
            @SuppressWarnings("unused")
            final ScreenRecorderSpare event) {            
            // A spare event ends recording, whether it came from the deadline, a missing robot, a
            // buffer overflow re-put or a session lock.
            return transitionTo("idle");
        }

        private void installApplicationMouseListener() {
            mGlobalListener = new AWTEventListener() {
                @Override
                public void eventDispatched(AWTEvent event) {
                    // Only presses are forwarded. Each becomes a PointerEvent whose pointer
                    // location is read at that moment.
                    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                        RecorderActor.this.publish(new PointerEvent(event.getID()));
                    }
                }
            };

            Toolkit.getDefaultToolkit().addAWTEventListener(mGlobalListener,
                AWTEvent.MOUSE_EVENT_MASK);
        }

        private void removeApplicationMouseListener() {
            // The guard allows exit to run with no listener installed, and clearing the field
            // makes a second removal do nothing.
            if (mGlobalListener != null) {
                Toolkit.getDefaultToolkit().removeAWTEventListener(mGlobalListener);
            }
            mGlobalListener = null;
        }
    }
}
