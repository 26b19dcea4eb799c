/*
 * Captures a screen region at a fixed rate for a fixed duration, as an actor on its own executor.
 * The executor's poll timeout is set to 1000/perSecond ms. Each timeout publishes a PointerEvent,
 * or a spare event once the deadline has passed. Each PointerEvent grabs one frame, appends it in
 * order, publishes it and hands it to the subclass's processFrame on a pooled thread. On reaching
 * the final state, the actor publishes a RecordingFinishedEvent with the frames and the temp
 * directory, or deletes the directory if nothing was recorded.
 */
package com.syrobex.viewer.screencapture.recorder;

import FileUtilities.FileOperations;

import MelvaVo.CachedFrame;
import MelvaVo.FrameSequenceImpl;

import Viewer.Event.ValueHolderEvent;

import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.EventBufferOverflowHandler;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.TimeOutHandler;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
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
import com.syrobex.viewer.screencapture.ScreenCaptureException;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public abstract class ScreenCaptureFrameProcessor extends ActiveStateMachineActor {
    private static final String PREFIX = "ScreenCaptureFrameProcessor_";

    final Rectangle captureArea;
    private final long durationMillis;
    private final int pollIntervalMillis;
    final Robot robot;
    final String tempDir;

    private static int instanceCount = 0;

    /**
     * Absolute wall-clock time in milliseconds; once it has passed, timeouts publish a spare event
     * instead of asking for a frame.
     */
    final long deadline;

    public ScreenCaptureFrameProcessor(EventBus eventBus,
        Rectangle region, long duration, int perSecond) {
        super(
            PREFIX + instanceCount,
            eventBus,
            EventExecutorServices.asActiveStateMachine(
                PREFIX + instanceCount, 2),
            com.syrobex.viewer.screencapture.ScreenCaptureConstants.recorder);
        // Integer division: 10 per second gives 100 ms, 3 gives 333 ms, and 0 throws
        // ArithmeticException.
        pollIntervalMillis = 1000 / perSecond;

        durationMillis = duration;
        captureArea = region;
        // The deadline counts from construction, so a duration of 5000 created at time t ends at t
        // + 5000.
        deadline = System.currentTimeMillis() + durationMillis;

        // Each processor gets a fresh temp directory for its frame files. In closed() it is either
        // handed on or deleted.
        tempDir = Files.createTempDir().getAbsolutePath();

        // A null robot is detected on entry to recording, which then ends the capture at once.
        robot = createRobot();

        // Must run after pollIntervalMillis is set, because init reads it.
        init();
    }

    @Override
    public void init() {
        ((ThreadEventExecutorService) getEventExecutorService()).setPollTimeOut(pollIntervalMillis,
            TimeUnit.MILLISECONDS).setPriority(Thread.NORM_PRIORITY);
        // The poll timeout is configured before the base init runs; timeouts drive
        // publishCaptureFrameEvent and so pace capture.
        super.init();
    }

    protected AbstractStateMachine createStateMachine(String instanceId) {
        return new StateMachine(instanceId);
    }

    /**
     * Runs on a pooled thread, once per frame, after the frame is stored and published, and
     * possibly alongside later captures.
     */
    protected abstract void processFrame(CachedFrame f);

    public String getTempDir() {
        return tempDir;
    }

    private Robot createRobot() {
        try {
            return new Robot();
        }
        catch (AWTException e) {
            // The failure goes on the bus and null is returned, so construction still completes.
            publish(new ScreenCaptureException(ScreenCaptureException.Reason.CANNOT_CAPTURE, e));
            return null;
        }
    }
    
    @Override
    protected Object getInitialBehavior(String instanceId) {
        return createStateMachine(instanceId);
    }

    @States(states = @State(name = "recording", parent = "top"))
    public class StateMachine extends AbstractStateMachine {
        /**
         * Frames in capture order; each frame's number equals its index in this list.
         */
        private final LinkedList<CachedFrame> mRecordedFrames = Lists.newLinkedList();

        public StateMachine(String name) throws StateMachineBuildingException {
            super(name, com.syrobex.viewer.screencapture.ScreenCaptureConstants.recorder);
        }

        @EventBufferOverflowHandler
        public void eventBufferOverflowed(Object event) {
            DebugUtilities.printWarning(getName() + "] Screen capture is taking to long.");
            ((ThreadEventExecutorService) ScreenCaptureFrameProcessor.this.getEventExecutorService()).flush();
            // On overflow, the whole queue is flushed and only the overflowing event is put back,
            // and only if it is a spare or a mouse press. Timer ticks are dropped so capture can
            // catch up.
            if (event instanceof ScreenRecorderSpare) {
                ((ThreadEventExecutorService) ScreenCaptureFrameProcessor.this.getEventExecutorService()).put(event);
            }
            else if (event instanceof PointerEvent
                    && ((PointerEvent) event).eventId == MouseEvent.MOUSE_PRESSED) {
                ((ThreadEventExecutorService) ScreenCaptureFrameProcessor.this.getEventExecutorService()).put(event);
            }
        }

        @TimeOutHandler
        public void publishCaptureFrameEvent(int timeoutId) {
            // Each timeout either ends recording past the deadline or requests one more frame
            // through a default mouse-moved PointerEvent.
            if (System.currentTimeMillis() >= deadline) {
                ScreenCaptureFrameProcessor.this.publish(new ScreenRecorderSpare());
            }
            else {
                ScreenCaptureFrameProcessor.this.publish(new PointerEvent());
            }
        }

        @InitialState(init = "recording")
        public final void initial() {
        }

        @FinalState
        public final void closed() {
            // fps stays 0 when nothing was recorded or the span is under a whole second, because
            // toSeconds truncates. For example, 50 frames with the first and last 10,500 ms apart
            // give 10 s and 5.0 fps.
            double fps = 0;
            if (!mRecordedFrames.isEmpty()) {
                CachedFrame f0 = mRecordedFrames.peekFirst();
                CachedFrame f1 = mRecordedFrames.peekLast();
                long seconds
                    = TimeUnit.MILLISECONDS.toSeconds(f1.getTimestamp() - f0.getTimestamp());

                if (seconds > 0) {
                    fps = (double) mRecordedFrames.size() / seconds;
                }

                // The temp directory and the frames pass to the recorder, which reviews them or
                // deletes them.
                ScreenCaptureFrameProcessor.this.publish(new RecordingFinishedEvent(tempDir, new FrameSequenceImpl(mRecordedFrames)));
            }
            else {
                DebugUtilities.printTrace(getName() + "] Deleting screen capture directory: "
                    + tempDir);
                // With no frames there is nothing to review, so the directory is removed here.
                FileOperations.removeDirectory(tempDir);
            }
            DebugUtilities.printTrace("Recorded Screen Capture at " + fps + " fps");
            ScreenCaptureFrameProcessor.this.stop();
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(ValueHolderEvent vhEvent) {
            // Clearing first makes an externally closed capture count as empty, so closed()
            // deletes the temp directory instead of publishing it.
            mRecordedFrames.clear();
            return transitionTo("closed");
        }

        @StateEntryHandler(state = "recording")
        public void recordingEntry() {
            // Without a robot no frame can be taken. The spare event sends the machine straight to
            // closed, which deletes the empty directory.
            if (robot == null) {
                ScreenCaptureFrameProcessor.this.publish(new ScreenRecorderSpare());
                return;
            }
            ScreenCaptureFrameProcessor.this.publish(new RecordingStartEvent(deadline));
            DebugUtilities.printTrace("Screen Capture started");
        }

        @StateEventHandler(state = "recording")
        public EventStatus recording(final PointerEvent event) {            
            Point location = event.location;
            
            // Pointer position relative to the capture area. For example, pointer (500,300) over
            // an area at (100,50) gives (400,250). It can be negative or lie outside the area.
            final Point p = new Point(
                location.x - captureArea.x,
                location.y - captureArea.y);
            BufferedImage capture = robot.createScreenCapture(captureArea);

            // The frame number is the list size before adding, so numbers run 0, 1, 2 with no
            // gaps.
            final CachedFrame frame = new CachedFrame(mRecordedFrames.size(), p,
                event.eventId, capture);

            mRecordedFrames.add(frame);

            // The frame is published immediately, before the pooled processFrame call runs.
            ScreenCaptureFrameProcessor.this.publish(frame);

            // Process the frame on a pooled thread
            ThreadCache.getUnderlyingThreadCache().submit(new Runnable() {
                @Override
                public void run() {
                    processFrame(frame);
                }
            });
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = "recording")
        public EventStatus recording(
            @SuppressWarnings("unused")
            final ScreenRecorderSpare event) {
            // A spare event ends capture and enters the final state.
            return transitionTo("closed");
        }
    }
}
