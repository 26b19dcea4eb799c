/*
 * Runs a JDK HttpServer on a loopback port whose single handler answers each request path from the
 * files map and records the path in requests. Before each test the map holds the upgrade file at
 * /MelvaVo/MelvaVo.upgrade. Tests add further files before building an UpgradeChecker, an
 * UpgradePanel or an UpgradeManager from upgradeUrl(). JUnit makes a new instance for each test,
 * so requests holds only the requests of the current test.
 */
package Viewer.Gui.Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The upgrade check and download against a local server holding the upgrade file.
 */
class UpgradeCheckerTest {
    /**
     * Each bracketed header opens one track's section. The viewer section has latest 4-18-0-P1,
     * minimum 4-10-0-P0 and installer viewer.zip; the Java section has latest 17-0-0-P0. The tests
     * read 4-18-0-P1 back and fetch viewer.zip.
     */
    private static final String UPGRADE_FILE = "[UPGRADE]\nWINDOWS_UPGRADE_SCRIPT = upgrade.bat\n"
            + "[ClinicalViewer]\nLATEST_VERSION = 4-18-0-P1\nMINIMUM_VERSION = 4-10-0-P0\nRELEASE_NOTES = notes.html\n"
            + "WINDOWS_INSTALLER = viewer.zip\nLINUX_INSTALLER = viewer.zip\n"
            + "[ClinicalViewerLibrary]\nLATEST_VERSION = 3-88-1-P101\nMINIMUM_VERSION = 3-80-0-P0\nRELEASE_NOTES = lib.html\n"
            + "WINDOWS_INSTALLER = lib.zip\n"
            + "[Java]\nLATEST_VERSION = 17-0-0-P0\nMINIMUM_VERSION = 1-8-0-P0\nRELEASE_NOTES = java.html\n"
            + "WINDOWS_INSTALLER = java.exe\n";

    private HttpServer server;
    /**
     * The server's thread writes these while the test thread reads them, hence a concurrent list
     * and map.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    @BeforeEach
    void start() throws IOException {
        files.put("/MelvaVo/MelvaVo.upgrade", UPGRADE_FILE.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().getPath());
        byte[] body = files.get(ex.getRequestURI().getPath());
        // A missing path gets 404 with length -1, which the JDK server sends with no body; a known
        // path gets 200 with its exact length.
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
        // Closing the exchange finishes the response; without it the client would keep waiting.
        ex.close();
    }

    private URL upgradeUrl() throws IOException {
        // Built from the server's actual port and UpgradeChecker.UPGRADE_FILE_PATH, not from a
        // copy of that path.
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + UpgradeChecker.UPGRADE_FILE_PATH);
    }

    @Test
    void aNewerViewerOnTheServerIsAnUpdateButNoRequiredUpgrade() throws Exception {
        // The constructor fetches the upgrade file; the assertions below make no further setup
        // calls.
        UpgradeChecker checker = new UpgradeChecker(upgradeUrl(), "stable");

        assertTrue(checker.hasUpdateAvailable());
        assertTrue(checker.isViewerOlder());
        assertFalse(checker.isJavaOlder());
        // An update is offered while hasUpgradeAvailable stays false, so the newer viewer counts
        // as optional.
        assertFalse(checker.hasUpgradeAvailable());
        assertEquals("4-18-0-P1", checker.getLatestViewerVersion().toString());
        // RELEASE_NOTES is resolved against the upgrade file's URL, so notes.html lies in the same
        // folder as that file.
        assertEquals(new URL(upgradeUrl(), "notes.html"), checker.getViewerUrl());
    }

    /** The offer of the newer viewer shows its version, with its three buttons side by side. */
    @Test
    void theOfferShowsTheNewVersionAndItsButtonsApart() throws Exception {
        // Builds the panel inside a top-level window, which finally disposes of even when an
        // assertion fails.
        UpgradePanel panel = new UpgradePanel(new UpgradeChecker(upgradeUrl(), "stable"), null, new CountDownLatch(1));
        try {
            assertEquals("Version 4-18-0-P1 is available.", ((JLabel) panel.pages[UpgradePanel.OFFER_PAGE]).getText());
            // The offer page must be at least as tall as it prefers, so its text is not clipped.
            assertTrue(panel.pages[UpgradePanel.OFFER_PAGE].getHeight() >= panel.pages[UpgradePanel.OFFER_PAGE].getPreferredSize().height);
            // The strict inequalities require a gap between neighbouring buttons, ordered left to
            // right.
            assertTrue(panel.leftButton.getX() + panel.leftButton.getWidth() < panel.middleButton.getX()
                    && panel.middleButton.getX() + panel.middleButton.getWidth() < panel.rightButton.getX());
        } finally {
            ((Window) panel.getTopLevelAncestor()).dispose();
        }
    }

    @Test
    void aTrackWithoutItsOwnFileFallsBackToTheStableOne() throws Exception {
        UpgradeChecker checker = new UpgradeChecker(upgradeUrl(), "beta");

        // The beta track's own file is requested first; its 404 makes the checker fall back to the
        // stable file, giving exactly these two requests in this order.
        assertEquals(List.of("/MelvaVo-tracks/beta/MelvaVo.upgrade", "/MelvaVo/MelvaVo.upgrade"), requests);
        assertTrue(checker.isViewerOlder());
    }

    @Test
    void theInstallerZipIsDownloadedAndUnpackedForTheTarget() throws Exception {
        // Builds in memory a zip with one entry, setup.msi, containing the text installer; closing
        // the ZipOutputStream in try-with-resources completes the zip before toByteArray.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("setup.msi"));
            out.write("installer".getBytes(StandardCharsets.UTF_8));
        }
        // Served under /MelvaVo/, where viewer.zip resolves against the upgrade file's URL.
        files.put("/MelvaVo/viewer.zip", zip.toByteArray());
        List<File> received = new ArrayList<File>();
        List<String> contents = new ArrayList<String>();
        UpgradeTarget target = new UpgradeTarget() {
            public String getLogPrefix() {
                return "test: ";
            }

            public String getName() {
                return "test";
            }

            public void upgrade(File script, List<File> installers) throws UpgradeException {
                received.addAll(installers);
                try {
                    // installers.get(0) is treated as a folder that holds the unpacked entries, so
                    // setup.msi is read from inside it.
                    contents.add(Files.readString(new File(installers.get(0), "setup.msi").toPath()));
                } catch (IOException e) {
                    // A read failure is wrapped in UpgradeException, so performUpgrade receives it
                    // as an upgrade failure.
                    throw new UpgradeException("unreadable", e);
                }
            }

            public boolean isExitRequired() {
                return true;
            }
        };
        // The same URL is passed twice, and the anonymous target records what it is handed.
        UpgradeManager manager = new UpgradeManager(upgradeUrl(), upgradeUrl(), target);
        manager.addRequest(UpgradeChecker.VIEWER_TRACK);
        manager.performUpgrade(UpgradeManager.DEFAULT_PROGRESS_PROVIDER);

        assertEquals(List.of("installer"), contents);
        // After performUpgrade the unpacked folder no longer exists, so its contents had to be
        // read inside upgrade.
        assertFalse(received.get(0).exists());
    }
}
