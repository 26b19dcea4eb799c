package MelvaVo;

import static MelvaVo.ProgramSwitchUserTest.find;
import static MelvaVo.ProgramSwitchUserTest.findLockWindow;
import static MelvaVo.ProgramSwitchUserTest.signedIn;
import static MelvaVo.ProgramSwitchUserTest.startAndLockDrWhite;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import Viewer.Preferences.PreferencesManager;

import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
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
 * Close Session on the lock window of the only session shows the login window, as Log Out does,
 * and the user signs in again from it on the PACS stand-in. It starts the whole program, so it
 * runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class ProgramCloseSessionTest {

    @Test
    @Timeout(120)
    void closeSessionOnTheLockWindowShowsTheLoginWindow(@TempDir Path dicom) throws Exception {
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        // Saved before anything changes so the finally block can put the user's own bookmarks
        // back.
        List<ServerEntry> bookmarks = PreferencesManager.getInstance().getLauncher().loadBookmarks();
        try {
            startAndLockDrWhite(server);

            // Close Session is the lock window's one button whose action has no name
            EventQueue.invokeLater(() -> find(findLockWindow(), AbstractButton.class,
                    b -> b.getAction() != null && b.getAction().getValue(Action.NAME) == null).doClick());
            // A one-element array lets the event-thread lambda hand the frame back. The loop tries
            // up to 300 times at 100 ms, about 30 seconds, and stops at the first frame it finds.
            JFrame[] login = new JFrame[1];
            for (int i = 0; i < 300 && login[0] == null; i++, Thread.sleep(100)) {
                EventQueue.invokeAndWait(() -> {
                    for (Frame frame : Frame.getFrames()) {
                        if (frame.isShowing() && find(frame, JPasswordField.class, f -> true) != null) {
                            login[0] = (JFrame) frame;
                        }
                    }
                });
            }
            // Fails here with a plain assertion if no login frame showed, rather than with a null
            // dereference below.
            assertNotNull(login[0]);
            EventQueue.invokeAndWait(() -> {
                find(login[0], AutoFillBox.class, b -> true).setText("drwhite");
                find(login[0], JPasswordField.class, f -> true).setText("secret");
            });
            // Posted with invokeLater, so the sign-in runs on the event thread while this thread
            // goes on to poll in signedIn.
            EventQueue.invokeLater(() -> login[0].getRootPane().getDefaultButton().doClick());
            signedIn(server, "drwhite");
        } finally {
            PreferencesManager.getInstance().getLauncher().saveBookmarks(bookmarks, false);
            server.stop();
        }
    }
}
