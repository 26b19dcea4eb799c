/*
 * Runs LogFileUploadClient against a local HttpServer. One endpoint lists the available actions
 * for the support check; another unpacks the uploaded zip into a map and answers with a status and
 * text that each test can set. Before each test the system temp directory is pointed at a JUnit
 * folder, where the tests write the log files the client collects, and afterwards it is restored.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log file upload against a local test server: the support check, the zip that is sent, and
 * the handling of the server's reply.
 */
class LogFileUploadClientTest {

    @TempDir
    Path logDir;

    private HttpServer server;
    private String oldTmpDir;
    /**
     * Each zip entry's name mapped to its bytes, filled by the execute handler.
     */
    private final Map<String, byte[]> received = new HashMap<String, byte[]>();
    /**
     * Raw query of the last upload request, kept for checking its parameters.
     */
    private String query;
    /**
     * Status and text of the upload reply; the defaults are a success, and the refusal test
     * changes both before uploading.
     */
    private int status = 201;
    private String reply = "Log files stored as ticket 42";

    @BeforeEach
    void start() throws IOException {
        oldTmpDir = System.getProperty("java.io.tmpdir");
        // Redirects java.io.tmpdir so the client finds the test's log files; the old value is kept
        // for stop.
        System.setProperty("java.io.tmpdir", logDir.toString());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The reply lists uploadLogFiles among other actions, which makes isUploadSupported return
        // true.
        server.createContext("/XmlDataServlet/availableActions", ex -> answer(ex, 200, "text/plain", "someAction\nuploadLogFiles"));
        server.createContext("/XmlDataServlet/XmlDataServlet.Execute", ex -> {
            query = ex.getRequestURI().getRawQuery();
            ZipInputStream zip = new ZipInputStream(ex.getRequestBody());
            // Each entry is read to its end before the next getNextEntry call, because the stream
            // only yields the current entry's bytes.
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                zip.transferTo(content);
                received.put(e.getName(), content.toByteArray());
            }
            answer(ex, status, "text/plain", reply);
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
        System.setProperty("java.io.tmpdir", oldTmpDir);
    }

    private static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
        // ISO-8859-1 turns each char into one byte, so the length sent in the headers matches the
        // bytes written.
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        // Closing the response body ends the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private URL baseUrl() throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Test
    void uploadsTheLogsAsZipAndShowsTheServerReply() throws Exception {
        Files.write(logDir.resolve("CViewer.log"), "viewer log line".getBytes(StandardCharsets.UTF_8));
        // A second file with the same name in a subfolder, passed to the upload as an additional
        // file.
        File extra = Files.write(Files.createDirectory(logDir.resolve("x")).resolve("CViewer.log"), "other".getBytes()).toFile();
        assertTrue(LogFileUploadClient.isUploadSupported(baseUrl()));

        LogFileUploadClient client = new LogFileUploadClient(baseUrl(), "drsmith", "SID-1", "client-7", "MelvaVo");
        List<Double> progress = new ArrayList<Double>();
        List<File> additional = new ArrayList<File>();
        additional.add(extra);

        // Progress values are collected through the callback; the last one must be 1.0.
        assertTrue(client.uploadFiles(progress::add, additional));
        assertEquals("Log files stored as ticket 42", client.getResponseMessage());
        assertEquals("viewer log line", new String(received.get("CViewer.log"), StandardCharsets.UTF_8));
        // The name clash is resolved by storing the additional file as CViewer_1.log.
        assertEquals("other", new String(received.get("CViewer_1.log"), StandardCharsets.UTF_8));
        // The upload parameters travel in the query: the action, the session id, the user name,
        // and automaticUpload set to false.
        assertTrue(query.contains("action=uploadLogFiles") && query.contains("SID=SID-1") && query.contains("username=drsmith")
                && query.contains("automaticUpload=false"), query);
        assertEquals(1.0, progress.get(progress.size() - 1), 1e-9);
    }

    @Test
    void aRefusalShowsTheServerTextAndFails() throws Exception {
        Files.write(logDir.resolve("CViewer.log"), "x".getBytes());
        // With status 400 and a text, uploadFiles returns false, and the reply text is still kept
        // as the response message.
        status = 400;
        reply = "Session expired";
        LogFileUploadClient client = new LogFileUploadClient(baseUrl(), "drsmith", "SID-1", "client-7", "MelvaVo");

        assertFalse(client.uploadFiles(p -> { }, new ArrayList<File>()));
        assertEquals("Session expired", client.getResponseMessage());
        // The upload counts as started even though the server refused it.
        assertTrue(client.isUploadStarted());
    }
}
