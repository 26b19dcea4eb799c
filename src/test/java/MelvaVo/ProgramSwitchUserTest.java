package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import Viewer.Gui.Mainframe.ApplicationStartupPerformer;
import Viewer.Gui.Mainframe.ArgumentParser;
import Viewer.Gui.Mainframe.LoginController;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * Switch User on the lock window of an idle session closes that session and signs the other user
 * in on the PACS stand-in, as Log Out then the login window do. It starts the whole program, so it
 * runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class ProgramSwitchUserTest {

    @Test
    @Timeout(120)
    void switchUserOnTheLockWindowSignsTheOtherUserIn(@TempDir Path dicom) throws Exception {
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        List<ServerEntry> bookmarks = PreferencesManager.getInstance().getLauncher().loadBookmarks();
        try {
            startAndLockDrWhite(server);

            // The label comes from the same message bundle the lock window uses, so the match
            // follows any change of wording.
            String switchUser = SessionLockingMessages.getMessage("LockedSessionWindow.SwitchUser.Button.Label");
            EventQueue.invokeAndWait(() -> find(findLockWindow(), AbstractButton.class,
                    b -> b.getAction() != null && switchUser.equals(b.getAction().getValue(Action.NAME))).doClick());
            EventQueue.invokeAndWait(() -> {
                // The lock window is looked up again for each field. After the switch it holds a
                // user box and a password field, which get the other user's credentials.
                find(findLockWindow(), AutoFillBox.class, b -> true).setText("drsmith");
                find(findLockWindow(), JPasswordField.class, f -> true).setText("secret");
            });
            // invokeLater, so the sign-in proceeds on the event thread while signedIn polls from
            // this one.
            EventQueue.invokeLater(() -> findLockWindow().getRootPane().getDefaultButton().doClick());

            signedIn(server, "drsmith");
            // The switch must have closed drwhite's session outright: the manager no longer finds
            // any session for that user.
            assertTrue(SessionManager.getInstance().findSessions(null, "drwhite").isEmpty());
        } finally {
            PreferencesManager.getInstance().getLauncher().saveBookmarks(bookmarks, false);
            server.stop();
        }
    }

    /** Starts the program as drwhite on the stand-in, which the login forms offer, and locks the session. */
    static void startAndLockDrWhite(PacsStandIn server) throws Exception {
        // The same URL goes into the bookmark and into -baseURL, so the login forms and the
        // startup arguments name one server.
        URL url = new URL("http://127.0.0.1:" + server.getPort());
        PreferencesManager.getInstance().getLauncher().saveBookmarks(List.of(new ServerEntry(url)), false);
        // The arguments are parsed into a startup performer, and the controller started on it
        // signs drwhite in without showing a form.
        new LoginController(new ApplicationStartupPerformer(new ArgumentParser().parse(new String[] {
                "-baseURL:" + url, "-user:drwhite", "-password:secret" }))).start();
        ViewerSession white = signedIn(server, "drwhite");
        // Locking runs on the event thread. The locking manager is cast to SessionLockingManager
        // because lock() is called on that type.
        EventQueue.invokeAndWait(() -> ((SessionLockingManager) white.getLockingManager()).lock());
    }

    /** The user's session once the PACS has opened it. */
    static ViewerSession signedIn(PacsStandIn server, String user) throws Exception {
        ViewerSession session = null;
        for (int i = 0; i < 300 && (session == null || session.getSessionId() == null); i++, Thread.sleep(100)) {
            List<?> sessions = SessionManager.getInstance().findSessions(null, user);
            session = sessions.isEmpty() ? null : (ViewerSession) sessions.get(0);
        }
        assertNotNull(session);
        assertEquals(user, server.getXmlDataServlet().getSessionUser(session.getSessionId()));
        return session;
    }

    /**
     * Throws AssertionError instead of returning null, so a missing window fails the test with a
     * message even inside an event-thread lambda.
     */
    static JFrame findLockWindow() {
        String title = SessionLockingMessages.getMessage("LockedSessionWindow.SessionLocked.Title");
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && title.equals(frame.getTitle())) {
                return (JFrame) frame;
            }
        }
        throw new AssertionError("no lock window");
    }

    /**
     * Recurses in child order and returns the first component of the type that is showing and
     * passes the test, or null. A hidden container is still searched, but its children are not
     * showing either, so none of them can match.
     */
    static <T extends Component> T find(Container parent, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child) && child.isShowing() && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
