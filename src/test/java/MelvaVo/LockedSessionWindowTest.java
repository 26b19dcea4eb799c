/*
 * Signs a session in to a local server, loads its user and builds a LockedSessionWindow for it on
 * the event thread. The test collects every label text in the window to find a countdown line that
 * names the server's host. The launcher bookmarks are read before the login and written back
 * afterwards, since logging in bookmarks the server.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The lock window of a session signed in to the PACS stand-in names the session's server in its
 * countdown.
 */
class LockedSessionWindowTest {

    /**
     * Walks the component tree depth first and adds every JLabel's text, null included. A JLabel
     * is itself a Container, so its children are visited too.
     */
    private static void texts(Container parent, List<String> texts) {
        for (Component child : parent.getComponents()) {
            if (child instanceof JLabel) {
                texts.add(((JLabel) child).getText());
            }
            if (child instanceof Container) {
                texts((Container) child, texts);
            }
        }
    }

    @Test
    void theLockWindowNamesTheSessionsServer(@TempDir Path dicom) throws Exception {
        // the lock window's login form bookmarks the session's server
        List<ServerEntry> bookmarks = PreferencesManager.getInstance().getLauncher().loadBookmarks();
        // Port 0 makes the server take a free port, read back with getPort for the login URL.
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        try {
            InitialisationParameters params = InitialisationParametersFactory.createDefault();
            InitialisationApplier.apply(new LoginRequest(new URL("http://127.0.0.1:" + server.getPort()), "drwhite", "secret", false), params);
            SessionMode mode = SessionMode.createFor(params);
            ViewerSession session = new ViewerSession(params.getServerUrl(), false);
            mode.configureSession(session, true, false);
            // Loading the user from the server fills the session's user, which is checked by last
            // name before the window is built.
            mode.loadUser(session, false);
            assertEquals("White", session.getUser().getLastName());

            List<String> texts = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                // The window is built, read and closed within one event-thread call.
                LockedSessionWindow window = new LockedSessionWindow(new SessionInfoAdapter(session), true);
                texts(window.frame.getContentPane(), texts);
                window.close();
            });
            // The countdown must show between 0:10 and 0:29 and name the host of the login URL;
            // null texts from labels without text are skipped.
            assertTrue(texts.stream().anyMatch(text -> text != null && text.matches("Session on 127\\.0\\.0\\.1 times out in 0:[12]\\d")), texts.toString());
        } finally {
            server.stop();
            // Writes back the bookmarks from before the login, whatever the test outcome.
            PreferencesManager.getInstance().getLauncher().saveBookmarks(bookmarks, false);
        }
    }
}
