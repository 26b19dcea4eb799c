/*
 * Uploads a key image object through the upload client to a PacsStandIn server on a free local
 * port. The first upload uses a session id obtained by authenticating; the second uses an id the
 * server has not opened. The server is started before and stopped after each test, and it writes
 * what it receives under received/ in the test's temporary folder.
 */
package Viewer.KeyImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ConnectionInfo;
import MelvaVo.DefaultPacsUserAuthenticator;

import com.archimed.dicom.DicomObject;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A key image series uploaded for a session is received by the PACS stand-in; a closed session
 * gets the server's reason.
 */
class KeyImageUploadTest {
    /**
     * Fixed so that the file the server writes can be found by name: received/<SOP_UID>.dcm.
     */
    private static final String SOP_UID = "1.2.826.0.1.3680043.9.7.28.1";

    @TempDir
    Path dicom;
    private PacsStandIn server;
    private URL baseUrl;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the server choose a free port. baseUrl is built from the port it reports, so
        // it can only be formed after start().
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Each call builds a new object with the same instance UID, so both uploads send the same
     * object.
     */
    private static DicomObject keyImage() throws Exception {
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.7");
        object.set(63, SOP_UID);
        object.set(425, "1.2.826.0.1.3680043.9.7.28");
        object.set(426, "1.2.826.0.1.3680043.9.7.28.2");
        return object;
    }

    @Test
    void aKeyImageSeriesIsReceivedForAnOpenSessionOnly() throws Exception {
        String sessionId = new DefaultPacsUserAuthenticator().authenticate(
                new ConnectionInfo(baseUrl, "drsmith", "secret", null, "PACS", "client-1")).getSessionId().getValue();

        DicomUploadClient client = KeyImageUploadFactory.create(baseUrl, "drsmith", sessionId, "key_image_series",
                new DicomObject[] { keyImage() });
        client.upload();

        assertTrue(client.isSuccessful());
        assertTrue(new File(dicom.toFile(), "received/" + SOP_UID + ".dcm").isFile());

        // The id "closed" is not a session the server opened, so the upload fails and the client
        // keeps the server's reason as its error message.
        DicomUploadClient refused = KeyImageUploadFactory.create(baseUrl, "drsmith", "closed", new DicomObject[] { keyImage() });
        refused.upload();
        assertFalse(refused.isSuccessful());
        assertEquals("The session is not open", refused.getErrorMessage());
    }
}
