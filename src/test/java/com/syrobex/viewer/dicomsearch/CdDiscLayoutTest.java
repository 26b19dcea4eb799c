/*
 * Builds a disc of DICOM files and a DICOMDIR in a temporary directory, starts the whole program
 * in CD-viewer mode on it, and drives its DICOM search tab. image writes one file per call and
 * registers it with the DICOMDIR writer. start writes a minimal config if the disc has none,
 * launches the program and polls all windows until the search pane appears. studies reads the
 * session's studies back through its search view. The public static helpers let callers outside
 * this class build a disc, start the program and open a study in one step.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.SearchFramework.Term;

import Viewer.Gui.Mainframe.ApplicationStartupPerformer;
import Viewer.Gui.Mainframe.ArgumentParser;
import Viewer.Gui.Mainframe.LoginController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CD viewer started on a disc with two patients: opening a patient's older study lays out that
 * study, with only the same patient's studies as its related ones; its scale rulers can be switched
 * off. It starts the whole program, so
 * it runs in a JVM of its own (pom.xml, surefire execution cd-viewer).
 */
public class CdDiscLayoutTest {

    @TempDir
    Path disc;

    /**
     * Writes one image for the given patient, study, date, modality and number. UIDs derive from
     * the study UID: the series UID is study + ".1", and the instance UID adds "." + n. The
     * accession number is "ACC" plus the study UID's last two characters, so a study ending in
     * "31" gives "ACC31".
     */
    public static void image(File dir, DicomDirFileWriter writer, String patientId, String study, String date,
            String modality, int n) throws Exception {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, study + ".1." + n);
        image.set(425, study);
        image.set(426, study + ".1");
        image.set(81, modality);
        image.set(77, "ACC" + study.substring(study.length() - 2));
        image.set(147, "Patient^" + patientId);
        image.set(148, patientId);
        image.set(64, new DDate(date));
        image.set(430, Integer.valueOf(n));
        image.set(461, 1);
        image.set(462, "MONOCHROME2");
        image.set(466, 2);
        image.set(467, 2);
        image.set(475, 16);
        image.set(476, 16);
        image.set(477, 15);
        image.set(478, 0);
        image.set(1184, new byte[8]);
        // The file name is the study UID's last character followed by n. For studies ending 31, 32
        // and 33 with n of 1 or 2 this gives 11, 12, 21, 22, 31 and 32, so no two files collide.
        File file = new File(dir, study.substring(study.length() - 1) + n);
        try (OutputStream out = new FileOutputStream(file)) {
            image.write(out, true, 8194, true, false);
        }
        // Registered only after try-with-resources has closed the file, so the writer sees it
        // complete.
        writer.addFile(file);
    }

    /**
     * Searches in component order, testing each child before descending into it, so a child's
     * subtree is searched before its later siblings. Returns the first match, or empty if there is
     * none.
     */
    static Optional<Component> find(Container parent, Class<?> type) {
        for (Component child : parent.getComponents()) {
            Optional<Component> found = type.isInstance(child) ? Optional.of(child)
                    : child instanceof Container ? find((Container) child, type) : Optional.empty();
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    @Test
    @Timeout(120)
    void anOlderStudyOfOnePatientIsDrawnWithThatPatientsStudiesOnly() throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        // Three studies of two images each: a CT and an older MR for PID-A, and a CT for PID-B.
        for (int n = 1; n <= 2; n++) {
            image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.31", "20240315", "CT", n);
            image(dir, writer, "PID-A", "1.2.826.0.1.3680043.9.7.32", "20220110", "MR", n);
            image(dir, writer, "PID-B", "1.2.826.0.1.3680043.9.7.33", "20241101", "CT", n);
        }
        writer.close();

        DicomSearchPane pane = start(disc, dicomdir);
        ViewerSession session = SessionManager.getInstance().getSessions().get(0);
        List<DataModel> studies = studies(session);
        // One entry per study, not one per image.
        assertEquals(3, studies.size());
        DataModel mr = studies.stream().filter(s -> "1.2.826.0.1.3680043.9.7.32"
                .equals(s.getProperty(DicomAttribute.StudyInstanceUID))).findFirst().get();

        // Opened as a double-click in the DICOM Dir tab opens it.
        DicomSearchPane tab = pane;
        EventQueue.invokeAndWait(() -> tab.loadStudies(List.of(mr), mr, LoadRequestType.LOAD_IN_CURRENT));
        String shown = null;
        ViewingFrame frame = null;
        // Polls up to 300 times, sleeping 100 ms in the update clause, until the first cell shows
        // a series whose reader exists. shown stays null if the cell never fills.
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            frame = session.getMainframeWindows().iterator().next();
            ViewingGridElementState[] cells = frame.getViewingArea().getCellArray();
            shown = cells.length == 0 || cells[0] == null ? null : cells[0].getSeriesUid();
            Series series = shown == null ? null : frame.getViewerSession().findSeries(shown);
            if (series != null && series.hasSeriesReader()) {
                break;
            }
        }
        // The MR study's series UID as image builds it: the study UID followed by ".1".
        assertEquals("1.2.826.0.1.3680043.9.7.32.1", shown);
        List<String> patients = frame.getViewerSession().getSeriesList().stream()
                .map(s -> s.getHeader().getPatientId()).distinct().collect(Collectors.toList());
        // No series of PID-B was loaded alongside the opened study.
        assertEquals(List.of("PID-A"), patients);

        // The View menu's scale rulers toggle switches the display state the views draw the
        // rulers by, and keeps it as the user's preference.
        ViewingFrame shownFrame = frame;
        boolean rulers = frame.getViewingArea().isSyncEnabled();
        // frame is reassigned in the loop, so the lambda cannot capture it; shownFrame is its
        // effectively final copy.
        EventQueue.invokeAndWait(() -> shownFrame.createAction("SCALE-RULER-TOGGLE")
                .actionPerformed(new ActionEvent(shownFrame, 0, "SCALE-RULER-TOGGLE")));
        // Both the viewing area's state and the stored preference must now be the opposite of
        // their value before the toggle.
        assertEquals(!rulers, frame.getViewingArea().isSyncEnabled());
        assertEquals(!rulers, frame.getPreferences().isScaleRulerVisible());
    }

    /**
     * Starts the whole program in the CD-viewer mode on the disc's DICOMDIR, with the disc's
     * config/MelvaVo.cfg (the two sections it needs unless the disc has one), and returns its
     * search tab once it is shown.
     */
    static DicomSearchPane start(Path disc, File dicomdir) throws Exception {
        Files.createDirectories(disc.resolve("config"));
        // A config file already on the disc is kept as it is; otherwise one holding only the two
        // section headers is written.
        if (!Files.exists(disc.resolve("config/MelvaVo.cfg"))) {
            Files.writeString(disc.resolve("config/MelvaVo.cfg"), "[CLINICAL_VIEWER_SITE_PREFERENCES]\n[SEARCH_FORM_ENGLISH]\n");
        }
        // The arguments select CD-viewer mode, the DICOMDIR's absolute path, and the disc's file
        // URI as base URL.
        new LoginController(new ApplicationStartupPerformer(new ArgumentParser()
                .parse(new String[] { "-cdviewer", "-dicomdir:" + dicomdir.getAbsolutePath(), "-baseURL:" + disc.toUri() }))).start();
        DicomSearchPane pane = null;
        // Checks every open window on each pass, up to 300 passes at 100 ms; orElse(pane) keeps a
        // pane found earlier when a later window has none. null is returned if no pane appears in
        // that time.
        for (int i = 0; i < 300 && pane == null; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                pane = (DicomSearchPane) find(window, DicomSearchPane.class).orElse(pane);
            }
        }
        return pane;
    }

    /** The disc's studies, as the session's search finds them. */
    static List<DataModel> studies(ViewerSession session) {
        // A match built from no terms, searched over all scopes, so every study on the disc is
        // returned.
        return CallableUtilities.getNoThrows(session.getDataSource().getSearchView()
                .search(MatchValidator.createMatch(new Term[0]), -1, false, SearchScope.SEARCH_ALL)).getStudies();
    }

    /** Starts the program on a disc of one image of the study, of the modality, and opens the study. */
    public static ViewerSession openOneImage(Path disc, String studyUid, String modality) throws Exception {
        File dir = new File(disc.toFile(), "DICOM");
        dir.mkdirs();
        File dicomdir = new File(disc.toFile(), "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        // A single image, number 1, for patient PID-A on a fixed date.
        image(dir, writer, "PID-A", studyUid, "20240315", modality, 1);
        writer.close();
        return openFirstStudy(disc, dicomdir);
    }

    /** Starts the program on the disc and opens its first study in the current frame. */
    public static ViewerSession openFirstStudy(Path disc, File dicomdir) throws Exception {
        DicomSearchPane pane = start(disc, dicomdir);
        // The session the program just started is taken as the first one.
        ViewerSession session = SessionManager.getInstance().getSessions().get(0);
        List<DataModel> studies = studies(session);
        // All studies are passed, with the first one as the study to show; a disc without studies
        // fails at get(0).
        EventQueue.invokeAndWait(() -> pane.loadStudies(studies, studies.get(0), LoadRequestType.LOAD_IN_CURRENT));
        return session;
    }
}
