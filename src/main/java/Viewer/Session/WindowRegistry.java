/*
 * Tracks the application's open windows in four sets and hands out copies of them. The add and
 * remove calls nest: a viewing frame is registered as a dialog, and a dialog is registered as a
 * frame. A frame gets the shared event listener attached, so a viewing frame ends up in three
 * sets. Frame and dialog methods are synchronized. Plain Window registration must run on the event
 * dispatch thread. The static helpers pick, among frames of one type, a non-iconified frame first
 * and then the one focused most recently.
 */
package Viewer.Session;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

public class WindowRegistry {
    private final Set<ViewingFrame> managedWindows = new HashSet<>();
    private final Set<AbstractMainframe> managedDialogs = new HashSet<>();
    /**
     * Holds every registered frame, including the dialogs and viewing frames kept in the two sets
     * above. Exactly these frames carry the shared listener.
     */
    private final Set<AbstractMainFrame> frames = new HashSet<>();
    private final Set<Window> windows = new HashSet<>();
    private final EventListener listener;

    WindowRegistry(EventListener eventListener) {
        listener = eventListener;
    }

    synchronized Set<ViewingFrame> getManagedWindows() {
        // Callers get copies, so they can iterate while frames are added or removed.
        return new HashSet<>(managedWindows);
    }

    synchronized Set<AbstractMainframe> getManagedDialogs() {
        return new HashSet<>(managedDialogs);
    }

    synchronized void addManagedWindow(ViewingFrame window) {
        // The window enters frames and managedDialogs first, then managedWindows; removal undoes
        // the same layers.
        addDialog(window);
        managedWindows.add(window);
    }

    synchronized void removeManagedWindow(ViewingFrame window) {
        removeDialog(window);
        managedWindows.remove(window);
    }

    synchronized void addFrame(AbstractMainFrame frame) {
        frames.add(frame);
        // The one shared listener is attached for EventObject events. removeFrame and shutDownAll
        // detach it again.
        frame.addListener(EventObject.class, listener);
    }

    synchronized void removeFrame(AbstractMainFrame frame) {
        frames.remove(frame);
        frame.removeListener(EventObject.class, listener);
    }

    synchronized void addDialog(AbstractMainframe dialog) {
        addFrame(dialog);
        managedDialogs.add(dialog);
    }

    synchronized void removeDialog(AbstractMainframe dialog) {
        removeFrame(dialog);
        managedDialogs.remove(dialog);
    }

    /**
     * Returns the best frame of the given type other than excludedFrame. If there is none, it
     * returns excludedFrame only when the collection contains it and it has that type; otherwise
     * it returns null. Example: for A and B of the type with B excluded, the result is A; for B
     * alone and excluded, the result is B.
     */
    public static AbstractMainFrame findFrameOfType(
            Collection<ViewingFrame> frames,
            FrameType frameType,
            AbstractMainFrame excludedFrame) {

        AbstractMainFrame foundFrame = null;
        for (AbstractMainFrame oneFrame : frames) {
            if (oneFrame.getFrameType() == frameType && oneFrame != excludedFrame) {
                foundFrame = chooseFrame(foundFrame, oneFrame);
            }
        }
        if (foundFrame != null) {
            return foundFrame;
        }

        if (excludedFrame == null) {
            return null;
        }

        if (!frames.contains(excludedFrame)) {
            return null;
        }

        if (excludedFrame.getFrameType() == frameType) {
            return excludedFrame;
        } else {
            return null;
        }
    }//findFrameOfType(Collection<ViewingFrame>, FrameType, AbstractMainFrame)

    @VisibleForTesting
    static AbstractMainFrame chooseFrame(AbstractMainFrame best, AbstractMainFrame candidate) {
        // The first matching frame seen becomes the best.
        if (best == null) {
            return candidate;
        }

        // prefer frames that are not iconified, then the most recently focused one
        final boolean isIconified = isIconified(candidate);
        if (isIconified != isIconified(best)) {
            // A non-iconified frame beats an iconified one whatever the focus times. If both
            // frames share the same state, the later focus time wins, and a tie keeps the earlier
            // best. Example: best iconified, candidate not, so candidate is returned.
            return isIconified ? best : candidate;
        }

        if (candidate.getFocusTime() > best.getFocusTime()) {
            return candidate;
        } else {
            return best;
        }
    }//chooseFrame(AbstractMainFrame, AbstractMainFrame)

    private static boolean isIconified(AbstractMainFrame frame) {
        // This tests only the iconified bit, so a state that also has maximized bits set still
        // counts.
        return (frame.getExtendedState() & Frame.ICONIFIED) != 0;
    }

    // must call on EDT
    void addWindow(Window window) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Frames belong in the frames set through addFrame and are refused here. A second add of
        // the same window also fails the check, because add returns false.
        Preconditions.checkState(!(window instanceof AbstractMainFrame));
        Preconditions.checkState(windows.add(window));
    }

    // must call on EDT
    void removeWindow(Window window) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkState(!(window instanceof AbstractMainFrame));
        // Removing a window that was never added fails the check with IllegalStateException.
        Preconditions.checkState(windows.remove(window));
    }

    // must call on EDT
    synchronized ImmutableSet<Window> getAllWindows() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The result is the union of all frames, dialogs and viewing frames included, with the
        // plain windows.
        return ImmutableSet.<Window>builder().addAll(frames).addAll(windows).build();
    }

    synchronized void shutDownAll() {
        // This iterates over a copy. Each frame is shut down, detached from the listener and
        // disposed, and then the frame sets are cleared. Plain windows in the windows set are not
        // touched.
        for (AbstractMainFrame mainFrame : new ArrayList<>(frames)) {
            mainFrame.shutDown();
            mainFrame.removeListener(EventObject.class, listener);
            mainFrame.dispose();
        }
        managedWindows.clear();
        frames.clear();
        managedDialogs.clear();
    }//shutDownAll()

    synchronized long getLastFocusTime() {
        // With no frames registered, the result stays Long.MIN_VALUE.
        long lastTime = Long.MIN_VALUE;
        for (AbstractMainFrame oneFrame : frames) {
            lastTime = Math.max(oneFrame.getFocusTime(), lastTime);
        }
        return lastTime;
    }
}
