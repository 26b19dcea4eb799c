/*
 * signIn parses command-line arguments, applies a login against PacsStandIn, and configures the
 * session. It loads the control file and then the user, and builds a FeatureManager from the
 * mode's and the session's state. The test signs in twice against one server. The first user is
 * signed in with no arguments and lacks the worklist privilege. The second is signed in with
 * "-noWorklist". In both cases the worklist feature must be off and a ViewReportsFeature must be
 * among the features.
 */
package Viewer.Feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ViewReportsFeature;

import Viewer.Gui.Mainframe.ArgumentParser;
import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.launcher.LoginRequest;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The features of a session signed in to the PACS stand-in as the program starts one: the worklist
 * only for a user holding the reporting worklist privilege and not with "-noWorklist"; the report
 * viewer where there is no worklist.
 */
class WorklistFeatureTest {

    private static FeatureManager signIn(PacsStandIn server, String user, String... args) throws Exception {
        // Parsed as the program parses its command line; no arguments gives the defaults.
        InitialisationParameters params = new ArgumentParser().parse(args);
        InitialisationApplier.apply(new LoginRequest(new URL("http://127.0.0.1:" + server.getPort() + "/"), user, "secret", false), params);
        SessionMode mode = SessionMode.createFor(params);
        ViewerSession session = new ViewerSession(params.getServerUrl(), false);
        mode.configureSession(session, true, false);
        // The site control file is loaded before the user, and both before FeatureManager reads
        // the control file and the user's privileges.
        ControlFileLoader.printControlFile(session, ControlFileLoader.loadSiteDefaultsAsync(session));
        mode.loadUser(session, false);
        // as ViewerSession.startSession makes them, from the login's mode and the signed-in user
        return new FeatureManager(session.getControlFile(), true, mode.usesRemoteLogin(), mode.isStartupScreenEnabled(),
                mode.hasValidLicense(), session.isWorklistServiceAvailable(), session.isTranscriptionistWorklistServiceAvailable(),
                session.isLegacyWorkflowApplication(), mode.getPrivileges(session.getUser()), params.isAllowExit(), session);
    }

    @Test
    void noWorklistWithoutThePrivilegeOrWithNoWorklistAndTheReportViewerInstead(@TempDir Path dicom) throws Exception {
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        try {
            // Signed in without arguments, so only the missing privilege can turn the worklist
            // off.
            FeatureManager referring = signIn(server, "drbrown");
            assertFalse(referring.isWorklistFeatureEnabled());
            assertTrue(referring.getFeatures().stream().anyMatch(ViewReportsFeature.class::isInstance));

            // Signed in with "-noWorklist", so the argument alone is what turns the worklist off
            // here.
            FeatureManager reader = signIn(server, "drsmith", "-noWorklist");
            assertFalse(reader.isWorklistFeatureEnabled());
            assertTrue(reader.getFeatures().stream().anyMatch(ViewReportsFeature.class::isInstance));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
