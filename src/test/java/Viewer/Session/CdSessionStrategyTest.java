/*
 * Writes a small patient disc and checks that the session mode chosen for a DICOMDIR file is the
 * CD strategy and that its data source searches and locates the disc's contents. writeDisc creates
 * two CT image files of one series and a DICOMDIR listing them; it is static and package-visible,
 * so it needs no test instance. The test then runs a match-all search, loads the single study's
 * series, and locates that series. It expects both image files, as canonical paths, and the same
 * data source back.
 */
package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Term;

import MelvaVo.DicomDirSeriesLocation;

import Viewer.Gui.Mainframe.InitialisationParametersFactory;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.export.dicomdir.DicomDirFileWriter;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CD viewer (-cdviewer -dicomdir:FILE) reads a patient disc: a folder with a DICOMDIR and the
 * files it lists. The disc's studies are searched and their series located through the session's
 * DICOMDIR data source.
 */
class CdSessionStrategyTest {

    /**
     * The series UID extends the study UID, and each image's instance UID extends the series UID
     * with its number.
     */
    static final String STUDY_UID = "1.2.826.0.1.3680043.9.7.21";
    static final String SERIES_UID = STUDY_UID + ".2";

    @TempDir
    Path disc;

    /** Writes two CT images of one series under DICOM/ and the DICOMDIR that lists them. */
    static File writeDisc(File root) throws Exception {
        // Each image file lives under DICOM next to the DICOMDIR, the layout the located paths are
        // checked against.
        File dir = new File(root, "DICOM");
        dir.mkdirs();
        File dicomdir = new File(root, "DICOMDIR");
        DicomDirFileWriter writer = new DicomDirFileWriter(dicomdir, "PATIENT_CD");
        for (int n = 1; n <= 2; n++) {
            DicomObject image = new DicomObject();
            image.set(62, "1.2.840.10008.5.1.4.1.1.2");
            // Instance UIDs ending in .1 and .2 keep the two files distinct objects of the same
            // series.
            image.set(63, SERIES_UID + "." + n);
            image.set(425, STUDY_UID);
            image.set(426, SERIES_UID);
            image.set(81, "CT");
            image.set(147, "Doe^Jane");
            image.set(148, "PID-21");
            image.set(64, new DDate("20240102"));
            // The loop counter also serves as each image's instance number.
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
            // Files IMG1 and IMG2, the two paths the test expects to be located.
            File file = new File(dir, "IMG" + n);
            try (OutputStream out = new FileOutputStream(file)) {
                image.write(out, true, 8194, true, false);
            }
            writer.addFile(file);
        }
        // Closed after both files are added, so the DICOMDIR lists the two images.
        writer.close();
        return dicomdir;
    }

    @Test
    void cdViewerFindsTheDiscStudyAndLocatesItsFiles() throws Exception {
        File dicomdir = writeDisc(disc.toFile());
        // The mode is picked from parameters built for the DICOMDIR with a null user, and has to
        // be the CD strategy.
        SessionMode mode = SessionMode.createFor(InitialisationParametersFactory.createForFile(dicomdir, null));
        assertTrue(mode instanceof CdSessionStrategy);
        // The data source is created with a null argument, and the rest of the test runs through
        // it.
        DataSource source = mode.createDataSource(null);

        // An empty term array makes a match for every study; getNoThrows waits for the search and
        // yields its results.
        List<DataModel> studies = CallableUtilities.getNoThrows(source.getSearchView()
                .search(MatchValidator.createMatch(new Term[0]), -1, false, SearchScope.SEARCH_ALL)).getStudies();
        // One study, since both images share one study UID.
        assertEquals(1, studies.size());
        DataModel study = studies.get(0);
        assertEquals(STUDY_UID, study.getProperty(DicomAttribute.StudyInstanceUID));
        assertEquals("PID-21", study.getProperty(DicomAttribute.PatientID));

        List<DataModel> series = CallableUtilities.getNoThrows(source.getSearchView().loadStudies(study));
        // One series, since both files share one series UID.
        assertEquals(1, series.size());
        assertEquals(SERIES_UID, series.get(0).getProperty(DicomAttribute.SeriesInstanceUID));

        List<FunctionResultBundle<com.syrobex.viewer.datasource.SeriesSource, SeriesKey>> located = CallableUtilities.getNoThrows(
                source.getSearchView().locateSeries(Arrays.asList(new SeriesKey(STUDY_UID, SERIES_UID))));
        // Keeps the located sources from the result bundles; exactly one is expected for the one
        // key asked.
        List<com.syrobex.viewer.datasource.SeriesSource> locations = FunctionResultBundle.extractResultsOnlyAsList(located);
        assertEquals(1, locations.size());
        // Canonical files on both sides keep the comparison valid however the temporary path is
        // written, and sets make the order of files irrelevant.
        assertEquals(new HashSet<>(Arrays.asList(new File(disc.toFile(), "DICOM/IMG1").getCanonicalFile(),
                new File(disc.toFile(), "DICOM/IMG2").getCanonicalFile())),
                new HashSet<>(((DicomDirSeriesLocation) locations.get(0)).getFiles()));
        // The location points back at the data source that found it.
        assertEquals(source, locations.get(0).getDataSource());
    }
}
