package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.SearchFramework.Term;

import Viewer.Gui.Mainframe.ApplicationStartupPerformer;
import Viewer.Gui.Mainframe.ArgumentParser;
import Viewer.Gui.Mainframe.LoginController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series2;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.DefaultSequenceController;
import com.syrobex.viewer.layout.protocol.DefaultSequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Series added to a sequence protocol's display (as the alias study groups add an aliased study's
 * series) take the cells that show no series, in order; series beyond them are ignored and shown
 * series stay. It starts the whole program, so it runs in a JVM of its own (pom.xml, surefire
 * execution cd-viewer).
 */
class CdDiscSequenceControllerTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void addedSeriesFillTheCellsWithoutSeriesAndTheRestAreIgnored() throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        Files.createDirectories(disc.resolve("config"));
        Files.writeString(disc.resolve("config/MelvaVo.cfg"), "[CLINICAL_VIEWER_SITE_PREFERENCES]\n[SEARCH_FORM_ENGLISH]\n");
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        CdDiscLayoutTest.image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.51", "20240315", "CT", 1);
        CdDiscLayoutTest.image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.52", "20220110", "MR", 1);
        writer.close();

        new LoginController(new ApplicationStartupPerformer(new ArgumentParser()
                .parse(new String[] { "-cdviewer", "-dicomdir:" + dicomdir.getAbsolutePath(), "-baseURL:" + disc.toUri() }))).start();
        DicomSearchPane pane = null;
        for (int i = 0; i < 300 && pane == null; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                pane = (DicomSearchPane) CdDiscLayoutTest.find(window, DicomSearchPane.class).orElse(pane);
            }
        }
        ViewerSession session = SessionManager.getInstance().getSessions().get(0);
        List<DataModel> studies = CallableUtilities.getNoThrows(session.getDataSource().getSearchView()
                .search(MatchValidator.createMatch(new Term[0]), -1, false, SearchScope.SEARCH_ALL)).getStudies();
        DicomSearchPane tab = pane;
        EventQueue.invokeAndWait(() -> tab.loadStudies(studies, studies.get(0), LoadRequestType.LOAD_IN_CURRENT));
        ViewingFrame frame = null;
        for (int i = 0; i < 300 && (frame == null || frame.getViewerSession().getSeriesList().size() < 2); i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        ViewingFrame shown = frame;
        Series2 ct = frame.getViewerSession().findSeries("1.2.826.0.1.3680043.9.7.51.1");
        Series2 mr = frame.getViewerSession().findSeries("1.2.826.0.1.3680043.9.7.52.1");
        String[] cells = new String[3];
        EventQueue.invokeAndWait(() -> {
            DefaultSequenceController controller = new DefaultSequenceController(shown, new DefaultSequenceProtocol(
                    SequenceProtocolDefinitionWrapperBuilder.builder(new SequenceProtocolDefinition(UUID.randomUUID(), false,
                            LogicalModality.COMPUTED_TOMOGRAPHY, "CT", "", new StudyMatchCriteria(), List.of(), List.of()))
                            .setIsPrivate(false).build(), List.of(), List.of()), false, Optional.empty());
            shown.getViewingArea().clearCells();
            // One cell without a series: the first series takes it, the second is ignored.
            controller.add(List.of(mr, ct));
            cells[0] = shown.getViewingArea().getCellArray()[0].getSeriesUid();
            // The cell now shows a series, so nothing more is placed.
            controller.add(List.of(ct));
            cells[1] = shown.getViewingArea().getCellArray()[0].getSeriesUid();
            cells[2] = String.valueOf(shown.getViewingArea().getCellArray().length);
            controller.close();
        });
        assertEquals("1", cells[2]);
        assertEquals(mr.getSeriesInstanceUid(), cells[0]);
        assertEquals(mr.getSeriesInstanceUid(), cells[1]);
    }
}
