/*
 * Serves a minimal control file from a JDK HttpServer on a loopback port and applies a login for
 * that server to default parameters. ApplicationStartupPerformer then starts the session. After
 * the site defaults load and the performer releases its data source, the session's data source
 * must be of the PACS type and the only one the shared DataSourceManager lists for that session.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Session.ControlFileLoader;
import Viewer.Util.ViewerServiceHub;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.launcher.LoginRequest;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The PACS data source that a server session creates at start is the one its search tool offers.
 */
class SessionDataSourceTest {

    @Test
    void theSessionsPacsIsASearchSourceOfThatSession() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress for the
        // login URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cgi-bin/readControlfile.cgi", exchange -> {
            // The control file holds only three section headers and no entries.
            byte[] file = "[CLINICAL_VIEWER_SITE_PREFERENCES]\n[SEARCH_FORM_ENGLISH]\n[PATIENT_SEARCH]\n"
                    .getBytes(StandardCharsets.UTF_8);
            // The exact length is sent first, so the body goes out with a fixed length.
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        });
        server.start();
        DataSourceManager manager = ViewerServiceHub.getInstance().getDataSourceManager();
        try {
            InitialisationParameters params = InitialisationParametersFactory.createDefault();
            InitialisationApplier.apply(new LoginRequest(
                    new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"), "drsmith", "secret", false), params);
            ApplicationStartupPerformer performer = new ApplicationStartupPerformer(params);
            performer.initialiseSession();
            ControlFileLoader.printControlFile(performer.session, ControlFileLoader.loadSiteDefaultsAsync(performer.session));

            // Released before the checks, so the session's data source must still be listed after
            // the release.
            performer.releaseDataSource();

            assertEquals(IntelePacsFactory.dataSourceType, performer.session.getDataSource().getType());
            assertEquals(List.of(performer.session.getDataSource()), manager.getDataSourcesForSession(performer.session));
        } finally {
            // The manager is shared across tests, so every PACS data source is removed here;
            // otherwise later tests would find this one.
            manager.getDataSources(IntelePacsFactory.dataSourceType).forEach(manager::removeDataSource);
            server.stop(0);
        }
    }
}
