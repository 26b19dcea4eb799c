/*
 * Checks end to end that the dashboard component loads the page whose URL the site's control file
 * names and shows it in a browser view. The test starts the local server and authenticates through
 * DefaultPacsUserAuthenticator to get a session id. It rewrites the control file's port to the
 * server's real port, then builds and activates the component on the Swing thread. It polls until
 * the embedded BrowserView is visible and reads the page's body text with JavaScript. The
 * component is destroyed in a finally block so the browser is released even when an assertion
 * fails, and teardown stops the server.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ConnectionInfo;
import MelvaVo.DefaultPacsUserAuthenticator;

import com.syrobex.lib.controlfile.ControlFile;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The dashboard tab of a user with the dashboard privileges shows the dashboard's page, from the
 * URL that the site's control file names, once the page has loaded.
 */
class ClairvoyanceDashboardOnPacsTest {
    private PacsStandIn server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void theTabShowsTheDashboardsPage(@TempDir Path dicom) throws Exception {
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        // One base URL serves both the authenticator and the dashboard's login service.
        URL baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
        // The session id string is read once; the login service's supplier returns the same value
        // on every call.
        String sessionId = new DefaultPacsUserAuthenticator().authenticate(
                new ConnectionInfo(baseUrl, "drteal", "secret", null, "PACS", "client-1")).getSessionId().getValue();
        // The site's control file names the page on the stand-in of port 8080; this one listens on a free port.
        ControlFile site = new ControlFile(new StringReader(new String(Files.readAllBytes(new File("stubs/pacsstandin/MelvaVo.cfg").toPath()))
                .replace("127.0.0.1:8080", "127.0.0.1:" + server.getPort())), "MelvaVo.cfg");
        // Read must run before ClairvoyanceDashboardSettings.getUrl looks the URL up in this file.
        site.Read();
        ClairvoyanceDashboardComponent[] dashboard = new ClairvoyanceDashboardComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            dashboard[0] = new ClairvoyanceDashboardComponent(new ClairvoyanceDashboardLoginService(baseUrl, "drteal", () -> sessionId),
                    ClairvoyanceDashboardSettings.getUrl(site), 15, 0, false);
            // activate runs on the event dispatch thread, as the component is a Swing component.
            dashboard[0].activate();
        });
        // find runs on the test thread after activate has returned, so the BrowserView must
        // already be in the component tree by then.
        BrowserView page = find(dashboard[0].getComponent());
        // Polls at most 100 times at 100 ms, about ten seconds, and stops early once the view is
        // visible; the assertion below reports a timeout.
        for (int i = 0; i < 100 && !page.isVisible(); i++) {
            Thread.sleep(100);
        }
        try {
            assertTrue(page.isVisible());
            // The script runs inside the loaded page and returns the body's rendered text as a
            // string.
            String text = page.getBrowser().executeJavaScriptAndReturnValue("document.body.innerText").getStringValue();
            // Only the start and end of the text are fixed, and the whole text is the failure
            // message.
            assertTrue(text.startsWith("Analytics dashboard") && text.endsWith("radiologist_insights,team_insights"), text);
        } finally {
            SwingUtilities.invokeAndWait(() -> dashboard[0].destroy());
        }
    }

    /**
     * Depth-first search that returns the first BrowserView in component order, or null.
     */
    private static BrowserView find(Container container) {
        for (Component child : container.getComponents()) {
            BrowserView found = child instanceof BrowserView ? (BrowserView) child
                    : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
