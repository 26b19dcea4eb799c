/*
 * Signs in through DefaultPacsUserAuthenticator against a PacsStandIn server that each test starts
 * from its stub users and stops afterwards. The first test signs in with a password, reuses the
 * returned session id without a password, ends the session through ServerSessionUpdater and checks
 * that the id is then refused. The second maps each server refusal to its
 * AuthenticationFailureReason. The third aims at a port with no listener and expects a
 * communication error.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UserXml.XmlUser;

import Viewer.Session.ServerSessionUpdater;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * Signing in to the PACS as the login window does (DefaultPacsUserAuthenticator), against the PACS
 * stand-in and its users.properties.
 */
class PacsSignInTest {
    private PacsStandIn server;
    private URL baseUrl;

    @BeforeEach
    void start(@TempDir Path dicom) throws IOException {
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        baseUrl = new URL("http://127.0.0.1:" + server.getPort());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * With a session id and a null password the session is resumed; with a null session id the
     * password signs in.
     */
    private XmlUser signIn(String username, String password, String sessionId) throws AuthenticationException {
        return new DefaultPacsUserAuthenticator().authenticate(new ConnectionInfo(baseUrl, username, password, sessionId, "PACS", "client-1"));
    }

    @Test
    void aUserSignsInWithPasswordThenWithTheSessionUntilItIsEnded() throws Exception {
        XmlUser user = signIn("drsmith", "secret", null);

        assertEquals("Smith", user.getLastName());
        // The returned session carries the server's timeout along with its id.
        assertEquals(1800, user.getSessionId().getTimeout());
        assertTrue(user.getPrivileges().getPrivilegeList().contains(PrivilegeSet.getInstance().getPrivilege("reporting_worklist")));
        assertEquals("MAIN", user.getSites().getSiteList().get(0));
        assertEquals(2030, user.getAccountExpiryDate().get(java.util.Calendar.YEAR));
        String sessionId = user.getSessionId().getValue();
        // Signing in with only the session id returns the same id, so the session is resumed, not
        // replaced.
        assertEquals(sessionId, signIn("drsmith", null, sessionId).getSessionId().getValue());

        // Ends the session the way the viewer does when it closes.
        new ServerSessionUpdater("client-1").onSessionClosing(new ConnectionInfo(baseUrl, "drsmith", null, sessionId, "PACS", "client-1"));

        // Once the session is closed, the same id fails with SID_ERROR.
        assertEquals(AuthenticationFailureReason.SID_ERROR,
                assertThrows(InvalidSessionException.class, () -> signIn("drsmith", null, sessionId)).getReason());
    }

    @Test
    void refusalsCarryTheServersReason() throws Exception {
        // Wrong password, expired account and expired password each come back as an
        // InvalidSessionException with a distinct reason.
        assertEquals(AuthenticationFailureReason.INVALID_USERNAME_PASSWORD,
                assertThrows(InvalidSessionException.class, () -> signIn("drsmith", "wrong", null)).getReason());
        assertEquals(AuthenticationFailureReason.ACCOUNT_EXPIRED,
                assertThrows(InvalidSessionException.class, () -> signIn("expired", "secret", null)).getReason());
        assertEquals(AuthenticationFailureReason.PASSWORD_EXPIRED,
                assertThrows(InvalidSessionException.class, () -> signIn("oldpass", "secret", null)).getReason());
    }

    @Test
    void noAnswerIsACommunicationError() throws Exception {
        int port;
        // Binding port 0 and then closing the socket gives a port that is almost surely free, so
        // the request finds no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Only baseUrl changes; the running server is still stopped after the test.
        baseUrl = new URL("http://127.0.0.1:" + port);
        // Asserted as AuthenticationException, the type that signIn declares.
        AuthenticationException e = assertThrows(AuthenticationException.class, () -> signIn("drsmith", "secret", null));
        assertEquals(AuthenticationFailureReason.COMMUNICATION_ERROR, e.getReason());
    }
}
