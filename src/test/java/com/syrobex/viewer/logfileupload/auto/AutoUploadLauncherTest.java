/*
 * Starts a local HTTP server that plays both the upload servlet and the notification endpoint, and
 * points the temp directory at a fresh folder holding one log file. It reads a control file whose
 * directive section names the user and expires two days ahead. The same start task then runs twice
 * on the Swing thread with the same preferences and control file. The first run must send nothing;
 * the second must post an upload flagged automatic, followed by a notification that carries the
 * server's reply and the directive's section name.
 */
package com.syrobex.viewer.logfileupload.auto;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.UploadActivationState;

import Notification.Notifier;

import Viewer.Preferences.RoamingTemplateMatcher;
import Viewer.Preferences.SessionPreferences;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.controlfile.ControlFile;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A site directive in the control file asks for this user's logs: the first start only marks the
 * upload as pending, the next start uploads at once, as an automatic upload, and reports the success
 * to the server.
 */
class AutoUploadLauncherTest {
    /**
     * The session preferences node is named from this id and removed at the end, so the pending
     * mark left by the first start does not carry into later runs.
     */
    private static final String USER = "auto-upload-launcher-test";

    @Test
    void aPendingDirectiveUploadsOnTheNextStartAndReportsIt(@TempDir Path logDir) throws Exception {
        // The server's handler threads add to this list while the test thread reads it, hence a
        // copy-on-write list.
        List<String> requests = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Notification bodies are form-encoded and are decoded before recording; upload bodies
            // are not recorded at all.
            boolean notification = ex.getRequestURI().getPath().startsWith("/Notification");
            byte[] body = ex.getRequestBody().readAllBytes();
            requests.add(ex.getRequestURI() + " " + (notification ? URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8") : ""));
            // Uploads get 201 with a reply text that the notification must carry back, and
            // notifications get 200 with "OK".
            byte[] reply = (notification ? "OK" : "Stored as ticket 9").getBytes();
            ex.sendResponseHeaders(notification ? 200 : 201, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        String oldTmpDir = System.getProperty("java.io.tmpdir");
        // Points java.io.tmpdir at the temporary folder, where the one log file is written next;
        // the property is restored in finally.
        System.setProperty("java.io.tmpdir", logDir.toString());
        try {
            Files.write(logDir.resolve("CViewer.log"), "log".getBytes());
            URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ControlFile controlFile = new ControlFile(new StringReader("[DesktopLogAutoUpload.ticket9]\nusernames = drsmith\nexpiryDate = "
                    + LocalDate.now().plusDays(2) + "\n"), "MelvaVo.cfg");
            controlFile.Read();
            Notifier notifier = Notifier.createRemoteNotifier("MelvaVo", "4", "4-17", base);
            SessionPreferences preferences = SessionPreferences.create(null, Collections.<String, String> emptyMap(),
                    SessionPreferences.getUserPath(USER), Collections.<Category, RoamingTemplateMatcher> emptyMap(), USER, null, false);
            // Both runs share one preferences object, which carries the pending state from the
            // first start to the second.
            Runnable start = () -> AutoUploadLauncher.startAutoUpload(base, "drsmith", () -> "sid-3", controlFile, notifier,
                    preferences, new UploadActivationState(), () -> null);

            SwingUtilities.invokeAndWait(start);
            // The first start must not have reached the server at all.
            assertTrue(requests.isEmpty(), requests.toString());
            SwingUtilities.invokeAndWait(start);
            // The second start uploads in the background, so the test polls up to 100 times every
            // 50 ms, about five seconds, until both requests arrive.
            for (int i = 0; i < 100 && requests.size() < 2; i++) {
                Thread.sleep(50);
            }
            notifier.close();

            assertTrue(requests.get(0).startsWith("/XmlDataServlet/XmlDataServlet.Execute?action=uploadLogFiles&")
                    && requests.get(0).contains("&automaticUpload=true "), requests.toString());
            // The MESSAGE field is the server's reply followed, on a new line, by the part of the
            // control file section name after the dot.
            assertTrue(requests.get(1).contains("CODE=IV_LOGS_1") && requests.get(1).contains("MESSAGE=Stored as ticket 9\nConfigSectionName: ticket9"),
                    requests.toString());
        } finally {
            server.stop(0);
            System.setProperty("java.io.tmpdir", oldTmpDir);
            // Removes the user's preferences node so that a later run starts again with no pending
            // upload.
            Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
        }
    }
}
