/*
 * Runs an error report end to end against a local HTTP server. A session is configured from a
 * login to that server, and ErrorReporter sends a flagged error through the session's notifier.
 * The server handler records the decoded request body. The test then shows the session's error
 * dialog and checks that listing the error clears the reporter's unhandled flag.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.viewer.launcher.LoginRequest;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A reported error is sent to the server's notification servlet and listed in the error list
 * dialog, which marks it as seen.
 */
class ErrorReporterTest {

    @Test
    void aReportedErrorIsNotifiedAndListed() throws Exception {
        // Copy-on-write because the server handler adds from its own thread while the test reads
        // the list.
        List<String> posts = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // building the login URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Notification/Notification.NotificationServlet", ex -> {
            // The whole body is URL-decoded so the assertions can search plain key=value text
            // containing newlines.
            posts.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.start();
        try {
            URL bookmark = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            InitialisationParameters params = InitialisationParametersFactory.createDefault();
            // The login URL becomes the parameters' server URL, and the session is built on that
            // URL, so notifications reach this server.
            InitialisationApplier.apply(new LoginRequest(bookmark, "drsmith", "secret", false), params);
            ViewerSession session = new ViewerSession(params.getServerUrl(), true);
            SessionMode.createFor(params).configureSession(session, true, false);
            session.updateUser(ViewerDefaults.create("drsmith"));
            ErrorReporter reporter = ErrorReporter.getInstance();

            // The arguments are the text for the dialog, the text for the server, then severity,
            // type and code.
            reporter.reportFlagged(session, "The series could not be loaded", "load failed", NotificationSeverity.MAJOR,
                    NotificationType.NETWORK, "IV_77");
            // The notifier is closed before the count is checked; the test relies on the post
            // having reached the server by then.
            session.getNotifier2().close();

            assertEquals(1, posts.size());
            String post = posts.get(0);
            // The severity is sent in lower case, and the server text is followed by a line naming
            // the user.
            assertTrue(post.contains("SEVERITY=major") && post.contains("TYPE=NETWORK") && post.contains("CODE=IV_77")
                    && post.contains("MESSAGE=load failed\nUser: drsmith\n"), post);
            // The error stays unhandled until it has been shown in the dialog.
            assertTrue(reporter.hasUnhandledErrors());

            ErrorListDialog[] dialog = new ErrorListDialog[1];
            // The dialog is fetched and shown on the event thread; invokeAndWait returns once this
            // is done, so the text area can be read afterwards.
            SwingUtilities.invokeAndWait(() -> {
                dialog[0] = session.getErrorDialog();
                dialog[0].show();
            });
            // Each listed entry carries the user name in parentheses and the dialog text.
            assertTrue(dialog[0].textArea.getText().contains("(drsmith - ") && dialog[0].textArea.getText().contains(": The series could not be loaded"),
                    dialog[0].textArea.getText());
            assertFalse(reporter.hasUnhandledErrors());
            SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
