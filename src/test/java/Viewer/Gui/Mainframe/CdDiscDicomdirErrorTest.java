/*
 * Writes a minimal config and a text file into a temporary disc folder, then starts the program
 * through LoginController in CD viewer mode on that file. It waits until an ErrorListDialog's text
 * areas hold the not-DICOM message. It then starts a MultipleInvocationsServer and sends it a
 * second command line naming a missing DICOMDIR, and waits for the file-not-found message.
 * shownErrors scans showing windows on the event thread, and shown polls it.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ErrorListDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CD session started on a file that is not DICOM, and a missing DICOMDIR handed to the running
 * copy by a second start, tell the user why at once, in the session opening them. It starts the
 * whole program, so it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
class CdDiscDicomdirErrorTest {

    /**
     * JUnit injects a fresh temporary directory for each test.
     */
    @TempDir
    Path disc;

    /** The text of the error lists shown on the screen. */
    private static String shownErrors() throws Exception {
        StringBuilder text = new StringBuilder();
        EventQueue.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof ErrorListDialog && window.isShowing()) {
                    text.append(text(window));
                }
            }
        });
        return text.toString();
    }

    private static String text(Container parent) {
        StringBuilder text = new StringBuilder();
        for (Component child : parent.getComponents()) {
            // Text areas contribute their text in component order; other containers are searched
            // recursively, and anything else adds nothing.
            text.append(child instanceof JTextArea ? ((JTextArea) child).getText() : child instanceof Container ? text((Container) child) : "");
        }
        return text.toString();
    }

    private static boolean shown(String error) throws Exception {
        // Up to 300 checks at 100 ms, about 30 seconds. The final check after the loop gives the
        // result, and the assertion prints whatever was shown when it fails.
        for (int i = 0; i < 300 && !shownErrors().contains(error); i++) {
            Thread.sleep(100);
        }
        return shownErrors().contains(error);
    }

    @Test
    @Timeout(120)
    void aFileThatCannotBeOpenedIsReportedInTheSessionOpeningIt() throws Exception {
        Files.createDirectories(disc.resolve("config"));
        // The config has two empty sections and sits under config in the folder that -baseURL
        // points at.
        Files.writeString(disc.resolve("config/MelvaVo.cfg"), "[CLINICAL_VIEWER_SITE_PREFERENCES]\n[SEARCH_FORM_ENGLISH]\n");
        File notDicom = Files.writeString(disc.resolve("notes.txt"), "not an image").toFile();
        new LoginController(new ApplicationStartupPerformer(new ArgumentParser().parse(new String[] { "-cdviewer",
                "-dicomdir:" + notDicom, "-baseURL:" + disc.toUri() }))).start();
        assertTrue(shown(notDicom + " is not a DICOM file"), shownErrors());

        MultipleInvocationsServer server = new MultipleInvocationsServer();
        server.initialize(true);
        server.start();
        server.authKey = -1;
        File missing = disc.resolve("MISSING/DICOMDIR").toFile();
        // The second start's command line is sent to the server's local port.
        CommandLineClient.sendCommandLine(new String[] { "-cdviewer", "-dicomdir:" + missing }, server.getLocalPort());
        // The expected text ends with the platform's file-not-found message for the missing path.
        assertTrue(shown(missing + " (No such file or directory)"), shownErrors());
        server.shutdown();
    }
}
