package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Term;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ApplicationStartupPerformer;
import Viewer.Gui.Mainframe.ArgumentParser;
import Viewer.Gui.Mainframe.LoginController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileViewerFrameHost;

import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A teaching case opened in a new window from the teaching case search of drsmith on the PACS
 * stand-in shows in a teaching file frame of its own, with its details and its series; closing that
 * frame leaves the viewer frame open. It starts the whole program, so it runs in a JVM of its own (pom.xml, surefire
 * execution cd-viewer).
 */
class ProgramTeachingCaseFrameTest {
    /**
     * The study written to the disc. Its one series has the UID STUDY + ".1", which the case is
     * submitted with and the opened frame is checked against.
     */
    private static final String STUDY = "1.2.826.0.1.3680043.9.7.94";

    @Test
    @Timeout(120)
    void anOpenedCaseShowsInItsFrameWhichClosesAlone(@TempDir Path dicom) throws Exception {
        PacsStandIn server = startServer(dicom);
        try {
            ViewingFrame frame = openCaseInNewWindow(server);
            ViewerSession signedIn = frame.getSession();
            // The frame's data filter supplier is its teaching file host, which holds the opened
            // case.
            assertEquals("Chest CT", ((TeachingFileViewerFrameHost) frame.createDataFilterSupplier()).getTeachingCase().getDescription());
            // The impression, an HTML document, shows as the text it holds.
            Document details = find(frame.getContentPane(), JEditorPane.class).getDocument();
            // The second argument is the failure message, so a mismatch prints the whole pane
            // text.
            assertTrue(details.getText(0, details.getLength()).contains("Clinical Impression: Mass of <b>3 cm</b> & fluid Notes:"),
                    details.getText(0, details.getLength()));
            // A list shows its values as the case editor writes them, an empty one as an empty field.
            assertTrue(details.getText(0, details.getLength()).contains("Keywords: nodule Reason for Study:"), details.getText(0, details.getLength()));
            assertTrue(details.getText(0, details.getLength()).contains("ACR Codes: Clinical History:"), details.getText(0, details.getLength()));

            // Effectively final copies for the lambdas. The primary window is taken before the
            // close so it can be compared afterwards.
            ViewingFrame shown = frame;
            ViewingFrame viewer = signedIn.getMainframeState().getPrimaryWindow();
            // Posted with invokeLater, so the close runs on the event thread while this thread
            // polls isDisplayable for up to about ten seconds.
            EventQueue.invokeLater(() -> shown.findAction("CLOSE-WINDOW").actionPerformed(
                    new ActionEvent(shown, ActionEvent.ACTION_PERFORMED, "CLOSE-WINDOW")));
            for (int i = 0; i < 100 && shown.isDisplayable(); i++, Thread.sleep(100)) {
            }
            // the close has run to its end
            EventQueue.invokeAndWait(() -> { });
            assertFalse(shown.isDisplayable());
            // Exactly the primary window remains: the case frame left the session's windows and
            // the close did not take the viewer with it.
            assertEquals(Set.of(viewer), signedIn.getMainframeWindows());
            assertTrue(viewer.isShowing());
        } finally {
            server.stop();
        }
    }

    /** The stand-in on a disc holding STUDY, a CT of one series. */
    static PacsStandIn startServer(Path dicom) throws Exception {
        DicomDirFileWriter writer = new DicomDirFileWriter(dicom.resolve("DICOMDIR").toFile(), "CASES");
        CdDiscLayoutTest.image(dicom.toFile(), writer, "PID-A", STUDY, "20240315", "CT", 1);
        writer.close();
        PacsStandIn server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        return server;
    }

    /**
     * Starts the whole program as drsmith on the stand-in, submits a case of STUDY's series and
     * opens it from the teaching case search in a new window; gives that window once it shows.
     */
    static ViewingFrame openCaseInNewWindow(PacsStandIn server) throws Exception {
        // Same startup as startAndLockDrWhite but for drsmith, without replacing the bookmarks.
        new LoginController(new ApplicationStartupPerformer(new ArgumentParser().parse(new String[] {
                "-baseURL:http://127.0.0.1:" + server.getPort(), "-user:drsmith", "-password:secret" }))).start();
        ViewerSession session = null;
        // Polls up to about 30 seconds for a drsmith session that has a session id.
        for (int i = 0; i < 300 && (session == null || session.getSessionId() == null); i++, Thread.sleep(100)) {
            List<?> sessions = SessionManager.getInstance().findSessions(null, "drsmith");
            session = sessions.isEmpty() ? null : (ViewerSession) sessions.get(0);
        }
        TeachingCaseSearchOnPacsTest.submitCase(session, STUDY + ".1");

        ViewerSession signedIn = session;
        // A one-element array lets the event-thread lambda return the panel. The search frame is
        // polled until the panel is found in it.
        TeachingCaseSearchPanel[] panel = new TeachingCaseSearchPanel[1];
        for (int i = 0; i < 300 && panel[0] == null; i++, Thread.sleep(100)) {
            EventQueue.invokeAndWait(() -> panel[0] = find(signedIn.getSearchFrame(), TeachingCaseSearchPanel.class));
        }
        // Searches with a match built from no terms, then polls up to about ten seconds until the
        // master list has rows.
        EventQueue.invokeAndWait(() -> panel[0].performSearch(MatchValidator.createMatch(new Term[0])));
        for (int i = 0; i < 100 && panel[0].getMasterDetailPanel().getMasterRows().isEmpty(); i++, Thread.sleep(100)) {
        }
        // Every row found is opened with LOAD_IN_NEW, which is what sends the case to a frame of
        // its own.
        EventQueue.invokeAndWait(() -> panel[0].openCases(panel[0].getMasterDetailPanel().getMasterRows(), LoadRequestType.LOAD_IN_NEW));

        ViewingFrame frame = null;
        // Only a teaching-file-viewer frame that isShown accepts counts. The poll gives up after
        // about ten seconds and leaves null, which the assertion below catches.
        for (int i = 0; i < 100 && frame == null; i++, Thread.sleep(100)) {
            frame = signedIn.getMainframeWindows().stream().filter(f -> f.getFrameType() == FrameType.TEACHING_FILE_VIEWER)
                    .filter(ProgramTeachingCaseFrameTest::isShown).findFirst().orElse(null);
        }
        assertNotNull(frame);
        return frame;
    }

    /** A frame counts as shown once its series is laid out and held by its own session. */
    private static boolean isShown(ViewingFrame frame) {
        // The checks run in order, so the first cell is read only on a showing frame. A null first
        // cell means nothing is laid out yet.
        if (frame == null || !frame.isShowing() || frame.getViewingArea().getCellArray()[0] == null) {
            return false;
        }
        // The series must be held by the frame's own viewer session, and the first cell must show
        // exactly that series.
        return frame.getViewerSession().hasSeries(STUDY + ".1")
                && (STUDY + ".1").equals(frame.getViewingArea().getCellArray()[0].getSeriesUid());
    }

    /**
     * Unlike ProgramSwitchUserTest.find, this ignores visibility. It returns the first component
     * of the type in depth-first child order, or null.
     */
    private static <T extends Component> T find(Container parent, Class<T> type) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
