/*
 * Runs one action against every ViewingFrame of every session in SessionManager, queued on the
 * Swing event thread as soon as a handler is constructed. Another thread can cancel a handler
 * through the volatile flag. Before the queued run, cancelling skips all frames; during the run,
 * it stops the loop before the next frame. Each instance gets a numbered log prefix, used in its
 * trace lines and in toString.
 */
package MelvaVo;

import TimeUtilities.StopWatch;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

class ProgressPanelHandler {
    /**
     * Shared across instances and never reset, so the first handler logs as ProgressPanelHandler-1
     * and the next as ProgressPanelHandler-2.
     */
    private static int instanceCounter = 1;

    private volatile boolean cancelled;

    private final String action;
    private final String logPrefix;

    ProgressPanelHandler(String action, Consumer<ViewingFrame> task) {
        this.action = action;
        this.logPrefix = "ProgressPanelHandler-" + instanceCounter + ": ";
        instanceCounter++;

        this.cancelled = false;
        // Scheduling from the constructor means the task is already queued when the caller
        // receives the handler; cancel is the only way to stop it.
        schedule(task);
    }

    final void cancel() {
        this.cancelled = true;
        DebugUtilities.printTrace(logPrefix + "Cancelled " + action);
    }

    private void schedule(Consumer<ViewingFrame> task) {
        DebugUtilities.printTrace(logPrefix + "Scheduled on EDT " + action);
        StopWatch stopWatch = new StopWatch().start();

        SwingUtilities.invokeLater(() -> {
            if (cancelled) {
                DebugUtilities.printTrace(logPrefix + "Skipping " + action + " (already cancelled)");
                return;
            }

            List<ViewingFrame> frames = collectFrames();
            DebugUtilities.printTrace(logPrefix + "Processing " + action + " on " + frames.size() + " ViewingFrames");
            int processed = 0;
            // The flag is rechecked before each frame, so processed records how many frames
            // actually received the task.
            for (int i = 0; i < frames.size() && !cancelled; i++) {
                processed++;
                task.accept(frames.get(i));
            }
            DebugUtilities.printTrace(logPrefix + "Processed " + action + " on " + processed
                    + " ViewingFrames, elapsed time=" + stopWatch.getElapsedTimeUiString());
        });
    }

    private List<ViewingFrame> collectFrames() {
        // Frames come from every session the SessionManager holds, not only from the caller's
        // session.
        return SessionManager.getInstance().getSessions().stream()
                .map(ViewerSession::getMainframeWindows)
                .flatMap(Set::stream)
                .collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return logPrefix + action;
    }
}
