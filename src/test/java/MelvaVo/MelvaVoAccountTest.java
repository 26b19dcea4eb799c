/*
 * Runs the login window's account calls against a PacsStandIn server that each test starts on a
 * free port from its stub folder and stops afterwards. One test walks an expired password through
 * the password service's rules until a new one signs in. The other lists the LDAP servers and
 * signs in with the first one's suffix appended to the user name. signIn goes through
 * DefaultPacsUserAuthenticator with the service URL under /MelvaVo/MelvaVo.upgrade and no session
 * id.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationClient;
import com.syrobex.ivservice.protocol.passwordservice.PasswordService1;
import com.syrobex.ivservice.protocol.passwordservice.PasswordServiceClient;
import com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus;
import com.syrobex.login.model.LdapLoginConfig;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The account calls of the login window on the PACS stand-in's MelvaVoService: the LDAP server list
 * and the change of an expired password.
 */
class MelvaVoAccountTest {
    private PacsStandIn server;
    private URL baseUrl;

    @BeforeEach
    void start(@TempDir Path dicom) throws Exception {
        // Port 0 lets the server pick a free port, read back through getPort to build the URLs.
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void signIn(String username, String password) throws AuthenticationException {
        // A null session id makes this a password sign-in; a refusal comes back as an exception
        // carrying its reason.
        new DefaultPacsUserAuthenticator().authenticate(new ConnectionInfo(baseUrl, username, password, null, "PACS", "client-1"));
    }

    @Test
    void anExpiredPasswordIsChangedUnderTheSitesRulesAndTheNewOneSignsIn() throws Exception {
        // The first sign-in must fail with PASSWORD_EXPIRED; the password service still accepts
        // the old password to set a new one.
        assertEquals(AuthenticationFailureReason.PASSWORD_EXPIRED,
                assertThrows(InvalidSessionException.class, () -> signIn("oldpass", "secret")).getReason());
        PasswordService1 service = PasswordServiceClient.createUserService(baseUrl);

        // Each rule is tried in turn: a password without digits, then one that reuses the account
        // name, then one that passes.
        assertEquals(PasswordValidationStatus.VALIDATION_ERROR_NUMBER, service.setUserPassword("oldpass", "secret", "nodigitshere"));
        assertEquals(PasswordValidationStatus.VALIDATION_ERROR_REUSE_ACC_DETAILS, service.setUserPassword("oldpass", "secret", "oldpass123"));
        assertEquals(PasswordValidationStatus.VALIDATION_OK, service.setUserPassword("oldpass", "secret", "newpass42"));

        signIn("oldpass", "newpass42");
        // Setting the password just set again is refused by the reuse limit.
        assertEquals(PasswordValidationStatus.VALIDATION_ERROR_REUSE_PWD_LIMIT, service.setUserPassword("oldpass", "newpass42", "newpass42"));
    }

    @Test
    void theLoginWindowListsTheLdapServersAndSignsInWithTheirSuffix() throws Exception {
        // The LDAP client is pointed at the server root, not at the service URL that signIn uses.
        List<LdapLoginConfig> servers = LdapAuthenticationClient.toLdapLoginConfigList(
                LdapAuthenticationClient.createClient(new URL("http://127.0.0.1:" + server.getPort())).getLdapServers());

        assertEquals(2, servers.size());
        LdapLoginConfig radNet = servers.get(0);
        assertEquals("RadNet", radNet.getDisplayName());
        // The user name is built as name, delimiter, suffix, taken from the first listed server.
        signIn("lee" + radNet.getUsernameSuffixDelimiter() + radNet.getUsernameSuffix(), "secret");
    }
}
