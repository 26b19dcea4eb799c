/*
 * Plays a FrameSequence as a state machine actor. A rendering state has two child states, pause
 * (where it starts) and play, and a closed final state is reached through StopEvent. On entry,
 * each child state sets the button icon and schedules a polling TimerTask on one shared Timer; on
 * exit it cancels that task. The tasks fetch the frame at the shared position mNextFramePosition
 * and place it in the one-slot mCurrentFrame, then send RenderFrameEvent. The actor's handler
 * empties that slot and passes the frame to the PlayerView. SeekEvent only moves the position, and
 * the running task notices the change on its next poll.
 */
package com.syrobex.viewer.screencapture.player;

import MelvaVo.CachedFrame;
import MelvaVo.FrameSequence;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

class PlayerActor extends EdtStateMachineActor {
    final FrameSequence frameSource;
    final PlayerView view;

    private static final String NAME = "PlayerActor";
    private static final String PLAY_STATE = "play";
    private static final String PAUSE_STATE = "pause";
    private static final String RENDERING_STATE = "rendering";

    public PlayerActor(String name, FrameSequence frameSource, PlayerView view) {
        // The actor name is the fixed prefix, an underscore and the caller's name; name "main"
        // gives "PlayerActor_main".
        super(NAME + "_" + name, null, ScreenCaptureConstants.recorder);
        this.frameSource = frameSource;
        this.view = view;
        // frameSource and view are assigned before init(), so they are already set for whatever it
        // starts.
        init();
    }

    protected AbstractStateMachine createStateMachine(String name) {
        return new StateMachine(name);
    }

    @Override
    protected Object getInitialBehavior(String name) {
        return createStateMachine(name);
    }

    /**
     * Entering rendering leads straight into pause, so the player starts paused. Play and pause
     * both use their parent's RenderFrameEvent and SeekEvent handlers.
     */
    @States(states = { @State(name = RENDERING_STATE, parent = "top", init = PAUSE_STATE), // For user input handling
            @State(name = PLAY_STATE, parent = RENDERING_STATE), // Play video from current position
            @State(name = PAUSE_STATE, parent = RENDERING_STATE) // Pause video and seek if necessary
    })
    public class StateMachine extends AbstractStateMachine {
        private static final int POLLING_INTERVAL_MS = 33; // Poll about 30 times a second
        // With 33 ms polls, the position advances at most once per 350 ms. After a render at t=0,
        // the fixed-rate ticks up to 330 ms are too early, and the tick at 363 ms is the first one
        // due.
        private static final int DELAY_BETWEEN_FRAMES = 350; // Much longer delay than a normal frame rate

        // Written by the SeekEvent handler and by the play task after each render, and read by
        // both timer tasks. It holds -1 until the SeekEvent(0) sent from initial() is handled.
        volatile AtomicInteger mNextFramePosition = new AtomicInteger(-1);
        // One-slot handoff where null means empty. A timer task fills it, and the RenderFrameEvent
        // handler takes the frame out.
        final AtomicReference<CachedFrame> mCurrentFrame = new AtomicReference<CachedFrame>();

        // Replaced on every entry to play or pause, and cancelled on every exit.
        private TimerTask mFrameReadingTask;

        // Shared by both kinds of task and cancelled only in closed().
        private final Timer mTimer = new Timer();

        public StateMachine(String name) throws StateMachineBuildingException {
            super(name, ScreenCaptureConstants.recorder);
        }

        @InitialState(init = RENDERING_STATE)
        public final void initial() {
            // While the position is still -1, the pause task's first poll matches its lastPosition
            // of -1 and skips. As a result, frame 0 is the first frame it fetches.
            dispatch(new SeekEvent(0));
        }

        @FinalState
        public final void closed() {
            // Cancelling the Timer stops any task still scheduled before the actor itself stops.
            mTimer.cancel();
            PlayerActor.this.stop();
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(StopEvent e) {
            // Handled at top, so StopEvent closes the player from either play or pause.
            return transitionTo("closed");
        }

        @StateEventHandler(state = RENDERING_STATE)
        public final EventStatus rendering(RenderFrameEvent e) {
            // Taking the frame empties the slot, and the play task treats an empty slot as
            // permission to hand over its next frame. An event that finds the slot empty does
            // nothing.
            CachedFrame frame = mCurrentFrame.getAndSet(null);
            if (frame == null) {
                return ReturnStatus.HANDLED;
            }
            DebugUtilities.printDebug(getName() + "] Rendering frame# " + frame.getNumber());
            view.showFrame(frame);
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = RENDERING_STATE)
        public final EventStatus rendering(SeekEvent e) {
            // Only records the target. Pause shows that frame on its next poll, while play drops
            // any pending frame for another position.
            mNextFramePosition.set(e.position);
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = PLAY_STATE)
        public final void playEntry() {
            view.showPauseIcon();
            mFrameReadingTask = createPlayFrameReadingTask();
            mTimer.scheduleAtFixedRate(mFrameReadingTask, 0, POLLING_INTERVAL_MS);
        }

        @StateEventHandler(state = PLAY_STATE)
        public final EventStatus play(PauseEvent e) {
            return transitionTo(PAUSE_STATE);
        }

        @StateExitHandler(state = PLAY_STATE)
        public final void playExit() {
            // Cancelling on exit keeps the task of the next state from polling alongside this one.
            mFrameReadingTask.cancel();
        }

        @StateEntryHandler(state = PAUSE_STATE)
        public final void pauseEntry() {
            view.showPlayIcon();
            mFrameReadingTask = createSeekFrameReadingTask();
            mTimer.scheduleAtFixedRate(mFrameReadingTask, 0, POLLING_INTERVAL_MS);
        }

        @StateEventHandler(state = PAUSE_STATE)
        public final EventStatus pause(PlayEvent e) {
            return transitionTo(PLAY_STATE);
        }

        @StateExitHandler(state = PAUSE_STATE)
        public final void pauseExit() {
            mFrameReadingTask.cancel();
        }

        private TimerTask createPlayFrameReadingTask() {
            return new TimerTask() {
                // Frame preloaded for the current position, waiting for its render time.
                CachedFrame pendingFrame = null;
                long nextRenderTime = 0;

                @Override
                public void run() {
                    long loopTime = System.currentTimeMillis();
                    // Rendering comes first, so a due frame is handed over and the position
                    // advanced before the next frame is fetched.
                    renderIfDue(loopTime);

                    // Fetches only when due or when nothing is pending, so a preloaded frame is
                    // not fetched again on every tick. Right after a render, pendingFrame is null,
                    // so the next frame loads immediately and waits up to 350 ms.
                    if (loopTime >= nextRenderTime || pendingFrame == null) {
                        boolean hasNextFrame = loadNextFrame();
                        // Frames have run out when no frame exists at the position and the slot is
                        // empty. The task then sends a pause and cancels itself.
                        if (isEndOfFrames(hasNextFrame)) {
                            PlayerActor.this.tell(new PauseEvent());
                            cancel();
                        }
                    }
                }

                private boolean isEndOfFrames(boolean hasNextFrame) {
                    return !hasNextFrame && isRenderSlotFree();
                }

                private boolean isRenderSlotFree() {
                    return mCurrentFrame.get() == null;
                }

                private boolean loadNextFrame() {
                    pendingFrame = frameSource.getFrame(mNextFramePosition.get());
                    if (pendingFrame == null) {
                        return false;
                    }

                    cacheFrameImage(pendingFrame);
                    return true;
                }

                private void renderIfDue(long loopTime) {
                    if (pendingFrame == null) {
                        return;
                    }

                    // The position was moved by a seek, so the stale frame is dropped. run() then
                    // loads the frame at the new position during the same tick.
                    if (pendingFrame.getNumber() != mNextFramePosition.get()) {
                        pendingFrame = null;
                        return;
                    }

                    // Waiting for an empty slot means a frame already handed to the actor is not
                    // replaced before it is shown.
                    if (isRenderSlotFree() && loopTime >= nextRenderTime) {
                        tellRenderFrameEvent(pendingFrame);
                        pendingFrame = null;
                        mNextFramePosition.incrementAndGet();
                        nextRenderTime = loopTime + DELAY_BETWEEN_FRAMES;
                    }
                }
            };
        }

        private TimerTask createSeekFrameReadingTask() {
            return new TimerTask() {
                // Starts at -1, so the first poll fetches the current position unless that
                // position is still -1.
                int lastPosition = -1;

                @Override
                public void run() {
                    int position = mNextFramePosition.get();
                    // Fetches only after the position changes, so a paused player does not send
                    // the same frame every 33 ms.
                    if (lastPosition == position) {
                        return;
                    }

                    CachedFrame frame = frameSource.getFrame(position);
                    // Recorded even when no frame exists there, so a missing frame is not
                    // requested again until the position changes.
                    lastPosition = position;
                    if (frame != null) {
                        tellRenderFrameEvent(frame);
                    }
                }
            };
        }

        final void tellRenderFrameEvent(CachedFrame frame) {
            cacheFrameImage(frame);

            // A frame still in the slot was never shown; it is unloaded and replaced, so only the
            // newest frame reaches the view.
            CachedFrame oldFrame = mCurrentFrame.getAndSet(frame);
            if (oldFrame != null) {
                oldFrame.unload();
            }

            PlayerActor.this.tell(new RenderFrameEvent());
        }

        final void cacheFrameImage(CachedFrame frame) {
            // Uses the view's current size, or getFullImage while the width or height is still 0.
            // The returned image is ignored.
            int frameWidth = view.frameWidth();
            int frameHeight = view.frameHeight();
            if (frameWidth > 0 && frameHeight > 0) {
                frame.getScaledImage(frameWidth, frameHeight);
            } else {
                frame.getFullImage();
            }
        }
    }
}
