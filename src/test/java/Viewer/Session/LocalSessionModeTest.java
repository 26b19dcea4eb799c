/*
 * Configures a session with the CD strategy and checks what it ends up with: a control file URL
 * under the parameters' server URL, no help or base URL, no server, and no use of the control
 * file. It ends by sending an audit message, which must not throw in a session without a server.
 */
package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import Auditing.AuditMessage;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;

import com.syrobex.datamodels.audit.AuditAction;

import java.io.File;
import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * A session set up for local use, as the CD viewer's is, takes its site settings from the control
 * file next to the viewer and works without a server.
 */
class LocalSessionModeTest {

    @Test
    void aCdSessionReadsItsControlFileAndHasNoServer() throws Exception {
        // No such file is created; only the parameters built from its name and the user are used.
        InitialisationParameters params = InitialisationParametersFactory.createForFile(new File("DICOMDIR"), "cduser");
        ViewerSession session = new ViewerSession(params.getServerUrl(), false);
        new CdSessionStrategy(params).configureSession(session, false, true);

        // The control file resolves against the parameters' server URL, under its config folder.
        assertEquals(new URL(params.getServerUrl(), "config/MelvaVo.cfg"), session.getControlFileUrl());
        assertNull(session.getHelpBaseUrl());
        assertNull(session.getBaseUrl());
        assertFalse(session.isServerSession());
        // isUseControlFile is false even though a control file URL is set.
        assertFalse(session.isUseControlFile());
        // Viewing a study sends an audit message; without a server it is dropped.
        session.getAuditSender().sendMessage(AuditMessage.builder().setUsername("cduser")
                .setStudyInstanceUid("1.2.3").setAction(AuditAction.VIEW_STUDY_IMAGES_ACTION).build());
    }
}
