/*
 * Runs the break-glass patient access flow against a PacsStandIn server that serves one CT file
 * written into a temporary folder. The server is started before each test and stopped after it.
 * The first test authenticates, then uses BreakGlassAccessServiceProxy to search outside the
 * restriction and to grant access. The other two tests need no server: they inspect the Swing
 * agreement pane's text areas and the search pane's date-of-birth check.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomObject;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A user whose access is restricted finds a patient of the PACS stand-in outside the restriction
 * and grants himself access to it, as the break-glass dialog does.
 */
class BreakGlassAccessTest {
    /**
     * JUnit creates and deletes this folder per test; it holds the single file the server serves.
     */
    @TempDir
    Path dicom;
    private PacsStandIn server;
    private URL baseUrl;

    @BeforeEach
    void start() throws Exception {
        // The strings set here are what the searches below must find: PID002, the name Roe^Jane
        // (matched by ROE) and 19600101 (matched by 1960-01-01).
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, "1.2.826.0.1.3680043.9.7.28.4.1");
        image.set(425, "1.2.826.0.1.3680043.9.7.28.4");
        image.set(426, "1.2.826.0.1.3680043.9.7.28.4.2");
        image.set(147, "Roe^Jane");
        image.set(148, "PID002");
        image.set(150, "19600101");
        image.set(1184, new byte[2]);
        try (OutputStream out = new FileOutputStream(new File(dicom.toFile(), "ct.dcm"))) {
            image.write(out, true);
        }
        // Port 0 leaves the port to the server, so the URL below reads it back through getPort;
        // the stubs folder is a relative path, resolved against the working directory.
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void aRestrictedUserFindsAPatientAndGrantsHimselfAccess() throws Exception {
        // The session ID is read once; the proxy receives it through a supplier that returns this
        // same value.
        String sessionId = new DefaultPacsUserAuthenticator().authenticate(
                new ConnectionInfo(baseUrl, "drgrey", "secret", null, "PACS", "client-1")).getSessionId().getValue();
        BreakGlassAccessServiceProxy service = new BreakGlassAccessServiceProxy(baseUrl, "drgrey", () -> sessionId);

        // The one served file has no PID999, so the lookup must yield null rather than throw.
        assertNull(service.findPatientUnrestricted("PID999"));
        assertEquals("Roe^Jane", service.findPatientUnrestricted("PID002").getPatientName());
        // The date here uses dashes while the file stores 19600101; changing only the year (1970)
        // must give an empty list.
        assertEquals("PID002", service.findPatientsUnrestricted("ROE", "1960-01-01").get(0).getPatientId());
        assertTrue(service.findPatientsUnrestricted("ROE", "1970-01-01").isEmpty());

        // Checked before the grant as well, so the true afterwards can only come from
        // selfGrantAccessToPatient.
        assertFalse(service.isDicomAccessGranted("PID002"));
        service.selfGrantAccessToPatient("PID002");
        assertTrue(service.isDicomAccessGranted("PID002"));
    }

    /** The grant sends the patient ID alone: the agreement the user accepts asks for nothing more. */
    @Test
    void theAgreementAsksForNoReasonTheGrantDoesNotSend() {
        List<JTextArea> texts = new ArrayList<>();
        // The acceptance callback does nothing; only the panel's component tree is examined.
        collect(new BreakGlassAgreementPane("terms", accepted -> { }).getPanel(), texts);

        assertEquals(3, texts.size());
        for (JTextArea text : texts) {
            assertFalse(text.isEditable());
            assertFalse(text.getText().toLowerCase().contains("reason"), text.getText());
        }
    }

    /** The name search takes the date of birth as the field's hint gives it, and no other form. */
    @Test
    void theNameSearchTakesADateOfBirthOfEightDigits() {
        // The field values are empty, so only isValidDateOfBirth is exercised.
        BreakGlassSearchPane pane = new BreakGlassSearchPane(true, null, new SearchFieldValues() {
            public String getPatientId() {
                return "";
            }

            public String getPatientName() {
                return "";
            }
        });

        assertTrue(pane.isValidDateOfBirth("19600101"));
        assertFalse(pane.isValidDateOfBirth("1960-01-01"));
    }

    /**
     * Depth-first walk; a JTextArea is also a Container, but the first branch adds it without
     * descending into it.
     */
    private static void collect(Container parent, List<JTextArea> texts) {
        for (Component child : parent.getComponents()) {
            if (child instanceof JTextArea) {
                texts.add((JTextArea) child);
            } else if (child instanceof Container) {
                collect((Container) child, texts);
            }
        }
    }
}
