/*
 * Runs a sign-in against a PacsStandIn server for a user whose password was just changed, then
 * waits for the Account Status dialog that AccountStatusChecker raises. It reads the dialog's text
 * pane and checks that it links back to the server URL. Finally it closes the dialog and removes
 * the user's stored preferences.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.syrobex.ivservice.protocol.passwordservice.PasswordServiceClient;
import com.syrobex.viewer.launcher.LoginRequest;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A password that expires in a few days is shown at sign-in in the Account Status dialog, with a
 * link to the PACS where it is changed.
 */
class AccountStatusCheckerTest {

    @Test
    void theAccountStatusLinksTheServerToChangeAnExpiringPassword(@TempDir Path dicom) throws Exception {
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        try {
            URL serverUrl = new URL("http://127.0.0.1:" + server.getPort());
            // oldpass's changed password expires in three days
            PasswordServiceClient.createUserService(new URL(serverUrl, "/MelvaVo/MelvaVo.upgrade")).setUserPassword("oldpass", "secret", "newpass42");
            InitialisationParameters params = InitialisationParametersFactory.createDefault();
            // The login carries the new password, so it has to come after the change above.
            InitialisationApplier.apply(new LoginRequest(serverUrl, "oldpass", "newpass42", false), params);
            SessionMode mode = SessionMode.createFor(params);
            ViewerSession session = new ViewerSession(params.getServerUrl(), false);
            mode.configureSession(session, true, false);
            ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
            mode.loadUser(session, false);
            // the dialog shows once a day: not yet today
            Preferences.userRoot().node(SessionPreferences.getUserPath("oldpass")).removeNode();
            session.loadUserPreferences(null);

            // Run on its own thread so that this thread stays free to find the dialog and close
            // it; join then waits for the check to return.
            Thread check = new Thread(() -> AccountStatusChecker.checkAccountStatus(session, null));
            check.start();
            AccountStatusDialog dialog = null;
            // Up to 100 passes 100 ms apart, about ten seconds, keeping the last showing
            // AccountStatusDialog found.
            for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100)) {
                for (Window window : Window.getWindows()) {
                    dialog = window instanceof AccountStatusDialog && window.isShowing() ? (AccountStatusDialog) window : dialog;
                }
            }
            assertNotNull(dialog);
            // Read before ok is called, while the dialog is still open.
            String text = ((JTextPane) find(dialog, JTextPane.class)).getText();
            final AccountStatusDialog shown = dialog;
            SwingUtilities.invokeAndWait(shown::ok);
            check.join(5000);
            // Asserted only after the dialog is closed and the thread joined, so that a failure
            // leaves neither behind.
            assertTrue(text.contains("<a href=\"" + serverUrl + "\">"), text);
        } finally {
            server.stop();
            // The node is removed again so that later runs start with no record for this user.
            Preferences.userRoot().node(SessionPreferences.getUserPath("oldpass")).removeNode();
        }
    }

    /**
     * Searches depth first in component order, returning the first instance of the type, or null
     * when there is none.
     */
    private static java.awt.Component find(java.awt.Container parent, Class<?> type) {
        for (java.awt.Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof java.awt.Container) {
                java.awt.Component found = find((java.awt.Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
