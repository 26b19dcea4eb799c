/*
 * Starts a PacsStandIn server on a free port and points a ViewerSession at it with a short session
 * timeout. A SessionLockingManager is attached so that idle time locks the session. The test polls
 * until the lock appears, then drives the lock window on the Swing event thread by typing a
 * password and clicking its default button. It checks that "wrong" leaves the session locked and
 * "secret" unlocks it. Launcher bookmarks are read first and written back at the end.
 */
package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.SessionInfoAdapter;
import MelvaVo.SessionLockingManager;
import MelvaVo.SessionLockingMessages;

import Viewer.Preferences.PreferencesManager;

import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * An idle session locks behind the lock window; its user's password, checked by the PACS (the
 * PACS stand-in), unlocks it, and a wrong one does not.
 */
class SessionLockingTest {

    @Test
    void anIdleSessionLocksAndTheUsersPasswordUnlocksIt(@TempDir Path dicom) throws Exception {
        // the lock window's login form bookmarks the session's server
        List<ServerEntry> bookmarks = PreferencesManager.getInstance().getLauncher().loadBookmarks();
        // Port 0 makes the server take a free port, which getPort reads back to build the session
        // URL.
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:" + server.getPort() + "/"), false);
        session.setUsername("drsmith");
        session.setSessionId("sid-1");
        session.getUser().getSessionId().setTimeout(1);
        SessionLockingManager manager = new SessionLockingManager(new SessionInfoAdapter(session),
                new NoOpSessionListener(), session.getSessionLockController(), true);
        session.setLockingManager(manager);
        try {
            // Checks every 100 ms for at most 50 rounds, so the lock must appear within about five
            // seconds or the next assertion fails.
            for (int i = 0; i < 50 && !session.isLocked(); i++) {
                Thread.sleep(100);
            }
            assertTrue(session.isLocked());

            unlockWith("wrong");
            assertTrue(session.isLocked());
            unlockWith("secret");
            assertFalse(session.isLocked());
        } finally {
            server.stop();
            manager.release();
            PreferencesManager.getInstance().getLauncher().saveBookmarks(bookmarks, false);
        }
    }

    private static void unlockWith(String password) throws Exception {
        // invokeAndWait returns only after the lookup, the typing and the click have run on the
        // event thread, so the caller's next isLocked check comes after the click.
        SwingUtilities.invokeAndWait(() -> {
            JFrame lockWindow = findLockWindow();
            find(lockWindow, JPasswordField.class).setText(password);
            lockWindow.getRootPane().getDefaultButton().doClick();
        });
    }

    private static JFrame findLockWindow() {
        // The window is matched by its title from SessionLockingMessages, so the lookup follows
        // whatever that message key returns.
        String title = SessionLockingMessages.getMessage("LockedSessionWindow.SessionLocked.Title");
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && title.equals(frame.getTitle())) {
                return (JFrame) frame;
            }
        }
        throw new AssertionError("no lock window");
    }

    /**
     * Depth-first search that returns the first showing component of the type, searching each
     * child container before moving on to the next sibling, and null when none is found.
     */
    private static <T> T find(java.awt.Container parent, Class<T> type) {
        for (java.awt.Component child : parent.getComponents()) {
            if (type.isInstance(child) && child.isShowing()) {
                return type.cast(child);
            }
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
