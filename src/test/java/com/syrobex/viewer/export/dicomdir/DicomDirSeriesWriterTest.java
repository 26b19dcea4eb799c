package com.syrobex.viewer.export.dicomdir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DirectoryRecord;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The folder and disc exports write each series through DicomDirSeriesWriter: Part 10 files laid out
 * for a DICOMDIR, and the DICOMDIR that lists them.
 */
class DicomDirSeriesWriterTest {

    @TempDir
    Path folder;

    private static DicomObject image(String patientId, String seriesUid, String sopInstanceUid, String modality)
            throws Exception {
        DicomObject object = new DicomObject();
        object.set(62, "1.2.840.10008.5.1.4.1.1.7");
        object.set(63, sopInstanceUid);
        object.set(147, "Doe^" + patientId);
        object.set(148, patientId);
        object.set(425, "1.2.9." + patientId);
        object.set(426, seriesUid);
        object.set(81, modality);
        object.set(461, 1);
        object.set(462, "MONOCHROME2");
        object.set(466, 2);
        object.set(467, 2);
        object.set(475, 8);
        object.set(476, 8);
        object.set(477, 7);
        object.set(478, 0);
        // A private block of this product's own data, which an export leaves out.
        object.set_ge(PrivateElement.MELVAVO_GROUP, 0x10, PrivateElement.IMS_MANUFACTURER_NAME);
        object.set_ge(PrivateElement.MELVAVO_GROUP, 0x1001, "internal");
        object.set(1184, new byte[] {1, 2, 3, 4});
        return object;
    }

    private static DicomSeriesHeader series(DicomObject... objects) {
        return new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(java.util.Arrays.asList(objects)));
    }

    private DicomDir export(String patientId) throws Exception {
        DicomDirSeriesWriter writer = new DicomDirSeriesWriter("EXPORT", folder.toFile(), null, Long.MAX_VALUE);
        writer.initialize();
        writer.exportImages(null, series(image(patientId, "1.2.8." + patientId, "1.2.7." + patientId + ".1", "OT"),
                image(patientId, "1.2.8." + patientId, "1.2.7." + patientId + ".2", "OT")),
                ProgressMeter.NULL_PROGRESS_METER, true);
        DicomObject presentationState = image(patientId, "1.2.6." + patientId, "1.2.5." + patientId, "PR");
        presentationState.deleteItem(1184);
        writer.exportPresentationState(series(presentationState), ProgressMeter.NULL_PROGRESS_METER);
        writer.release();
        return writer.finishExport();
    }

    /** Reads every image record's file back, by SOP instance UID. */
    private Map<String, DicomObject> readRecords(DicomDir dicomDir) throws Exception {
        Map<String, DicomObject> objects = new HashMap<>();
        for (DirectoryRecord study : dicomDir.getStudyRecords()) {
            for (DirectoryRecord series : study.getChildren()) {
                for (DirectoryRecord record : series.getChildren()) {
                    File file = new File(dicomDir.getFilesetRoot(), record.getReferencedFile().getPath());
                    try (InputStream in = new FileInputStream(file)) {
                        DicomObject object = new DicomReader().read(in);
                        objects.put(object.getS(63), object);
                    }
                }
            }
        }
        return objects;
    }

    @Test
    void folderExportWritesFilesThatTheDicomDirLists() throws Exception {
        DicomDir dicomDir = export("A");

        assertEquals(1, dicomDir.getPatientRecords().size());
        assertEquals(2, dicomDir.getStudyRecords().get(0).getNumberOfChildren());
        Map<String, DicomObject> objects = readRecords(dicomDir);
        assertEquals(3, objects.size());
        DicomObject image = objects.get("1.2.7.A.2");
        assertEquals("A", image.getS(148));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, (byte[]) image.get(1184));
        assertNull(image.get_ge(PrivateElement.MELVAVO_GROUP, 0x1001));
        assertTrue(new File(folder.toFile(), "DICOM/P0000001/S0000001/S0000001/SeriesHeader.zip").isFile());
    }

    @Test
    void secondExportIntoTheSameFolderKeepsTheFirst() throws Exception {
        export("A");
        DicomDir dicomDir = export("B");

        assertEquals(2, dicomDir.getPatientRecords().size());
        Map<String, DicomObject> objects = readRecords(dicomDir);
        assertEquals(6, objects.size());
        assertEquals("A", objects.get("1.2.7.A.1").getS(148));
        assertEquals("B", objects.get("1.2.7.B.1").getS(148));
    }
}
