package Viewer.TeachingFile;

import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.TeachingCaseSearchOnPacsTest;

import ReportViewerXml.Order;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.teachingfile.AccessLevel;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The details of a teaching case, beside its images in the editor, keep to a width that leaves the
 * images room when the impression imported from the order's report is one long line.
 */
class CaseDetailsOnPacsTest {
    private PacsStandIn server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void aLongImportedImpressionWrapsInsteadOfWideningTheDetails(@TempDir Path folder) throws Exception {
        server = new PacsStandIn(folder.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        ViewerSession session = TeachingCaseSearchOnPacsTest.signIn(server);
        Order order = new Order();
        order.setHistory("Headache for two weeks.");
        // The report has no line breaks. The 33-character opening sentence is followed by 40
        // copies of a 38-character sentence joined by 39 spaces, which gives 33 + 1520 + 39 = 1592
        // characters.
        order.setReport("CT of the head without contrast. " + String.join(" ", Collections.nCopies(40, "No haemorrhage, mass or acute infarct.")));
        // A one-element array lets the lambda on the event-dispatch thread hand the width back.
        // invokeAndWait returns only after the lambda has run, so reading the array afterwards is
        // ordered.
        int[] width = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            // The overridden state reports no active session. Its second constructor argument is
            // left null.
            CaseDetailsPanel details = new CaseDetailsPanel(new TeachingFileManager(session), new TeachingFileSessionState(session, null) {
                @Override
                boolean hasActiveSession() {
                    return false;
                }
            }, new AccessLevelChangeHandler() {
                public boolean isValidTransition(AccessLevel original, AccessLevel newLevel) { return true; }
                public Set getConflictingAccessLevels() { return AccessLevel.getAllAccessLevels(); }
                public Set getTargetAccessLevels() { return AccessLevel.getAllAccessLevels(); }
                public boolean hasRelatedObjects() { return true; }
                public AccessLevel getAccessLevel() { return AccessLevel.PRIVATE; }
            });
            details.loadFromOrder(order);
            // The preferred size is read after the load, so it reflects the wrapped impression.
            width[0] = details.getPreferredSize().width;
        });
        // The editor opens 1200 pixels wide.
        assertTrue(width[0] < 1200, "details " + width[0] + " wide");
    }
}
