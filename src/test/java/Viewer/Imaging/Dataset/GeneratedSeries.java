/*
 * Writes one DICOM file per entry of positions, each a single image of the given size, and reads
 * the files back as one series held by a SeriesSet; it returns that series' first dataset. The
 * short overload passes null for extra. The long one lets a caller change each image just before
 * it is written, so those changes override the defaults set here. All series share one study UID
 * and one frame-of-reference UID and differ only by seriesNumber.
 */
package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.OfflineSeriesSource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesSet;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A series of single-frame images of 16-bit unsigned samples with the given geometry (Image
 * Position and Orientation (Patient), square pixel spacing), written as DICOM files and read as the
 * program reads a local series.
 */
public final class GeneratedSeries
{
    /**
     * Shared by every generated series, so all series made in one test belong to one study.
     */
    public static final String STUDY_UID = "1.2.826.0.1.3680043.9.7.20";
    public static final String FRAME_OF_REFERENCE_UID = STUDY_UID + ".1";

    private GeneratedSeries()
    {
    }

    /** Each image i lies at positions[i] and holds pixels[i], row by row. */
    public static ImageDataset read(File directory, String modality, int seriesNumber, int columns, int rows,
        double spacing, double[] orientation, double[][] positions, int[][] pixels) throws Exception
    {
        // Same as the long overload, with no extra elements.
        return read(directory, modality, seriesNumber, columns, rows, spacing, orientation, positions, pixels, null);
    }

    /** As above, with further elements added to each image by {@code extra}. */
    public static ImageDataset read(File directory, String modality, int seriesNumber, int columns, int rows,
        double spacing, double[] orientation, double[][] positions, int[][] pixels, Consumer<DicomObject> extra)
        throws Exception
    {
        // For example, seriesNumber 3 gives series UID STUDY_UID.3 and image UIDs STUDY_UID.3.1,
        // STUDY_UID.3.2, and so on.
        String seriesUid = STUDY_UID + "." + seriesNumber;
        List<File> files = new ArrayList<File>();
        // positions sets the number of images; pixels needs at least as many rows, or indexing
        // fails.
        for (int i = 0; i < positions.length; i++)
        {
            DicomObject image = new DicomObject();
            image.set(62, "1.2.840.10008.5.1.4.1.1.2");
            image.set(63, seriesUid + "." + (i + 1));
            image.set(425, STUDY_UID);
            image.set(426, seriesUid);
            image.set(442, FRAME_OF_REFERENCE_UID);
            image.set(81, modality);
            image.set(147, "Test^Patient");
            image.set(148, "PID-1");
            image.set(430, Integer.valueOf(i + 1));
            image.set(205, Double.valueOf(spacing));
            image.set(461, Integer.valueOf(1));
            image.set(462, "MONOCHROME2");
            image.set(466, Integer.valueOf(rows));
            image.set(467, Integer.valueOf(columns));
            image.set(470, Double.valueOf(spacing), 0);
            image.set(470, Double.valueOf(spacing), 1);
            for (int j = 0; j < orientation.length; j++)
            {
                image.set(441, Double.valueOf(orientation[j]), j);
            }
            for (int j = 0; j < 3; j++)
            {
                image.set(440, Double.valueOf(positions[i][j]), j);
            }
            image.set(475, Integer.valueOf(16));
            image.set(476, Integer.valueOf(16));
            image.set(477, Integer.valueOf(15));
            image.set(478, Integer.valueOf(0));
            // Each sample takes two bytes, low byte first: 300 becomes 44 and then 1; bits above
            // the 16th are dropped.
            byte[] bytes = new byte[2 * pixels[i].length];
            for (int p = 0; p < pixels[i].length; p++)
            {
                bytes[2 * p] = (byte) pixels[i][p];
                bytes[2 * p + 1] = (byte) (pixels[i][p] >> 8);
            }
            image.set(1184, bytes);
            // extra runs after all the defaults are set, so whatever it sets replaces them.
            if (extra != null)
            {
                extra.accept(image);
            }
            // Files are named seriesNumber-index, so series with different numbers can share a
            // directory; reusing a number overwrites that series' files.
            File file = new File(directory, seriesNumber + "-" + i + ".dcm");
            try (OutputStream out = new FileOutputStream(file))
            {
                image.write(out, true, 8194, true, false);
            }
            files.add(file);
        }
        // The reader works from the files just written, not from the in-memory objects.
        DicomSeriesDataset reader = new DicomSeriesDataset(files, SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        // Held by a series of a series set, as the session holds a loaded series.
        SeriesSet seriesSet = new SeriesSet(() -> SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        Series series = seriesSet.makeSeries(reader.getSeriesHeader(), new OfflineSeriesSource(seriesUid));
        // The last argument is false here, while ProgramAutoLoginTest passes true.
        seriesSet.loadSeries(series, reader, 0, false);
        // Returns dataset index 0 of the loaded series.
        return series.getDataset(0);
    }
}
