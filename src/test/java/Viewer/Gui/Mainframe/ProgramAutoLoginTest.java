package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ViewerPreferencesStore;

import Viewer.Preferences.PreferencesManager;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.ServerEntry;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * With automatic login on (the user's credentials kept on the server's bookmark), the program's
 * start with only the server URL signs the user in on the PACS stand-in without the login window.
 * It starts the whole program, so it runs in a JVM of its own (pom.xml, surefire execution
 * cd-viewer).
 */
class ProgramAutoLoginTest {

    @Test
    @Timeout(120)
    void theStartSignsTheStoredUserInWithoutTheLoginWindow(@TempDir Path dicom) throws Exception {
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        ViewerPreferencesStore launcher = PreferencesManager.getInstance().getLauncher();
        List<ServerEntry> kept = launcher.loadBookmarks();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getPort());
            launcher.saveBookmarks(List.of(new ServerEntry(url)), false);
            BookmarkManager.updateCredentials(url, "drsmith", "secret");

            new LoginController(new ApplicationStartupPerformer(new ArgumentParser().parse(new String[] { "-baseURL:" + url }))).start();

            String sessionId = null;
            for (int i = 0; i < 300 && sessionId == null; i++, Thread.sleep(100)) {
                List<?> sessions = SessionManager.getInstance().findSessions(null, "drsmith");
                sessionId = sessions.isEmpty() ? null : ((ViewerSession) sessions.get(0)).getSessionId();
            }
            assertEquals("drsmith", server.getXmlDataServlet().getSessionUser(sessionId));
        } finally {
            launcher.saveBookmarks(kept, false);
            server.stop();
        }
    }
}
