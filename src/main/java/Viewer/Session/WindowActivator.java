/*
 * Raises a set of windows so that a chosen main window ends on top. getSortedVisibleWindows
 * prepares a list: visible windows only, those that are not FocusTrackable first, then
 * FocusTrackable ones by increasing focus time. bringToFront takes viewer and session lists, picks
 * a main window, pins it on top while every window is shown or raised in list order, then unpins
 * it. FocusTrackable windows ignore window events while they are raised, and a deferred task on
 * the Swing event queue turns this back off.
 */
package Viewer.Session;

import DataStructures.CollectionUtilities;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.FocusTrackable;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.Frame;
import java.awt.Window;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Brings all active windows to front, sorting them so that the window has the correct focus.
 *
 */
public class WindowActivator {
    /**
     * Later positions in the result are raised later by bringToFront.
     */
    static ImmutableList<Window> getSortedVisibleWindows(Collection<Window> windows) {
        List<Window> visibleWindows = filterVisible(windows);
        ImmutableList<Window> sortedWindows = orderSessionLast(visibleWindows);
        return sortedWindows;
    }

    /**
     * Viewer windows come before session windows in the combined order; when both lists are empty
     * nothing happens.
     */
    static void bringToFront(ImmutableList<Window> viewerWindows, ImmutableList<Window> sessionWindows) {
        final ImmutableList<Window> allWindows = ImmutableList.<Window>builder()
                .addAll(viewerWindows)
                .addAll(sessionWindows)
                .build();
        if (allWindows.isEmpty()) {
            return;
        }
        final Window mainWindow = findViewerWindow(allWindows);
        activateWindow(mainWindow);
        // Pinning the main window keeps it above the others while they are raised. It is unpinned
        // at the end, before the deferred event restore runs.
        mainWindow.setAlwaysOnTop(true);
        // The main window is activated again in this loop along with all the others.
        for (Window window : allWindows) {
            activateWindow(window);
        }
        restoreWindowEvents(filterSessionWindows(allWindows));
        mainWindow.setAlwaysOnTop(false);
    }

    private static List<FocusTrackable> filterSessionWindows(ImmutableList<Window> windows) {
        return (List) CollectionUtilities.filter(windows, new Predicate<Window>() {
            public boolean apply(Window window) {
                return window instanceof FocusTrackable;
            }
        });
    }

    /**
     * The nested invokeLater defers the reset until after the events already queued and one more
     * pass of the queue, so focus events caused by raising are still ignored.
     */
    private static void restoreWindowEvents(final List<FocusTrackable> sessionWindows) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (FocusTrackable frame : sessionWindows) {
                            frame.setIgnoringWindowEvents(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the last ViewingFrame of type VIEWER in the list, else the last window. For example,
     * [A, V1, B, V2] with V1 and V2 viewers gives V2, and [A, B] gives B. The list must not be
     * empty.
     */
    private static Window findViewerWindow(ImmutableList<Window> windows) {
        Preconditions.checkState(!windows.isEmpty());
        List<Window> reversedWindows = ImmutableList.copyOf(Lists.reverse(windows));
        for (Window window : reversedWindows) {
            if (!(window instanceof ViewingFrame)) {
                continue;
            }
            ViewingFrame viewer = (ViewingFrame) window;
            if (viewer.getFrameType() == FrameType.VIEWER) {
                return viewer;
            }
        }
        return reversedWindows.get(0);
    }

    private static void activateWindow(Window window) {
        if (window instanceof FocusTrackable) {
            ((FocusTrackable) window).setIgnoringWindowEvents(true);
        }
        showOrRaise(window);
    }

    /**
     * Hidden windows are made visible instead of raised; Frames are raised through the platform
     * helper, other windows through toFront.
     */
    private static void showOrRaise(Window frame) {
        if (frame.isVisible()) {
            sleepOnLinux();
            if (frame instanceof Frame) {
                PlatformGuiUtilities.moveToFrontButSkipLinuxHacks((Frame) frame);
            } else {
                frame.toFront();
            }
        } else {
            sleepOnLinux();
            frame.setVisible(true);
        }
    }

    /**
     * Pauses 100 ms before each raise or show, only on Linux; an interruption is printed and cuts
     * the pause short.
     */
    private static void sleepOnLinux() {
        if (PlatformUtilities.isLinux()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private static List<Window> filterVisible(Collection<Window> windows) {
        return CollectionUtilities.filter(windows, new Predicate<Window>() {
            @Override
            public boolean apply(Window window) {
                return window.isVisible();
            }
        });
    }

    private static ImmutableList<Window> orderSessionLast(final List<Window> visibleWindows) {
        ImmutableList.Builder<Window> windows = ImmutableList.builder();
        ImmutableListMultimap<Boolean, Window> sessionWindows = CollectionUtilities.createListMultiMap(
                visibleWindows,
                new Function<Window, Boolean>() {
                    @Override
                    public Boolean apply(Window input) {
                        return input instanceof FocusTrackable;
                    }
                },
                Functions.<Window>identity());
        windows.addAll(sessionWindows.get(false));
        // Ascending focus time puts the most recently focused session window last, so it is raised
        // last; focus times 300, 100 and 200 are ordered 100, 200, 300.
        windows.addAll(CollectionUtilities.sort(sessionWindows.get(true), new Comparator<Window>() {
            @Override
            public int compare(Window w1, Window w2) {
                return (int) (((FocusTrackable) w1).getFocusTime() - ((FocusTrackable) w2).getFocusTime());
            }
        }));
        return windows.build();
    }

}
