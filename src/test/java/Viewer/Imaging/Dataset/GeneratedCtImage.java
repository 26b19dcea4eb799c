/*
 * Builds one DICOM object in memory and writes it to ct.dcm in the given directory. It then reads
 * the file back through a DicomSeriesDataset without series splitting and keeps the first reader
 * and its first image id. The UIDs nest study, then series, then image, so tests can refer to them
 * through the constants.
 */
package Viewer.Imaging.Dataset;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * A 4 x 4 CT image of 16-bit unsigned samples 0, 10, ..., 150 (row by row), pixel spacing 0.5 mm,
 * rescale slope 2 and intercept -1000, written as a DICOM file and read as the program reads a local
 * series.
 */
public final class GeneratedCtImage
{
    public static final String STUDY_UID = "1.2.826.0.1.3680043.9.7.1";
    public static final String SERIES_UID = STUDY_UID + ".2";
    public static final String IMAGE_UID = SERIES_UID + ".3";

    public final ImageDataset dataset;
    public final ImageId imageId;

    public GeneratedCtImage(File directory) throws Exception
    {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, IMAGE_UID);
        image.set(425, STUDY_UID);
        image.set(426, SERIES_UID);
        image.set(442, STUDY_UID + ".4");
        image.set(81, "CT");
        image.set(147, "Test^Patient");
        image.set(148, "PID-1");
        image.set(461, Integer.valueOf(1));
        image.set(462, "MONOCHROME2");
        image.set(466, Integer.valueOf(4));
        image.set(467, Integer.valueOf(4));
        image.set(470, Double.valueOf(0.5), 0);
        image.set(470, Double.valueOf(0.5), 1);
        double[] orientation = { 1, 0, 0, 0, 1, 0 };
        for (int i = 0; i < orientation.length; i++)
        {
            image.set(441, Double.valueOf(orientation[i]), i);
        }
        for (int i = 0; i < 3; i++)
        {
            image.set(440, Double.valueOf(0), i);
        }
        image.set(475, Integer.valueOf(16));
        image.set(476, Integer.valueOf(16));
        image.set(477, Integer.valueOf(15));
        image.set(478, Integer.valueOf(0));
        image.set(489, Double.valueOf(-1000));
        image.set(490, Double.valueOf(2));
        // 32 bytes hold 16 two-byte samples; only the low byte of each is set, so sample i is i *
        // 10, from 0 up to 150, all below 256.
        byte[] pixels = new byte[32];
        for (int i = 0; i < 16; i++)
        {
            pixels[2 * i] = (byte) (i * 10);
        }
        image.set(1184, pixels);
        // The name is fixed, so a second instance made in the same directory overwrites this file.
        File file = new File(directory, "ct.dcm");
        try (OutputStream out = new FileOutputStream(file))
        {
            image.write(out, true, 8194, true, false);
        }
        // The dataset is read from the file just written, not from the in-memory object.
        DicomSeriesDataset series = new DicomSeriesDataset(Collections.singletonList(file),
            SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        dataset = series.getReader(null, 0);
        // The first image id the reader lists, for tests that look up this single image.
        imageId = dataset.getImages().iterator().next();
    }
}
