/*
 * Drives the whole viewer against a PacsStandIn server through the offline path. It writes a
 * one-image DICOMDIR study, marks accession ACC71 offline with a one-second retrieval, signs in,
 * runs the search tool's search on the event thread and asks the DicomSearchPane to load the first
 * result. It then polls the AWT window list three times, in order: for the retrieve question's
 * button, for the retrieval progress frame, and for the first viewing cell to show a series with a
 * reader. Each poll sleeps 100 ms per round and stops after a fixed count.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Term;

import MelvaVo.StudyRetrieveStatusFrame;

import Viewer.Gui.Mainframe.ApplicationStartupPerformer;
import Viewer.Gui.Mainframe.ArgumentParser;
import Viewer.Gui.Mainframe.InitialisationApplier;
import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.LoginController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * An offline study opened from the search tool, signed in to the PACS stand-in: the viewer asks
 * whether to retrieve it from the archive, shows the retrieval's progress window and, once the
 * archive has brought it online, its series. It starts the whole program, so it runs in a JVM of
 * its own (pom.xml, surefire execution cd-viewer).
 */
class PacsViewerOfflineStudyTest {

    @Test
    @Timeout(120)
    void anOfflineStudyOpenedFromTheSearchIsRetrievedOnceTheUserAgrees(@TempDir Path dicom, @TempDir Path settings) throws Exception {
        // The final assertion expects the shown series UID to be this UID followed by ".1".
        String study = "1.2.826.0.1.3680043.9.7.71";
        File dir = dicom.toFile();
        DicomDirFileWriter writer = new DicomDirFileWriter(new File(dir, "DICOMDIR"), "PACS");
        CdDiscLayoutTest.image(dir, writer, "PID-A", study, "20220110", "MR", 1);
        writer.close();
        // The server's settings are copied into a temporary folder, so this test can add
        // offline.properties and edit MelvaVo.cfg without changing the shared stubs folder.
        for (File file : new File("stubs/pacsstandin").listFiles()) {
            Files.copy(file.toPath(), settings.resolve(file.getName()));
        }
        Files.writeString(settings.resolve("offline.properties"), "accessions = ACC71\nretrievalSeconds = 1\n");
        PacsStandIn server = new PacsStandIn(dir, 0, settings.toFile());
        server.start();
        // The site's image server port: the stand-in of a test listens on a free one.
        Path site = settings.resolve("MelvaVo.cfg");
        // This runs after start, because the image port is known only once the server runs, and
        // before the viewer is started below.
        Files.writeString(site, Files.readString(site).replace("WAVELET_SERVER_PORT = 5020",
                "WAVELET_SERVER_PORT = " + server.getPacsServices().getImagePort()));

        InitialisationParameters params = new ArgumentParser().parse(new String[0]);
        InitialisationApplier.apply(new LoginRequest(new URL("http://127.0.0.1:" + server.getPort() + "/"), "drsmith", "secret", false), params);
        new LoginController(new ApplicationStartupPerformer(params)).start();
        DicomSearchPane pane = null;
        // Up to 30 seconds, 300 rounds of 100 ms; orElse(pane) keeps a pane found in one window
        // when a later window of the same round has none.
        for (int i = 0; i < 300 && pane == null; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                pane = (DicomSearchPane) CdDiscLayoutTest.find(window, DicomSearchPane.class).orElse(pane);
            }
        }
        ViewerSession session = SessionManager.getInstance().getSessions().get(0);
        // The search tool's search, which the PACS data source runs from the event thread.
        AtomicReference<TaskController<StudyResults>> found = new AtomicReference<>();
        // The call returns only the task's controller; getNoThrows below waits for its results.
        EventQueue.invokeAndWait(() -> found.set(session.getDataSource().getSearchView()
                .search(MatchValidator.createMatch(new Term[0]), -1, false, SearchScope.SEARCH_ALL)));
        List<DataModel> studies = CallableUtilities.getNoThrows(found.get()).getStudies();
        // pane is reassigned in the loop, so it is not effectively final and needs this copy for
        // the lambda.
        DicomSearchPane search = pane;
        // invokeLater rather than invokeAndWait: loading can show a modal JOptionPane, and this
        // thread must stay free to find and click its button.
        EventQueue.invokeLater(() -> search.loadStudies(studies, studies.get(0), LoadRequestType.LOAD_IN_NEW));

        AbstractButton yes = null;
        for (int i = 0; i < 300 && yes == null; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                // Only showing windows are searched, and the message text tells the retrieve
                // question apart from any other option pane.
                Optional<Component> question = window.isShowing() ? CdDiscLayoutTest.find(window, JOptionPane.class) : Optional.empty();
                if (question.isPresent() && String.valueOf(((JOptionPane) question.get()).getMessage()).contains("Retrieve them from the archive now?")) {
                    yes = (AbstractButton) CdDiscLayoutTest.find((Container) question.get(), AbstractButton.class).get();
                }
            }
        }
        assertNotNull(yes, "The viewer did not ask whether to retrieve the offline study");
        AbstractButton agree = yes;
        EventQueue.invokeAndWait(agree::doClick);
        boolean progress = false;
        for (int i = 0; i < 100 && !progress; i++, Thread.sleep(100)) {
            // isDisplayable is false once a frame is disposed, so only a live progress frame
            // counts.
            progress = Arrays.stream(Window.getWindows()).anyMatch(window -> window instanceof StudyRetrieveStatusFrame && window.isDisplayable());
        }
        assertTrue(progress);

        String shown = null;
        // Up to 30 seconds: each round reads the first cell of the session's first viewing frame
        // and stops once its series has a reader. With no frame, no cells or an empty first cell,
        // shown is null and polling goes on. If time runs out, shown keeps its last value for the
        // assertion.
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            ViewingFrame frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
            ViewingGridElementState[] cells = frame == null ? new ViewingGridElementState[0] : frame.getViewingArea().getCellArray();
            shown = cells.length == 0 || cells[0] == null ? null : cells[0].getSeriesUid();
            Series series = shown == null ? null : frame.getViewerSession().findSeries(shown);
            if (series != null && series.hasSeriesReader()) {
                break;
            }
        }
        assertEquals(study + ".1", shown);
        server.stop();
    }
}
