package com.syrobex.viewer.export.dicomdir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Term;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.sun.management.ThreadMXBean;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.dicomsearch.CdDiscLayoutTest;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data source of a CD session opened on a folder of DICOM files, or on one DICOM file, as Open
 * File opens them: its study is found, each series located at its files; other files are left out.
 * A disc's own folder is opened through its DICOMDIR; a folder with nothing to open is reported.
 */
class DicomDirDataSourceFilesTest {

    private static final String STUDY = "1.2.826.0.1.3680043.9.40.21";

    private static void image(File folder, String name, int series) throws Exception {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.1.2");
        image.set(63, STUDY + "." + series + ".1");
        image.set(425, STUDY);
        image.set(426, STUDY + "." + series);
        image.set(81, "MG");
        image.set(147, "SMITH^ANN");
        image.set(148, "PID040");
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            image.write(out, true, 8194, true, false);
        }
    }

    /** The series of each study found, each as the names of its files. */
    private static List<List<String>> series(File opened) {
        List<DataModel> studies = CallableUtilities.getNoThrows(DicomDirDataSources.createDataSource(opened).getSearchView()
                .search(MatchValidator.createMatch(new Term[0]), -1, false, SearchScope.SEARCH_ALL)).getStudies();
        return studies.stream().flatMap(study -> ((StudyRecord) study.getProperty(IntelePacsFactory.studyProperty)).getSeriesList().stream())
                .map(SeriesRecord::getSeriesLocation)
                .map(location -> ((DicomDirSeriesLocation) location).getFiles().stream().map(File::getName).collect(Collectors.toList()))
                .sorted((a, b) -> a.get(0).compareTo(b.get(0))).collect(Collectors.toList());
    }

    @Test
    void aFolderOfDicomFilesAndASingleDicomFileAreOpenedAsADisc(@TempDir Path folder) throws Exception {
        image(folder.toFile(), "IM_0001.dcm", 1);
        image(folder.toFile(), "IM_0002.dcm", 2);
        Files.writeString(folder.resolve("readme.txt"), "not an image");

        assertEquals(List.of(List.of("IM_0001.dcm"), List.of("IM_0002.dcm")), series(folder.toFile()));
        assertEquals(List.of(List.of("IM_0002.dcm")), series(folder.resolve("IM_0002.dcm").toFile()));
    }

    @Test
    void aTextFileInAFolderIsLeftOutWithoutTakingTheValueLengthItSeemsToHold(@TempDir Path folder) throws Exception {
        image(folder.toFile(), "IM_0001.dcm", 1);
        // "[CLI" reads as a tag, "NI" as no VR and "CA" as the rest of a value length of about 1.1 GB.
        Files.writeString(folder.resolve("MelvaVo.cfg"), "[CLINICAL_VIEWER_SITE_PREFERENCES]\n");
        ThreadMXBean threads = (ThreadMXBean) ManagementFactory.getThreadMXBean();
        long before = threads.getCurrentThreadAllocatedBytes();

        assertEquals(1, DicomDir.readDicomDir(folder.toFile()).getPatientRecords().size());
        assertTrue(threads.getCurrentThreadAllocatedBytes() - before < 100_000_000);
    }

    @Test
    void aDiscsFolderIsOpenedThroughItsDicomdirAndAFolderWithNothingToOpenIsReported(@TempDir Path folder) throws Exception {
        File disc = folder.resolve("disc").toFile();
        File images = new File(disc, "DICOM");
        images.mkdirs();
        DicomDirFileWriter writer = new DicomDirFileWriter(new File(disc, "DICOMDIR"), "PATIENT_CD");
        CdDiscLayoutTest.image(images, writer, "PID-A", STUDY, "20240315", "CT", 1);
        writer.close();
        assertEquals(List.of(List.of("11")), series(disc));

        File empty = folder.resolve("empty").toFile();
        empty.mkdirs();
        Files.writeString(empty.toPath().resolve("readme.txt"), "not an image");
        assertEquals(empty + " holds no DICOM files", assertThrows(DicomException.class, () -> DicomDir.readDicomDir(empty)).getMessage());
    }
}
