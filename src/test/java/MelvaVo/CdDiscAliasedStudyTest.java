package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Term;

import Viewer.Gui.Mainframe.ApplicationStartupPerformer;
import Viewer.Gui.Mainframe.ArgumentParser;
import Viewer.Gui.Mainframe.LoginController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series2;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * An order whose alias group names another loaded study shows that study's series in the viewing
 * area, loaded. It starts the whole program, so it runs in a JVM of its own (pom.xml, surefire
 * execution cd-viewer).
 */
class CdDiscAliasedStudyTest {

    @TempDir
    Path disc;

    @Test
    @Timeout(120)
    void theAliasedStudyIsLaidOutAndLoaded() throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        Files.createDirectories(disc.resolve("config"));
        Files.writeString(disc.resolve("config/MelvaVo.cfg"), "[CLINICAL_VIEWER_SITE_PREFERENCES]\n[SEARCH_FORM_ENGLISH]\n");
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        image(dir, writer, "1.2.826.0.1.3680043.9.7.61", "20240315", "CT", "ACC61");
        image(dir, writer, "1.2.826.0.1.3680043.9.7.62", "20220110", "MR", "ACC62");
        writer.close();

        new LoginController(new ApplicationStartupPerformer(new ArgumentParser()
                .parse(new String[] { "-cdviewer", "-dicomdir:" + dicomdir.getAbsolutePath(), "-baseURL:" + disc.toUri() }))).start();
        DicomSearchPane pane = null;
        for (int i = 0; i < 300 && pane == null; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                pane = (DicomSearchPane) find(window).orElse(pane);
            }
        }
        ViewerSession session = SessionManager.getInstance().getSessions().get(0);
        List<DataModel> studies = CallableUtilities.getNoThrows(session.getDataSource().getSearchView()
                .search(MatchValidator.createMatch(new Term[0]), -1, false, SearchScope.SEARCH_ALL)).getStudies();
        // The search pane opens both studies (its load method is package-private there).
        Method load = DicomSearchPane.class.getDeclaredMethod("loadStudies", List.class, DataModel.class, LoadRequestType.class);
        load.setAccessible(true);
        DicomSearchPane tab = pane;
        EventQueue.invokeAndWait(() -> {
            try {
                load.invoke(tab, studies, studies.get(0), LoadRequestType.LOAD_IN_CURRENT);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        String ct = "1.2.826.0.1.3680043.9.7.61.1";
        String mr = "1.2.826.0.1.3680043.9.7.62.1";
        ViewingFrame frame = null;
        for (int i = 0; i < 300 && !ct.equals(cellSeries(frame)); i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().isEmpty() ? null : session.getMainframeWindows().iterator().next();
        }
        // Lets the CT layout settle, as the alias lookup answers after the first layout.
        Thread.sleep(1000);
        ViewingFrame shown = frame;
        String accession = shown.getViewerSession().findSeries(mr).getStudy().getAccessionNumber();
        assertEquals("ACC62", accession);
        // The order ACC60 has no images of its own; its alias group names the MR study.
        EventQueue.invokeAndWait(() -> ThumbnailAliasedStudiesExtender.applyAliasGroup(shown, "ACC60",
                shown.getViewerSession().getStudyInfo(), ImmutableMap.of("ACC60", ImmutableSet.of("ACC60", accession))));
        for (int i = 0; i < 100 && !mr.equals(cellSeries(shown)); i++) {
            Thread.sleep(100);
        }
        assertEquals(mr, cellSeries(shown));
        Series2 series = shown.getViewerSession().findSeries(mr);
        for (int i = 0; i < 100 && !series.hasSeriesReader(); i++) {
            Thread.sleep(100);
        }
        assertTrue(series.hasSeriesReader());
    }

    private static String cellSeries(ViewingFrame frame) {
        return frame == null ? null : frame.getViewingArea().getCellArray()[0].getSeriesUid();
    }

    private static Optional<Component> find(Container parent) {
        for (Component child : parent.getComponents()) {
            Optional<Component> found = child instanceof DicomSearchPane ? Optional.of(child)
                    : child instanceof Container ? find((Container) child) : Optional.empty();
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    private static void image(File dir, DicomDirFileWriter writer, String study, String date, String modality,
            String accession) throws Exception {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, study + ".1.1");
        image.set(425, study);
        image.set(426, study + ".1");
        image.set(81, modality);
        image.set(77, accession);
        image.set(147, "Patient^PID-A");
        image.set(148, "PID-A");
        image.set(64, new DDate(date));
        image.set(430, Integer.valueOf(1));
        image.set(461, 1);
        image.set(462, "MONOCHROME2");
        image.set(466, 2);
        image.set(467, 2);
        image.set(475, 16);
        image.set(476, 16);
        image.set(477, 15);
        image.set(478, 0);
        image.set(1184, new byte[8]);
        File file = new File(dir, accession);
        try (OutputStream out = new FileOutputStream(file)) {
            image.write(out, true, 8194, true, false);
        }
        writer.addFile(file);
    }
}
