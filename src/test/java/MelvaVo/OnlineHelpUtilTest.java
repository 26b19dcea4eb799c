/*
 * Checks that online help is offered only when the session's server answers for the help index. A
 * local HttpServer on a free port records each requested path and answers 200 or 404 depending on
 * a flag. A session is set up from a login bookmark pointing at that server. The first check must
 * succeed and request /MelvaVo/OnlineHelp/en/index.html, and after the flag flips the same check
 * must fail.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.viewer.launcher.LoginRequest;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The online help item is offered only when the server of the session has the help index, on the
 * stable track under /MelvaVo/.
 */
class OnlineHelpUtilTest {

    @Test
    void helpIsAvailableOnlyWhenTheServerHasItsIndex() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<String>();
        // A one-element array so the handler lambda can read a value that the test changes later.
        boolean[] present = { true };
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            // A length of -1 sends no body, so only the status code matters.
            ex.sendResponseHeaders(present[0] ? 200 : 404, -1);
            ex.close();
        });
        server.start();
        try {
            URL bookmark = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            InitialisationParameters params = InitialisationParametersFactory.createDefault();
            InitialisationApplier.apply(new LoginRequest(bookmark, "drsmith", "secret", false), params);
            ViewerSession session = new ViewerSession(params.getServerUrl(), true);
            SessionMode.createFor(params).configureSession(session, true, false);

            assertTrue(OnlineHelpUtil.isOnlineHelpAvailableFor(session));
            // Only the first recorded path is checked.
            assertEquals("/MelvaVo/OnlineHelp/en/index.html", paths.get(0));
            // The second call must ask the server again, since only the server's answer changes.
            present[0] = false;
            assertFalse(OnlineHelpUtil.isOnlineHelpAvailableFor(session));
        } finally {
            // Stops at once, with no delay for open exchanges.
            server.stop(0);
        }
    }
}
